/*
 * Reads one keyframe value of type V from a Lottie JSON reader, applying a scale factor.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/** Parse a value. */
public interface LottieKeyframeValueParser<V> {
  V parse(JsonReader reader, float scale) throws IOException;
}
