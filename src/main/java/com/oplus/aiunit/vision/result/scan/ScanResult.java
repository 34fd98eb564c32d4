/*
 * Holds the two outputs of a scan, a list of decoded results and a list of detections, either of
 * which may be null; the fields are public, so the setters are not the only way to change them.
 */
package com.oplus.aiunit.vision.result.scan;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ScanResult {
    @Nullable
    public ArrayList<QBarScanResult> decodeResult;
    @Nullable
    public ArrayList<DetectData> detectResult;

    @Nullable
    public final ArrayList<QBarScanResult> getDecodeResult() {
        return this.decodeResult;
    }

    @Nullable
    public final ArrayList<DetectData> getDetectResult() {
        return this.detectResult;
    }

    public final void setDecodeResult(@Nullable ArrayList<QBarScanResult> arrayList) {
        this.decodeResult = arrayList;
    }

    public final void setDetectResult(@Nullable ArrayList<DetectData> arrayList) {
        this.detectResult = arrayList;
    }

    @Override
    @NotNull
    public String toString() {
        // A null list prints as the word null, and detectResult always comes first.
        return "detectResult: " + this.detectResult + "\ndecodeResult: " + this.decodeResult;
    }
}
