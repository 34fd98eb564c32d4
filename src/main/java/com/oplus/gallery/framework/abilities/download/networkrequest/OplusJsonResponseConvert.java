/*
 * Converts an OkHttp response carrying a JSON envelope of code, message and an encrypted data
 * string into an OplusResponseData of T. Code and message are copied unchanged. The data string is
 * decrypted through EncryptUtils, which takes no key from the caller, and is then parsed with
 * typeToken. The parse time is logged only for a parsed envelope.
 */
package com.oplus.gallery.framework.abilities.download.networkrequest;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.text.JsonUtil;

import java.io.IOException;

import okhttp3.Response;

/**
 * Oplus的json响应转换
 *
 * @param <T> 收到响应之后的数据类型
 */
public class OplusJsonResponseConvert<T> extends OkhttpResponseConvert<OplusResponseData<T>> {
    /**
     * Keeps the full generic type of T, so the decrypted JSON can be parsed into it despite type
     * erasure.
     */
    public final TypeToken<T> typeToken;

    public OplusJsonResponseConvert(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public OplusResponseData<T> convert(Response response) throws IOException {
        // Callers must pass a non-null response, since body() is called on it directly. A response
        // without a body yields null.
        if (response.body() != null) {
            long now = System.currentTimeMillis();
            // Reading the body as a string consumes it, so it cannot be read a second time.
            InnerResponseData data = JsonUtil.fromJson(response.body().string(), new TypeToken<InnerResponseData>() {
            });
            if (data != null) {
                OplusResponseData<T> outerData = new OplusResponseData<>();
                outerData.setCode(data.getCode());
                outerData.setMessage(data.getMessage());
                // If the data string is empty or missing, the result keeps null data while code
                // and message are still set.
                if (!TextUtils.isEmpty(data.getData())) {
                    // A null decryption result is replaced by an empty string before parsing.
                    String strData = EncryptUtils.decryptData(data.getData());
                    outerData.setData(JsonUtil.fromJson(strData == null ? "" : strData, typeToken));
                }

                LogFormatUtils.logTimedMessage(now, VisionUtils.newLogBuilder("parse time :"), "OplusJsonResponseConvert");
                return outerData;
            } else {
                // Null here means the body text did not parse into an envelope.
                return null;
            }
        }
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
