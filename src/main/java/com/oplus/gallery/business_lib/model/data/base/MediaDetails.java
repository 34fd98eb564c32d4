/*
 * Collects display details for one media item in a TreeMap keyed by the INDEX_ constants, with an
 * optional unit resource id per key kept in a separate map. The static helpers fill an instance.
 * extractExifInfo reads tags through ExifInterface, using a file descriptor in sandbox mode and
 * the path otherwise, while extractRawFileExifInfo reads them through ImageInfoUtils. Both end by
 * decoding the image bounds to store a width-by-height string. Values are converted as they are
 * added, so readers get strings, a FlashState or an int for white balance rather than raw tags.
 */
package com.oplus.gallery.business_lib.model.data.base;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Rational;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils;
import com.oplus.gallery.foundation.exif.raw.FlashData;
import com.oplus.gallery.foundation.exif.raw.ImageInfoUtils;
import com.oplus.gallery.foundation.exif.raw.PhotoMetadata;
import com.oplus.gallery.foundation.exif.raw.PropertySource;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.framework.datatmp.R;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MediaDetails implements Iterable<Map.Entry<Integer, Object>> {
    public static final int INDEX_APERTURE = 103;
    public static final int INDEX_DATETIME = 3;
    public static final int INDEX_DESCRIPTION = 2;
    public static final int INDEX_DURATION = 8;
    public static final int INDEX_EXPOSURE_TIME = 108;
    public static final int INDEX_FILE_NUMBER = 12;
    public static final int INDEX_FLASH = 105;
    public static final int INDEX_FOCAL_LENGTH = 102;
    public static final int INDEX_HDR_FORMAT = 13;
    public static final int INDEX_ISO = 104;
    public static final int INDEX_LOCATION = 4;
    public static final int INDEX_MIMETYPE = 9;
    public static final int INDEX_MODEL = 101;
    public static final int INDEX_PATH = 100;
    public static final int INDEX_SHUTTER_SPEED = 107;
    public static final int INDEX_SIZE = 11;
    public static final int INDEX_TITLE = 1;
    public static final int INDEX_WHITE_BALANCE = 106;
    public static final int INDEX_WIDTH_HEIGHT = 10;
    public static final int INVALID_RATION_VALUE = -1;
    public static final String MULTIPLICATION_SIGN = Character.toString('\u00d7');
    public static final int ROTATION_180 = 180;
    private static final String TAG = "MediaDetails";
    /**
     * Ordered by key, so the low indices (title 1 through HDR 13) iterate before the camera ones
     * (100 to 108).
     */
    public TreeMap<Integer, Object> details = new TreeMap<>();
    /**
     * Maps a detail key to the string resource id of its unit; only keys given one through setUnit
     * appear here.
     */
    public HashMap<Integer, Integer> units = new HashMap<>();

    public void addDetail(int key, Object value) {
        // Adding under an existing key replaces the earlier value, so a later helper overwrites an
        // earlier one.
        this.details.put(Integer.valueOf(key), value);
    }

    public Object getDetail(int key) {
        return this.details.get(Integer.valueOf(key));
    }

    public int getUnit(int key) {
        // Unboxing a missing entry throws NullPointerException, so check hasUnit first.
        return this.units.get(Integer.valueOf(key)).intValue();
    }

    public boolean hasUnit(int key) {
        return this.units.containsKey(Integer.valueOf(key));
    }

    @Override
    public Iterator<Map.Entry<Integer, Object>> iterator() {
        // Entries come back in ascending key order because details is a TreeMap.
        return this.details.entrySet().iterator();
    }

    public void removeDetail(int key) {
        this.details.remove(Integer.valueOf(key));
    }

    public void setUnit(int key, int unit) {
        this.units.put(Integer.valueOf(key), Integer.valueOf(unit));
    }

    public int size() {
        return this.details.size();
    }

    /**
     * Wraps the raw flash tag value, and only the lowest bit is tested: mask 0x19 has bit 0 set
     * and reports fired, while 0x10 does not.
     */
    public static class FlashState {
        public static final int FLASH_FIRED_MASK = 1;
        public int flashValueMask;

        public FlashState(int mask) {
            this.flashValueMask = mask;
        }

        public boolean isFlashFired() {
            return (this.flashValueMask & 1) != 0;
        }
    }

    /**
     * Returns height when the rotation is not a multiple of 180 degrees, otherwise width.
     */
    public static int rotatedDimension(int value, int width, int height) {
        // Example: rotation 90 with (4000, 3000) returns 3000, and rotation 0 or 180 returns 4000;
        // -90 also leaves a non-zero remainder and picks height.
        return value % ROTATION_180 != 0 ? height : width;
    }

    /**
     * Stores the size under key 10 from dimensions the caller already knows; rotation -1 means the
     * values are stored unrotated.
     */
    public static void setWidthAndHeight(MediaDetails mediaDetails, int rotation, int widthValue, int heightValue) {
        int rotatedWidth;
        int rotatedHeight;
        // A zero or negative size leaves any existing width-height entry unchanged.
        if (widthValue <= 0 || heightValue <= 0) {
            GLog.w(TAG, "setWidthAndHeight, width or height is less than zero");
            return;
        }
        if (rotation != -1) {
            // Swapping comes from calling rotatedDimension with the arguments flipped: rotation 90
            // and 4000 by 3000 stores "3000 × 4000".
            rotatedWidth = rotatedDimension(rotation, widthValue, heightValue);
            rotatedHeight = rotatedDimension(rotation, heightValue, widthValue);
        } else {
            rotatedWidth = widthValue;
            rotatedHeight = heightValue;
        }
        mediaDetails.addDetail(10, String.format("%d %s %d", Integer.valueOf(rotatedWidth), MULTIPLICATION_SIGN, Integer.valueOf(rotatedHeight)));
    }

    /**
     * Prefers the 35mm-equivalent value, formatted through a localized string resource. Only when
     * that is null or 0 does it fall back to the actual focal length, formatted with two decimals,
     * passed through TextUtil.decimalFormat and given the model_unit_mm unit. If both are null or
     * zero, nothing is added.
     */
    public static void addFocalLengthDetail(MediaDetails mediaDetails, Integer focalLength35mm, Double focalLength) {
        if (focalLength35mm != null && focalLength35mm.intValue() != 0) {
            mediaDetails.addDetail(102, String.format(ContextGetter.context.getString(R.string.base_details_fov_focal_length_description), focalLength35mm));
        } else if (focalLength != null && focalLength.doubleValue() != 0.0d) {
            mediaDetails.addDetail(102, TextUtil.decimalFormat(String.format("%.2f", focalLength)));
            mediaDetails.setUnit(102, R.string.model_unit_mm);
        }
    }

    /**
     * Returns without touching mediaDetails when filePath is empty; otherwise the size step in the
     * finally block runs even when reading tags fails.
     */
    public static void extractExifInfo(MediaDetails mediaDetails, String filePath, Uri uri) {
        ExifInterface exif;
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ParcelFileDescriptor pfd = null;
        try {
            // In sandbox mode the file is opened by uri rather than by path; if no descriptor
            // comes back, the tags are skipped but the size is still read.
            if (SandBoxUtils.isSandboxMode()) {
                pfd = FileAccessManager.getInstance().openFile(ContextGetter.context, uri);
                exif = pfd != null ? new ExifInterface(pfd.getFileDescriptor()) : null;
            } else {
                exif = new ExifInterface(filePath);
            }
            if (exif != null) {
                // Each tag is added only if present: flash and f-number are parsed by
                // addExifDetail, and the rest are stored as the raw tag string.
                addExifDetail(mediaDetails, exif, ExifInterface.TAG_FLASH, 105);
                addExifDetail(mediaDetails, exif, ExifInterface.TAG_MODEL, 101);
                addExifDetail(mediaDetails, exif, ExifInterface.TAG_F_NUMBER, 103);
                addExifDetail(mediaDetails, exif, ExifInterface.TAG_ISO_SPEED_RATINGS, 104);
                addExifDetail(mediaDetails, exif, ExifInterface.TAG_WHITE_BALANCE, 106);
                addExifDetail(mediaDetails, exif, ExifInterface.TAG_EXPOSURE_TIME, 108);
                // Missing focal tags default to 0, which addFocalLengthDetail treats as absent.
                Integer fl35mm = Integer.valueOf(exif.getAttributeInt(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, 0));
                addFocalLengthDetail(mediaDetails, fl35mm, Double.valueOf(exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0d)));
            }
        } catch (Exception e) {
            GLog.w(TAG, "extractExifInfo, IOException: ", e);
        } finally {
            // Degree -1 stores the decoded bounds without swapping; pfd is still null here when
            // not in sandbox mode.
            setWidthAndHeight(mediaDetails, filePath, uri, -1);
            IOUtils.closeQuietly(pfd);
        }
    }

    public static void extractHDRInfoIfNeed(MediaDetails mediaDetails, MediaItem item) {
        // Only items that VideoTypeUtils reports as Dolby get a key 13 entry.
        if (VideoTypeUtils.isDolbyVideo(item)) {
            mediaDetails.addDetail(13, ContextGetter.context.getString(R.string.model_title_mediatype_dolby));
        }
    }

    /**
     * Metadata comes from ImageInfoUtils.readPhotoMetadata by path, and rotateAngle is passed on
     * to the size step, so 90 or 270 swaps width and height.
     */
    public static void extractRawFileExifInfo(MediaDetails mediaDetails, String filePath, Uri uri, int rotateAngle) {
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "extractRawFileExifInfo filePath isEmpty");
            return;
        }
        try {
            PropertySource properties = ImageInfoUtils.readPhotoMetadata(filePath);
            if (properties != null) {
                String modelName = properties.get(PhotoMetadata.PROP_MODEL);
                if (!TextUtils.isEmpty(modelName)) {
                    mediaDetails.addDetail(101, modelName);
                }
                Double ratio = properties.get(PhotoMetadata.PROP_APERTURE_VALUE);
                if (ratio != null) {
                    // Stored through String.valueOf of the Double without the two-decimal rounding
                    // the EXIF path applies; 1.8 gives "1.8".
                    mediaDetails.addDetail(103, String.valueOf(ratio));
                }
                Integer iso = properties.get(PhotoMetadata.PROP_ISO);
                if (iso != null) {
                    mediaDetails.addDetail(104, String.valueOf(iso));
                }
                FlashData flashData = properties.get(PhotoMetadata.PROP_FLASH_DATA);
                if (flashData != null) {
                    mediaDetails.addDetail(105, new FlashState(flashData.getFlashValueMask()));
                }
                PhotoMetadata.WhiteBalance whiteBalance = properties.get(PhotoMetadata.PROP_WHITE_BALANCE);
                if (whiteBalance != null) {
                    // Stored as an Integer, 1 for manual and 0 for any other value, whereas the
                    // EXIF path keeps the tag string.
                    mediaDetails.addDetail(106, whiteBalance == PhotoMetadata.WhiteBalance.MANUAL ? 1 : 0);
                }
                Rational exposureTime = properties.get(PhotoMetadata.PROP_EXPOSURE_TIME);
                if (exposureTime != null) {
                    // Stored as the float's text, so a Rational of 1/100 becomes "0.01".
                    mediaDetails.addDetail(108, String.valueOf(exposureTime.floatValue()));
                }
                Integer fl35mm = properties.get(PhotoMetadata.PROP_FOCAL_LENGTH_IN_35MM);
                Rational focalLength = properties.get(PhotoMetadata.PROP_FOCAL_LENGTH);
                // Defaults to 0 so that a missing focal length is skipped; fl35mm may be null,
                // which the helper also treats as absent.
                Double focalLengthValue = Double.valueOf(0.0d);
                if (focalLength != null) {
                    focalLengthValue = Double.valueOf(focalLength.doubleValue());
                }
                addFocalLengthDetail(mediaDetails, fl35mm, focalLengthValue);
            } else {
                GLog.w(TAG, "extractRawFileExifInfo, readPhotoMetadata error uri = " + uri);
            }
        } catch (Exception e) {
            GLog.w(TAG, "extractExifInfo, Exception: ", e);
        } finally {
            // Runs even after an exception or missing metadata, so the size can appear when no
            // camera tags do.
            setWidthAndHeight(mediaDetails, filePath, uri, rotateAngle);
        }
    }

    /**
     * Looks up one tag and stores it under indexId; a missing tag adds nothing, and a value that
     * fails to parse is logged and skipped.
     */
    public static void addExifDetail(MediaDetails mediaDetails, ExifInterface exif, String key, int indexId) {
        String value = exif.getAttribute(key);
        if (value != null) {
            try {
                if (indexId == 105) {
                    // Flash is parsed as an int bitmask; "16" gives a FlashState that reports not
                    // fired.
                    mediaDetails.addDetail(indexId, new FlashState(Integer.parseInt(value)));
                } else if (indexId == 103) {
                    // Rounded to at most two decimals with trailing zeros dropped, so "2.2000"
                    // becomes "2.2" and "4" stays "4".
                    mediaDetails.addDetail(indexId, new DecimalFormat("#.##").format(Float.parseFloat(value)));
                } else {
                    mediaDetails.addDetail(indexId, value);
                }
            } catch (NumberFormatException e) {
                GLog.e(TAG, "setExifData", e);
            }
        }
    }

    /**
     * Decodes only the image bounds from a stream opened with both the path and the uri, then
     * stores "w × h", where degree -1 keeps the decoded orientation. Any exception is logged and
     * leaves the entry unset, and the stream is closed either way.
     */
    public static void setWidthAndHeight(MediaDetails mediaDetails, String filePath, Uri uri, int degree) {
        InputStream inputStream = null;
        try {
            inputStream = FileAccessManager.getInstance().getInputStream(ContextGetter.context, new OpenFileRequest.Builder().setFile(filePath).setUri(uri).builder());
            BitmapFactory.Options opts = DecodeUtils.decodeBounds(inputStream, (BitmapFactory.Options) null);
            int widthValue = opts.outWidth;
            int heightValue = opts.outHeight;
            if (widthValue <= 0 || heightValue <= 0) {
                GLog.w(TAG, "setWidthAndHeight, decoded width or height is less than zero");
                return;
            }
            if (degree != -1) {
                widthValue = rotatedDimension(degree, opts.outWidth, opts.outHeight);
                heightValue = rotatedDimension(degree, opts.outHeight, opts.outWidth);
            }
            mediaDetails.addDetail(10, String.format("%d %s %d", Integer.valueOf(widthValue), MULTIPLICATION_SIGN, Integer.valueOf(heightValue)));
        } catch (Exception e) {
            GLog.e(TAG, "setWidthAndHeight", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
