/*
 * Reads EXIF attributes through the platform's ExifInterface into ExifEntry maps and writes them
 * back, and turns EXIF text such as dates, rationals, orientation codes and ISO values into
 * numbers and display strings. Reads into an entry go through toEntry, which asks the interface
 * for each tag in ALL_TAGS and keeps only the tags that have a value. Entry writes go through
 * save, which sets only the tags the entry holds and then saves the file. Methods that open a
 * file, descriptor or stream catch IO and runtime failures and log them. They then return null,
 * false, 0 or the untouched entry, or just return. Raw-image parsing adds attributes to an entry
 * without overwriting ones already set.
 */
package com.oplus.gallery.foundation.exif.raw;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * EXIF reads and writes on the platform's ExifInterface, and the text forms of shooting values.
 */
public final class ExifUtils {
    private static final String TAG = "ExifUtils";
    /**
     * Shared by formatting in getDateTime and by parsing in parseTime; getGpsDateTime builds text
     * of the same shape by joining the GPS date and time with a space.
     */
    private static final String DATE_TIME_PATTERN = "yyyy:MM:dd HH:mm:ss";
    private static final String GPS_DATE_PATTERN = "yyyy:MM:dd";
    private static final String GPS_TIME_PATTERN = "HH:mm:ss";
    /**
     * Zone used for the GPS stamps, and the fallback when parsing finds no offset tag.
     */
    private static final String UTC = "UTC";
    private static final String RATIONAL_SEPARATOR = "/";
    private static final String ZERO = "0";
    private static final int DEGREE_90 = 90;
    private static final int DEGREE_180 = 180;
    private static final int DEGREE_270 = 270;
    private static final int DEGREE_360 = 360;
    /**
     * Returned by every time parser for missing or unparseable text, so callers must check for it
     * before treating the result as milliseconds.
     */
    private static final int INVALID_TIME = -1;
    private static final int ONE_SECOND = 1;

    /** Every tag that the platform's ExifInterface names, read once. */
    private static final List<String> ALL_TAGS = collectTags();

    private ExifUtils() {
    }

    /**
     * The EXIF attributes of one image, tag by tag, as the platform's ExifInterface gives them.
     */
    public static class ExifEntry {
        /**
         * Insertion-ordered, so toString and save see tags in the order they were added.
         * setAttribute keeps nulls out, so every stored value is non-null.
         */
        private final Map<String, String> mAttributes = new LinkedHashMap<>();

        public ExifEntry() {
        }

        @Nullable
        public String getAttribute(@NonNull String tag) {
            return mAttributes.get(tag);
        }

        /**
         * A null value deletes the tag instead of storing null, so save never hands a null value
         * to ExifInterface.setAttribute.
         */
        public void setAttribute(@NonNull String tag, @Nullable String value) {
            if (value == null) {
                mAttributes.remove(tag);
            } else {
                mAttributes.put(tag, value);
            }
        }

        /**
         * True only for tags with a value, since nulls are never stored; mergeMissing relies on
         * this to find gaps.
         */
        public boolean hasAttribute(@NonNull String tag) {
            return mAttributes.containsKey(tag);
        }

        /**
         * Returns the live map, not a copy: changes made through it alter this entry, and save and
         * mergeMissing iterate it directly.
         */
        @NonNull
        public Map<String, String> getAttributes() {
            return mAttributes;
        }

        public String getUserComment() {
            return getAttribute(ExifInterface.TAG_USER_COMMENT);
        }

        public void setUserComment(String userComment) {
            setAttribute(ExifInterface.TAG_USER_COMMENT, userComment);
        }

        /** The user comment's ASCII bytes; empty when there is none. */
        @NonNull
        public byte[] getUserCommentByteArray() {
            // String.getBytes replaces characters outside ASCII with '?' bytes, so a non-ASCII
            // comment does not come back unchanged.
            String comment = getUserComment();
            return (comment == null) ? new byte[0] : comment.getBytes(StandardCharsets.US_ASCII);
        }

        public String getOrientation() {
            return getAttribute(ExifInterface.TAG_ORIENTATION);
        }

        public void setOrientation(String orientation) {
            setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        }

        public String getImageWidth() {
            return getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        }

        public void setImageWidth(String imageWidth) {
            setAttribute(ExifInterface.TAG_IMAGE_WIDTH, imageWidth);
        }

