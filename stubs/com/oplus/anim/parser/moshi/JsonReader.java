// Stand-in for the outside animation library's streaming JSON reader: wraps lottie's moshi-based
// JsonReader and maps its tokens to this class's Token.
package com.oplus.anim.parser.moshi;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

public class JsonReader implements Closeable {
    public enum Token {
        BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
    }

    /** Names to select from, prepared once. */
    public static final class Options {
        final com.airbnb.lottie.parser.moshi.JsonReader.Options options;

        private Options(com.airbnb.lottie.parser.moshi.JsonReader.Options options) {
            this.options = options;
        }

        public static Options of(String... strings) {
            return new Options(com.airbnb.lottie.parser.moshi.JsonReader.Options.of(strings));
        }
    }

    private final com.airbnb.lottie.parser.moshi.JsonReader reader;

    public JsonReader(com.airbnb.lottie.parser.moshi.JsonReader reader) {
        this.reader = reader;
    }

    public static JsonReader of(BufferedSource source) {
        return new JsonReader(com.airbnb.lottie.parser.moshi.JsonReader.of(source));
    }

    public com.airbnb.lottie.parser.moshi.JsonReader getLottieReader() {
        return reader;
    }

    public void beginArray() throws IOException {
        reader.beginArray();
    }

    public void endArray() throws IOException {
        reader.endArray();
    }

    public void beginObject() throws IOException {
        reader.beginObject();
    }

    public void endObject() throws IOException {
        reader.endObject();
    }

    public boolean hasNext() throws IOException {
        return reader.hasNext();
    }

    public Token peek() throws IOException {
        return Token.valueOf(reader.peek().name());
    }

    public String nextName() throws IOException {
        return reader.nextName();
    }

    public int selectName(Options options) throws IOException {
        return reader.selectName(options.options);
    }

    public void skipName() throws IOException {
        reader.skipName();
    }

    public String nextString() throws IOException {
        return reader.nextString();
    }

    public boolean nextBoolean() throws IOException {
        return reader.nextBoolean();
    }

    public double nextDouble() throws IOException {
        return reader.nextDouble();
    }

    public int nextInt() throws IOException {
        return reader.nextInt();
    }

    public void skipValue() throws IOException {
        reader.skipValue();
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
