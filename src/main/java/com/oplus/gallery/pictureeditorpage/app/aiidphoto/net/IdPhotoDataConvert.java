/*
 * Reads the whole HTTP response body as text and deserializes it into an IdPhotoResponseResult
 * through JsonUtil.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.net;

import com.google.gson.reflect.TypeToken;

import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert;
import com.oplus.gallery.foundation.util.text.JsonUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;

/**
 * Converts the network response body into an IdPhotoResponseResult.
 */
public final class IdPhotoDataConvert extends OkhttpResponseConvert<IdPhotoResponseResult> {
    @Nullable
    @Override
    public IdPhotoResponseResult convert(@Nullable final Response response) throws IOException {
        String data = null;
        // When the response or its body is missing, data stays null and is passed on to
        // JsonUtil.fromJson as is.
        if (response != null && response.body() != null) {
            final ResponseBody body = response.body();
            // OkHttp's string() reads the body fully and closes it, so the body can't be read
            // again. An I/O failure here propagates out as an IOException.
            data = body != null ? body.string() : null;
        }
        // The anonymous TypeToken subclass keeps the full target type for Gson.
        return JsonUtil.fromJson(data, new TypeToken<IdPhotoResponseResult>() {
        });
    }
}
