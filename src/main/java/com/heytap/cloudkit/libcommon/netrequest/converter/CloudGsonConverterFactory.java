/*
 * Plugs Gson into Retrofit as a converter factory. For any request or response type it hands back
 * a converter backed by one shared Gson instance, so both directions use the same serialization
 * settings.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CloudGsonConverterFactory extends Converter.Factory {

  private Gson gson = null;

  private CloudGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  /**
   * With no argument, the factory uses a Gson built with default GsonBuilder settings.
   */
  public static CloudGsonConverterFactory create() {
    return create(new GsonBuilder().create());
  }

  public static CloudGsonConverterFactory create(Gson gson) {
    return new CloudGsonConverterFactory(gson);
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    // The adapter is looked up when Retrofit asks for the converter, not on every call. A raw
    // TypeAdapter is used because the parameter type is only known at runtime.
    TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
    return new CloudGsonRequestBodyConverter<>(gson, adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    return new CloudGsonResponseBodyConverter<>(gson, type);
  }
}
