// Stand-in for the cloud SDK's transfer reply converter (Gson).
package com.heytap.cloudkit.libcommon.netrequest.converter;

import com.google.gson.Gson;
import java.io.IOException;
import okhttp3.ResponseBody;

/**
 * Parses the reply body with the adapter alone and always closes the body.
 */
public class CloudIOResponseBodyConverter<T> implements retrofit2.Converter<ResponseBody, T> {
    private final Gson gson;
    private final com.google.gson.TypeAdapter<T> adapter;
    private final java.lang.reflect.Type type;

    public CloudIOResponseBodyConverter(Gson gson, com.google.gson.TypeAdapter<T> adapter, java.lang.reflect.Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.fromJson(value.charStream());
        } finally {
            value.close();
        }
    }
}
