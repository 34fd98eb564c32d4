/*
 * Loads the label list, a per-label threshold and a map from each label to its parent labels. Both
 * files are read through Util.a as rows of string tokens. Each token is trimmed so that labels
 * from the two files match as keys.
 */
package com.soldalix.classifier.postprocess;

import android.content.Context;

import androidx.annotation.NonNull;

import com.soldalix.classifier.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class LabelPostProcessor implements PostProcessor2 {
    @NonNull
    public static String normalizeLabel(String l) {
        return l.trim();
    }

    /**
     * labels and thresholds are parallel lists: the threshold at index i belongs to the label at
     * index i.
     */
    public List<String> labels = new ArrayList<>();
    public List<Float> thresholds = new ArrayList<>();
    public Map<String, List<String>> label2ParentLabels = new HashMap<>();

    public LabelPostProcessor(final @NonNull Context context, final String dirPath, final String labelFilePath, final String parentLabelFilePath, final String md5Check) {
        try {
            for (String[] tokens : Util.a(dirPath, labelFilePath, context, md5Check)) {
                labels.add(normalizeLabel(tokens[0]));
                // A row {"cat", "0.7"} gives threshold 0.7, and a row {"cat"} gives the 0.5
                // default. A non-numeric second token throws NumberFormatException, which is
                // wrapped below.
                thresholds.add(tokens.length >= 2 ? Float.valueOf(tokens[1]) : 0.5f);
            }
            for (String[] tokens : Util.a(dirPath, parentLabelFilePath, context, md5Check)) {
                // A row with only a label names no parents, so it is skipped.
                if (tokens.length < 2) {
                    continue;
                }
                final String label = normalizeLabel(tokens[0]);
                final List<String> parentLabels = Arrays.stream(tokens, 1, tokens.length)
                        .map(LabelPostProcessor::normalizeLabel)
                        .collect(Collectors.toList());
                // If a label appears in more than one row, the later row replaces the earlier
                // parents.
                label2ParentLabels.put(label, parentLabels);
            }
        } catch (Exception e) {
            // Any read or parse failure aborts construction, so no half-loaded processor is
            // returned.
            throw new RuntimeException(e);
        }
    }
}
