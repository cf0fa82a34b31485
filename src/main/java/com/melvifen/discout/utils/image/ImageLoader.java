/*
 * Declares the two image-display calls and the options they accept: placeholder and error drawable
 * resource ids, where -1 means none, and a scale type that defaults to FIT_XY.
 */
package com.melvifen.discout.utils.image;

import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(ImageView iv, String url, ImageOptions options);
    void displayUrl(String url, ImageView view, ImageOptions options);

    class ImageOptions {
        public int placeholderId = -1;// 在图片加载过程中显示的图片
        public int errorId = -1;// 加载发生错误时显示的图片
        public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

        public ImageOptions(int placeholderId, int errorId) {
            this.placeholderId = placeholderId;
            this.errorId = errorId;
        }

        /**
         * Both ids are -1, so no placeholder or error drawable is set.
         */
        public static ImageOptions defaultOptions() {
            return new ImageOptions(-1, -1);
        }
    }
}
