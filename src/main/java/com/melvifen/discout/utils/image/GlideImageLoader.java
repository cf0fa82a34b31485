/*
 * Loads images into ImageViews through Glide. Both public entry points turn the caller's
 * ImageOptions into a RequestOptions with buildRequestOptions, pick a request manager from the
 * view's context, and add a cross-fade transition. displayImage goes through loadImage, which
 * swaps a null options object for the defaults and also requests a 0.1 thumbnail that shows until
 * the full image is ready. displayUrl instead adds center-inside scaling on top of the built
 * options.
 */
package com.melvifen.discout.utils.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

public class GlideImageLoader implements ImageLoader {

    /**
     * Every request caches all variants on disk at normal priority. Placeholder and error ids
     * other than -1 are applied only when a scale type is set, so a null options object or a null
     * scale type gives center-crop with no placeholder or error image.
     */
    private RequestOptions buildRequestOptions(ImageOptions opt) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);
        if (opt == null) {
            options.centerCrop();
        } else {
            if (opt.scaleType == null) {
                options.centerCrop();
            } else {
                if (opt.placeholderId != -1) options.placeholder(opt.placeholderId);
                if (opt.errorId != -1) options.error(opt.errorId);
                // Only CENTER_CROP and FIT_CENTER add a transformation. Any other type, including
                // ImageOptions' FIT_XY default, leaves the request without a scale transform.
                switch (opt.scaleType) {
                    case CENTER_CROP:
                        options.centerCrop();
                        break;
                    case FIT_CENTER:
                        options.fitCenter();
                        break;
                }
            }
        }
        return options;
    }

    /**
     * An Activity context ties the request to that activity's lifecycle; any other context goes
     * through Glide.with(Context).
     */
    private RequestManager requestManager(Context context) {
        return context instanceof Activity ? Glide.with((Activity) context) : Glide.with(context);
    }

    private void loadImage(Object model, ImageView v, ImageOptions opt) {
        // The defaults carry FIT_XY, so a null here ends with no scale transform, whereas a null
        // passed straight to buildRequestOptions gives center-crop.
        if (opt == null) opt = ImageOptions.defaultOptions();
        RequestOptions options = buildRequestOptions(opt);

        DrawableTransitionOptions transforms = new DrawableTransitionOptions()
                .crossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build());
        // 设置缩略图支持
        requestManager(v.getContext()).load(model).apply(options).transition(transforms).thumbnail(.1f).into(v);
    }

    @Override
    public void displayImage(ImageView iv, String url, ImageOptions options) {
        loadImage(url, iv, options);
    }
    @Override
    public void displayUrl(String url, ImageView view, ImageOptions options) {
        RequestOptions requestOptions = buildRequestOptions(options);
        // Center-inside is set after whatever scaling buildRequestOptions already chose for these
        // options.
        requestOptions.centerInside();
        requestManager(view.getContext())
                .load(url)
                .apply(requestOptions)
                // 交叉淡入
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }
}
