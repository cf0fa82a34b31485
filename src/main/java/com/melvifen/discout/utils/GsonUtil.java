/*
 * Turns JSON from a JsonReader into any requested type using one shared Gson instance.
 */
package com.melvifen.discout.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * The holder class creates the Gson on first use, which the JVM's class loading makes
     * thread-safe.
     */
    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    private static Gson getGson() {
        return GsonHolder.gson;
    }

    public static <T>  T fromJson(JsonReader reader, Type typeOfT) {
        return getGson().fromJson(reader, typeOfT);
    }
}
