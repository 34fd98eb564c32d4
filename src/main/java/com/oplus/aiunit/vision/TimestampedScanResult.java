/*
 * Carries scan detections, their ArrayMatcher data and a timestamp as mutable fields. The two
 * references stay null and the timestamp stays 0 until they are set, and the Companion is empty.
 */
package com.oplus.aiunit.vision;

import com.oplus.aiunit.vision.result.scan.DetectData;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimestampedScanResult {
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    public ArrayList<DetectData> detections;

    @Nullable
    public ArrayMatcher detectInfo;

    public long timestamp;
    
    public static final class Companion {
    }
}
