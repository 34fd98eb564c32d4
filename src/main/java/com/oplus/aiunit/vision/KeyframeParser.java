/*
 * Parses a single animation keyframe from JSON into a Keyframe in one of three forms: per-axis
 * eased, eased as a whole, or static. Easing comes from cubic Bézier tangent points turned into
 * path interpolators. Those interpolators are shared through a lock-guarded static cache of weak
 * references keyed by a hash of the four clamped coordinates. parseKeyframe expects the reader to
 * sit on the keyframe object, or on the bare value when not animated, and leaves it just past that
 * value.
 */
package com.oplus.aiunit.vision;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.parser.moshi.JsonReader;
import com.oplus.anim.utils.MiscUtils;
import com.oplus.anim.utils.Utils;
import com.oplus.anim.value.Keyframe;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class KeyframeParser {
    /**
     * One shared linear easing instance, used for hold keyframes and for keyframes without usable
     * tangents.
     */
    public static final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * selectName indexes: 0 start frame, 1 start value, 2 end value, 3 out tangent, 4 in tangent,
     * 5 hold flag, 6 and 7 path control points. Any other key returns a different index and its
     * value is skipped.
     */
    public static JsonReader.Options KEYFRAME_NAMES = JsonReader.Options.of("t", "s", "e", "o", "i", "h", "to", "ti");

    /**
     * Index 0 is the x component and 1 the y component of a tangent object.
     */
    public static JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    /**
     * Created lazily inside getInterpolator, and every read and write locks on
     * KeyframeParser.class. Because values are weak, an unused interpolator can be collected, and
     * getCachedInterpolator then rebuilds it.
     */
    public static SparseArrayCompat<WeakReference<Interpolator>> interpolatorCache;

    /**
     * Creates the cache on first use and returns the weak reference stored under hash, or null
     * when none is stored. Both happen under the class lock, so the cache is never null after the
     * first call.
     */
    private static WeakReference<Interpolator> getInterpolator(int hash) {
        WeakReference<Interpolator> weakReference;
        synchronized (KeyframeParser.class) {
            if (interpolatorCache == null) {
                interpolatorCache = new SparseArrayCompat<>();
            }
            weakReference = interpolatorCache.get(hash);
        }
        return weakReference;
    }

    /**
     * Returns an interpolator for the two Bézier control points, reusing the cached one when its
     * weak reference is still live. The caller's PointF objects are clamped in place, so their
     * values change.
     */
    public static Interpolator getCachedInterpolator(PointF controlPoint1, PointF controlPoint2) {
        int hashFor;
        // Clamping bounds x to [-1, 1] and y to [-100, 100]. A point of (1.5, 250) becomes (1.0,
        // 100) before hashing, so out-of-range inputs share a cache slot with their clamped form.
        controlPoint1.x = MiscUtils.clamp(controlPoint1.x, -1.0f, 1.0f);
        controlPoint1.y = MiscUtils.clamp(controlPoint1.y, -100.0f, 100.0f);
        controlPoint2.x = MiscUtils.clamp(controlPoint2.x, -1.0f, 1.0f);
        controlPoint2.y = MiscUtils.clamp(controlPoint2.y, -100.0f, 100.0f);
        hashFor = Utils.hashFor(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y);
        WeakReference<Interpolator> cachedReference = getInterpolator(hashFor);
        Interpolator interpolator = cachedReference != null ? cachedReference.get() : null;
        // Both a missing entry and a collected referent lead to building a new interpolator and
        // storing it under the same hash.
        if (cachedReference == null || interpolator == null) {
            try {
                interpolator = PathInterpolatorCompat.create(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y);
            } catch (IllegalArgumentException e) {
                // Only this exact message triggers a retry with the first x capped at 1 and the
                // second x raised to at least 0. A second x of -0.5, for example, is retried as 0.
                // Any other IllegalArgumentException falls back to linear easing.
                if ("The Path cannot loop back on itself.".equals(e.getMessage())) {
                    interpolator = PathInterpolatorCompat.create(Math.min(controlPoint1.x, 1.0f), controlPoint1.y, Math.max(controlPoint2.x, 0.0f), controlPoint2.y);
                } else {
                    interpolator = new LinearInterpolator();
                }
            }
            try {
                WeakReference weakReference = new WeakReference(interpolator);
                // The cache exists at this point because getInterpolator created it earlier in the
                // same call. The put takes the same lock as the lookup.
                synchronized (KeyframeParser.class) {
                    interpolatorCache.put(hashFor, weakReference);
                }
            } catch (ArrayIndexOutOfBoundsException ignored) {
                // The interpolator is still returned when caching it fails.
            }
        }
        return interpolator;
    }

    /**
     * animated selects the object form instead of a bare value. splitDimensions additionally lets
     * tangents carry separate x-axis and y-axis easing. scale applies to values and path control
     * points.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader jsonReader, EffectiveAnimationComposition composition, float scale, ValueParser<T> valueParser, boolean animated, boolean splitDimensions) throws IOException {
        // Split-dimension form: the o and i tangents may be objects whose x and y entries are
        // numbers or one- or two-element arrays.
        if (animated && splitDimensions) {
            jsonReader.beginObject();
            PointF xInTangent = null;
            PointF yInTangent = null;
            PointF pathCp2 = null;
            boolean hold = false;
            PointF outTangent = null;
            T startValue = null;
            PointF inTangent = null;
            PointF xOutTangent = null;
            PointF yOutTangent = null;
            float startFrame = 0.0f;
            PointF pathCp1 = null;
            T endValue = null;
            while (jsonReader.hasNext()) {
                switch (jsonReader.selectName(KEYFRAME_NAMES)) {
                    case 0:
                        startFrame = (float) jsonReader.nextDouble();
                        break;
                    case 1:
                        startValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 2:
                        endValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 3:
                        // Object form produces one control point per axis. Any other form is read
                        // as a single point that eases the whole value.
                        if (jsonReader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                            jsonReader.beginObject();
                            float xTangentX = 0.0f;
                            float xTangentY = 0.0f;
                            float yTangentX = 0.0f;
                            float yTangentY = 0.0f;
                            while (jsonReader.hasNext()) {
                                switch (jsonReader.selectName(POINT_NAMES)) {
                                    case 0:
                                        // A bare number applies to both axes. x: 0.3 sets
                                        // xTangentX and yTangentX both to 0.3.
                                        if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                            xTangentX = (float) jsonReader.nextDouble();
                                            yTangentX = xTangentX;
                                        } else {
                                            // Array form gives the x-axis curve the first entry
                                            // and the y-axis curve the second. A one-element array
                                            // such as [0.3] reuses 0.3 for both.
                                            jsonReader.beginArray();
                                            xTangentX = (float) jsonReader.nextDouble();
                                            if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                                yTangentX = (float) jsonReader.nextDouble();
                                            } else {
                                                yTangentX = xTangentX;
                                            }
                                            jsonReader.endArray();
                                        }
                                        break;
                                    case 1:
                                        if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                            xTangentY = (float) jsonReader.nextDouble();
                                            yTangentY = xTangentY;
                                        } else {
                                            jsonReader.beginArray();
                                            xTangentY = (float) jsonReader.nextDouble();
                                            if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                                yTangentY = (float) jsonReader.nextDouble();
                                            } else {
                                                yTangentY = xTangentY;
                                            }
                                            jsonReader.endArray();
                                        }
                                        break;
                                    default:
                                        jsonReader.skipValue();
                                }
                            }
                            // Regroups the components by axis. x:[0.1,0.2] with y:[0.3,0.4] gives
                            // xOutTangent (0.1, 0.3) for the x curve and yOutTangent (0.2, 0.4)
                            // for the y curve.
                            xOutTangent = new PointF(xTangentX, xTangentY);
                            yOutTangent = new PointF(yTangentX, yTangentY);
                            jsonReader.endObject();
                        } else {
                            outTangent = LottieValueParser2.parsePoint(jsonReader, scale);
                        }
                        break;
                    case 4:
                        // Same parsing as the out tangent above, producing the in-tangent control
                        // points.
                        if (jsonReader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                            jsonReader.beginObject();
                            float xTangentX = 0.0f;
                            float xTangentY = 0.0f;
                            float yTangentX = 0.0f;
                            float yTangentY = 0.0f;
                            while (jsonReader.hasNext()) {
                                switch (jsonReader.selectName(POINT_NAMES)) {
                                    case 0:
                                        if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                            xTangentX = (float) jsonReader.nextDouble();
                                            yTangentX = xTangentX;
                                        } else {
                                            jsonReader.beginArray();
                                            xTangentX = (float) jsonReader.nextDouble();
                                            if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                                yTangentX = (float) jsonReader.nextDouble();
                                            } else {
                                                yTangentX = xTangentX;
                                            }
                                            jsonReader.endArray();
                                        }
                                        break;
                                    case 1:
                                        if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                            xTangentY = (float) jsonReader.nextDouble();
                                            yTangentY = xTangentY;
                                        } else {
                                            jsonReader.beginArray();
                                            xTangentY = (float) jsonReader.nextDouble();
                                            if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                                                yTangentY = (float) jsonReader.nextDouble();
                                            } else {
                                                yTangentY = xTangentY;
                                            }
                                            jsonReader.endArray();
                                        }
                                        break;
                                    default:
                                        jsonReader.skipValue();
                                }
                            }
                            xInTangent = new PointF(xTangentX, xTangentY);
                            yInTangent = new PointF(yTangentX, yTangentY);
                            jsonReader.endObject();
                        } else {
                            inTangent = LottieValueParser2.parsePoint(jsonReader, scale);
                        }
                        break;
                    case 5:
                        // Only the integer 1 marks a hold keyframe. Any other number leaves hold
                        // false.
                        hold = jsonReader.nextInt() == 1;
                        break;
                    case 6:
                        pathCp1 = LottieValueParser2.parsePoint(jsonReader, scale);
                        break;
                    case 7:
                        pathCp2 = LottieValueParser2.parsePoint(jsonReader, scale);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            Interpolator interpolator;
            Interpolator xInterpolator;
            Interpolator yInterpolator;
            // A hold keyframe keeps its start value for its whole span: the end value is
            // overwritten with the start value and easing is linear. Any tangents are ignored.
            if (hold) {
                interpolator = linearInterpolator;
                endValue = startValue;
                xInterpolator = null;
                yInterpolator = null;
            } else if (outTangent != null && inTangent != null) {
                interpolator = getCachedInterpolator(outTangent, inTangent);
                xInterpolator = null;
                yInterpolator = null;
            } else if (xOutTangent != null && yOutTangent != null && xInTangent != null && yInTangent != null) {
                xInterpolator = getCachedInterpolator(xOutTangent, xInTangent);
                yInterpolator = getCachedInterpolator(yOutTangent, yInTangent);
                interpolator = null;
            } else {
                interpolator = linearInterpolator;
                xInterpolator = null;
                yInterpolator = null;
            }
            Keyframe<T> keyframe;
            // The two-interpolator constructor is used only by the per-axis branch, which is the
            // only branch that leaves interpolator null.
            if (xInterpolator != null && yInterpolator != null) {
                keyframe = new Keyframe<>(composition, startValue, endValue, xInterpolator, yInterpolator, startFrame, null);
            } else {
                keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
            }
            // Path control points are attached in every branch and stay null when the keys are
            // absent.
            keyframe.pathCp1 = pathCp1;
            keyframe.pathCp2 = pathCp2;
            return keyframe;
        }
        // Plain animated form: tangents are always single points.
        if (animated) {
            jsonReader.beginObject();
            PointF inTangent = null;
            PointF pathCp1 = null;
            PointF pathCp2 = null;
            PointF outTangent = null;
            boolean hold = false;
            T startValue = null;
            float startFrame = 0.0f;
            T endValue = null;
            while (jsonReader.hasNext()) {
                switch (jsonReader.selectName(KEYFRAME_NAMES)) {
                    case 0:
                        startFrame = (float) jsonReader.nextDouble();
                        break;
                    case 1:
                        startValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 2:
                        endValue = valueParser.parse(jsonReader, scale);
                        break;
                    case 3:
                        // Tangents here are read with scale 1.0, so the control points stay in the
                        // normalized units that getCachedInterpolator clamps.
                        outTangent = LottieValueParser2.parsePoint(jsonReader, 1.0f);
                        break;
                    case 4:
                        inTangent = LottieValueParser2.parsePoint(jsonReader, 1.0f);
                        break;
                    case 5:
                        hold = jsonReader.nextInt() == 1;
                        break;
                    case 6:
                        pathCp1 = LottieValueParser2.parsePoint(jsonReader, scale);
                        break;
                    case 7:
                        pathCp2 = LottieValueParser2.parsePoint(jsonReader, scale);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
            Interpolator interpolator;
            if (hold) {
                interpolator = linearInterpolator;
                endValue = startValue;
            } else {
                // An eased curve needs both tangents. Missing either one gives linear easing.
                interpolator = (outTangent != null && inTangent != null) ? getCachedInterpolator(outTangent, inTangent) : linearInterpolator;
            }
            Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
            keyframe.pathCp1 = pathCp1;
            keyframe.pathCp2 = pathCp2;
            return keyframe;
        }
        // Static form: the reader is on the bare value, which is parsed directly into a constant
        // keyframe with no frame timing.
        return new Keyframe<>(valueParser.parse(jsonReader, scale));
    }
}
