/*
 * Parses a response body as JSON into T by handing its byte stream and a TypeToken to JsonUtil; a
 * response without a body gives null.
 */
package com.oplus.gallery.foundation.networkaccess.convert;

import com.google.gson.reflect.TypeToken;
import com.oplus.gallery.foundation.util.text.JsonUtil;

import okhttp3.Response;

/**
 * Json的类型的回应修改器
 */
public class JsonResponseConvert<T> extends OkhttpResponseConvert<T> {
    /**
     * TypeToken carries the full generic type, such as a List of some bean, which a plain Class
     * cannot express.
     */
    public final TypeToken<T> typeToken;

    public JsonResponseConvert(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convert(Response response) {
        if (response.body() != null) {
            return JsonUtil.fromJson(response.body().byteStream(), typeToken);
        }
        return null;
    }
}
