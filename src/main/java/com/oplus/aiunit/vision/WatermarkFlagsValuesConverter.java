/*
 * Builds the ContentValues for a database write that sets ext_tag_flags and scan_state from the
 * values given at construction.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

public final class WatermarkFlagsValuesConverter implements IConvert<Void, ContentValues> {
    public final int mode;
    public final long extTagFlags;
    public final int scanState;

    public WatermarkFlagsValuesConverter(long extTagFlags, int scanState, final int mode) {
        this.mode = mode;
        this.extTagFlags = extTagFlags;
        this.scanState = scanState;
    }

    @Override
    public ContentValues convert(Void obj) {
        // Both modes build identical values, so mode does not change the result; the Void input is
        // ignored, and each call returns a new ContentValues object that the caller may modify.
        switch (mode) {
            case 0: {
                ContentValues values = new ContentValues();
                // The flags are stored as a Long and the scan state as an Integer.
                values.put("ext_tag_flags", Long.valueOf(extTagFlags));
                values.put("scan_state", Integer.valueOf(scanState));
                return values;
            }
            default: {
                ContentValues values = new ContentValues();
                values.put("ext_tag_flags", Long.valueOf(extTagFlags));
                values.put("scan_state", Integer.valueOf(scanState));
                return values;
            }
        }
    }
}
