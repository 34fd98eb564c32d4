package com.oplus.gallery.foundation.exif.raw;

import android.location.Location;
import android.util.Rational;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * {@link PhotoMetadata} read from a stream that stands at a TIFF header ("II*\0" or "MM\0*"): IFD0, its EXIF
 * IFD and its GPS IFD are parsed once, in the constructor, into the properties. Properties are read and
 * written on the thread that created the instance.
 */
public class ExifMetadata implements PhotoMetadata {
    private static final String TAG = "ExifMetadata";
    /**
     * The IFDs of a raw file stand near its start; no more than this is read.
     */
    private static final int MAX_READ_BYTES = 4 * 1024 * 1024;
    private static final int READ_BUFFER_SIZE = 8192;
    private static final int TIFF_HEADER_SIZE = 8;
    private static final int IFD_ENTRY_SIZE = 12;
    private static final int USER_COMMENT_PREFIX_SIZE = 8;

    private static final int TAG_MODEL = 0x0110;
    private static final int TAG_EXIF_IFD = 0x8769;
    private static final int TAG_GPS_IFD = 0x8825;
    private static final int TAG_EXPOSURE_TIME = 0x829A;
    private static final int TAG_F_NUMBER = 0x829D;
    private static final int TAG_ISO = 0x8827;
    private static final int TAG_DATE_TIME_ORIGINAL = 0x9003;
    private static final int TAG_APERTURE_VALUE = 0x9202;
    private static final int TAG_FLASH = 0x9209;
    private static final int TAG_FOCAL_LENGTH = 0x920A;
    private static final int TAG_USER_COMMENT = 0x9286;
    private static final int TAG_WHITE_BALANCE = 0xA403;
    private static final int TAG_FOCAL_LENGTH_35MM = 0xA405;
    private static final int TAG_GPS_LATITUDE_REF = 0x0001;
    private static final int TAG_GPS_LATITUDE = 0x0002;
    private static final int TAG_GPS_LONGITUDE_REF = 0x0003;
    private static final int TAG_GPS_LONGITUDE = 0x0004;

    private static final int TYPE_BYTE = 1;
    private static final int TYPE_ASCII = 2;
    private static final int TYPE_SHORT = 3;
    private static final int TYPE_LONG = 4;
    private static final int TYPE_RATIONAL = 5;
    private static final int TYPE_SBYTE = 6;
    private static final int TYPE_UNDEFINED = 7;
    private static final int TYPE_SSHORT = 8;
    private static final int TYPE_SLONG = 9;
    private static final int TYPE_SRATIONAL = 10;
    private static final int TYPE_FLOAT = 11;
    private static final int TYPE_DOUBLE = 12;
    private static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    private final Thread dependencyThread = Thread.currentThread();
    private final Map<PropertyKey<?>, Object> values = new HashMap<>();
    private final Map<PropertyKey<?>, List<PropertyChangedCallback<?>>> callbacks = new HashMap<>();

    private byte[] data;
    private boolean littleEndian;

    public ExifMetadata(InputStream tiffStream) throws IOException {
        data = readAtMost(tiffStream, MAX_READ_BYTES);
        if (data.length < TIFF_HEADER_SIZE) {
            throw new IOException("No TIFF header");
        }
        littleEndian = data[0] == 'I';
        parseIfd0(readInt(4));
        data = null;
    }

    @Override
    public boolean isDependencyThread() {
        return Thread.currentThread() == dependencyThread;
    }

    @Override
    public <TValue> boolean set(PropertyKey<TValue> key, TValue value) {
        verifyAccess();
        final TValue oldValue = get(key);
        if ((oldValue == null) ? (value == null) : oldValue.equals(value)) {
            return false;
        }
        values.put(key, value);
        final List<PropertyChangedCallback<?>> keyCallbacks = callbacks.get(key);
        if ((keyCallbacks != null) && !keyCallbacks.isEmpty()) {
            final PropertyChangeEventArgs<TValue> args = PropertyChangeEventArgs.obtain(oldValue, value);
            for (PropertyChangedCallback<?> callback : new ArrayList<>(keyCallbacks)) {
                ((PropertyChangedCallback<TValue>) callback).onPropertyChanged(this, key, args);
            }
            args.recycle();
        }
        return true;
    }

