/*
 * Retrofit converter that turns a value into JSON with a Gson TypeAdapter. It wraps the resulting
 * bytes as an application/json UTF-8 request body.
 */
package com.oplus.aiunit.vision;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class GsonRequestBodyConverter<T> implements Converter {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override // retrofit2.Converter
    public Object convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // Output goes through a UTF-8 writer into an in-memory okio Buffer.
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter newJsonWriter = this.gson.newJsonWriter(outputStreamWriter);
        this.adapter.write(newJsonWriter, (T) value);
        // Closing the JsonWriter flushes the writer chain into the buffer. Reading the buffer
        // before this could miss characters still held by the writer.
        newJsonWriter.close();
        // readByteString drains the buffer into an immutable ByteString, which becomes the request
        // body.
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
