/*
 * Converts a Retrofit HTTP response body into a T. It reads the body's character stream through a
 * JsonReader made by the given Gson and decodes it with the supplied TypeAdapter.
 */
package com.oplus.aiunit.vision;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter {
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> typeAdapter) {
        this.gson = gson;
        this.adapter = typeAdapter;
    }

    @Override // retrofit2.Converter
    public Object convert(Object obj) throws IOException {
        ResponseBody responseBody = (ResponseBody) obj;
        JsonReader jsonReaderNewJsonReader = this.gson.newJsonReader(responseBody.charStream());
        try {
            T tRead = this.adapter.read(jsonReaderNewJsonReader);
            // Any token left after the decoded value is an error, so trailing content raises
            // JsonIOException instead of being ignored.
            if (jsonReaderNewJsonReader.peek() == JsonToken.END_DOCUMENT) {
                return tRead;
            }
            throw new JsonIOException("JSON document was not fully consumed.");
        } finally {
            // Closing in finally releases the body whether decoding succeeds, fails in the adapter
            // or fails the end-of-document check.
            responseBody.close();
        }
    }
}