    @Override
    public <TValue> TValue get(PropertyKey<TValue> key) {
        if (values.containsKey(key)) {
            return (TValue) values.get(key);
        }
        return key.defaultValue;
    }

    @Override
    public <TValue> void addCallback(PropertyKey<TValue> key, PropertyChangedCallback<TValue> callback) {
        verifyAccess();
        List<PropertyChangedCallback<?>> keyCallbacks = callbacks.get(key);
        if (keyCallbacks == null) {
            keyCallbacks = new ArrayList<>();
            callbacks.put(key, keyCallbacks);
        }
        keyCallbacks.add(callback);
    }

    @Override
    public <TValue> void removeCallback(PropertyKey<TValue> key, PropertyChangedCallback<TValue> callback) {
        verifyAccess();
        final List<PropertyChangedCallback<?>> keyCallbacks = callbacks.get(key);
        if (keyCallbacks != null) {
            keyCallbacks.remove(callback);
        }
    }

    private void verifyAccess() {
        if (!isDependencyThread()) {
            throw new IllegalStateException("Cannot access " + TAG + " from another thread");
        }
    }

    private void parseIfd0(int offset) {
        final Map<Integer, Integer> entries = readIfd(offset);
        putIfPresent(PROP_MODEL, readString(entries.get(TAG_MODEL)));
        final Integer exifEntry = entries.get(TAG_EXIF_IFD);
        if (exifEntry != null) {
            parseExifIfd((int) readNumber(exifEntry, 0));
        }
        final Integer gpsEntry = entries.get(TAG_GPS_IFD);
        if (gpsEntry != null) {
            parseGpsIfd((int) readNumber(gpsEntry, 0));
        }
    }

    private void parseExifIfd(int offset) {
        final Map<Integer, Integer> entries = readIfd(offset);
        putIfPresent(PROP_EXPOSURE_TIME, readRational(entries.get(TAG_EXPOSURE_TIME), 0));
        final Rational fNumber = readRational(entries.get(TAG_F_NUMBER), 0);
        if (fNumber != null) {
            putIfPresent(PROP_APERTURE_VALUE, fNumber.doubleValue());
        } else {
            // ApertureValue is in APEX units: f-number = 2 ^ (value / 2).
            final Rational apex = readRational(entries.get(TAG_APERTURE_VALUE), 0);
            if (apex != null) {
                putIfPresent(PROP_APERTURE_VALUE, Math.pow(2, apex.doubleValue() / 2));
            }
        }
        final Integer isoEntry = entries.get(TAG_ISO);
        if (isoEntry != null) {
            putIfPresent(PROP_ISO, (int) readNumber(isoEntry, 0));
        }
        final String dateTime = readString(entries.get(TAG_DATE_TIME_ORIGINAL));
        if (dateTime != null) {
            try {
                final SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                putIfPresent(PROP_DATE_TIME_ORIGINAL, format.parse(dateTime).getTime());
            } catch (ParseException | NullPointerException e) {
                GLog.w(TAG, "parseExifIfd, bad DateTimeOriginal: " + dateTime);
            }
        }
        final Integer flashEntry = entries.get(TAG_FLASH);
        if (flashEntry != null) {
            putIfPresent(PROP_FLASH_DATA, new FlashData((int) readNumber(flashEntry, 0)));
        }
        putIfPresent(PROP_FOCAL_LENGTH, readRational(entries.get(TAG_FOCAL_LENGTH), 0));
        final Integer whiteBalanceEntry = entries.get(TAG_WHITE_BALANCE);
        if (whiteBalanceEntry != null) {
            putIfPresent(PROP_WHITE_BALANCE, (readNumber(whiteBalanceEntry, 0) == 1)
                    ? WhiteBalance.MANUAL : WhiteBalance.AUTO);
        }
        final Integer focalLength35mmEntry = entries.get(TAG_FOCAL_LENGTH_35MM);
        if (focalLength35mmEntry != null) {
            putIfPresent(PROP_FOCAL_LENGTH_IN_35MM, (int) readNumber(focalLength35mmEntry, 0));
        }
        putIfPresent(USER_COMMENT, readUserComment(entries.get(TAG_USER_COMMENT)));
    }

