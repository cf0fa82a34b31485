package com.melvifen.discout.utils;

import android.util.Base64;

public class Base64Utils {

    /**
     * Base64 text of the bytes, without line breaks; Base64.decode(s, 0) reads it back.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
