/*
 * Shows one page in a WebView inside a swipe-back screen. The start and startForResult methods
 * build the same intent, which carries "url" and "title" extras. onCreate reads those extras back
 * to fill the header and load the page. setupWebView runs before loadUrl, so the client, the
 * settings and the download listener already apply to the first load.
 */
package com.melvifen.discout.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.ui.swipebacklayout.SwipeBackActivity;
import com.melvifen.discout.utils.webapp.DownloadUtils;

/**
 * Shows one web page under the common title bar. Links that are not http(s) and downloads are
 * handled as in WebViewFragment.
 */
public class WebViewActivity extends SwipeBackActivity {

    /**
     * The caller's onActivityResult sees this request code when the page closes.
     */
    public static final int REQUEST_CODE = 801;

    private WebView webView;

    public static void start(Context context, String url, String title) {
        context.startActivity(createIntent(context, url, title));
    }

    /**
     * Takes an Activity rather than a Context because only an activity can receive the result for
     * REQUEST_CODE.
     */
    public static void startForResult(Activity activity, String url, String title) {
        activity.startActivityForResult(createIntent(activity, url, title), REQUEST_CODE);
    }

    /**
     * The extra keys "url" and "title" must match the getStringExtra reads in onCreate. A null url
     * or title is stored as it is.
     */
    private static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(view -> finish());
        TextView top_title = findViewById(R.id.textHeadTitle);
        // A missing title extra gives null, which the TextView shows as empty text.
        top_title.setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        // Must come before loadUrl, or the first page would load without the custom client and
        // settings.
        setupWebView();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that are not http(s) are handed to other apps
                if (!(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:"))) {
                    try {
                        // If no app handles the scheme, startActivity throws and the exception is
                        // only logged. The method still returns true, so the WebView never tries
                        // to load that link.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Wide viewport together with overview mode zooms pages that are wider than the screen out
        // to fit its width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL is passed on; the user agent, content disposition, MIME type and
                // length are ignored.
                DownloadUtils.startDownload(WebViewActivity.this, "下载", url);
            }
        });
    }
}
