/*
 * Holds int flags and string keys for defect judgements, with one shared INSTANCE and a private
 * constructor so no other instance is made.
 */
package com.oplus.aiunit.eraser.data;

import org.jetbrains.annotations.NotNull;

public final class DefectData {
    /**
     * The three plain defect constants all equal 1 and the three IN constants all equal 0, so a
     * bare int cannot show which kind it came from.
     */
    public static final int DEFECT_BLUR = 1;
    public static final int DEFECT_IN_BLUR = 0;
    public static final int DEFECT_IN_PASSERBY = 0;
    public static final int DEFECT_IN_REFLECTION = 0;
    public static final int DEFECT_PASSERBY = 1;
    public static final int DEFECT_REFLECTION = 1;
    @NotNull
    public static final String JUDGE_DEGRADATION = "judgeDegradation";
    @NotNull
    public static final String JUDGE_PASSERBY = "judgePasserby";
    @NotNull
    public static final DefectData INSTANCE = new DefectData();

    private DefectData() {
    }
}
