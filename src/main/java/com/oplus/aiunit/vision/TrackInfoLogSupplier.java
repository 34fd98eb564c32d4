/*
 * Kotlin function that builds a scan tracking log line on demand. Mode 0 labels it as face group
 * tracking and any other mode as face scan tracking, and both append the ScanTrackInfo's toString.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;
import com.oplus.gallery.framework.abilities.scan.helpers.ScanTrackInfo;

import kotlin.jvm.functions.Function0;

/**
 * Supplies log messages for scan track info.
 */
public final class TrackInfoLogSupplier implements Function0 {
    public final int mode;
    public final ScanTrackInfo info;

    public TrackInfoLogSupplier(ScanTrackInfo scanTrackInfo, int mode) {
        this.mode = mode;
        this.info = scanTrackInfo;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (mode) {
            case 0:
                ScanTrackInfo scanTrackInfo = this.info;
                Object obj = FaceScanner.dataLock;
                // toString runs on each invoke, so a null info fails here rather than at
                // construction.
                return "trackFaceGroup, recordItem = " + scanTrackInfo.toString();
            default:
                ScanTrackInfo scanTrackInfo2 = this.info;
                Object obj2 = FaceScanner.dataLock;
                return "trackFaceScan, recordItem = " + scanTrackInfo2.toString();
        }
    }
}
