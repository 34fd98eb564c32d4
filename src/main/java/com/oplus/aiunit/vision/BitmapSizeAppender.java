package com.oplus.aiunit.vision;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.IDataMask;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo;

import java.util.List;

/**
 * Log, string and value helpers shared by the classes cut out of their owners.
 */
public final class BitmapSizeAppender {

    private BitmapSizeAppender() {
    }

    /** Appends the value to the builder and logs the whole builder. */
    public static void logIntMessage(StringBuilder builder, int value, String tag) {
        GLog.d(tag, builder.append(value).toString());
    }

    public static void logException(Throwable e, StringBuilder builder, String tag) {
        GLog.e(tag, builder.append(e.getMessage()).toString(), e);
    }

    public static void logErrorMessage(Throwable e, StringBuilder builder, String tag) {
        GLog.e(tag, builder.append(e.getMessage()).toString(), e);
    }

    public static void logFileError(String message, Object value, String tag) {
        GLog.e(tag, new StringBuilder().append(message).append(value).toString());
    }

    /** Appends each part in order to the builder; returns the whole text. */
    public static String concat(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends the time passed since start (ms) and the suffix to the caller's builder. */
    public static StringBuilder appendTimedText(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix);
    }

    public static String formatTimedText(long start, StringBuilder builder, String suffix) {
        return builder.append(GLog.getTime(start)).append(suffix).toString();
    }

    public static StringBuilder appendBitmapWidth(Bitmap bitmap, StringBuilder builder, String separator) {
        return builder.append(bitmap.getWidth()).append(separator);
    }

    public static void addLayerId(LayerInfo layerInfo, List<Integer> layerIds) {
        layerIds.add(layerInfo.getId());
    }

    public static ContentValues contentValuesOf(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /** Appends the masked path and the suffix to the caller's builder. */
    public static StringBuilder appendMaskedPath(IDataMask mask, String path, StringBuilder builder, String suffix) {
        return builder.append(mask.mask(path)).append(suffix);
    }

    public static StringBuilder append(IDataMask mask, String path, StringBuilder builder, String suffix) {
        return builder.append(mask.mask(path)).append(suffix);
    }
}
