/*
 * Turns a response body into an object of the given type with Gson, reading the whole body into a
 * string first.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  private static final String TAG = "CloudGsonResponseBodyConverter";
  private Gson gson;
  private Type type;

  public CloudGsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    String json = value.string();
    T result = null;
    // A parse failure is only logged, so the caller receives null instead of an exception. The
    // body is closed in every case.
    try {
      result = gson.fromJson(json, type);
    } catch (Exception e) {
      CloudKitLogUtil.e(TAG, "convert Exception " + e.getMessage());
    } finally {
      value.close();
    }
    return result;
  }
}
