package com.oplus.tbluniformeditor.common.time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class of Date helper
 */
public class DateTimeUtil {

    /**
     * format date time with string
     */
    public static String formatTime(final Date date) {
        // Fourteen digits from year to second, with no separators; a new formatter per call, as
        // SimpleDateFormat isn't thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }
}
