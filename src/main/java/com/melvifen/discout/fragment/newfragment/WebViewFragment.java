/*
 * Shows a web page inside a fragment and places a floating gift view over an ad container.
 * initViews finds both views, takes the start address from SysConfigManager, records an access log
 * entry, then configures and loads the WebView before attaching GiftFloatManager. The url field is
 * shared state: it holds the start address until the first load, and the progress callback
 * overwrites it with the current page address each time a page finishes. The resume, pause and
 * destroy callbacks pass the fragment's lifecycle on to the same GiftFloatManager singleton that
 * initViews attached.
 */
package com.melvifen.discout.fragment.newfragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.melvifen.discout.R;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GiftFloatManager;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.webapp.DownloadUtils;

public class WebViewFragment extends BaseFragment {

    private WebView webView;

    private String url = "";
    private FrameLayout adContainer;

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }


    private void initWebView() {
        setupWebView();
    }


    private void setupWebView() {
        // When progress reaches 100 the loaded page's address replaces the url field, so after
        // navigation the field no longer holds the start address.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100 && webView != null) {
                    url = webView.getUrl();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself. Returning
                // true stops the WebView from loading the link.
                boolean override = false;
                Log.e("url", url + "");

                // Links that are not http(s) are handed to other apps
                if (!(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:"))) {
                    override = true;
                    // A scheme with no app to open it makes startActivity throw. The exception is
                    // only printed, and the link is still not loaded because override is already
                    // true.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return override;
            }
        });

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The WebView loads each page from the network and not from its HTTP cache, even though
        // DOM storage and databases are enabled above.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Any file the page offers for download goes to DownloadUtils with a fixed title string,
        // and the WebView does not handle it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadUtils.startDownload(context, "下载", url);
            }
        });
        // This loads whatever url holds at the time of the call. initViews sets it first, so it
        // must be assigned before initWebView runs.
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_webview;
    }

    @Override
    public void initViews() {
        webView = rootView.findViewById(R.id.web_view);
        adContainer = rootView.findViewById(R.id.rv_ad);

        // This must come before initWebView, because setupWebView ends by loading this address.
        url = SysConfigManager.getInstance().getMenu1Url();
        DiscountApi.saveAccessLog("23");
        initWebView();
        // The manager is a singleton. The onResume, onPause and onDestroy overrides below forward
        // to this same instance after it is attached here.
        GiftFloatManager.getInstance().attach(getContext(),adContainer);
    }

    /**
     * Only logs whether the fragment became hidden or visible. The WebView and gift view are left
     * as they are.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e("页面", "隐藏了");
        } else {
            Log.e("页面", "展示了");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GiftFloatManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GiftFloatManager.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftFloatManager.getInstance().onDestroy();
    }
}
