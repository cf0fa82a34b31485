// Stand-in for PictureSelector's PictureConfig (com.luck.picture.lib.config): the selection mode and
// the request codes the picker's result comes back with.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;
}
