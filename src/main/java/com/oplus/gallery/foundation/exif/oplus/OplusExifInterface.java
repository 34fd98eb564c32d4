package com.oplus.gallery.foundation.exif.oplus;

import androidx.exifinterface.media.ExifInterface;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the EXIF of an image and hands out its tags by id. A tag id combines the IFD and the
 * tag number ({@link #defineTag}). Reading is handed on to androidx's ExifInterface.
 */
public class OplusExifInterface {
    public static final int IFD_TYPE_0 = 0;
    public static final int IFD_TYPE_1 = 1;
    public static final int IFD_TYPE_EXIF = 2;
    public static final int IFD_TYPE_INTEROPERABILITY = 3;
    public static final int IFD_TYPE_GPS = 4;

    public static final int TAG_USER_COMMENT = defineTag(IFD_TYPE_EXIF, (short) 0x9286);

    /** The tags whose values are offsets into the file (TIFF/EXIF pointers). */
    private static final short[] OFFSET_TAGS = {
        (short) 0x8769, // Exif IFD pointer
        (short) 0x8825, // GPS IFD pointer
        (short) 0xA005, // Interoperability IFD pointer
        (short) 0x0201, // JPEG interchange format (thumbnail offset)
        (short) 0x0111  // strip offsets
    };

    private static final short ORIENTATION_TOP_LEFT = 1;
    private static final short ORIENTATION_BOTTOM_LEFT = 3;
    private static final short ORIENTATION_RIGHT_TOP = 6;
    private static final short ORIENTATION_LEFT_BOTTOM = 8;
    private static final int DEGREE_90 = 90;
    private static final int DEGREE_180 = 180;
    private static final int DEGREE_270 = 270;
    private static final int DEGREE_360 = 360;

    private ExifInterface exif;

    public static int defineTag(int ifd, short tagNumber) {
        return (ifd << 16) | (tagNumber & 0xFFFF);
    }

    private static short getTrueTagKey(int tag) {
        return (short) tag;
    }

    private static int getTrueIfd(int tag) {
        return tag >>> 16;
    }

    /**
     * The androidx attribute name of a tag, or null for a tag this reader does not know.
     */
    private static String getAttributeName(int tag) {
        if (tag == TAG_USER_COMMENT) {
            return ExifInterface.TAG_USER_COMMENT;
        }
        return null;
    }

    public void readExif(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new IOException("readExif: null stream");
        }
        exif = new ExifInterface(inputStream);
    }

    public void readExif(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    /**
     * The tag read for the id, or null when no EXIF was read or the image has none.
     */
    public OplusExifTag getTag(int tag) {
        String name = getAttributeName(tag);
        if ((exif == null) || (name == null)) {
            return null;
        }
        byte[] bytes = exif.getAttributeBytes(name);
        if (bytes == null) {
            return null;
        }
        return new OplusExifTag(getTrueTagKey(tag), OplusExifTag.TYPE_UNDEFINED, getTrueIfd(tag), bytes);
    }

    public static boolean isOffsetTag(short tagId) {
        for (short offsetTag : OFFSET_TAGS) {
            if (offsetTag == tagId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The EXIF orientation value of a clockwise rotation in degrees (0, 90, 180, 270; others are
     * taken to the nearest lower quarter turn).
     */
    public static short getOrientationValueForRotation(int degrees) {
        int rotation = ((degrees % DEGREE_360) + DEGREE_360) % DEGREE_360;
        if (rotation < DEGREE_90) {
            return ORIENTATION_TOP_LEFT;
        } else if (rotation < DEGREE_180) {
            return ORIENTATION_RIGHT_TOP;
        } else if (rotation < DEGREE_270) {
            return ORIENTATION_BOTTOM_LEFT;
        } else {
            return ORIENTATION_LEFT_BOTTOM;
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException | RuntimeException e) {
                // nothing to do: closing quietly
            }
        }
    }
}
