/*
 * Converts objects to and from JSON through one shared Gson instance; fromJson throws
 * JsonSyntaxException when the input is not valid JSON for the class.
 */
package com.oplus.stdmpp.pixelatesdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtil {
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }
}
