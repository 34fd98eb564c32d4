package com.oplus.tbluniformeditor.common.text;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.BitmapSizeAppender;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * JsonUtil
 */
public class JsonUtil {
    public static final String TAG = LogTags.getFoundationCommonTag(JsonUtil.class.getSimpleName());

    /**
     * Instance of gson.
     */
    public static final Gson sGson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        builder.serializeSpecialFloatingPointValues();

        builder.addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                if (expose != null && !expose.serialize()) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        builder.addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                Expose expose = f.getAnnotation(Expose.class);
                if (expose != null && !expose.deserialize()) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });

        sGson = builder.create();
    }

    /**
     * json to bean
     *
     * @param jsonString json
     * @param clazz      bean's Class
     * @param <T>        bean's type
     * @return bean
     */
    public static <T> T fromJson(final String jsonString, final Class<T> clazz) {
        return sGson.fromJson(jsonString, clazz);
    }

    /**
     * GSON.
     *
     * @return GSON
     */
    public static Gson getGson() {
        return sGson;
    }

    /**
     * Read json file.
     *
     * @param context  context
     * @param fileName file name
     * @return String json string
     */
    public static String readAssetJsonFile(final Context context, final String fileName) {
        if (context == null) {
            return null;
        }
        if (TextUtil.isEmpty(fileName)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            try (BufferedReader bufferedReader
                         = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, LogMessageBuilder.newLogBuilder("[readAssetJsonFile] fail: ")
                    .append(e.getMessage()).toString());
            return null;
        }
        return builder.toString();
    }

    /**
     * Object to json string. Params is disableHtmlEscaping
     *
     * @param obj                 Object
     * @param disableHtmlEscaping Params
     * @return json string
     */
    public static String toJson(final Object obj, final boolean disableHtmlEscaping) {
        try {
            if (disableHtmlEscaping) {
                return sGson.newBuilder().disableHtmlEscaping().create().toJson(obj);
            } else {
                return sGson.toJson(obj);
            }
        } catch (Exception e) {
            BitmapSizeAppender.logErrorMessage(e, LogMessageBuilder.newLogBuilder("[toJson]: "), TAG);
            return "";
        }
    }

    /**
     * Object to JsonArray.
     *
     * @param obj Object
     * @return JsonArray
     */
    public static JsonArray toJsonArray(final Object obj) {
        try {
            return sGson.toJsonTree(obj).getAsJsonArray();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, LogMessageBuilder.newLogBuilder("[toJsonArray]: ").append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Object to json tree.
     *
     * @param obj Object
     * @return json tree
     */
    public static JsonElement toJsonTree(final Object obj) {
        return sGson.toJsonTree(obj);
    }

    /**
     * json to bean
     *
     * @param json  json
     * @param clazz bean's Class
     * @param <T>   bean's type
     * @return bean
     */
    public static <T> T fromJson(final JsonElement json, final Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }

    /**
     * json to bean
     *
     * @param json   json
     * @param typeOf bean's Type
     * @param <T>    bean's type
     * @return bean
     */
    public static <T> T fromJson(final String json, final Type typeOf) {
        return sGson.fromJson(json, typeOf);
    }

    /**
     * json to bean
     *
     * @param json json
     * @param token bean's TypeToken
     * @param <T>  bean's type
     * @return bean
     */
    public static <T> T fromJson(final String json, final TypeToken<T> token) {
        try {
            return sGson.fromJson(json, token.getType());
        } catch (Exception e) {
            BitmapSizeAppender.logErrorMessage(e, LogMessageBuilder.newLogBuilder("[fromJson]: "), TAG);
            return null;
        }
    }

    /**
     * Object to json string.
     *
     * @param obj Object
     * @return json string
     */
    public static String toJson(final Object obj) {
        return toJson(obj, false);
    }

    /**
     * json to bean
     *
     * @param json json
     * @param token bean's TypeToken
     * @param <T>  bean's type
     * @return bean
     */
    public static <T> T fromJson(final InputStream json, final TypeToken<T> token) {
        try {
            return sGson.fromJson(new InputStreamReader(json, Charset.defaultCharset()), token.getType());
        } catch (Exception e) {
            BitmapSizeAppender.logErrorMessage(e, LogMessageBuilder.newLogBuilder("[fromJson]: "), TAG);
            return null;
        }
    }
}
