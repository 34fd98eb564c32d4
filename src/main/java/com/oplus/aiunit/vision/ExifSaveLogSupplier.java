/*
 * Builds, only when invoked, a one-line message about an Android EXIF save: the global id, the
 * date taken, whether the latitude/longitude pair is valid, and the orientation.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.geo.GPS;

import kotlin.jvm.functions.Function0;

public final class ExifSaveLogSupplier implements Function0 {

    public final String globalId;

    public final long dateTaken;

    public final double[] latLng;

    public final int orientation;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String globalId = this.globalId;
        long dateTaken = this.dateTaken;
        double[] latLng = this.latLng;
        int orientation = this.orientation;
        StringBuilder sb = new StringBuilder();
        sb.append("saveByAndroidExif, globalId=");
        sb.append(globalId);
        sb.append(" dateTaken=");
        sb.append(dateTaken);
        sb.append(" getLatlng = ");
        // Only a validity flag is logged, not the coordinates: true means GPS.isLatLngInvalid
        // returned false for the array.
        sb.append(!GPS.isLatLngInvalid(latLng));
        sb.append(" orientation=");
        sb.append(orientation);
        return sb.toString();
    }

    public ExifSaveLogSupplier(String str, long j, double[] dArr, int i) {
        this.globalId = str;
        this.dateTaken = j;
        this.latLng = dArr;
        this.orientation = i;
    }
}
