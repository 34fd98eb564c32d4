/*
 * Chooses at most one image per candidate group. For each list in key, with scores at the same
 * positions in score, contentFilter takes the highest-scoring image that record knows and whose
 * labels pass hasBlackOrMiddle. It keeps that image only if its quality score reaches a threshold
 * looked up by its top label and clamped between the low and high bounds. setSelectionLabel must
 * be called first; until then contentFilter returns null and getTopLabel returns 0. The
 * six-argument contentFilter returns the same picks and also fills per-key flags.
 */
package com.cv.imageapi;

import android.util.Log;

import com.cv.imageapi.model.CvClassifyLabel;
import com.cv.imageapi.model.ImageInfo;
import com.cv.imageapi.model.SelectionLabelInfo;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ListJoiner;

import java.util.HashMap;
import java.util.List;

public class GallerySelection {
    private final String TAG = "GallerySelection" ;

    private float lowIQAThreshold = (float)3.1;
    private float highIQAThreshold = (float)3.4;
    private final String version = "GallerySelection_v1.1.7";

    private HashMap<Integer, SelectionLabelInfo> selectionLabel = new HashMap<Integer, SelectionLabelInfo>();
    /**
     * Maps a top-label id to a quality value that, clamped into [low, high], becomes the threshold
     * for that label; ids missing here use the low bound.
     */
    private HashMap<Integer, Float> topIQAThreshold = new HashMap<Integer, Float>();

    /**
     * Returns true when the image must be skipped: the array is null or empty, any known label is
     * black, or every label is a known middle label. Ids missing from selectionLabel are logged
     * and count toward the length but not toward middle, so for labels [middle, unknown] the count
     * is 1 of 2 and the image is kept.
     */
    private boolean hasBlackOrMiddle(CvClassifyLabel[] label) {
        if (label == null || label.length == 0) {
            Log.e(TAG, "label is null or empty!");
            return true;
        }
        int count = 0 ;
        for (CvClassifyLabel value: label) {
            if (!selectionLabel.containsKey(value.mId)) {
                ListJoiner.appendAndLog(new StringBuilder(), value.mId, " is not include in this version!", TAG);
            } else {
                if (selectionLabel.get(value.mId).isBlackLabel) {
                    Log.i(TAG, value.mId + " is black label!");
                    return true;
                } else if (selectionLabel.get(value.mId).isMiddleLabel) {
                    Log.i(TAG, value.mId + " is middle label!");
                    count++;
                }
            }
        }
        return count == label.length;
    }

    /**
     * Returns each picked key with its quality score, or null when record is empty or key and
     * score differ in size; a key picked in several groups is stored once.
     */
    public HashMap<String, Float> contentFilter(HashMap<String, ImageInfo> record,
                                               List<List<String>> key,
                                               List<List<Float>> score) {
        HashMap<String, Float> pickedKey = new HashMap<String, Float>();
        if (record.size() == 0 || key.size() != score.size()) {
            Log.e(TAG, "Invalid input!");
            return null;
        }
        if (selectionLabel.size() == 0) {
            Log.e(TAG, "black list not set!");
            return null;
        }
        int index1 = -1;
        for (List<String> item : key) {
            float maxScore = (float) -1.0;
            String maxKey = null;
            index1++;
            int index2 = -1;
            for (String index: item) {
                index2 ++ ;
                if (record.containsKey(index)) {
                    if (hasBlackOrMiddle(record.get(index).label)) continue;
                    // index2 counts every key of the group, including keys absent from record, so
                    // each inner score list must line up with its key list and be at least as
                    // long.
                    float temp = score.get(index1).get(index2);
                    // The strict comparison keeps the first key on a tie, and since maxScore
                    // starts at -1, a group whose scores are all -1 or lower picks nothing.
                    if (temp > maxScore) {
                        maxKey = index;
                        maxScore = temp;
                    }
                }
            } // second for
            if (maxKey != null) {
                ImageInfo tmp = record.get(maxKey);
                float threshold = lowIQAThreshold;
                if (topIQAThreshold.containsKey(tmp.topLabel)) {
                    // Clamps the top label's value into [low, high]: with bounds 3.1 and 3.4, a
                    // value of 3.6 gives 3.4 and a value of 2.0 gives 3.1.
                    threshold = Math.min(highIQAThreshold, Math.max(lowIQAThreshold, topIQAThreshold.get(tmp.topLabel)));
                } else {
                    ListJoiner.appendAndLog(LogMessageBuilder.newLogBuilder("top label "), tmp.topLabel,
                            " not included in IQA threshold!", TAG);
                }
                if (tmp.iqaScore < threshold) {
                    Log.i(TAG, LogMessageBuilder.newLogBuilder("iqa score ").append(tmp.iqaScore)
                            .append(" too low!").toString());
                    continue;
                }
                pickedKey.put(maxKey, tmp.iqaScore);
            }

        } // first for
        return pickedKey;
    }

    public float getHighIQAThreshold() {
        return highIQAThreshold;
    }

    public float getLowIQAThreshold() {
        return lowIQAThreshold;
    }