    private void parseGpsIfd(int offset) {
        final Map<Integer, Integer> entries = readIfd(offset);
        final Double latitude = readDegrees(entries.get(TAG_GPS_LATITUDE));
        final Double longitude = readDegrees(entries.get(TAG_GPS_LONGITUDE));
        if ((latitude == null) || (longitude == null)) {
            return;
        }
        final Location location = new Location(TAG);
        location.setLatitude("S".equals(readString(entries.get(TAG_GPS_LATITUDE_REF))) ? -latitude : latitude);
        location.setLongitude("W".equals(readString(entries.get(TAG_GPS_LONGITUDE_REF))) ? -longitude : longitude);
        putIfPresent(PROP_LOCATION, location);
    }

    private <TValue> void putIfPresent(PropertyKey<TValue> key, TValue value) {
        if (value != null) {
            values.put(key, value);
        }
    }

    /**
     * Reads an IFD into tag to entry offset; an offset out of the data gives no entries.
     */
    private Map<Integer, Integer> readIfd(int offset) {
        final Map<Integer, Integer> entries = new HashMap<>();
        if ((offset < TIFF_HEADER_SIZE) || (offset > data.length - 2)) {
            return entries;
        }
        final int count = readShort(offset);
        for (int i = 0; i < count; i++) {
            final int entry = offset + 2 + i * IFD_ENTRY_SIZE;
            if (entry + IFD_ENTRY_SIZE > data.length) {
                break;
            }
            entries.put(readShort(entry), entry);
        }
        return entries;
    }

    private int entryType(int entry) {
        return readShort(entry + 2);
    }

    private int entryCount(int entry) {
        return readInt(entry + 4);
    }

    /**
     * Offset of the value of an entry: inside the entry when it fits in four bytes, else where the entry points.
     */
    private int valueOffset(int entry) {
        final int type = entryType(entry);
        if ((type <= 0) || (type >= TYPE_SIZES.length)) {
            return -1;
        }
        final long size = (long) TYPE_SIZES[type] * entryCount(entry);
        final int offset = (size <= 4) ? (entry + 8) : readInt(entry + 8);
        return ((offset < 0) || (offset + size > data.length)) ? -1 : offset;
    }

    private String readString(Integer entry) {
        if (entry == null) {
            return null;
        }
        final int offset = valueOffset(entry);
        if ((offset < 0) || (entryType(entry) != TYPE_ASCII)) {
            return null;
        }
        int end = offset;
        final int limit = offset + entryCount(entry);
        while ((end < limit) && (data[end] != 0)) {
            end++;
        }
        final String value = new String(data, offset, end - offset, StandardCharsets.US_ASCII).trim();
        return value.isEmpty() ? null : value;
    }

