/*
 * Builds the pages of a banner carousel, each page an image loaded from its entry's imgurl, and
 * acts on the entry's type when the image is tapped. Type 1 opens a game's earn page. Type 2 opens
 * the entry's url in a web view. Type 6 opens a bundle's detail page. Type 7 launches the package
 * if it is installed; otherwise it records the game for install tracking and starts a download.
 * Types 1, 2 and 6, and type 7 when not installed, first write source values into the shared
 * NetWorkFrom singleton. The context is cast to Activity on every handled click, so it must be
 * one.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.network.http.model.ApiCall;
import com.melvifen.discout.R;
import com.melvifen.discout.activity.WebViewActivity;
import com.melvifen.discout.callback2.BaseCallback;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.model.gamelist.CarouselList;
import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.utils.ApkInstaller;
import com.melvifen.discout.utils.DiscountApi;
import com.melvifen.discout.utils.GameInstallTracker;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.PackageUtils;
import com.melvifen.discout.utils.image.ImageLoader;
import com.melvifen.discout.utils.image.ImageLoaderProvider;
import com.melvifen.discout.utils.webapp.DownloadUtils;

import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stores the reference it is given, and every click handler reads from it. The list is read by
     * index at tap time, so later changes to it show up in clicks; after such changes the pager
     * still needs notifyDataSetChanged.
     */
    private List<CarouselList> carousels;

    public CarouselPagerAdapter(Context context
            , LayoutInflater inflater
            , List<CarouselList> carousels) {

        this.context = context;
        this.carousels = carousels;
        this.inflater = inflater;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed from the
        // container directly.
        container.removeView((View) object);//移除当前的view
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 pages, so the pager never asks instantiateItem
        // for a page of a missing list.
        return (carousels == null || carousels.size() == 0) ? 0 : carousels.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View view = container;
        if (carousels.size() == 0) {
//            空的
        } else {
            // The view is inflated with no parent, so it has to be added to the container below;
            // PagerAdapter expects instantiateItem to attach its own page.
            view = LayoutInflater.from(context).inflate(R.layout.item_bunner_image, null);
            ImageView imageView = view.findViewById(R.id.iv_image);

            // Both image options are the same default drawable, shown while the entry's imgurl
            // loads through the shared loader.
            ImageLoaderProvider.getInstance().displayImage(imageView, carousels.get(position).imgurl, new ImageLoader.ImageOptions(R.drawable.ic_default_color, R.drawable.ic_default_color));
            container.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured as final when the page is built, so a tap uses
                    // whatever entry sits at that index when it happens. Any type other than 1, 2,
                    // 6 or 7 does nothing.
                    switch (carousels.get(position).type) {
                        default:
                            break;
                        case 1:
                            // Only gameid is filled in on this fresh Game before it is handed to
                            // the earn page.
                            Game game = new Game();
                            game.gameid = carousels.get(position).gameid;
                            NetWorkFrom.getInstence().setFromNew("1-100");
                            Navigator.openEarnApp((Activity) context, game);
                            break;
                        case 2:
//                            url跳转到web页面
                            WebViewActivity.startForResult((Activity) context, carousels.get(position).url, carousels.get(position).foddername);
                            NetWorkFrom.getInstence().setFromNew("0");
                            NetWorkFrom.getInstence().setModol("100");
                            NetWorkFrom.getInstence().setSource("1");

                            // The download-url request is sent with the entry's gameid after the
                            // web view activity has been started.
                            DiscountApi.getDownloadUrlType1(context, carousels.get(position).gameid, new BaseCallback<OKResponse>() {
                                @Override
                                public void onSuccess(ApiCall<OKResponse> okResponseApiCall) {

                                }
                            });

                            break;
                        case 6:
                            NetWorkFrom.getInstence().setFromNew("1-100");
                            Navigator.openCombineDetail((Activity) context, carousels.get(position).gameid);
                            break;
                        case 7:

                            // An installed package is opened at once, without setting NetWorkFrom
                            // or starting a download.
                            if (PackageUtils.isPackageInstalled(context, carousels.get(position).gamepackname)) {
                                //安装过
                                ApkInstaller.openApp(context, carousels.get(position).gamepackname);
                            } else {
                                //没装过
//                            先将游戏的gameid和包名存储起来
                                GameInstallTracker.getInstance().trackInstall(carousels.get(position).gameid, carousels.get(position).gamepackname);
                                NetWorkFrom.getInstence().setFromNew("0");
                                NetWorkFrom.getInstence().setModol("100");
                                NetWorkFrom.getInstence().setSource("1");
                                // The download-url request is sent only when startDownload returns
                                // true.
                                if(DownloadUtils.startDownload(context, carousels.get(position).foddername, carousels.get(position).url)){
                                    DiscountApi.getDownloadUrlType1(context, carousels.get(position).gameid, new BaseCallback<OKResponse>() {
                                        @Override
                                        public void onSuccess(ApiCall<OKResponse> okResponseApiCall) {

                                        }
                                    });
                                }
                            }
                            break;
                    }
                }
            });
        }
        // Returning the page view itself is what lets isViewFromObject match pages by identity.
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
