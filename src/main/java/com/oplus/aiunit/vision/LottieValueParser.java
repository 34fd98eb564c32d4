/*
 * Static helpers that read Lottie JSON values through a JsonReader: colors, points, lists of
 * points and single floats. parsePoint accepts bare numbers, an array or an x/y object and
 * multiplies both coordinates by scale. parsePointList opens each inner array and hands it to
 * parsePoint, whose object branch reads each coordinate through parseFloatValue.
 */
package com.oplus.aiunit.vision;

import android.graphics.Color;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LottieValueParser {
    /**
     * selectName returns 0 for "x" and 1 for "y"; other keys are skipped with their values.
     */
    public static final JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    @ColorInt
    public static int parseColor(JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        // Components arrive in 0–1 and are scaled and truncated, so 0.5 gives 127; any fourth
        // element is skipped and alpha is fixed at 255.
        int red = (int) (jsonReader.nextDouble() * 255.0d);
        int green = (int) (jsonReader.nextDouble() * 255.0d);
        int blue = (int) (jsonReader.nextDouble() * 255.0d);
        while (jsonReader.hasNext()) {
            jsonReader.skipValue();
        }
        jsonReader.endArray();
        return Color.argb(255, red, green, blue);
    }

    public static PointF parsePoint(JsonReader jsonReader, float scale) throws IOException {
        switch (jsonReader.peek()) {
            // Here the caller has already entered the array: two numbers are read, extras are
            // skipped, and the closing bracket is left for the caller, as parsePointList does;
            // [10, 20, 0] with scale 2 gives (20, 40).
            case NUMBER: {
                float x = (float) jsonReader.nextDouble();
                float y = (float) jsonReader.nextDouble();
                while (jsonReader.hasNext()) {
                    jsonReader.skipValue();
                }
                return new PointF(x * scale, y * scale);
            }
            case BEGIN_ARRAY: {
                jsonReader.beginArray();
                float x = (float) jsonReader.nextDouble();
                float y = (float) jsonReader.nextDouble();
                while (jsonReader.peek() != JsonReader.Token.END_ARRAY) {
                    jsonReader.skipValue();
                }
                jsonReader.endArray();
                return new PointF(x * scale, y * scale);
            }
            // Keys may come in any order and a missing one stays 0, so {"x": [3], "y": 4} with
            // scale 0.5 gives (1.5, 2).
            case BEGIN_OBJECT: {
                jsonReader.beginObject();
                float x = 0.0f;
                float y = 0.0f;
                while (jsonReader.hasNext()) {
                    int selectName = jsonReader.selectName(POINT_NAMES);
                    if (selectName != 0) {
                        if (selectName != 1) {
                            jsonReader.skipName();
                            jsonReader.skipValue();
                        } else {
                            y = parseFloatValue(jsonReader);
                        }
                    } else {
                        x = parseFloatValue(jsonReader);
                    }
                }
                jsonReader.endObject();
                return new PointF(x * scale, y * scale);
            }
            default:
                throw new IllegalArgumentException(
                        LogTextBuilderUtils.newLogBuilder("Unknown point starts with ").append(jsonReader.peek()).toString());
        }
    }

    public static List<PointF> parsePointList(JsonReader jsonReader, float scale) throws IOException {
        ArrayList<PointF> points = new ArrayList<>();
        jsonReader.beginArray();
        // Reads inner arrays until the first token that is not an array; an empty outer array
        // gives an empty list.
        while (jsonReader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            jsonReader.beginArray();
            points.add(parsePoint(jsonReader, scale));
            jsonReader.endArray();
        }
        jsonReader.endArray();
        return points;
    }

    public static float parseFloatValue(JsonReader jsonReader) throws IOException {
        JsonReader.Token peek = jsonReader.peek();
        switch (peek) {
            // A bare number is returned as is; an array yields its first element and the rest is
            // skipped.
            case NUMBER:
                return (float) jsonReader.nextDouble();
            case BEGIN_ARRAY: {
                jsonReader.beginArray();
                float value = (float) jsonReader.nextDouble();
                while (jsonReader.hasNext()) {
                    jsonReader.skipValue();
                }
                jsonReader.endArray();
                return value;
            }
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + peek);
        }
    }
}