        public String getImageLength() {
            return getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
        }

        public void setImageLength(String imageLength) {
            setAttribute(ExifInterface.TAG_IMAGE_LENGTH, imageLength);
        }

        public String getDateTime() {
            return getAttribute(ExifInterface.TAG_DATETIME);
        }

        public void setDateTime(String dateTime) {
            setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        }

        public String getFNumber() {
            return getAttribute(ExifInterface.TAG_F_NUMBER);
        }

        public void setFNumber(String fNumber) {
            setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
        }

        public String getMake() {
            return getAttribute(ExifInterface.TAG_MAKE);
        }

        public String getModel() {
            return getAttribute(ExifInterface.TAG_MODEL);
        }

        public String getOriginDateTime() {
            return getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        }

        public String getFocalLength() {
            return getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        }

        public String getFocalLengthIn35MM() {
            return getAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
        }

        public String getIsoSpeedRatings() {
            return getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        }

        public String getExposureTime() {
            return getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        }

        public String getWhiteBalance() {
            return getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        }

        public String getLatitude() {
            return getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        }

        public String getLatitudeRef() {
            return getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        }

        public String getLongitude() {
            return getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        }

        public String getLongitudeRef() {
            return getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        }

        public String getDigitalZoomRatio() {
            return getAttribute(ExifInterface.TAG_DIGITAL_ZOOM_RATIO);
        }

        @NonNull
        @Override
        public String toString() {
            // Prints the map in insertion order, for example ExifEntry{Orientation=6}.
            return "ExifEntry" + mAttributes;
        }
    }

    /**
     * Reflects over ExifInterface's public fields and keeps the values of String fields named
     * TAG_, so tags the platform defines are picked up without listing them here. The order is
     * whatever getFields returns. A value held by two constants appears twice, which toEntry
     * tolerates because putting the same key again keeps its place in the map.
     */
    private static List<String> collectTags() {
        List<String> tags = new ArrayList<>();
        for (Field field : ExifInterface.class.getFields()) {
            if (field.getName().startsWith("TAG_") && (field.getType() == String.class)) {
                try {
                    tags.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    // An inaccessible field is logged and skipped, leaving the list one tag short
                    // instead of failing class initialisation.
                    GLog.w(TAG, "collectTags, " + field.getName() + ": " + e);
                }
            }
        }
        return tags;
    }

    /**
     * Tags the interface reports no value for stay out of the entry, so hasAttribute later tells
     * present tags from missing ones.
     */
    private static ExifEntry toEntry(ExifInterface exif) {
        ExifEntry entry = new ExifEntry();
        for (String tag : ALL_TAGS) {
            String value = exif.getAttribute(tag);
            if (value != null) {
                entry.setAttribute(tag, value);
            }
        }
        return entry;
    }

    /**
     * Only the entry's tags are set, so tags the file already has but the entry lacks are kept. It
     * returns true whenever it returns at all; failures arrive as exceptions that the public
     * callers catch.
     */
    private static boolean save(ExifInterface exif, ExifEntry entry) throws IOException {
        for (Map.Entry<String, String> attribute : entry.getAttributes().entrySet()) {
            exif.setAttribute(attribute.getKey(), attribute.getValue());
        }
        // The setAttribute calls only change the interface's in-memory copy; nothing reaches the
        // file until this call.
        exif.saveAttributes();
        return true;
    }