    /**
     * Finds the id with the highest mScore, keeping the earlier one on a tie, and maps it to its
     * topLabelID; for {id 5: 0.2, id 9: 0.7} it returns id 9's topLabelID. Returns 0 when the
     * array is empty, the first id is 0, no labels are set, or the winning id is unknown.
     */
    public int getTopLabel(CvClassifyLabel[] label) {
        if (label == null || label.length == 0) {
            Log.e(TAG, "Label is empty!");
            return 0;
        } else if (label[0].mId == 0) {
            return 0;
        }
        float maxProb = label[0].mScore;
        int maxIndex = label[0].mId ;
        for (int i = 1; i < label.length; i++) {
            if (label[i].mScore > maxProb) {
                maxProb = label[i].mScore;
                maxIndex = label[i].mId;
            }
        }
        if (selectionLabel.size() == 0) {
            Log.e(TAG, "black list not set!");
            return 0;
        }
        if (!selectionLabel.containsKey(maxIndex)) {
            Log.e(TAG, maxIndex + " not in black list!");
            return 0;
        }
        Log.i(TAG, "label " + maxIndex + " with max prob " + maxProb);
        return selectionLabel.get(maxIndex).topLabelID;
    }

    /**
     * Ignored unless the new value is above the current low bound, so raising both bounds past the
     * current high must set high first: from 3.1/3.4, setLowIQAThreshold(3.5) is rejected until
     * high is raised to, say, 3.8.
     */
    public void setHighIQAThreshold(float highIQAThreshold) {
        if (highIQAThreshold <= lowIQAThreshold) {
            Log.e(TAG, "high threshold must be higher than high threshold!");
        }else {
            this.highIQAThreshold = highIQAThreshold ;
        }
    }

    public void setLowIQAThreshold(float lowIQAThreshold) {
        if (lowIQAThreshold >= highIQAThreshold) {
            Log.e(TAG, "low threshold must be lower than high threshold!");
        }else {
            this.lowIQAThreshold = lowIQAThreshold ;
        }
    }

    public void setSelectionLabel(HashMap<Integer, SelectionLabelInfo> selectionLabel) {
        this.selectionLabel = selectionLabel;
        Log.i(TAG, LogMessageBuilder.newLogBuilder("total label ").append(this.selectionLabel.size())
                .toString());
    }

    /**
     * A null or empty map is ignored and the previous thresholds stay.
     */
    public void setTopLabelQualityAvg(HashMap<Integer, Float> topIQAThreshold) {
        if (topIQAThreshold == null || topIQAThreshold.size() == 0) {
            Log.e(TAG, "null or empty!");
            return;
        }
        this.topIQAThreshold = topIQAThreshold;
    }

    /**
     * Picks the same keys as the four-argument contentFilter but also records, for every key of
     * every group, whether it was its group's best, whether its quality reaches its threshold, and
     * whether its labels pass hasBlackOrMiddle. The three maps must be non-null and are written in
     * place.
     */
    public HashMap<String, Float> contentFilter(HashMap<String, ImageInfo> record,
                                                List<List<String>> key,
                                                List<List<Float>> score,
                                                HashMap<String, Boolean> pickedKeyForMethod2,
                                                HashMap<String, Boolean> scoreQualifiedKeyForMethod2,
                                                HashMap<String, Boolean> blackFreeKeyForMethod2) {
        HashMap<String, Float> pickedKey = new HashMap<String, Float>();
        if (record.size() == 0 || key.size() != score.size()) {
            Log.e(TAG, "Invalid input!");
            return null;
        }
        if (selectionLabel.size() == 0) {
            Log.e(TAG, "black list not set!");
            return null;
        }
        int index1 = -1;
        for (List<String> item : key) {
            float maxScore = (float) -1.0;
            String maxKey = null;
            index1++;
            int index2 = -1;
            for (String index: item) {
                index2 ++ ;
                // All three flags start false, so keys absent from record stay false; a key seen
                // again in a later group is reset here, so its flags reflect the last group
                // containing it.
                pickedKeyForMethod2.put(index, false);
                scoreQualifiedKeyForMethod2.put(index, false);
                blackFreeKeyForMethod2.put(index, false);
                if (record.containsKey(index)) {
                    blackFreeKeyForMethod2.put(index, !hasBlackOrMiddle(record.get(index).label));
                    float threshold = lowIQAThreshold;
                    if (topIQAThreshold.containsKey(record.get(index).topLabel)) {
                        threshold = Math.min(highIQAThreshold, Math.max(lowIQAThreshold, topIQAThreshold.get(record.get(index).topLabel)));
                    } else {
                        ListJoiner.appendAndLog(LogMessageBuilder.newLogBuilder("top label "),
                                record.get(index).topLabel, " not included in IQA threshold!", TAG);
                    }
                    scoreQualifiedKeyForMethod2.put(index, !(record.get(index).iqaScore < threshold));
                    if (blackFreeKeyForMethod2.get(index)) {
                        float temp = score.get(index1).get(index2);
                        if (temp > maxScore) {
                            maxKey = index;
                            maxScore = temp;
                        }
                    }
                }
            } // second for
            if (maxKey != null) {
                // picked is set even when the image then fails the quality check, so a key is
                // returned only when both picked and qualified are true.
                pickedKeyForMethod2.put(maxKey, true);
                if (scoreQualifiedKeyForMethod2.get(maxKey)) {
                    pickedKey.put(maxKey, record.get(maxKey).iqaScore);
                }
            }

        } // first for
        return pickedKey;
    }

    public String getVersion() {
        return version;
    }

}
