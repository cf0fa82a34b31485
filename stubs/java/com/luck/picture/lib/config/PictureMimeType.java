// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config): the kind of media to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Images (the library's type code 1). */
    public static int ofImage() {
        return 1;
    }
}