    @Nullable
    public static ExifEntry readExif(@Nullable FileDescriptor fd) {
        // A null descriptor or any read failure gives null, so callers need only a null check.
        if (fd == null) {
            return null;
        }
        try {
            return toEntry(new ExifInterface(fd));
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "readExif fd, " + e);
            return null;
        }
    }

    @Nullable
    public static ExifEntry readExif(@Nullable String path) {
        // Null and empty paths both give null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return toEntry(new ExifInterface(path));
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "readExif path, " + e);
            return null;
        }
    }

    /** One attribute of the file; "" when it has none or can't be read. */
    @NonNull
    public static String readExif(@Nullable String path, @NonNull String tag) {
        // The whole entry is read even for one tag; for several tags, one call to readExif(path)
        // avoids reading the file again.
        ExifEntry entry = readExif(path);
        String value = (entry == null) ? null : entry.getAttribute(tag);
        return (value == null) ? "" : value;
    }

    /** Writes every attribute of the entry into the file (which must be open for read and write). */
    public static boolean writeExif(@Nullable FileDescriptor fd, @Nullable ExifEntry entry) {
        if ((fd == null) || (entry == null)) {
            return false;
        }
        try {
            // The interface loads the file's attributes first, so the saved file keeps those and
            // gains or replaces only the entry's tags.
            return save(new ExifInterface(fd), entry);
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "writeExif fd, " + e);
            return false;
        }
    }

    public static boolean writeExif(@Nullable String path, @Nullable ExifEntry entry) {
        if (TextUtils.isEmpty(path) || (entry == null)) {
            return false;
        }
        try {
            return save(new ExifInterface(path), entry);
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "writeExif path, " + e);
            return false;
        }
    }

    /** Copies the source's EXIF to the target, with the target's own size. */
    public static boolean copyExif(@Nullable String srcPath, @Nullable String targetPath, int width, int height) {
        // Every source tag is copied, orientation included, and only the two size tags are
        // replaced. For example, a 4000x3000 source written to a 1000x750 target gets ImageWidth
        // 1000 and ImageLength 750.
        ExifEntry entry = readExif(srcPath);
        if (entry == null) {
            return false;
        }
        entry.setImageWidth(String.valueOf(width));
        entry.setImageLength(String.valueOf(height));
        // An empty target path or a failed write returns false even though the source was read.
        return writeExif(targetPath, entry);
    }

    /**
     * Fills the entry with the attributes that the raw image at the path carries and the entry
     * lacks; a null entry starts empty (null when the raw image can't be read either).
     */
    public static ExifEntry parseRawExif(@Nullable ExifEntry entry, @Nullable String rawPath) {
        // A non-null entry is changed in place and returned, so the caller's own reference already
        // holds the merged tags.
        return mergeMissing(entry, readExif(rawPath));
    }

    /** Same for a stream of the raw image (read from where it stands); null or unreadable leaves the entry. */
    public static ExifEntry parseRawExif(@Nullable ExifEntry entry, @Nullable InputStream rawStream) {
        // The stream is neither reset nor closed here; the caller owns it and must position it at
        // the start of the image.
        if (rawStream == null) {
            return entry;
        }
        try {
            return mergeMissing(entry, toEntry(new ExifInterface(rawStream)));
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "parseRawExif stream, " + e);
            return entry;
        }
    }

    public static ExifEntry parseRawExif(@Nullable ExifEntry entry, @Nullable Uri rawUri) {
        if (rawUri == null) {
            return entry;
        }
        // Opened read-only through the application context and closed by try-with-resources only
        // after readExif has copied every attribute into an entry.
        try (ParcelFileDescriptor pfd = ContextGetter.getContext()
                .getContentResolver().openFileDescriptor(rawUri, "r")) {
            // A null descriptor from the resolver becomes a null raw entry, which hands back the
            // entry unchanged.
            return mergeMissing(entry, (pfd == null) ? null : readExif(pfd.getFileDescriptor()));
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "parseRawExif uri, " + e);
            return entry;
        }
    }

    /**
     * Values already in the entry win and raw only fills gaps. For example, an entry holding
     * Orientation=6 and a raw entry holding Orientation=1 and Model=A give Orientation=6 and
     * Model=A. A null raw entry returns the entry itself, which may be null.
     */
    private static ExifEntry mergeMissing(@Nullable ExifEntry entry, @Nullable ExifEntry raw) {
        if (raw == null) {
            return entry;
        }
        ExifEntry result = (entry == null) ? new ExifEntry() : entry;
        for (Map.Entry<String, String> attribute : raw.getAttributes().entrySet()) {
            if (!result.hasAttribute(attribute.getKey())) {
                result.setAttribute(attribute.getKey(), attribute.getValue());
            }
        }
        return result;
    }

    public static boolean isSupportedExif(@Nullable String mimeType) {
        if (mimeType == null) {
            return false;
        }
        // Lower-cased with Locale.ROOT, so "IMAGE/JPEG" matches whatever the device language is.
        String type = mimeType.toLowerCase(Locale.ROOT);
        // The endsWith check accepts any type ending in dng, such as image/dng, in addition to the
        // exact types listed.
        return type.equals("image/jpeg") || type.equals("image/jpg") || type.equals("image/png")
                || type.equals("image/webp") || type.equals("image/heif") || type.equals("image/heic")
                || type.endsWith("dng") || type.equals("image/x-adobe-dng");
    }

    public static int parseIntSafely(@Nullable String value, int defaultValue) {
        // Null, empty, non-numeric, decimal ("6.0") and out-of-range text all give defaultValue.
        // Surrounding spaces are trimmed first, so " 6 " gives 6.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The clockwise rotation of an EXIF orientation value; mirrored or unknown values give 0. */
    public static int orientationToDegree(int orientation) {
        // The rotation codes are 6, 3 and 8 for 90, 180 and 270. Normal (1), the flip and
        // transpose codes, and any unknown number all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return DEGREE_90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return DEGREE_180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return DEGREE_270;
            default:
                return 0;
        }
    }

    private static int degreeToOrientation(int degree) {
        // floorMod first brings any angle into 0..359, so -90 gives ORIENTATION_ROTATE_270 and 450
        // gives ORIENTATION_ROTATE_90. An angle that is not a multiple of 90, such as 45, gives
        // ORIENTATION_NORMAL.
        switch (Math.floorMod(degree, DEGREE_360)) {
            case DEGREE_90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case DEGREE_180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case DEGREE_270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /** The rotation in degrees that the stream's EXIF orientation asks for; 0 when it has none. */
    public static int getOrientation(@Nullable InputStream stream) {
        // Reads from the stream's current position and leaves it open. A missing tag defaults to
        // ORIENTATION_NORMAL, which maps to 0.
        if (stream == null) {
            return 0;
        }
        try {
            return orientationToDegree(new ExifInterface(stream)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "getOrientation, " + e);
            return 0;
        }
    }

    public static int getOrientation(@Nullable FileDescriptor fd) {
        // An unreadable file or a non-numeric tag parses to 0, which orientationToDegree also maps
        // to 0.
        ExifEntry entry = readExif(fd);
        return (entry == null) ? 0 : orientationToDegree(parseIntSafely(entry.getOrientation(), 0));
    }

    public static int getExifDegree(@Nullable String filePath) {
        // Same route for a path: a tag value of "6" gives 90.
        ExifEntry entry = readExif(filePath);
        return (entry == null) ? 0 : orientationToDegree(parseIntSafely(entry.getOrientation(), 0));
    }

    /** Writes a clockwise rotation in degrees as the file's EXIF orientation. */
    public static boolean writeExifOrientation(@Nullable FileDescriptor fd, int degree) {
        // The entry holds only the orientation, so save changes that one tag and keeps every other
        // attribute. For example, both 270 and -90 are written as code 8.
        ExifEntry entry = new ExifEntry();
        entry.setOrientation(String.valueOf(degreeToOrientation(degree)));
        return writeExif(fd, entry);
    }

    public static boolean writeExifOrientation(@Nullable String path, int degree) {
        ExifEntry entry = new ExifEntry();
        entry.setOrientation(String.valueOf(degreeToOrientation(degree)));
        return writeExif(path, entry);
    }

    /**
     * A new SimpleDateFormat is made per call because that class is not thread-safe and these
     * helpers are static. Locale.US keeps ASCII digits whatever the device locale is, and a null
     * zone means the calendar's own zone.
     */
    private static String format(String pattern, Calendar calendar, @Nullable TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone((zone == null) ? calendar.getTimeZone() : zone);
        return format.format(calendar.getTime());
    }

    /** "yyyy:MM:dd HH:mm:ss" in the calendar's time zone. */
    @NonNull
    public static String getDateTime(@NonNull Calendar calendar) {
        return format(DATE_TIME_PATTERN, calendar, null);
    }

    @NonNull
    public static String getGpsDateStamp(@NonNull Calendar calendar) {
        // GPS stamps are always in UTC: a calendar at 01:30 in a UTC+8 zone gives the previous
        // day's date stamp and a time stamp of 17:30:00.
        return format(GPS_DATE_PATTERN, calendar, TimeZone.getTimeZone(UTC));
    }

    @NonNull
    public static String getGpsTimeStamp(@NonNull Calendar calendar) {
        return format(GPS_TIME_PATTERN, calendar, TimeZone.getTimeZone(UTC));
    }

    /**
     * Parses DATE_TIME_PATTERN in the zone named by the offset text, or in fallbackZone when there
     * is none. An offset of "+08:00" becomes zone "GMT+08:00", so 10:00:00 on a given day yields
     * the instant of 02:00:00 UTC on that day.
     */
    private static long parseTime(@Nullable String dateTime, @Nullable String offset, TimeZone fallbackZone) {
        if (TextUtils.isEmpty(dateTime)) {
            return INVALID_TIME;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
        // TimeZone.getTimeZone answers an id it doesn't recognise with GMT, so a malformed offset
        // is read as UTC instead of failing.
        format.setTimeZone(TextUtils.isEmpty(offset) ? fallbackZone : TimeZone.getTimeZone("GMT" + offset));
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // throwing.
            Date date = format.parse(dateTime.trim());
            return (date == null) ? INVALID_TIME : date.getTime();
        } catch (ParseException e) {
            return INVALID_TIME;
        }
    }

    /** TAG_DATETIME in milliseconds, at its offset tag (else UTC); -1 when missing. */
    public static long getDateTime(@NonNull ExifInterface exif) {
        // An empty offset tag counts as missing, and the text is then taken as UTC, not local
        // time.
        return parseTime(exif.getAttribute(ExifInterface.TAG_DATETIME),
                exif.getAttribute(ExifInterface.TAG_OFFSET_TIME), TimeZone.getTimeZone(UTC));
    }

    public static long getDateTimeOriginal(@NonNull ExifInterface exif) {
        return parseTime(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL),
                exif.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL), TimeZone.getTimeZone(UTC));
    }

    /** TAG_DATETIME read as local time of this device's time zone. */
    public static long getDateTimeWithSystemTimezone(@NonNull ExifInterface exif) {
        // Any offset tag is ignored, so the same text yields different milliseconds on devices in
        // different zones.
        return parseTime(exif.getAttribute(ExifInterface.TAG_DATETIME), null, TimeZone.getDefault());
    }

    public static long getDateTimeOriginalWithSystemTimezone(@NonNull ExifInterface exif) {
        return parseTime(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL), null, TimeZone.getDefault());
    }

    /** The GPS date and time stamps (UTC) in milliseconds; -1 when either is missing. */
    public static long getGpsDateTime(@NonNull ExifInterface exif) {
        String date = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
        String time = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
            return INVALID_TIME;
        }
        // The joined text has the same shape as DATE_TIME_PATTERN and is read as UTC; text of any
        // other shape fails to parse and gives -1.
        return parseTime(date + " " + time, null, TimeZone.getTimeZone(UTC));
    }

    /** Sets the capture time (local and GPS) and, when valid, the location, and saves the file. */
    public static void setExifForSaveBitmap(long time, @Nullable ExifInterface exif, @Nullable double[] latLng) {
        if (exif == null) {
            return;
        }
        // Calendar.getInstance uses the device's default zone, so TAG_DATETIME holds local wall
        // time while the GPS stamps hold UTC for the same instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String dateTime = getDateTime(calendar);
        exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
        exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, getGpsDateStamp(calendar));
        exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, getGpsTimeStamp(calendar));
        // latLng holds latitude at index 0 and longitude at index 1. When GPS.isLatLngInvalid
        // rejects it, no location is written and any location tags already in the file stay as
        // they were.
        if (!GPS.isLatLngInvalid(latLng)) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(latLng[0]));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(latLng[0]));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(latLng[1]));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(latLng[1]));
        }
        try {
            // Failures are only logged and the method returns normally either way, so callers
            // can't tell whether the file changed.
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "setExifForSaveBitmap, " + e);
        }
    }

    /**
     * Writes local wall time into both date tags and saves. IO errors propagate to the public
     * wrappers, which turn them into false.
     */
    private static void setDateTaken(ExifInterface exif, long dateTaken) throws IOException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTaken);
        String dateTime = getDateTime(calendar);
        exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
        exif.saveAttributes();
    }

    /** Writes the time taken into the file's EXIF date and time. */
    public static boolean setDateTakenToExifInterface(@Nullable String path, long dateTaken) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            setDateTaken(new ExifInterface(path), dateTaken);
            return true;
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "setDateTakenToExifInterface path, " + e);
            return false;
        }
    }

    public static boolean setDateTakenToExifInterface(@NonNull Context context, @Nullable Uri uri, long dateTaken) {
        if (uri == null) {
            return false;
        }
        // Opened "rw" because saveAttributes writes back through this same descriptor, which is
        // closed only after the save has finished.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "rw")) {
            if (pfd == null) {
                return false;
            }
            setDateTaken(new ExifInterface(pfd.getFileDescriptor()), dateTaken);
            return true;
        } catch (IOException | RuntimeException e) {
            GLog.w(TAG, "setDateTakenToExifInterface uri, " + e);
            return false;
        }
    }

    /**
     * Accepts a plain decimal ("4.5") or numerator/denominator text. Division is done to 16
     * significant digits, so "1/3" gives 0.3333333333333333 instead of throwing on a
     * non-terminating result. Empty text, a zero denominator or non-numeric parts give null.
     */
    @Nullable
    private static BigDecimal parseRational(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            String text = value.trim();
            int index = text.indexOf(RATIONAL_SEPARATOR);
            if (index < 0) {
                return new BigDecimal(text);
            }
            BigDecimal denominator = new BigDecimal(text.substring(index + 1).trim());
            // Checked before dividing, so "5/0" returns null without reaching divide.
            if (denominator.signum() == 0) {
                return null;
            }
            return new BigDecimal(text.substring(0, index).trim()).divide(denominator, MathContext.DECIMAL64);
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    /** A rational or decimal focal length ("4730/1000") as plain text ("4.73"); "0" when missing. */
    @NonNull
    public static String convertFocalLength(@Nullable String focalLength) {
        BigDecimal value = parseRational(focalLength);
        // toPlainString undoes the exponent form that stripTrailingZeros can produce: 260 strips
        // to 2.6E+2 but prints as "260".
        return (value == null) ? ZERO : value.stripTrailingZeros().toPlainString();
    }

    /** The 35 mm equivalent focal length when known, else the real one: "27mm"; "" when neither is. */
    @NonNull
    public static String getFocalLength(@Nullable String focalLengthIn35mm, @Nullable String focalLength) {
        // A missing 35 mm value comes back as "0", and that zero sends the code on to the real
        // focal length.
        String value = convertFocalLength(focalLengthIn35mm);
        if (parseRational(value) == null || parseRational(value).signum() == 0) {
            value = convertFocalLength(focalLength);
        }
        BigDecimal number = parseRational(value);
        if ((number == null) || (number.signum() == 0)) {
            return "";
        }
        // Rounded half up to whole millimetres: a 35 mm value of "26" gives "26mm". With no 35 mm
        // value, a real "4730/1000" is 4.73 and gives "5mm".
        return number.setScale(0, RoundingMode.HALF_UP).toPlainString() + "mm";
    }

    /** The aperture with one decimal after the prefix: "f/1.8"; "" when missing. */
    @NonNull
    public static String getFNumber(@Nullable String fNumber, @NonNull String prefix) {
        BigDecimal value = parseRational(fNumber);
        // Zero and negative values count as missing.
        if ((value == null) || (value.signum() <= 0)) {
            return "";
        }
        // Always one decimal: "18/10" with prefix "f/" gives "f/1.8", and "2" gives "f/2.0".
        return prefix + value.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** An exposure time in seconds as a shutter speed: "1/100s", or "2s" from one second up; "" when missing. */
    @NonNull
    public static String getExposureTime(@Nullable String exposureTime) {
        BigDecimal value = parseRational(exposureTime);
        if ((value == null) || (value.signum() <= 0)) {
            return "";
        }
        if (value.compareTo(BigDecimal.ONE) >= 0) {
            // Rounded to one decimal with trailing zeros dropped: "25/10" gives "2.5s", "2" gives
            // "2s", and "10" gives "10s" through toPlainString.
            return value.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "s";
        }
        // Below one second the reciprocal is rounded to a whole denominator: "1/100" is 0.01 and
        // gives "1/100s", "0.008" gives "1/125s", and "0.3" has a reciprocal of 3.33 and gives
        // "1/3s".
        long denominator = Math.round(ONE_SECOND / value.doubleValue());
        return "1/" + denominator + "s";
    }

    /** The ISO speed, "ISO100" with the prefix or "100" without; "" (or "0" without the prefix) when missing. */
    @NonNull
    public static String getIsoSpeedRating(@Nullable String isoSpeedRating, boolean withPrefix) {
        // Text that isn't a plain integer, such as "100,200", parses to 0 and is treated as
        // missing.
        int iso = parseIntSafely(isoSpeedRating, 0);
        if (withPrefix) {
            return (iso > 0) ? ("ISO" + iso) : "";
        }
        return String.valueOf(iso);
    }
}
