/*
 * Parses one Lottie keyframe from JSON into a Keyframe and picks its easing Interpolator from the
 * bezier control points that appear. parseKeyframe has three modes. With multiDimension and
 * expression both set, "o" and "i" may carry per-axis pairs and can yield separate in and out
 * interpolators. With multiDimension alone, single points are read. Otherwise the raw value
 * becomes a static Keyframe. Every interpolator comes from createInterpolator, which clamps the
 * points and consults a shared, weakly held cache so equal curves reuse one instance.
 */
package com.oplus.aiunit.vision;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class KeyframeParser2 {

    /**
     * selectName returns the index of the matched name, so the switch cases read them in this
     * order: 0 "t", 1 "s", 2 "e", 3 "o", 4 "i", 5 "h", 6 "to", 7 "ti". Reordering the names breaks
     * every switch, and an unknown name gives -1, which is skipped.
     */
    public static JsonReader.Options KEYFRAME_OPTIONS = JsonReader.Options.of(
            "t", "s", "e", "o", "i", "h", "to", "ti");
    /**
     * Case 0 is "x" and case 1 is "y" in the nested handle objects.
     */
    public static JsonReader.Options POINT_OPTIONS = JsonReader.Options.of("x", "y");
    /**
     * Maps the hash of four clamped control values to a weakly held interpolator. It is created
     * lazily and only read or written under the KeyframeParser2 class lock.
     */
    public static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

    /**
     * Shared instance used for hold keyframes and when control points are missing.
     */
    public static final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * When multiDimension is set, the reader must sit on the keyframe object, since that path
     * opens it with beginObject; without multiDimension the expression flag has no effect. scale
     * goes to valueParser and to xw0.b for "to" and "ti", but the multiDimension-only branch reads
     * "o" and "i" with 1f.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, LottieComposition composition,
            float scale, LottieKeyframeValueParser<T> valueParser,
            boolean multiDimension, boolean expression) throws IOException {
        Keyframe<T> keyframe;
        PointF cp1 = null;
        PointF cp2 = null;
        PointF tangentOut = null;
        PointF spacialOut = null;
        PointF spacialIn = null;
        // Stays 0 when the object has no "t" name.
        float startFrame = 0;
        PointF pathCp1 = null;
        PointF pathCp2 = null;
        PointF pathInterp1 = null;
        PointF pathInterp2 = null;
        Interpolator interpolator = null;
        Interpolator inInterpolator = null;
        Interpolator outInterpolator = null;
        // Tested before multiDimension alone, so having both flags always takes this branch.
        if (multiDimension && expression) {
            // Multi-dimensional keyframe with separate interpolation on each value.
            reader.beginObject();
            boolean hold = false;
            T startValue = null;
            T endValue = null;
            while (reader.hasNext()) {
                switch (reader.selectName(KEYFRAME_OPTIONS)) {
                    case 0:
                        startFrame = (float) reader.nextDouble();
                        break;
                    case 1:
                        startValue = valueParser.parse(reader, scale);
                        break;
                    case 2:
                        endValue = valueParser.parse(reader, scale);
                        break;
                    case 3:
                        // An object holds per-axis values; any other form is handed to xw0.b and
                        // kept as tangentOut instead of cp1 and cp2.
                        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                            reader.beginObject();
                            float xIn = 0;
                            float xOut = 0;
                            float yIn = 0;
                            float yOut = 0;
                            while (reader.hasNext()) {
                                switch (reader.selectName(POINT_OPTIONS)) {
                                    case 0:
                                        // A single number sets both slots to the same value; an
                                        // array must hold exactly two numbers, the first going to
                                        // the out slot and the second to the in slot, or endArray
                                        // fails.
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            xOut = xIn = (float) reader.nextDouble();
                                        } else {
                                            reader.beginArray();
                                            xOut = (float) reader.nextDouble();
                                            xIn = (float) reader.nextDouble();
                                            reader.endArray();
                                        }
                                        break;
                                    case 1:
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            yOut = yIn = (float) reader.nextDouble();
                                        } else {
                                            reader.beginArray();
                                            yOut = (float) reader.nextDouble();
                                            yIn = (float) reader.nextDouble();
                                            reader.endArray();
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                }
                            }
                            // "o":{"x":[0.1,0.2],"y":[0.3,0.4]} gives cp1 (0.1, 0.3) and cp2 (0.2,
                            // 0.4); axes missing from the object stay 0.
                            cp1 = new PointF(xOut, yOut);
                            cp2 = new PointF(xIn, yIn);
                            reader.endObject();
                        } else {
                            // The non-object form of "o" is only used together with a non-object
                            // "i".
                            tangentOut = xw0.b(reader, scale);
                        }
                        break;
                    case 4:
                        if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                            reader.beginObject();
                            float xIn = 0;
                            float xOut = 0;
                            float yIn = 0;
                            float yOut = 0;
                            while (reader.hasNext()) {
                                switch (reader.selectName(POINT_OPTIONS)) {
                                    case 0:
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            xOut = xIn = (float) reader.nextDouble();
                                        } else {
                                            reader.beginArray();
                                            xOut = (float) reader.nextDouble();
                                            xIn = (float) reader.nextDouble();
                                            reader.endArray();
                                        }
                                        break;
                                    case 1:
                                        if (reader.peek() == JsonReader.Token.NUMBER) {
                                            yOut = yIn = (float) reader.nextDouble();
                                        } else {
                                            reader.beginArray();
                                            yOut = (float) reader.nextDouble();
                                            yIn = (float) reader.nextDouble();
                                            reader.endArray();
                                        }
                                        break;
                                    default:
                                        reader.skipValue();
                                }
                            }
                            // Mirrors "o": the first elements form pathCp1 and the second form
                            // pathCp2, later paired with cp1 and cp2 respectively.
                            pathCp1 = new PointF(xOut, yOut);
                            pathCp2 = new PointF(xIn, yIn);
                            reader.endObject();
                        } else {
                            spacialOut = xw0.b(reader, scale);
                        }
                        break;
                    case 5:
                        // Only the integer 1 sets hold; 0 or any other value leaves it false.
                        hold = reader.nextInt() == 1;
                        break;

                    case 6:
                        // "to" and "ti" are only stored on the keyframe and take no part in
                        // choosing the easing.
                        pathInterp1 = xw0.b(reader, scale);
                        break;

                    case 7:
                        pathInterp2 = xw0.b(reader, scale);
                        break;

                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
            // Precedence is hold, then the two non-object forms, then the two object forms, else
            // linear. A mix, such as an object "o" with a non-object "i", matches neither pair and
            // falls back to linear.
            if (hold) {
                interpolator = linearInterpolator;
                // Copying the start value makes the value constant across the span, so the linear
                // interpolator only fills the slot.
                endValue = startValue;
            } else if (tangentOut != null && spacialOut != null) {
                interpolator = createInterpolator(tangentOut, spacialOut);
            } else if (cp1 != null && cp2 != null && pathCp1 != null && pathCp2 != null) {
                inInterpolator = createInterpolator(cp1, pathCp1);
                outInterpolator = createInterpolator(cp2, pathCp2);
            } else {
                interpolator = linearInterpolator;
            }
            // Both are set only by the object-form branch above, which gives the keyframe separate
            // in and out easing; every other case uses the single interpolator.
            if (inInterpolator != null && outInterpolator != null) {
                keyframe = new Keyframe<>(composition, startValue, endValue, inInterpolator,
                        outInterpolator, startFrame, null);
            } else {
                keyframe = new Keyframe<>(composition, startValue, endValue, interpolator,
                        startFrame, null);
            }
            // Assigned in every case of this branch and left null when "to" or "ti" is absent.
            keyframe.pathCp1 = pathInterp1;
            keyframe.pathCp2 = pathInterp2;
        } else if (multiDimension) {
            reader.beginObject();
            boolean hold = false;
            T startValue = null;
            T endValue = null;
            while (reader.hasNext()) {
                switch (reader.selectName(KEYFRAME_OPTIONS)) {
                    case 0:
                        startFrame = (float) reader.nextDouble();
                        break;
                    case 1:
                        startValue = valueParser.parse(reader, scale);
                        break;
                    case 2:
                        endValue = valueParser.parse(reader, scale);
                        break;
                    case 3:
                        // Read with scale 1f, unlike "to" and "ti" below, which use scale.
                        cp1 = xw0.b(reader, 1f);
                        break;
                    case 4:
                        cp2 = xw0.b(reader, 1f);
                        break;
                    case 5:
                        hold = reader.nextInt() == 1;
                        break;
                    case 6:
                        spacialOut = xw0.b(reader, scale);
                        break;
                    case 7:
                        spacialIn = xw0.b(reader, scale);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // Without hold, both "o" and "i" are needed for a curve; if one is missing the
            // keyframe eases linearly.
            if (hold) {
                interpolator = linearInterpolator;
                endValue = startValue;
            } else if (cp1 != null && cp2 != null) {
                interpolator = createInterpolator(cp1, cp2);
            } else {
                interpolator = linearInterpolator;
            }
            keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame,
                    null);
            // The "to" and "ti" points, or null when they are absent.
            keyframe.pathCp1 = spacialOut;
            keyframe.pathCp2 = spacialIn;
        } else {
            // The value is parsed at the reader's current position with no object wrapper, and the
            // one-argument Keyframe has no start frame and no interpolator.
            T value = valueParser.parse(reader, scale);
            keyframe = new Keyframe<>(value);
        }
        return keyframe;
    }

    /**
     * Mutates the PointF arguments in place, so callers see the clamped values afterwards. x is
     * kept in [-1, 1] and y in [-100, 100], so (1.5, 200) becomes (1, 100).
     */
    public static Interpolator createInterpolator(PointF cp0, PointF cp1) {
        // Clamp the control points, then reuse a cached interpolator for the same points if one is still alive.
        cp0.x = MiscUtils.clamp(cp0.x, -1f, 1f);
        cp0.y = MiscUtils.clamp(cp0.y, -100f, 100f);
        cp1.x = MiscUtils.clamp(cp1.x, -1f, 1f);
        cp1.y = MiscUtils.clamp(cp1.y, -100f, 100f);

        // The key is built from values that are already clamped, so points that clamp to the same
        // values, such as x 1.5 and x 2, share one entry.
        int hash = Utils.hashFor(cp0.x, cp0.y, cp1.x, cp1.y);
        WeakReference<Interpolator> interpolatorRef;
        // SparseArrayCompat is not synchronized, so the lazy creation and the lookup share this
        // lock.
        synchronized (KeyframeParser2.class) {
            if (interpolatorCache == null) {
                interpolatorCache = new SparseArrayCompat<>();
            }
            interpolatorRef = interpolatorCache.get(hash);
        }
        Interpolator interpolator = null;
        if (interpolatorRef != null) {
            interpolator = interpolatorRef.get();
        }
        // A miss covers both an absent entry and an entry whose interpolator has been
        // garbage-collected.
        if (interpolatorRef == null || interpolator == null) {
            try {
                interpolator =
                        androidx.core.view.animation.PathInterpolatorCompat.create(MiscUtils.clamp(cp0.x, -1f, 1f),
                                MiscUtils.clamp(cp0.y, -100f, 100f),
                                MiscUtils.clamp(cp1.x, -1f, 1f),
                                MiscUtils.clamp(cp1.y, -100f, 100f));
            } catch (IllegalArgumentException e) {
                // Only this exact message triggers the retry, which caps cp0.x at 1 and raises
                // cp1.x to at least 0, so a cp1.x of -0.5 becomes 0. Any other
                // IllegalArgumentException yields a LinearInterpolator, which is then cached like
                // any other result.
                if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                    interpolator =
                            androidx.core.view.animation.PathInterpolatorCompat.create(Math.min(cp0.x, 1f),
                                    cp0.y,
                                    Math.max(cp1.x, 0f),
                                    cp1.y);
                } else {
                    interpolator = new LinearInterpolator();
                }
            }
            try {
                interpolatorRef = new WeakReference<>(interpolator);
                synchronized (KeyframeParser2.class) {
                    // The lock is released between the lookup and this put, so two threads missing
                    // on the same hash can each build an interpolator, and the later put replaces
                    // the earlier one.
                    interpolatorCache.put(hash, interpolatorRef);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // Caching is best-effort.
            }
        }
        return interpolator;
    }
}
