/*
 * Converts epoch milliseconds, second counts and Date values into display strings, day, month and
 * year boundaries, and same-day tests, in the device's default time zone unless a formatter fixes
 * UTC. Pattern-keyed formatting goes through getDate, which asks getDateFormat for a per-thread
 * cached ICU SimpleDateFormat. That formatter is chosen by the pattern string and by whether the
 * passed Locale is the default instance, and the getYearDate, getMonthDate and getYearMonthDate
 * wrappers all end there. Other methods build fresh formatters, use ICU skeletons, or hand off to
 * DateUtils so the system locale settles field order. Duration helpers split a second count with
 * makeLongDurationToString and feed the parts to resource or caller-supplied format strings. The
 * only shared state is the ThreadLocal formatter cache, so a change a caller makes to a formatter
 * returned by getDateFormat persists for later calls on that thread.
 */
package com.oplus.gallery.standard_lib.util.chrono;

import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.oplus.gallery.addon.utils.OSVersionUtils;
import com.oplus.gallery.foundation.util.R;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class TimeUtils {

    public static final String DATE_FORMAT = "yyyy/MM/dd";

    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM = "yyyy/MM/dd HH:mm";

    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH-mm-ss";

    public static final String DATE_FORMAT_YYYY_MM_DD_HH_MM_SS_SLASH = "yyyy/MM/dd HH:mm:ss";

    public static final String FORMAT_DD = "dd";

    public static final String FORMAT_HH_MM_SS_COLON_SPLIT = "HH:mm:ss";

    public static final String FORMAT_LOCALIZATION_HOUR24_MINUTE = "Hm";

    public static final String FORMAT_LOCALIZATION_HOUR24_MINUTE_SECOND = "Hms";

    public static final String FORMAT_LOCALIZATION_HOUR_MINUTE = "hm";

    public static final String FORMAT_LOCALIZATION_HOUR_MINUTE_SECOND = "hms";

    public static final String FORMAT_MM = "MM";

    public static final String FORMAT_YYYY = "yyyy";

    public static final String FORMAT_YYYYMM = "yyyyMM";

    public static final String FORMAT_YYYYMMDD = "yyyyMMdd";

    public static final String FORMAT_YYYY_MM = "yyyy-MM";

    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    public static final String FORMAT_YYYY_MM_DD_COLON_SPLIT = "yyyy:MM:dd";

    public static final String FORMAT_YYYY_MM_DD_COLON_SPLIT_HH_MM_POINT_SPLIT = "yyyy.MM.dd HH:mm";

    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS_COLON_SPLIT = "yyyy:MM:dd HH:mm:ss";

    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS_UNDERLINE_SPLIT = "yyyyMMdd_HHmmss";

    /**
     * Exclusive upper bound for validateMillisTime: 80 × TIME_1_YEAR_IN_MS, that is 80 ×
     * 31,536,000,000 ms, with years counted as 365 days.
     */
    public static final long MAX_TIME_UNIT_MILLISECOND = 2522880000000L;

    /**
     * The same 80 × 365-day bound expressed in seconds, used by validateSecondTime.
     */
    public static final long MAX_TIME_UNIT_SECOND = 2522880000L;

    public static final int MILLISECOND_IN_SECOND = 1000;

    public static final int ONE_DAY = 1;

    public static final int SECOND_IN_MINUTE = 60;

    /**
     * Keys recognised by getStrfTimeDate; each selects an English-locale formatter for the year,
     * the month or the year-month.
     */
    public static final String STRFTIME_SEARCH_M = "%m";

    public static final String STRFTIME_SEARCH_Y = "%Y";

    public static final String STRFTIME_SEARCH_Y_M = "%Y-%m";

    public static final int TIME_100_MS_IN_MS = 100;

    public static final int TIME_10_MIN_IN_MS = 600000;

    public static final int TIME_10_SEC_IN_MS = 10000;

    public static final long TIME_12_HOUR_IN_MS = 43200000L;

    public static final int TIME_14_SEC_IN_MS = 14000;

    public static final int TIME_16_SEC_IN_MS = 16000;

    public static final long TIME_1_DAY_IN_MS = 86400000L;

    public static final int TIME_1_HOUR_IN_MS = 3600000;

    public static final int TIME_1_MIN_IN_MS = 60000;

    /**
     * A fixed 30-day month (30 × 86,400,000 ms); it does not follow calendar month lengths.
     */
    public static final long TIME_1_MONTH_IN_MS = 2592000000L;

    public static final int TIME_1_MS_IN_US = 1000;

    public static final int TIME_1_SEC_IN_MS = 1000;

    public static final long TIME_1_WEEK_IN_MS = 604800000L;

    /**
     * A fixed 365-day year; leap days are not counted.
     */
    public static final long TIME_1_YEAR_IN_MS = 31536000000L;

    public static final int TIME_20_MIN_IN_MS = 1200000;

    public static final int TIME_20_SEC_IN_MS = 20000;

    public static final long TIME_2_DAY_IN_MS = 172800000L;

    public static final long TIME_2_HOUR_IN_MS = 7200000L;

    public static final int TIME_2_MIN_IN_MS = 120000;

    public static final long TIME_2_MONTH_IN_MS = 5184000000L;

    public static final int TIME_2_SEC_IN_MS = 2000;

    public static final long TIME_2_WEEK_IN_MS = 1209600000L;

    public static final int TIME_30_MIN_IN_MS = 1800000;

    public static final int TIME_30_SEC_IN_MS = 30000;

    public static final int TIME_31_SEC_IN_MS = 31000;

    public static final long TIME_3_DAY_IN_MS = 259200000L;

    public static final int TIME_3_MIN_IN_MS = 180000;

    public static final int TIME_3_SEC_IN_MS = 3000;

    public static final int TIME_4_SEC_IN_MS = 4000;

    public static final int TIME_500_MS_IN_MS = 500;

    public static final int TIME_5_MIN_IN_MS = 300000;

    public static final int TIME_5_SEC_IN_MS = 5000;

    public static final long TIME_6_HOUR_IN_MS = 21600000L;

    public static final int TIME_6_SEC_IN_MS = 6000;

    public static final long TIME_8_HOUR_IN_MS = 28800000L;

    public static final int TIME_CONVERSION = 1000;

    public static final String TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * 182 days of 86,400,000 ms each.
     */
    public static final long TIME_HALF_YEAR_IN_MS = 15724800000L;

    /**
     * One formatter per thread. ICU SimpleDateFormat keeps mutable state, so each thread lazily
     * builds its own instance on its first get() instead of sharing one. No locale is passed here,
     * so this cache and the other locale-less ones use the default locale at the moment of
     * creation.
     */
    public static final ThreadLocal<DateFormat> dateFormatColonDateTime = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS_COLON_SPLIT);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatDashDateTime = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD_HH_MM_SS);
        }
    };

    /**
     * The Default and English pairs differ only in locale. Locale.getDefault() is read once per
     * thread, when that thread's instance is built, so a later locale change does not reach a
     * thread that already holds one.
     */
    public static final ThreadLocal<DateFormat> dateFormatDayDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_DD, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatDayEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_DD, Locale.ENGLISH);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatDotMinute = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM_DD_COLON_SPLIT_HH_MM_POINT_SPLIT);
        }
    };

    /**
     * Colon-separated date in UTC, returned by getDateFormat for yyyy:MM:dd on the
     * non-default-locale path. Because the zone is fixed, the printed day is the UTC day, which
     * can differ from the local day near midnight.
     */
    public static final ThreadLocal<DateFormat> dateFormatExifDateUtc = new ThreadLocal() {
        @Override
        public Object initialValue() {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_YYYY_MM_DD_COLON_SPLIT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    /**
     * Time-of-day counterpart to dateFormatExifDateUtc, also fixed to UTC.
     */
    public static final ThreadLocal<DateFormat> dateFormatExifTimeUtc = new ThreadLocal() {
        @Override
        public Object initialValue() {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_HH_MM_SS_COLON_SPLIT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatMonthDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_MM, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatMonthEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_MM, Locale.ENGLISH);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatSlashMinute = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_YYYY_MM_DD_HH_MM);
        }
    };

    /**
     * ISO 8601 offset pattern, printing for example +08:00, or Z for a zero offset;
     * getLocalTimeZone formats the current instant with it.
     */
    public static final ThreadLocal<DateFormat> dateFormatTimeZoneOffset = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat("XXX");
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatUnderscoreDateTime = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS_UNDERLINE_SPLIT);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYearDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYearEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY, Locale.ENGLISH);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmCompactDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYYMM, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmCompactEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYYMM, Locale.ENGLISH);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM, Locale.ENGLISH);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmdCompactDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYYMMDD, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmdCompactEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYYMMDD, Locale.ENGLISH);
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmdDefault = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM_DD, Locale.getDefault());
        }
    };

    public static final ThreadLocal<DateFormat> dateFormatYmdEnglish = new ThreadLocal() {
        @Override
        public Object initialValue() {
            return new SimpleDateFormat(FORMAT_YYYY_MM_DD, Locale.ENGLISH);
        }
    };

    /**
     * Truncates to local midnight of the same day, despite the method name. Fields 11 to 14 are
     * HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, and all are zeroed in the default zone, so
     * 14:35:20.123 becomes 00:00:00.000.
     */
    public static long clearHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Duration is in whole seconds. Example: 3725 gives h = 1, m = (3725 − 3600) / 60 = 2, s = 5,
     * and uses the h:m:s resource. 125 gives h = 0, m = 2, s = 5, and uses the m:s resource. Hours
     * are not capped, so 90,000 seconds yields 25 hours.
     */
    public static String formatDuration(Context context, int duration) {
        String result;
        int h = duration / 3600;
        int m = (duration - (h * 3600)) / 60;
        int s = (duration - ((h * 3600) + (m * 60)));
        if (h == 0) {
            result = String.format(context.getString(R.string.common_details_ms), Integer.valueOf(m), Integer.valueOf(s));
        } else {
            result = String.format(context.getString(R.string.common_details_hms), Integer.valueOf(h), Integer.valueOf(m), Integer.valueOf(s));
        }
        return result;
    }

    /**
     * Builds a position/duration label from two millisecond values, each truncated to whole
     * seconds. formatResId[0] takes four minute/second arguments and formatResId[1] takes six
     * hour/minute/second arguments. The choice depends only on whether the total duration reaches
     * an hour, so a position under an hour still prints hours when the video is long. Returns null
     * when the array is null or does not hold exactly two entries.
     */
    public static String formatVideoDuration(long currentTimeMs, long duration, String[] formatResId) {
        String result;
        if (formatResId == null || formatResId.length != 2) {
            GLog.e("TimeUtils", "formatVideoDuration timeTextFormat is null  or (timeTextFormat.length != 2");
            return null;
        }
        long currentTimeSecond = currentTimeMs / 1000;
        long durationSecond = duration / 1000;
        int[] currentTime = makeLongDurationToString(currentTimeSecond);
        int[] durationTime = makeLongDurationToString(durationSecond);

        // In right-to-left layouts the duration parts are passed before the position parts, so the
        // same strings print the two values in reversed order. LTR example: position 65,000 ms and
        // duration 3,725,000 ms give [0,1,5] and [1,2,5], and formatResId[1] receives 0,1,5,1,2,5.
        if (ResourceUtils.isRTL(ContextGetter.context)) {
            if (durationTime[0] > 0) {
                result = String.format(LocaleUtils.getLocale(ContextGetter.context), formatResId[1], new Object[]{Integer.valueOf(durationTime[0]), Integer.valueOf(durationTime[1]), Integer.valueOf(durationTime[2]), Integer.valueOf(currentTime[0]), Integer.valueOf(currentTime[1]), Integer.valueOf(currentTime[2])});
            } else {
                result = String.format(LocaleUtils.getLocale(ContextGetter.context), formatResId[0], new Object[]{Integer.valueOf(durationTime[1]), Integer.valueOf(durationTime[2]), Integer.valueOf(currentTime[1]), Integer.valueOf(currentTime[2])});
            }

        } else {
            if (durationTime[0] > 0) {
                result = String.format(LocaleUtils.getLocale(ContextGetter.context), formatResId[1], new Object[]{Integer.valueOf(currentTime[0]), Integer.valueOf(currentTime[1]), Integer.valueOf(currentTime[2]), Integer.valueOf(durationTime[0]), Integer.valueOf(durationTime[1]), Integer.valueOf(durationTime[2])});
            } else {
                result = String.format(LocaleUtils.getLocale(ContextGetter.context), formatResId[0], new Object[]{Integer.valueOf(currentTime[1]), Integer.valueOf(currentTime[2]), Integer.valueOf(durationTime[1]), Integer.valueOf(durationTime[2])});
            }
        }

        return result;
    }

    /**
     * Builds a new java.text formatter on each call, with the same pattern as
     * DATE_FORMAT_YYYY_MM_DD_HH_MM in the default locale and zone; the long overload uses the
     * cached formatter instead.
     */
    public static String getAccurateTime(Date timestamp) {
        return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(timestamp);
    }

    public static String getDDate(Date timestamp) {
        // ICU skeleton d: the locale decides the exact day-of-month pattern.
        return DateFormat.getInstanceForSkeleton("d").format(timestamp);
    }

    public static String getDashDate(Date timestamp) {
        // Style 3 is ICU DateFormat.SHORT, giving the locale's short numeric date.
        return DateFormat.getDateInstance(3).format(timestamp);
    }

    public static String getDate(long time, String format) {
        // Passes the current default Locale instance, which is what lets getDateFormat take its
        // default-locale branch.
        return getDate(time, format, Locale.getDefault());
    }

    /**
     * Returns a cached formatter; the default-locale set is used only when the given locale
     * is the default locale instance, otherwise the English/UTC set is used.
     */
    public static final DateFormat getDateFormat(String str, @Nullable Locale locale) {
        // The test is reference identity, not equals. An equal but separately built Locale, or
        // null, takes the second switch, and that locale's own value is never applied to the
        // formatter. Any pattern missing from the matching switch falls back to yyyy-MM-dd. For
        // example, DATE_FORMAT_YYYY_MM_DD_HH_MM with a non-default locale prints only the date.
        if (Locale.getDefault() == locale) {
            switch (str) {
                case FORMAT_YYYYMM:
                    return dateFormatYmCompactDefault.get();
                case FORMAT_YYYY_MM:
                    return dateFormatYmDefault.get();
                case FORMAT_YYYYMMDD:
                    return dateFormatYmdCompactDefault.get();
                case DATE_FORMAT_YYYY_MM_DD_HH_MM:
                    return dateFormatSlashMinute.get();
                case FORMAT_YYYY_MM_DD:
                    return dateFormatYmdDefault.get();
                case FORMAT_MM:
                    return dateFormatMonthDefault.get();
                case FORMAT_DD:
                    return dateFormatDayDefault.get();
                case FORMAT_YYYY:
                    return dateFormatYearDefault.get();
                case FORMAT_YYYY_MM_DD_HH_MM_SS_UNDERLINE_SPLIT:
                    return dateFormatUnderscoreDateTime.get();
                default:
                    return dateFormatYmdDefault.get();
            }
        }
        // Only this branch serves the colon, dash, dot and time-only patterns, two of which are
        // fixed to UTC; getWatermarkTime reaches it by passing a null locale.
        switch (str) {
            case FORMAT_HH_MM_SS_COLON_SPLIT:
                return dateFormatExifTimeUtc.get();
            case FORMAT_YYYYMM:
                return dateFormatYmCompactEnglish.get();
            case FORMAT_YYYY_MM:
                return dateFormatYmEnglish.get();
            case FORMAT_YYYYMMDD:
                return dateFormatYmdCompactEnglish.get();
            case FORMAT_YYYY_MM_DD:
                return dateFormatYmdEnglish.get();
            case FORMAT_MM:
                return dateFormatMonthEnglish.get();
            case FORMAT_DD:
                return dateFormatDayEnglish.get();
            case FORMAT_YYYY:
                return dateFormatYearEnglish.get();
            case FORMAT_YYYY_MM_DD_COLON_SPLIT:
                return dateFormatExifDateUtc.get();
            case DATE_FORMAT_YYYY_MM_DD_HH_MM_SS:
                return dateFormatDashDateTime.get();
            case FORMAT_YYYY_MM_DD_HH_MM_SS_COLON_SPLIT:
                return dateFormatColonDateTime.get();
            case FORMAT_YYYY_MM_DD_COLON_SPLIT_HH_MM_POINT_SPLIT:
                return dateFormatDotMinute.get();
            default:
                return dateFormatYmdEnglish.get();
        }
    }

    public static String getDateString(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Fields 1, 2, 5 and 11 are YEAR, MONTH, DAY_OF_MONTH and HOUR_OF_DAY. MONTH counts from
        // 0, hence the +1. Output is zero-padded year-month-day-hour, with ASCII digits forced by
        // Locale.ENGLISH.
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d-%02d", Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5)), Integer.valueOf(calendar.get(11)));
    }

    public static String getDayDate(long time) {
        return getDate(time, FORMAT_DD);
    }

    /**
     * Last millisecond of the local day, 23:59:59.999 in the default zone, so the range from
     * getDayStartTime(t) to this value is the whole day, both ends inclusive.
     */
    public static long getDayEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
        return calendar.getTime().getTime();
    }

    /**
     * Sets each time field to its smallest legal value, which for these fields is 0, giving local
     * midnight.
     */
    public static long getDayStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(11, calendar.getActualMinimum(11));
        calendar.set(12, calendar.getActualMinimum(12));
        calendar.set(13, calendar.getActualMinimum(13));
        calendar.set(14, calendar.getActualMinimum(14));
        return calendar.getTimeInMillis();
    }

    public static String getFileDateTakenFormat(long timestamp) {
        // New ICU formatter on each call. The pattern has no zone designator, so the text is local
        // time without an offset.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(timestamp));
    }

    public static String getFormatDateTime() {
        return getFormatDateTime(System.currentTimeMillis());
    }

    public static String getFormatDateTime(long time) {
        // Compact 14-digit local timestamp, the same layout that isAfterTime parses back.
        return new SimpleDateFormat(TIME_FORMAT).format(new Date(time));
    }

    public static String getFormatMDDate(Context context, long timestamp) {
        // Flag 16 is DateUtils.FORMAT_SHOW_DATE; the system formatter decides whether the year
        // appears.
        return DateUtils.formatDateTime(context, timestamp, 16);
    }

    /**
     * The checks run in order. A past timestamp at most one day old that shares today's
     * day-of-year gives the today string. Otherwise, one at most two days old that matches
     * yesterday's day-of-year gives the yesterday string. Everything else, including future times
     * where value <= 0, is formatted with flags 17 (show time and date). The age windows stop the
     * same day-of-year in another year from matching, since the day checks compare no year.
     */
    public static String getFormatMDHMDate(Context context, long timestamp) {
        String result;
        Date date = new Date(timestamp);
        long value = System.currentTimeMillis() - timestamp;
        if (value <= 0 || value > TIME_1_DAY_IN_MS || !isDateInCurrentDay(date)) {
            if (value > 0 && value <= TIME_2_DAY_IN_MS && isDateInCurrentYesterday(date)) {
                result = context.getString(R.string.common_yesterday);
            } else {
                result = DateUtils.formatDateTime(context, timestamp, 17);
            }
        } else {
            result = context.getString(R.string.common_today);
        }
        return result;
    }

    public static String getFormatYMDHMDate(Context context, long timestamp) {
        // Flags 21 = FORMAT_SHOW_TIME | FORMAT_SHOW_YEAR | FORMAT_SHOW_DATE.
        return DateUtils.formatDateTime(context, timestamp, 21);
    }

    public static String getFormatYMDate(Context context, long timestamp) {
        // Flags 52 = FORMAT_SHOW_YEAR | FORMAT_SHOW_DATE | FORMAT_NO_MONTH_DAY, which gives year
        // and month only.
        return DateUtils.formatDateTime(context, timestamp, 52);
    }

    public static String getLocalTimeZone() {
        // Formats the current instant with the thread's cached XXX formatter, so the result is the
        // offset of that formatter's zone.
        return dateFormatTimeZoneOffset.get().format(Calendar.getInstance().getTime());
    }

    public static String getMDDate(Context context, Date timestamp) {
        // Flag 524288 is DateUtils.FORMAT_ABBREV_ALL; the system formatter picks which fields
        // appear.
        return DateUtils.formatDateTime(context, timestamp.getTime(), 524288);
    }

    public static String getMDate(Date timestamp) {
        // ICU skeleton MMM: abbreviated month name in the default locale.
        return DateFormat.getInstanceForSkeleton("MMM").format(timestamp);
    }

    public static String getMonthDate(long time) {
        return getDate(time, FORMAT_MM);
    }

    public static String getMonthDayDate(Date timestamp) {
        return DateFormat.getInstanceForSkeleton("MMMd").format(timestamp);
    }

    /**
     * Moves to the smallest day-of-month (field 5) and then zeroes the time fields, giving local
     * midnight on the month's first day.
     */
    public static long getMonthStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(5, calendar.getActualMinimum(5));
        calendar.set(11, calendar.getActualMinimum(11));
        calendar.set(12, calendar.getActualMinimum(12));
        calendar.set(13, calendar.getActualMinimum(13));
        calendar.set(14, calendar.getActualMinimum(14));
        return calendar.getTimeInMillis();
    }

    /**
     * Null or empty strftime gives an empty string. The three known keys use English formatters
     * for year, month or year-month. Any other non-empty value returns the month through the
     * default-locale path, so an unrecognised key such as %d still yields a month number.
     */
    public static String getStrfTimeDate(long date, String strftime) {
        if (!TextUtils.isEmpty(strftime)) {
            switch (strftime) {
                case STRFTIME_SEARCH_Y:
                    return getYearDate(date, Locale.ENGLISH);
                case STRFTIME_SEARCH_M:
                    return getMonthDate(date, Locale.ENGLISH);
                case STRFTIME_SEARCH_Y_M:
                    return getYearMonthDate(date, Locale.ENGLISH);
                default:
                    return getMonthDate(date);
            }
        }
        return "";
    }

    public static String getTime(Date timestamp) {
        // Style 3 is ICU DateFormat.SHORT time for the default locale.
        return DateFormat.getTimeInstance(3).format(timestamp);
    }

    /**
     * Builds a new formatter on each call, so any pattern and locale are honoured, unlike getDate,
     * which is limited to the cached patterns. An empty format or a null locale gives an empty
     * string.
     */
    public static String getTimeByLocale(long date, String format, Locale locale) {
        if (TextUtils.isEmpty(format) || locale == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return new SimpleDateFormat(format, locale).format(calendar.getTime());
    }

    /**
     * Picks the H skeleton under the 24-hour setting and h otherwise; ICU supplies the locale's
     * separator and AM/PM marker. A fresh instance is returned on each call, so the caller may
     * keep and modify it.
     */
    public static DateFormat getTimeToMinute(Context context) {
        String str;
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            str = FORMAT_LOCALIZATION_HOUR24_MINUTE;
        } else {
            str = FORMAT_LOCALIZATION_HOUR_MINUTE;
        }
        return DateFormat.getInstanceForSkeleton(str);
    }

    /**
     * Same 24-hour choice as getTimeToMinute, with seconds added to the skeleton.
     */
    public static String getTimeToSeconds(Context context, Date timestamp) {
        String format;
        if (android.text.format.DateFormat.is24HourFormat(context)) {
            format = FORMAT_LOCALIZATION_HOUR24_MINUTE_SECOND;
        } else {
            format = FORMAT_LOCALIZATION_HOUR_MINUTE_SECOND;
        }
        return DateFormat.getInstanceForSkeleton(format).format(timestamp);
    }

    /**
     * Field 6 is DAY_OF_YEAR. add() carries across year boundaries, so stepping back past the
     * first day of a year moves into the previous year. The result is yyyyMMdd in the default
     * locale.
     */
    public static String getTimeWhenBeforeDays(int periodTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(6, -periodTime);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /**
     * When the current month is excluded, the calendar steps back one day first and then the
     * months. Field 2 is MONTH, and add() clamps to the target month's length, so starting on day
     * 31 and landing in a 30-day month ends on day 30.
     */
    public static String getTimeWhenBeforeMonths(int months, boolean isIncludeCurrentMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (!isIncludeCurrentMonth) {
            calendar.add(6, -1);
        }
        calendar.add(2, -months);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /**
     * Works like getTimeWhenBeforeMonths but with field 1, YEAR; starting from February 29 and
     * landing in a non-leap year clamps to day 28.
     */
    public static String getTimeWhenBeforeYears(int years, boolean isIncludeCurrent) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (!isIncludeCurrent) {
            calendar.add(6, -1);
        }
        calendar.add(1, -years);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * When OSVersionUtils.isAtLeast(33) holds, the system formatter is used with flags 21 (time,
     * year, date). Otherwise a null locale steers getDateFormat to its second branch and the
     * cached yyyy.MM.dd HH:mm formatter. format(Object) reads the Long as epoch millis and throws
     * IllegalArgumentException for values it cannot format, in which case null is returned.
     */
    public static String getWatermarkTime(Context context, long timestamp) {
        if (OSVersionUtils.isAtLeast(33)) {
            return DateUtils.formatDateTime(context, timestamp, 21);
        }
        try {
            return getDateFormat(FORMAT_YYYY_MM_DD_COLON_SPLIT_HH_MM_POINT_SPLIT, null).format(Long.valueOf(timestamp));
        } catch (IllegalArgumentException exception) {
            GLog.w("TimeUtils", "getWatermarkTime: ", exception);
            return null;
        }
    }

    public static String getWholeChineseDateInfo(@NonNull Calendar mCalendar) {
        // Month-and-day skeleton, then two spaces, then the full weekday name, both in the default
        // locale and taken from the calendar's own instant.
        String dayInfo = String.format("%s  %s", DateFormat.getInstanceForSkeleton("MMMd").format(mCalendar.getTime()), DateFormat.getInstanceForSkeleton("EEEE").format(mCalendar.getTime()));
        return dayInfo;
    }

    public static String getYMDDate(Date timestamp) {
        // Style 1 is ICU DateFormat.LONG.
        return DateFormat.getDateInstance(1).format(timestamp);
    }

    public static String getYMDate(Context context, Date date) {
        // The pattern comes from a string resource, so translations can reorder year and month; a
        // new formatter is built on each call.
        return new SimpleDateFormat(context.getResources().getString(R.string.common_timeline_yyyymm)).format(date);
    }

    public static String getYearDate(long time) {
        return getDate(time, FORMAT_YYYY);
    }

    public static String getYearMonthDate(long mediaItemTime) {
        return getDate(mediaItemTime, FORMAT_YYYY_MM);
    }

    public static String getYearMonthDayDate(long date, String format) {
        return getYearMonthDayDate(date, format, Locale.getDefault());
    }

    public static long getYearStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // set(1, get(1)) leaves the year unchanged. The month (field 2), day-of-month (field 5)
        // and time fields then go to their minima, giving local midnight on the year's first day.
        calendar.set(1, calendar.get(1));
        calendar.set(2, calendar.getActualMinimum(2));
        calendar.set(5, calendar.getActualMinimum(5));
        calendar.set(11, calendar.getActualMinimum(11));
        calendar.set(12, calendar.getActualMinimum(12));
        calendar.set(13, calendar.getActualMinimum(13));
        calendar.set(14, calendar.getActualMinimum(14));
        return calendar.getTimeInMillis();
    }

    /**
     * Parses a yyyyMMddHHmmss string as a local date-time and reports whether now is later. A
     * string that fails to parse counts as already passed, so true is returned.
     */
    public static boolean isAfterTime(String timeString) {
        LocalDateTime localDateTime = LocalDateTime.now();
        LocalDateTime date;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(TIME_FORMAT);
        try {
            date = LocalDateTime.parse(timeString, formatter);
            return localDateTime.isAfter(date);
        } catch (DateTimeParseException exception) {
            GLog.d("TimeUtils", "isAfterTime exception: " + exception.getMessage());
            return true;
        }
    }

    public static boolean isAfterToday(long time) {
        // True for a time earlier than now that falls on a local day other than today, which means
        // any earlier day.
        return System.currentTimeMillis() > time && !isToday(time);
    }

    /**
     * Compares only DAY_OF_YEAR (field 6) of now and of date. The year is not part of the test, so
     * callers add their own age check.
     */
    public static boolean isDateInCurrentDay(Date date) {
        Calendar today = Calendar.getInstance();
        int day = today.get(6);
        today.setTime(date);
        return day == today.get(6);
    }

    /**
     * Compares YEAR (field 1) of now and of date in the default zone.
     */
    public static boolean isDateInCurrentYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        int y1 = calendar.get(1);
        calendar.setTime(date);
        return y1 == calendar.get(1);
    }

    /**
     * Takes the day-of-year of now minus 24 hours and compares only that; as with
     * isDateInCurrentDay, the year is not checked.
     */
    public static boolean isDateInCurrentYesterday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() - TIME_1_DAY_IN_MS);
        int yesterday = calendar.get(6);
        calendar.setTime(date);
        return yesterday == calendar.get(6);
    }

    /**
     * Year and day-of-year must both match in the default zone. The Long arguments are unboxed, so
     * a null throws NullPointerException.
     */
    public static boolean isSameDay(Long date1, Long date2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date1.longValue());
        int year1 = calendar.get(1);
        int day1 = calendar.get(6);
        calendar.setTimeInMillis(date2.longValue());
        int year2 = calendar.get(1);
        int day2 = calendar.get(6);
        return day1 == day2 && year1 == year2;
    }

    public static boolean isToday(long date) {
        return DateUtils.isToday(date);
    }

    /**
     * Two tests apply. The day-of-year must equal that of now minus 24 hours, and the absolute gap
     * must be at most two days, which rules out the same day-of-year in another year.
     */
    public static boolean isYesterday(long timestamp) {
        Date date = new Date(timestamp);
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis - TIME_1_DAY_IN_MS);
        int yesterday = calendar.get(6);
        calendar.setTime(date);
        boolean isYesterday = yesterday == calendar.get(6);
        long difference = Math.abs(currentTimeMillis - timestamp);
        return isYesterday && difference <= TIME_2_DAY_IN_MS;
    }

    /**
     * Splits a second count into [hours, minutes, seconds]. Example: 3725 gives 3725 % 60 = 5,
     * then 62 minutes, 62 % 60 = 2, and 1 hour, so [1, 2, 5]. Hours are not wrapped at 24 and are
     * narrowed to int.
     */
    public static int[] makeLongDurationToString(long positionTimeSecond) {
        int[] result = new int[3];
        result[2] = (int) (positionTimeSecond % 60);
        long minutes = positionTimeSecond / 60;
        result[1] = (int) (minutes % 60);
        long hours = minutes / 60;
        result[0] = (int) hours;
        return result;
    }

    /**
     * Takes whole seconds, not milliseconds. Seconds are always appended, and minutes whenever
     * hours are present, even at zero. Pieces are joined with no separator beyond what the plural
     * strings contain. Example: 3605 gives hour 1, minute 0, second 5, so all three plural strings
     * appear.
     */
    public static String makeVideoDurationToHMS(Context context, long duration) {
        StringBuilder status = new StringBuilder();
        int[] timeArrayInt = makeLongDurationToString(duration);
        int hour = timeArrayInt[0];
        int min = timeArrayInt[1];
        int sec = timeArrayInt[2];
        if (hour > 0) {
            status.append(context.getResources().getQuantityString(R.plurals.common_hour_count, hour, new Object[]{Integer.valueOf(hour)}));
        }
        if (min > 0 || hour > 0) {
            status.append(context.getResources().getQuantityString(R.plurals.common_minute_count, min, new Object[]{Integer.valueOf(min)}));
        }
        status.append(context.getResources().getQuantityString(R.plurals.common_second_count, sec, new Object[]{Integer.valueOf(sec)}));
        return status.toString();
    }

    public static String getAccurateTime(long date) {
        return getDate(date, DATE_FORMAT_YYYY_MM_DD_HH_MM);
    }

    public static String getDate(long date, String format, Locale locale) {
        // Uses the cached formatter directly, so only the patterns listed in getDateFormat keep
        // their layout; any other pattern prints yyyy-MM-dd.
        return getDateFormat(format, locale).format(new Date(date));
    }

    public static String getMonthDate(long date, Locale locale) {
        return getDate(date, FORMAT_MM, locale);
    }

    public static String getYearDate(long date, Locale locale) {
        return getDate(date, FORMAT_YYYY, locale);
    }

    public static String getYearMonthDate(long date, Locale locale) {
        return getDate(date, FORMAT_YYYY_MM, locale);
    }

    public static String getYearMonthDayDate(long date, String format, Locale locale) {
        return getDate(date, format, locale);
    }

    public static String getYMDDate(Date timestamp, TimeZone timeZone) {
        // A new LONG-style instance on each call, so setting its zone affects no other caller.
        DateFormat formatter = DateFormat.getDateInstance(1);
        formatter.setTimeZone(timeZone);
        return formatter.format(timestamp);
    }

    public static String getYearDate(Date timestamp) {
        // ICU skeleton y: the year as the default locale writes it.
        return DateFormat.getInstanceForSkeleton("y").format(timestamp);
    }

    public static String getYearMonthDayDate(Date date, String format, Locale locale) {
        // Goes through the same cached lookup as getDate, so the identity and fallback rules of
        // getDateFormat apply.
        return getDateFormat(format, locale).format(date);
    }

    public static boolean validateMillisTime(long time) {
        // Accepts only strictly positive values below the 80 × 365-day bound; zero and negatives
        // are rejected.
        return time > 0 && time < MAX_TIME_UNIT_MILLISECOND;
    }

    public static boolean validateSecondTime(long time) {
        return time > 0 && time < MAX_TIME_UNIT_SECOND;
    }

    public static String getDateFormat() {
        // Returns a pattern string, not a formatted date: the locale's best layout for abbreviated
        // weekday, abbreviated month and day.
        return android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEMMMd");
    }
}
