/*
 * Lazily creates one shared GlideImageLoader under a class lock, using double-checked locking, and
 * returns it as the app's ImageLoader.
 */
package com.melvifen.discout.utils.image;

public class ImageLoaderProvider {

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderProvider.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

}