    private String readUserComment(Integer entry) {
        if (entry == null) {
            return null;
        }
        final int offset = valueOffset(entry);
        final int count = entryCount(entry);
        if ((offset < 0) || (count <= USER_COMMENT_PREFIX_SIZE)) {
            return null;
        }
        final String code = new String(data, offset, USER_COMMENT_PREFIX_SIZE, StandardCharsets.US_ASCII);
        final String value;
        if (code.startsWith("UNICODE")) {
            value = new String(data, offset + USER_COMMENT_PREFIX_SIZE, count - USER_COMMENT_PREFIX_SIZE,
                    littleEndian ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_16BE);
        } else {
            value = new String(data, offset + USER_COMMENT_PREFIX_SIZE, count - USER_COMMENT_PREFIX_SIZE,
                    StandardCharsets.UTF_8);
        }
        final String trimmed = value.replace("\u0000", "").trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * The index-th value of an integer or rational entry as a number; NaN when it has none.
     */
    private double readNumber(int entry, int index) {
        final int offset = valueOffset(entry);
        final int type = entryType(entry);
        if ((offset < 0) || (index >= entryCount(entry))) {
            return Double.NaN;
        }
        final int at = offset + index * TYPE_SIZES[type];
        switch (type) {
            case TYPE_BYTE:
            case TYPE_UNDEFINED:
                return data[at] & 0xFF;
            case TYPE_SBYTE:
                return data[at];
            case TYPE_SHORT:
                return readShort(at);
            case TYPE_SSHORT:
                return (short) readShort(at);
            case TYPE_LONG:
                return readInt(at) & 0xFFFFFFFFL;
            case TYPE_SLONG:
                return readInt(at);
            case TYPE_FLOAT:
                return Float.intBitsToFloat(readInt(at));
            case TYPE_DOUBLE:
                return Double.longBitsToDouble(((readInt(at) & 0xFFFFFFFFL) << (littleEndian ? 0 : 32))
                        | ((readInt(at + 4) & 0xFFFFFFFFL) << (littleEndian ? 32 : 0)));
            case TYPE_RATIONAL:
            case TYPE_SRATIONAL:
                final Rational rational = readRational(entry, index);
                return (rational == null) ? Double.NaN : rational.doubleValue();
            default:
                return Double.NaN;
        }
    }

    private Rational readRational(Integer entry, int index) {
        if (entry == null) {
            return null;
        }
        final int offset = valueOffset(entry);
        final int type = entryType(entry);
        if ((offset < 0) || (index >= entryCount(entry)) || ((type != TYPE_RATIONAL) && (type != TYPE_SRATIONAL))) {
            return null;
        }
        final int at = offset + index * TYPE_SIZES[type];
        final int denominator = readInt(at + 4);
        if (denominator == 0) {
            return null;
        }
        if (type == TYPE_SRATIONAL) {
            return new Rational(readInt(at), denominator);
        }
        // Unsigned values past Integer.MAX_VALUE are halved on both sides to keep the ratio.
        long numerator = readInt(at) & 0xFFFFFFFFL;
        long unsignedDenominator = denominator & 0xFFFFFFFFL;
        while ((numerator > Integer.MAX_VALUE) || (unsignedDenominator > Integer.MAX_VALUE)) {
            numerator >>= 1;
            unsignedDenominator >>= 1;
        }
        return (unsignedDenominator == 0) ? null : new Rational((int) numerator, (int) unsignedDenominator);
    }

    /**
     * Degrees, minutes and seconds of a GPS coordinate entry as decimal degrees.
     */
    private Double readDegrees(Integer entry) {
        if ((entry == null) || (entryCount(entry) < 3)) {
            return null;
        }
        final Rational degrees = readRational(entry, 0);
        final Rational minutes = readRational(entry, 1);
        final Rational seconds = readRational(entry, 2);
        if ((degrees == null) || (minutes == null) || (seconds == null)) {
            return null;
        }
        return degrees.doubleValue() + minutes.doubleValue() / 60 + seconds.doubleValue() / 3600;
    }

    private int readShort(int offset) {
        final int b0 = data[offset] & 0xFF;
        final int b1 = data[offset + 1] & 0xFF;
        return littleEndian ? (b0 | (b1 << 8)) : ((b0 << 8) | b1);
    }

    private int readInt(int offset) {
        final int s0 = readShort(offset);
        final int s1 = readShort(offset + 2);
        return littleEndian ? (s0 | (s1 << 16)) : ((s0 << 16) | s1);
    }

    private static byte[] readAtMost(InputStream stream, int limit) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream(READ_BUFFER_SIZE);
        final byte[] buffer = new byte[READ_BUFFER_SIZE];
        int total = 0;
        int read;
        while ((total < limit) && ((read = stream.read(buffer, 0, Math.min(buffer.length, limit - total))) > 0)) {
            output.write(buffer, 0, read);
            total += read;
        }
        return output.toByteArray();
    }
}
