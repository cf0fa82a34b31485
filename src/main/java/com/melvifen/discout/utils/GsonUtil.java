package com.melvifen.discout.utils;

import java.lang.reflect.Type;

public class GsonUtil {

    private static class GsonHolder {
        private static com.c.b.f gson = new com.c.b.f();
    }

    private static com.c.b.f getGson() {
        return GsonHolder.gson;
    }

    public static <T>  T fromJson(com.c.b.d.a_2 jsonString, Type typeOfT) {
        return (T) getGson().a(jsonString, typeOfT);
    }
}
