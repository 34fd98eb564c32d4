/*
 * Converts native classification results into VideoLabel objects in input order, keeping each
 * score and only the Chinese name, wrapped in a one-element list.
 */
package com.sensetime.classifyapi.util;

import com.sensetime.classifyapi.model.CvVideoLabel;
import com.sensetime.classifyapi.model.VideoLabel;

import java.util.ArrayList;

public class SenseVideoUtil {
    public static ArrayList<VideoLabel> getVideoLabels(CvVideoLabel[] labels) {
        // Null or empty input returns null rather than an empty list, so callers must check for
        // null.
        if (labels == null || labels.length == 0) {
            return null;
        }
        final ArrayList<VideoLabel> retList = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            final CvVideoLabel label = labels[i];
            final ArrayList<String> names = new ArrayList<>(1);
            names.add(label.labelCn);
            retList.add(new VideoLabel(label.score, names));
        }
        return retList;
    }
}
