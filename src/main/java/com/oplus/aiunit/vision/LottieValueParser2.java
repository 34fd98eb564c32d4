/*
 * Static helpers that read Lottie-style animation values from a streaming JsonReader. They cover
 * colours as arrays of fractions, points as arrays, objects or bare numbers, lists of points, and
 * floats that may be wrapped in an array. Each method skips extra elements inside the value it
 * reads, so the reader stops at a known place for the caller.
 */
package com.oplus.aiunit.vision;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LottieValueParser2 {
    /**
     * Maps key names to indices for selectName: "x" is 0, "y" is 1, and any other name gives -1.
     */
    public static final JsonReader.Options POINT_KEY_OPTIONS = JsonReader.Options.of("x", "y");

    @ColorInt
    public static int parseColor(JsonReader reader) throws IOException {
        reader.beginArray();
        // Each fraction is scaled to 0-255 by truncation, e.g. 0.5 gives 127 and 1.0 gives 255.
        // Any fourth or later element is skipped, and alpha is always 255.
        int r = (int) (reader.nextDouble() * 255);
        int g = (int) (reader.nextDouble() * 255);
        int b = (int) (reader.nextDouble() * 255);
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return Color.argb(255, r, g, b);
    }

    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        switch (reader.peek()) {
            case BEGIN_ARRAY:
                reader.beginArray();
                // Extra elements after x and y, such as a third coordinate, are skipped before the
                // array is closed.
                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();
                while (reader.peek() != JsonReader.Token.END_ARRAY) {
                    reader.skipValue();
                }
                reader.endArray();
                return new PointF(x * scale, y * scale);
            case BEGIN_OBJECT:
                // A missing key leaves its coordinate at 0, e.g. {"x": 2} with scale 3 gives (6,
                // 0).
                x = 0;
                y = 0;
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.selectName(POINT_KEY_OPTIONS)) {
                        case 0:
                            x = parseFloat(reader);
                            break;
                        case 1:
                            y = parseFloat(reader);
                            break;
                        default:
                            // selectName does not consume an unmatched name, so the name and then
                            // its value are both skipped here.
                            reader.skipName();
                            reader.skipValue();
                    }
                }
                reader.endObject();
                return new PointF(x * scale, y * scale);
            // A bare number means the caller has already opened the enclosing array, as
            // parsePointList does. x and y are read, the rest is skipped, and the closing bracket
            // is left for the caller.
            case NUMBER:
                x = (float) reader.nextDouble();
                y = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                return new PointF(x * scale, y * scale);
        }
        // Strings, booleans, nulls and any other token are rejected.
        throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
    }

    public static List<PointF> parsePointList(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();

        reader.beginArray();
        // Each point is an inner array, e.g. [[1,2],[3,4]]. It is opened here so that parsePoint
        // sees a NUMBER and reads both coordinates. The loop stops at the first element that is
        // not an array, and endArray then needs the outer array to end there.
        while (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            points.add(parsePoint(reader, scale));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }

    public static float parseFloat(JsonReader reader) throws IOException {
        JsonReader.Token token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            // A wrapped value such as [0.75] gives 0.75; further elements in the array are
            // skipped.
            case BEGIN_ARRAY:
                reader.beginArray();
                float val = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return val;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }
}
