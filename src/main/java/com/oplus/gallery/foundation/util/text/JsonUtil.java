/*
 * Converts objects to and from JSON through one shared Gson configured with a fixed date pattern,
 * NaN/Infinity output and per-field @Expose exclusion. Every method delegates to that instance, or
 * to a copy that leaves HTML characters unescaped. The String/Class, JsonElement, Type and Reader
 * parse overloads let Gson exceptions reach the caller. The TypeToken overloads and toJson log
 * failures and return null or an empty string instead.
 */
package com.oplus.gallery.foundation.util.text;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class JsonUtil {
    public static final Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .serializeSpecialFloatingPointValues()
                    .addSerializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            final Expose expose = f.getAnnotation(Expose.class);
                            // A field is skipped only when it carries @Expose with serialize set
                            // to false, so fields without the annotation are still written.
                            return expose != null && !expose.serialize();
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            // No whole class is excluded; skipping happens field by field.
                            return false;
                        }
                    })
                    .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            final Expose expose = f.getAnnotation(Expose.class);
                            // Mirrors the serialization rule: only @Expose(deserialize = false)
                            // fields are ignored when reading.
                            return expose != null && !expose.deserialize();
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    })
                    .create();

    /**
     * Built once from the shared builder, so it keeps the date format and exclusion strategies
     * rather than rebuilding them per call.
     */
    private static final Gson gsonNoHtmlEscaping = gson.newBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        try {
            return gson.fromJson(json, type.getType());
        } catch (Exception e) {
            // A null result can mean a logged parse failure or input that Gson itself maps to
            // null.
            GLog.e("JsonUtil", "parseJson", e);
        }
        return null;
    }

    public static <T> T fromJson(InputStream json, TypeToken<T> type) {
        try {
            // Bytes are decoded with the platform default charset, whatever encoding the stream
            // actually uses.
            return gson.fromJson(new InputStreamReader(json, Charset.defaultCharset()), type.getType());
        } catch (Exception e) {
            GLog.e("JsonUtil", "parseJson", e);
        }
        return null;
    }

    public static String toJson(final Object src) {
        return toJson(src, false);
    }

    public static String toJson(final Object src, boolean disableHtmlEscaping) {
        try {
            if (disableHtmlEscaping) {
                // Same settings as the shared instance, with HTML escaping disabled.
                return gsonNoHtmlEscaping.toJson(src);
            } else {
                return gson.toJson(src);
            }
        } catch (Exception e) {
            GLog.e("JsonUtil", "toJson", e);
        }

        // An empty string marks a failure, which differs from Gson's "null" output for a null
        // source.
        return "";
    }

    public static JsonArray toJsonArray(Object json) {
        JsonArray array = null;
        try {
            // getAsJsonArray throws IllegalStateException when the tree is not an array, such as
            // an object or primitive; that case yields null.
            array = gson.toJsonTree(json).getAsJsonArray();
        } catch (IllegalStateException e) {
            GLog.e("JsonUtil", "toJsonArray", e);
        }
        return array;
    }

    public static JsonElement toJsonTree(Object json) {
        return gson.toJsonTree(json);
    }

    public static Gson getGson() {
        return gson;
    }
}
