/*
 * Turns per-frame label counts into a ranked result. The class only reads accLabelCount, which
 * holds how many frames each label was counted in, and inferFrameCount, the number of frames seen.
 * topLabels keeps labels counted often enough and drops the hidden ones. It scores each kept label
 * by its count divided by the frame count and sorts the scores highest first, which getResult
 * returns.
 */
package com.soldalix.classifier.postprocess;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FrequencyPostProcessor extends LabelPostProcessor {
    /**
     * Labels in this set are never reported, however often they are counted.
     */
    public static final Set<String> HIDDEN_LABELS = new HashSet<>(Arrays.asList("休闲活动", "电器", "场景", "证件", "阅读", "文档", "其他", "过山车", "悬崖", "亲吻"));
    public Map<String, Long> accLabelCount = new HashMap<>();
    public int inferFrameCount = 0;


    public FrequencyPostProcessor(@NonNull final Context context, final String dirPath, final String labelFilePath, final String parentLabelFilePath, final String md5Check) {
        super(context, dirPath, labelFilePath, parentLabelFilePath, md5Check);
    }

    /**
     * The arguments are swapped so that sort orders scores descending; equal scores keep the
     * HashMap's iteration order.
     */
    public static int compareByScoreDesc(Map.Entry<String, Float> a, Map.Entry<String, Float> b) {
        return b.getValue().compareTo(a.getValue());
    }

    // Labels counted in at least 3 frames (or in every frame), scored by their share of frames, highest first
    public List<Map.Entry<String, Float>> topLabels() {

        final Map<String, Float> top = new HashMap<>();
        for (Map.Entry<String, Long> entry : accLabelCount.entrySet()) {
            // With 10 frames, a label counted 4 times passes and scores 0.4. With 2 frames, a
            // label counted twice passes the second test and scores 1.0. A label counted once in 5
            // frames fails both tests.
            if (entry.getValue() >= 3L || entry.getValue() == inferFrameCount) {
                if (!HIDDEN_LABELS.contains(entry.getKey()))
                    top.put(entry.getKey(), (float) entry.getValue() / inferFrameCount);
            }
        }
        // The entries are copied into a list because a HashMap has no order that can be sorted.
        final List<Map.Entry<String, Float>> result = new ArrayList<>(top.entrySet());
        result.sort(FrequencyPostProcessor::compareByScoreDesc);
        return result;
    }

    /** The labels reported for the task: the frequent labels, best first. */
    @Override
    public List<Map.Entry<String, Float>> getResult() {
        return topLabels();
    }
}
