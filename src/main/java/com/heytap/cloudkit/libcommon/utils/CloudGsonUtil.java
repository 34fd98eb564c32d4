/*
 * Wraps Gson for JSON conversion, making a new Gson instance for each call. The parseJson
 * overloads and toJson catch exceptions, log them and return null, while fromJson lets Gson's
 * exceptions reach the caller.
 */
package com.heytap.cloudkit.libcommon.utils;

import com.google.gson.Gson;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.lang.reflect.Type;

public class CloudGsonUtil {

    public static <T> T fromJson(String json, Type classOfT) {
        // Parse errors such as JsonSyntaxException are not caught here; a null json gives null.
        T t = new Gson().fromJson(json, classOfT);
        return t;
    }

    public static <T> String toJson(T t) {
        String gson = null;
        if (t == null) {
            // A null object gives null rather than the JSON text "null".
            return gson;
        }
        try {
            gson = new Gson().toJson(t);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newStringBuilder("toString--e:"), "CloudGsonUtil");
        }
        return gson;
    }

    public static <T> T parseJson(String json, Class<T> t) {
        try {
            return new Gson().fromJson(json, t);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newStringBuilder("parseJson2 --e:"), "CloudGsonUtil");
            return null;
        }
    }

    public static <T> T parseJson(String json, Type type) {
        try {
            // Goes through fromJson so that its exceptions are caught and logged here.
            return fromJson(json, type);
        } catch (Exception e) {
            VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newStringBuilder("parseJson1 e:"), "CloudGsonUtil");
            return null;
        }
    }
}
