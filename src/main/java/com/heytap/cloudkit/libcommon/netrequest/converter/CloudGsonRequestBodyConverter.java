/*
 * Serializes a request object to UTF-8 JSON through a Gson type adapter and wraps the bytes in an
 * OkHttp request body labelled application/json.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

@Keep
public class CloudGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

  private static final MediaType sMEDIA_TYPE = MediaType
      .parse("application/json; charset=UTF-8");
  private static final Charset sUTF_8 = Charset.forName("UTF-8");
  private Gson gson;
  private TypeAdapter<T> adapter;

  public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter flushes the OutputStreamWriter into the buffer. Without it, the
    // encoder could hold back characters and the body would be cut short before readByteArray.
    jsonWriter.close();
    return RequestBody.create(sMEDIA_TYPE, buffer.readByteArray());
  }
}
