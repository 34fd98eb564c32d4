/*
 * Lets Retrofit methods marked with the CloudIOConverter annotation send raw bytes as a text/plain
 * body and decode their responses with a Gson-based converter. Unmarked methods get null from both
 * lookups, so Retrofit falls through to the next registered factory. For requests the marker is
 * read from the method annotations; for responses it is read from the annotations Retrofit passes
 * in.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CloudIOConverterFactory extends Converter.Factory {

  private static final MediaType sMEDIA_TYPE = MediaType.parse("text/plain");
  private Gson gson = null;

  private CloudIOConverterFactory(Gson gson) {
    this.gson = gson;
  }

  public static CloudIOConverterFactory create() {
    return create(new GsonBuilder().create());
  }

  public static CloudIOConverterFactory create(Gson gson) {
    return new CloudIOConverterFactory(gson);
  }

  /**
   * This is a linear scan that stops at the first match; an empty array yields false.
   */
  private boolean isIOConverter(Annotation[] annotations) {
    for (Annotation annotation : annotations) {
      if (annotation instanceof CloudIOConverter) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    if (isIOConverter(methodAnnotations)) {
      // The converter takes byte[] whatever the declared parameter type is. It sends the bytes as
      // they are, with no JSON encoding.
      return new Converter<byte[], RequestBody>() {
        @Override
        public RequestBody convert(byte[] value) throws IOException {
          return RequestBody.create(sMEDIA_TYPE, value);
        }
      };
    }
    return null;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    if (isIOConverter(annotations)) {
      // The adapter is built from the declared return type, so it matches what the method promises
      // to return.
      TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
      return new CloudIOResponseBodyConverter<>(gson, adapter, type);
    }
    return null;
  }
}
