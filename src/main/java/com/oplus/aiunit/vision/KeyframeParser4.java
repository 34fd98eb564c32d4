/*
 * Reads the keyframes of one animated Lottie property from JSON and then links neighbouring
 * keyframes. parseKeyframes walks the property object and hands each keyframe to
 * KeyframeParser2.parseKeyframe. It then runs fillEndValues, which gives each keyframe the end
 * frame of the keyframe after it and, when missing, that keyframe's start value as its end value.
 */
package com.oplus.aiunit.vision;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeParser4 {
    /**
     * Only the "k" key is matched, and selectName returns 0 for it; every other key is skipped.
     */
    public static JsonReader.Options NAME_OPTIONS = JsonReader.Options.of("k");

    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader jsonReader, LottieComposition lottieComposition, float f, LottieKeyframeValueParser<T> valueParser2, boolean z) throws IOException {
        ArrayList arrayList = new ArrayList();
        // A string in place of the object is treated as an expression: a warning is added to the
        // composition and an empty list is returned.
        if (jsonReader.peek() == JsonReader.Token.STRING) {
            lottieComposition.addWarning("Lottie doesn't support expressions.");
            return arrayList;
        }
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            if (jsonReader.selectName(NAME_OPTIONS) != 0) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                jsonReader.beginArray();
                // A number first inside the array means the array is one static value, parsed as a
                // single keyframe with the animated flag false; otherwise each element is its own
                // animated keyframe.
                if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                    arrayList.add(KeyframeParser2.parseKeyframe(jsonReader, lottieComposition, f, valueParser2, false, z));
                } else {
                    while (jsonReader.hasNext()) {
                        arrayList.add(KeyframeParser2.parseKeyframe(jsonReader, lottieComposition, f, valueParser2, true, z));
                    }
                }
                jsonReader.endArray();
            } else {
                arrayList.add(KeyframeParser2.parseKeyframe(jsonReader, lottieComposition, f, valueParser2, false, z));
            }
        }
        jsonReader.endObject();
        fillEndValues(arrayList);
        return arrayList;
    }

    /**
     * Needs at least one keyframe, since on an empty list get(size - 1) throws. For start frames
     * 0, 10 and 25, the end frames become 10 and 25, and the last keyframe's end frame is left as
     * it was.
     */
    public static <T> void fillEndValues(List<? extends Keyframe<T>> list) {
        int i;
        T t;
        int size = list.size();
        for (int i2 = 0; i2 < size - 1; i2 = i) {
            Keyframe<T> keyframe = list.get(i2);
            i = i2 + 1;
            Keyframe<T> keyframe2 = list.get(i);
            keyframe.endFrame = Float.valueOf(keyframe2.startFrame);
            // A missing end value is taken from the next keyframe's start value, and a
            // PathKeyframe then rebuilds its path so it uses the new end.
            if (keyframe.endValue == null && (t = keyframe2.startValue) != null) {
                keyframe.endValue = t;
                if (keyframe instanceof PathKeyframe) {
                    ((PathKeyframe) keyframe).createPath();
                }
            }
        }
        Keyframe<?> keyframe3 = list.get(size - 1);
        // The last keyframe is dropped when it lacks a start or an end value and is not the only
        // one.
        if ((keyframe3.startValue == null || keyframe3.endValue == null) && list.size() > 1) {
            list.remove(keyframe3);
        }
    }
}
