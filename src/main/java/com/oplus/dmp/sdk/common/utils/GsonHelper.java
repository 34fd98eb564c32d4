/*
 * Shares two Gson instances: a plain one behind toJson and the from overloads, and one with a
 * custom SearchExpr serializer for search requests. Each wrapper logs a warning and returns a
 * fallback instead of throwing for the Gson exception it catches.
 */
package com.oplus.dmp.sdk.common.utils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.jsonserializer.SearchExprJsonSerializer;

import java.lang.reflect.Type;

@Keep
public class GsonHelper {
    private static final String TAG = GsonHelper.class.getSimpleName();
    private static final Gson GSON = new Gson();
    /**
     * Built once; any SearchExpr value in a request is written by SearchExprJsonSerializer rather
     * than field by field.
     */
    private static final Gson GSON_OF_SEARCH_REQUEST = new GsonBuilder()
            .registerTypeAdapter(SearchExpr.class, new SearchExprJsonSerializer())
            .create();

    public static Gson getGsonOfSearchRequest() {
        return GSON_OF_SEARCH_REQUEST;
    }

    public static String toJson(Object src) {
        try {
            return GSON.toJson(src);
        } catch (JsonIOException exception) {
            Logger.w(TAG, LogTextBuilderUtils.newLogBuilder("toJson exception:")
                    .append(exception.getMessage()).toString());
            return "";
        }
    }

    public static <T> T from(String json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (JsonSyntaxException exception) {
            Logger.w(TAG, LogTextBuilderUtils.newLogBuilder("from exception:")
                    .append(exception.getMessage()).toString());
            return null;
        }
    }

    public static <T> T from(String json, Type typeOfT) {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (JsonSyntaxException exception) {
            Logger.w(TAG, LogTextBuilderUtils.newLogBuilder("from exception:")
                    .append(exception.getMessage()).toString());
            return null;
        }
    }

    /**
     * T is inferred at the call site: the compiler passes an empty T[] there, whose component type
     * is the class to parse into. Leave typeHint empty.
     */
    @SafeVarargs
    public static <T> T from(String json, T... typeHint) {
        try {
            // The array's class is T[], so its component type is T's erased class and any type
            // arguments of a generic T are lost. The Class is cast to Type to pick that fromJson
            // overload.
            return GSON.fromJson(json, (Type) typeHint.getClass().getComponentType());
        } catch (JsonSyntaxException exception) {
            Logger.w(TAG, LogTextBuilderUtils.newLogBuilder("from exception:")
                    .append(exception.getMessage()).toString());
            return null;
        }
    }
}
