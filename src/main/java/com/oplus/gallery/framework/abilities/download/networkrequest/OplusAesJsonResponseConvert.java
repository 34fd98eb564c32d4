/*
 * Turns an OkHttp response whose body is a JSON envelope of code, message and an encrypted data
 * string into an OplusResponseData of T. The envelope is parsed into InnerResponseData first, and
 * code and message are copied across unchanged. Only the data string is decrypted, with the key
 * given at construction, and then parsed with the caller's TypeToken.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert;
import com.oplus.gallery.foundation.security.AppsAESUtil;
import com.oplus.gallery.foundation.util.text.JsonUtil;

import java.io.IOException;

import okhttp3.Response;

public class OplusAesJsonResponseConvert<T> extends OkhttpResponseConvert<OplusResponseData<T>> {
    /**
     * These key bytes are passed to AppsAESUtil for every response, and the array is kept by
     * reference.
     */
    public final byte[] aesKey;
    public final TypeToken<T> typeToken;

    public OplusAesJsonResponseConvert(byte[] key, TypeToken<T> typeToken) {
        this.aesKey = key;
        this.typeToken = typeToken;
    }

    @Override
    public OplusResponseData<T> convert(Response response) throws IOException {
        // A null response or a missing body gives null instead of an envelope.
        if (response == null || response.body() == null) {
            return null;
        }

        long now = System.currentTimeMillis();
        // Reading the whole body as a string consumes it, so the response body cannot be read
        // again after this call.
        InnerResponseData data = JsonUtil.fromJson(response.body().string(), new TypeToken<InnerResponseData>() { });

        if (data != null) {
            OplusResponseData<T> outerData = new OplusResponseData<>();
            outerData.setCode(data.getCode());
            outerData.setMessage(data.getMessage());
            // If the data string is empty or absent, the result keeps null data, but code and
            // message are still returned.
            if (!TextUtils.isEmpty(data.getData())) {
                // If decryption gives null, an empty string is parsed in its place.
                String strData = AppsAESUtil.decryptAsString(data.getData(), aesKey);
                outerData.setData(JsonUtil.fromJson(strData == null ? "" : strData, typeToken));
            }

            // The elapsed time is logged only when an envelope was parsed.
            LogFormatUtils.logTimedMessage(now, VisionUtils.newLogBuilder("parse time :"), "OplusAesJsonResponseConvert");
            return outerData;
        }

        // Reached when the body text did not parse into an envelope.
        return null;
    }

    public static class InnerResponseData {
        @SerializedName("code")
        private int code;
        @SerializedName("data")
        private String data;
        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getData() {
            return data;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
