// Stand-in for the system add-on library's size formatter: hands on to the framework Formatter.
package com.heytap.addon.util;

import android.content.Context;
import android.text.format.Formatter;

public class OplusUnitConversionUtils {
    private final Context context;

    public OplusUnitConversionUtils(Context context) {
        this.context = context;
    }

    public String getUnitValue(long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }
}
