/*
 * Parses the "k" property of an animation JSON object into keyframes and then links neighbouring
 * keyframes. Each keyframe takes its end frame from the next keyframe's start frame, and a missing
 * end value is borrowed from the next start value. parseKeyframes hands the reading of each single
 * keyframe to KeyframeParser.parseKeyframe and calls setEndFrames last, so callers get linked
 * lists.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.animation.keyframe.PathKeyframe;
import com.oplus.anim.parser.moshi.JsonReader;
import com.oplus.anim.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeParser3 {
    public static JsonReader.Options NAME_OPTIONS = JsonReader.Options.of(new String[]{"k"});

    /**
     * The list must hold at least one keyframe, because the last element is read unconditionally
     * after the loop.
     */
    public static <T> void setEndFrames(List<? extends Keyframe<T>> keyframes) {
        Keyframe keyframe;
        int keyframesSize = keyframes.size();
        int i = 0;
        while (i < keyframesSize - 1) {
            keyframe = (Keyframe) keyframes.get(i);
            i++;
            Keyframe keyframe2 = (Keyframe) keyframes.get(i);
            keyframe.endFrame = Float.valueOf(keyframe2.startFrame);
            if (keyframe.endValue == null && keyframe2.startValue != null) {
                keyframe.endValue = keyframe2.startValue;
                if (keyframe instanceof PathKeyframe) {
                    ((PathKeyframe) keyframe).createPath();
                }
            }
        }
        keyframe = (Keyframe) keyframes.get(keyframesSize - 1);
        // A trailing keyframe that lacks either value is dropped only if others remain. With three
        // keyframes, the third is removed when its endValue is null, but a lone keyframe is always
        // kept.
        if ((keyframe.startValue == null || keyframe.endValue == null) && keyframes.size() > 1) {
            keyframes.remove(keyframe);
        }
    }

    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, EffectiveAnimationComposition composition, float inWordsConvertDp, ValueParser<T> valueParser, boolean puppetFile) throws IOException {
        List<Keyframe<T>> newKeyframes = new ArrayList();
        JsonReader.Token kToken = reader.peek();
        // A string where keyframes are expected is treated as an expression: only a warning is
        // recorded and an empty list is returned, and the string is peeked but not consumed.
        if (kToken == JsonReader.Token.STRING) {
            composition.addWarning("Effective doesn't support expressions.");
            return newKeyframes;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.selectName(NAME_OPTIONS) != 0) {
                reader.skipValue();
            } else if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                reader.beginArray();
                if (reader.peek() == JsonReader.Token.NUMBER) {
                    newKeyframes.add(KeyframeParser.parseKeyframe(reader, composition, inWordsConvertDp, valueParser, false, puppetFile));
                } else {
                    while (reader.hasNext()) {
                        newKeyframes.add(KeyframeParser.parseKeyframe(reader, composition, inWordsConvertDp, valueParser, true, puppetFile));
                    }
                }
                reader.endArray();
            } else {
                // A non-array value is parsed as a single keyframe with the boolean argument
                // false.
                newKeyframes.add(KeyframeParser.parseKeyframe(reader, composition, inWordsConvertDp, valueParser, false, puppetFile));
            }
        }
        reader.endObject();
        setEndFrames(newKeyframes);
        return newKeyframes;
    }
}
