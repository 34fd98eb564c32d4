/*
 * Turns image or video metadata into a {latitude, longitude} float array, where a NaN pair means
 * no location. Subclasses implement parse, and parseLocal feeds it a LocalMediaDataManager entry.
 * parseByFilePath reads a file directly: type 1 goes through EXIF, and type 3 goes through
 * MediaMetadataRetriever and parseVideoLocationStr.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaDataManager;

import java.util.ArrayList;

public abstract class LatLngParser {
    /**
     * Each call builds a new array, so callers may fill it in place; NaN in both slots marks that
     * no location was found.
     */
    public static float[] createDefaultLatLng() {
        return new float[]{Float.NaN, Float.NaN};
    }

    /**
     * Splits a signed-coordinate string at each '+' or '-' and takes the first two pieces as
     * latitude, then longitude. For "+37.5090-122.2706" the signs sit at 0 and 8, which gives
     * "+37.5090" and "-122.2706", so the result is {37.509, -122.2706}. Any pieces after the
     * second are ignored. With fewer than two signs it only logs a warning and keeps the NaN pair.
     * A malformed piece makes Float.parseFloat throw NumberFormatException, which both video
     * readers here catch.
     */
    public static float[] parseVideoLocationStr(String locationGps) {
        String longitudeStr;
        String latitudeStr;
        float[] latLng = createDefaultLatLng();
        if (!TextUtils.isEmpty(locationGps)) {
            String[] parts = null;
            if (!TextUtils.isEmpty(locationGps)) {
                // Split the location string at every '+' or '-' sign.
                ArrayList signIndexes = new ArrayList();
                for (int i = 0; i < locationGps.toCharArray().length; i++) {
                    if (locationGps.toCharArray()[i] == '+' || locationGps.toCharArray()[i] == '-') {
                        signIndexes.add(Integer.valueOf(i));
                    }
                }
                parts = new String[signIndexes.size()];
                for (int index = 0; index < signIndexes.size(); index++) {
                    if (index == signIndexes.size() - 1) {
                        parts[index] = locationGps.substring(((Integer) signIndexes.get(index)).intValue());
                    } else {
                        parts[index] = locationGps.substring(((Integer) signIndexes.get(index)).intValue(), ((Integer) signIndexes.get(index + 1)).intValue());
                    }
                }
            }
            if (parts == null) {
                return latLng;
            }
            if (parts.length >= 2) {
                int startIndex = TextUtils.isEmpty(parts[0]) ? 1 : 0;
                latitudeStr = parts[startIndex];
                longitudeStr = parts[startIndex + 1];
            } else {
                longitudeStr = null;
                latitudeStr = null;
            }
            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                // A trailing character 47 on the longitude piece is cut off, because parseFloat
                // cannot read it.
                if (longitudeStr.lastIndexOf(47) == longitudeStr.length() - 1) {
                    longitudeStr = longitudeStr.substring(0, longitudeStr.lastIndexOf(47));
                }
                latLng[0] = Float.parseFloat(latitudeStr);
                latLng[1] = Float.parseFloat(longitudeStr);
            } else {
                GLog.w("LatLngParser", "parseVideoLocationStr, video has no location.");
            }
        }
        return latLng;
    }

    /**
     * Any type other than 1 or 3, and any exception from a reader, gives the NaN pair; errors are
     * logged rather than passed on.
     */
    public float[] parseByFilePath(String filePath, int type) {
        float[] latLng = createDefaultLatLng();
        if (type != 1) {
            if (type == 3) {
                try {
                    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                        retriever.setDataSource(filePath);
                        return parseVideoLocationStr(retriever.extractMetadata(23));
                    }
                } catch (Exception e) {
                    VisionLogHelper.logErrorMessage("parseByFilePath, video e: ", e, "LatLngParser");
                }
            } else {
                CommonUtils2.logDebug("parseByFilePath, invalid type: ", type, "LatLngParser");
            }
            return latLng;
        }
        try {
            // getLatLong writes into latLng only when the EXIF data holds a location, so a photo
            // without GPS tags keeps the NaN pair.
            new ExifInterface(filePath).getLatLong(latLng);
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("parseByFilePath, image e: ", e, "LatLngParser");
        }
        return latLng;
    }

    public float[] parseLocal(LocalMediaDataManager.Entry entry) {
        // A null entry gives the NaN pair and never reaches parse.
        return entry != null ? parse(entry.mMediaId, entry.mPath, entry.mType) : createDefaultLatLng();
    }

    public abstract float[] parse(int mediaId, String path, int type);
}
