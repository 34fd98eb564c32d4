/*
 * Reads extended attributes of an image or video on disk into a MediaExpandEntry. parseByFilePath
 * does the main work: it rejects null entries and empty paths and flags zero-length files. Images
 * then go through EXIF, for location, orientation, tag flags checked against the file's extension
 * data, a super-text bit and extended flags, and finally through the common date step. Videos go
 * through an IMediaMetadataRetriever, for location, tag flags, resolution, orientation, duration,
 * dates and codec. parseMediaExpandFieldByEntries runs this over a list and hands each result to a
 * callback that can stop the loop. updateTagFlags may rewrite the EXIF user comment when it
 * corrects flags.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.expand;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.TrackingCallback;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.breakpad.BreakpadUtil;
import com.oplus.breakpad.NativeCrashGuardKt;
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils;
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory;
import com.oplus.gallery.foundation.database.util.ParseDetail;
import com.oplus.gallery.foundation.exif.R;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.exif.utils.ExifTagParser;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.utils.FileTypeUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever;
import com.oplus.gallery.framework.abilities.mediadbsync.MediaSyncActionStatistic;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ExtTagFlagsParser;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaDataManager;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ValueCheckUtils;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng.LatLngParser;
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MediaExpandParser {
    public static final String TAG = "MediaExpandParser";

    /**
     * Shared "not present" value for tag flags, extended flags and EXIF orientation; as a bit mask
     * it has every bit set, so callers replace it rather than OR bits into it.
     */
    public static final int INVALID = -1;

    public static final int NUM_10 = 10;

    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * Loaded once, when the class is initialized, so ContextGetter.context must already be set by
     * then; these prefixes mark where the tag-flags number sits in a user comment.
     */
    public static final String[] tagPrefixes = ContextGetter.context.getResources()
            .getStringArray(R.array.base_tagflags_prefixes);

    /**
     * Reads the run of decimal digits that starts at fromIndex and stops at the first non-digit;
     * returns defValue when str is empty, when fromIndex equals the length, or when the first
     * character is not a digit. Example: "1080p" gives 1080 and "-90" gives defValue.
     */
    public int parseDigits(String str, int fromIndex, int defValue) {
        if (TextUtils.isEmpty(str)) {
            return defValue;
        }
        int len = str.length();
        if (fromIndex == len) {
            return defValue;
        }
        char v = str.charAt(fromIndex++);
        if (v < '0' || v > '9') {
            return defValue;
        }
        // Accumulates digits left to right, so "270" goes 2, 27, 270.
        int tmp = v - '0';
        while (fromIndex < len) {
            v = str.charAt(fromIndex++);
            if (v < '0' || v > '9') {
                return tmp;
            }
            tmp = (tmp * NUM_10) + (v - '0');
        }
        return tmp;
    }

    /**
     * Takes the video's tag flags from metadata key 36 when it holds "7", and otherwise parses the
     * user comment against tagPrefixes. The flags are stored only when they are valid and the
     * codec named by key 40 is not Dolby video per VideoTypeUtils. On OP-brand camera files with
     * no title under key 7, the user comment becomes the title.
     */
    public void readVideoTagFlags(LocalMediaDataManager.Entry entry, MediaExpandEntry mediaExpandEntry,
            IMediaMetadataRetriever metadataRetriever) {
        String title = metadataRetriever.extractMetadata(7);
        String userCommentVideo = VideoTypeUtils.readExifTagFromMetadataRetriever(metadataRetriever, entry.mPath);
        String metaVideoUnitTag = metadataRetriever.extractMetadata(36);
        String videoOutputCodecName = metadataRetriever.extractMetadata(40);
        int videoTagFlags = String.valueOf(7).equals(metaVideoUnitTag)
                ? 7
                : ExifTagParser.parseTagFlags(userCommentVideo, tagPrefixes);
        // A rejected value leaves tagFlags at its default of 0 rather than -1.
        if (videoTagFlags != INVALID
                && !VideoTypeUtils.isDolbyVideo(videoOutputCodecName)) {
            mediaExpandEntry.setTagFlags(videoTagFlags);
        }
        if (AppBrandConstants.Property.getPROPERTY_IS_OP_BRAND() && FileTypeUtils.isOpCameraDefaultFile(entry.mPath)
                && title == null && !TextUtils.isEmpty(userCommentVideo)) {
            mediaExpandEntry.setTitle(userCommentVideo);
        }
    }

    /**
     * Checks the portrait-blur bit 0x10000 and the watermark bit 0x20000 against the file's
     * extension data and clears any bit the data does not back up; -1 is returned unchanged. If
     * the result differs from the input, it is also written back to the EXIF user comment.
     * Example: input 0x30000, no depth config but watermark data present, returns 0x20000 and
     * rewrites the comment.
     */
    public final int updateTagFlags(int inputTagFlags, ExifInterface exifInterface, String filePath, int imageId) {
        int tagFlags = inputTagFlags;
        if (tagFlags == INVALID) {
            return tagFlags;
        }

        // portrait blur photo flag
        if ((tagFlags & 0x10000) == 0x10000) {
            boolean result = false;
            if (TextUtils.isEmpty(filePath)) {
                GLog.w(TAG, "isPortraitBlurPhoto path is null or empty ");
            } else {
                FileExtendedContainer fileExtendedContainer = new FileExtendedContainer();
                try {
                    // setDataSource runs under the native crash guard, keyed by path; a native
                    // failure is reported through TrackingCallback and getOrNull gives null, which
                    // counts here as not portrait.
                    Boolean nativeGuardResult = (Boolean) NativeCrashGuardKt.runNativeGuarding("isPortraitBlurPhoto",
                            BreakpadUtil.generateKey(filePath, 0L),
                            () -> fileExtendedContainer.setDataSource(filePath, imageId)
                    ).onNativeFailure(new TrackingCallback(filePath, 2)).getOrNull();
                    if (nativeGuardResult != null && nativeGuardResult) {
                        result = isPortraitBlurPhoto(fileExtendedContainer);
                    }
                } finally {
                    // Closed in finally, so the container is released even when loading throws.
                    IOUtils.closeQuietly(fileExtendedContainer);
                }
            }
            if (!result) {
                // XOR only clears here, because the bit is known to be set.
                tagFlags = tagFlags ^ 0x10000;
                GLog.d(TAG, "[updateTagFlags] photo image tagflags of portrait blur is wrong");
            }
        }

        // watermark photo flag
        if ((tagFlags & 0x20000) == 0x20000) {
            boolean isWatermarkPhoto = false;
            FileExtendedContainer extendedContainer = new FileExtendedContainer();
            if (TextUtils.isEmpty(filePath)) {
                GLog.w(TAG, "isWatermarkPhoto fileFilePath is null or empty ");
            } else {
                try {
                    Boolean nativeGuardResult = (Boolean) NativeCrashGuardKt.runNativeGuarding("isWatermarkPhoto",
                            BreakpadUtil.generateKey(filePath, 0L),
                            () -> extendedContainer.setDataSource(filePath)
                    ).onNativeFailure(new TrackingCallback(filePath, 1)).getOrNull();
                    if (nativeGuardResult != null && nativeGuardResult) {
                        isWatermarkPhoto = isWatermarkPhoto(extendedContainer);
                    }
                } finally {
                    IOUtils.closeQuietly(extendedContainer);
                }
            }
            if (!isWatermarkPhoto) {
                tagFlags = tagFlags ^ 0x20000;
                GLog.d(TAG, "[updateTagFlags] photo image tagflags of water mask is wrong");
            }
        }

        // Writing only on change keeps files with correct flags from being rewritten.
        if (inputTagFlags != tagFlags) {
            writeExifTagFlags(exifInterface, inputTagFlags, tagFlags);
        }
        return tagFlags;
    }

    /**
     * Derives dateModified through ValueCheckUtils from the entry's stored value and the path,
     * then dateTaken from the path, the entry's date, that new dateModified and the EXIF data,
     * which may be null. dateTaken depends on dateModified, so the order cannot be swapped.
     * parseDetail gathers old and new values for the sync statistic.
     */
    public void getImageCommonAttribute(LocalMediaDataManager.Entry entry,
            MediaExpandEntry mediaExpandEntry, ExifInterface exifInterface) {
        ParseDetail parseDetail = new ParseDetail(2, entry.mMediaId);
        parseDetail.mOldDateModified = entry.mDateModified;
        parseDetail.mDateModified = ValueCheckUtils.parseDateModified(
                parseDetail.mOldDateModified, entry.mPath);
        mediaExpandEntry.setDateModified(parseDetail.mDateModified);
        long dateTaken = ValueCheckUtils.parseImageDateTaken(
                entry.mPath, entry.mDateTaken,
                parseDetail.mDateModified, exifInterface, parseDetail);
        mediaExpandEntry.setDateTaken(dateTaken);
        // statistic dateTaken writing.
        MediaSyncActionStatistic.onSyncDateTaken(parseDetail);
    }

    /**
     * Same date steps as the image version, using the retriever instead of EXIF, followed by the
     * codec type.
     */
    public void getVideoCommonAttribute(LocalMediaDataManager.Entry entry,
            MediaExpandEntry mediaExpandEntry, IMediaMetadataRetriever metadataRetriever) {
        ParseDetail parseDetail = new ParseDetail(2, entry.mMediaId);
        parseDetail.mOldDateModified = entry.mDateModified;
        parseDetail.mDateModified = ValueCheckUtils.parseDateModified(
                parseDetail.mOldDateModified, entry.mPath);
        mediaExpandEntry.setDateModified(parseDetail.mDateModified);
        long dateTaken = ValueCheckUtils.parseVideoDateTaken(
                entry.mPath, entry.mDateTaken,
                parseDetail.mDateModified, metadataRetriever, parseDetail);
        mediaExpandEntry.setDateTaken(dateTaken);
        // statistic dateTaken writing.
        MediaSyncActionStatistic.onSyncDateTaken(parseDetail);

        // The codec is read from the retriever only on Android S and above; on older versions, or
        // when key 40 is null, codecType becomes "", so it is never null after this call.
        if (ApiLevelUtil.isAtLeastAndroidS()) {
            long beginTime = System.currentTimeMillis();
            String codecType = metadataRetriever.extractMetadata(40);
            LogFormatUtils.logTimedMessage(beginTime,
                    new StringBuilder("[getVideoCommonAttribute] extract codecType cost time: "), TAG);
            if (codecType == null) {
                GLog.w(TAG, "[getVideoCommonAttribute] extract codecType is null");
                mediaExpandEntry.setCodecType("");
            } else {
                mediaExpandEntry.setCodecType(codecType);
            }
        } else {
            mediaExpandEntry.setCodecType("");
        }
    }

    /**
     * Either a front or a rear depth config counts as a portrait blur photo.
     */
    public boolean isPortraitBlurPhoto(FileExtendedContainer fileExtendedContainer) {
        // 人像照支持前后摄像头
        return null != fileExtendedContainer.getExtensionData("front.depth.config") ||
                null != fileExtendedContainer.getExtensionData("rear.depth.config");
    }

    /**
     * Either watermark key counts as a watermark photo.
     */
    public boolean isWatermarkPhoto(FileExtendedContainer fileExtendedContainer) {
        return null != fileExtendedContainer.getExtensionData("watermark.config")
                || null != fileExtendedContainer.getExtensionData("watermark.params");
    }

    /**
     * Only HEIF/HEIC files are opened; any other type, or any exception while reading, leaves 0,
     * so bitFormat is never -1 after this call.
     */
    public void parseBitFormat(MediaExpandEntry mediaExpandEntry, LocalMediaDataManager.Entry entry) {
        int bitFormat = 0;
        if (MimeTypeUtils.isHeifOrHeic(entry.mMimeType)) {
            String filePath = entry.mPath;
            // try-with-resources closes the stream even when YuvUtils throws.
            try (FileInputStream heicFileInputStream = new FileInputStream(filePath);) {
                bitFormat = YuvUtils.getYuvFormat(heicFileInputStream);
            } catch (Exception e) {
                GLog.e(TAG, "parseBitFormat = ", e);
            }
        }
        mediaExpandEntry.setBitFormat(bitFormat);
    }

    /**
     * 根据文件路径解析实体
     *
     * @param entry 媒体实体
     * @return 返回解析到的属性实体 {@link MediaExpandEntry}
     */
    public MediaExpandEntry parseByFilePath(LocalMediaDataManager.Entry entry) {
        // Null entry or empty path returns null, so callers must handle null as well as an
        // invalid-file entry.
        if (entry == null) {
            return null;
        }
        String filePath = entry.mPath;
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "parseByFilePath, filePath is null or empty");
            return null;
        }
        // Zero-length files return an entry whose only useful field is invalidFile=true; type and
        // EXIF are not examined.
        if (new File(filePath).length() <= 0) {
            MediaExpandEntry invalidFileEntry = new MediaExpandEntry();
            invalidFileEntry.setInvalidFile(true);
            GLog.e(TAG, "parseByFilePath file.length() <= 0");
            return invalidFileEntry;
        }

        if (entry.mType == MEDIA_TYPE_IMAGE) {
            filePath = entry.mPath;
            if (TextUtils.isEmpty(filePath)) {
                GLog.w(TAG, "getImageMediaExpandByPath, filePath is null or empty");
                return null;
            }
            MediaExpandEntry mediaExpandEntry = new MediaExpandEntry();
            mediaExpandEntry.setPath(filePath);

            parseBitFormat(mediaExpandEntry, entry);

            ExifInterface exifInterface = null;
            // Only MIME types that ExifUtils supports get EXIF parsing; other images still get
            // path, bit format and dates.
            if (ExifUtils.isSupportedExif(entry.mMimeType)) {
                try {
                    exifInterface = new ExifInterface(entry.mPath);
                    // ExifInterface.getLatLong fills the array only when GPS tags exist, so the
                    // defaults from LatLngParser survive otherwise.
                    float[] latLng = LatLngParser.createDefaultLatLng();
                    exifInterface.getLatLong(latLng);
                    mediaExpandEntry.setLatitude(latLng[0]);
                    mediaExpandEntry.setLongitude(latLng[1]);
                    int orientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, INVALID);
                    if (orientation != INVALID) {
                        mediaExpandEntry.setOrientation(ExifUtils.orientationToDegree(orientation));
                    }

                    // Flags are read first and then checked by updateTagFlags, which may write to
                    // the file through this same ExifInterface.
                    int tagFlags = ExifTagParser.getImageTagFlag(exifInterface, null, entry.mPath, tagPrefixes);
                    tagFlags = updateTagFlags(tagFlags, exifInterface, entry.mPath, entry.mMediaId);

                    // check SuperText image
                    if (tagFlags == INVALID || (tagFlags & 0x1000) == 0) {
                        // The super-text check runs only when bit 0x1000 is missing or the flags
                        // are invalid. A hit gives 0x1000 from -1, or for example 0x20000 becomes
                        // 0x21000.
                        if (SuperTextCodecFactory.create(entry.mPath, entry.mMediaId, false).isEnhanceText()) {
                            // does not contain it in image tag flags
                            tagFlags = (tagFlags == INVALID) ? 0x1000 : (tagFlags | 0x1000);
                        }
                    }

                    if (tagFlags != INVALID) {
                        mediaExpandEntry.setTagFlags(tagFlags);
                    }

                    // Must follow setTagFlags, because the LHDR check reads
                    // mediaExpandEntry.getTagFlags().
                    setExtTagFlags(entry, mediaExpandEntry, exifInterface);

                } catch (Exception e) {
                    // Any EXIF failure is only logged; fields already set stay, and the dates are
                    // still computed below.
                    GLog.w(TAG, "getImageMediaExpandByPath, e: " + e);
                } finally {
                    // Runs even after an exception; exifInterface is null if its constructor
                    // threw.
                    getImageCommonAttribute(entry, mediaExpandEntry, exifInterface);
                }
            } else {
                // update mediaExpandEntry to db when Exif not support image format
                getImageCommonAttribute(entry, mediaExpandEntry, null);
            }
            // 解析拍摄模式信息
            OpMediaExpandUtils.parseOpCaptureMode(entry, mediaExpandEntry);

            return mediaExpandEntry;

        } else if (entry.mType == MEDIA_TYPE_VIDEO) {
            // Created before the path checks; release happens only in the finally of the try
            // below.
            IMediaMetadataRetriever metadataRetriever = IMediaMetadataRetriever
                    .create(IMediaMetadataRetriever.MediaMetadataRetrieverVendor.DEFAULT);
            filePath = entry.mPath;
            if (TextUtils.isEmpty(filePath)) {
                GLog.w(TAG, "getVideoMediaExpandByPath, filePath is null or empty");
                return null;
            }
            // Unlike the image branch, a missing video file returns null.
            if (!LogMessageBuilder.fileExists(filePath)) {
                GLog.w(TAG, "getVideoMediaExpandByPath, filePath is not exist");
                return null;
            }
            MediaExpandEntry mediaExpandEntry = new MediaExpandEntry();
            mediaExpandEntry.setPath(filePath);
            try {
                metadataRetriever.setDataSource(filePath);
                // Location comes from the string under key 23, parsed by LatLngParser.
                float[] latLngVideo = LatLngParser.parseVideoLocationStr(
                        metadataRetriever.extractMetadata(23));
                mediaExpandEntry.setLatitude(latLngVideo[0]);
                mediaExpandEntry.setLongitude(latLngVideo[1]);

                readVideoTagFlags(entry, mediaExpandEntry, metadataRetriever);
                parseVideoExtTagFlags(entry, mediaExpandEntry);

                String widthStr = metadataRetriever.extractMetadata(18);
                String heightStr = metadataRetriever.extractMetadata(19);
                // Missing or non-numeric sizes become 0, so a resolution is stored only when both
                // are positive; "1920" and "1080" give "1920x1080".
                int width = parseDigits(widthStr, 0, 0);
                int height = parseDigits(heightStr, 0, 0);
                if (width > 0 && height > 0) {
                    mediaExpandEntry.setResolution(width + "x" + height);
                }

                String orientationStr = metadataRetriever.extractMetadata(24);
                int orientation = parseDigits(orientationStr, 0, 0);
                // Always overwrites the -1 default, using 0 when the value is missing.
                mediaExpandEntry.setOrientation(orientation);
                String durationStr = metadataRetriever.extractMetadata(9);
                if (!TextUtils.isEmpty(durationStr)) {
                    // A non-integer string throws; the catch below logs it and skips the dates and
                    // codec step.
                    int duration = Integer.parseInt(durationStr);
                    if (duration > 0) {
                        mediaExpandEntry.setDuration(duration);
                    }
                }
                getVideoCommonAttribute(entry, mediaExpandEntry, metadataRetriever);

            } catch (Exception e) {
                GLog.w(TAG, "getVideoMediaExpandByPath, e: " + e);
            } finally {
                // Released in finally whether parsing succeeded or not.
                metadataRetriever.release();
            }
            // Returned even after an exception, possibly with only the path and some fields set.
            return mediaExpandEntry;
        } else {
            // Types other than image (1) and video (3) yield null.
            GLog.e(TAG, "parseMediaExpandFieldByEntry, invalid type: " + entry.mType);
            return null;
        }
    }

    /**
     * 批量解析媒体属性
     *
     * @param entries  媒体实体列表
     * @param callback 解析结果回调
     */
    public void parseMediaExpandFieldByEntries(List<LocalMediaDataManager.Entry> entries,
            MediaExpandParseCallback<LocalMediaDataManager.Entry> callback) {
        if (entries == null) {
            GLog.w(TAG, "parseMediaExpandFieldByEntries, entries is null");
            return;
        }
        if (callback == null) {
            GLog.w(TAG, "parseMediaExpandFieldByEntries, callback is null");
            return;
        }
        // The callback gets the list index; null entries are skipped without a callback, so
        // positions can jump.
        int entrySize = entries.size();
        for (int i = 0; i < entrySize; i++) {
            LocalMediaDataManager.Entry entry = entries.get(i);
            if (entry == null) {
                GLog.w(TAG, "parseMediaExpandFieldByEntries, entry is null");
                continue;
            }

            MediaExpandEntry mediaExpandEntry =
                    parseMediaExpandFieldByEntry(entry);
            // A false return ends the whole batch; the remaining entries are not parsed.
            if (!callback.onResult(entry, i, mediaExpandEntry)) {
                // 如果回调不同意继续执行，退出循环
                return;
            }
        }
    }

    /**
     * Same as parseByFilePath, including its null returns.
     */
    public MediaExpandEntry parseMediaExpandFieldByEntry(
            LocalMediaDataManager.Entry entry) {
        return parseByFilePath(entry);
    }

    /**
     * Starts from the entry's existing extended flags and adds 0x40 for spatial audio. -1 is
     * replaced rather than ORed, because ORing into -1 would leave -1; so -1 becomes 0x40 and 0x2
     * becomes 0x42. Without spatial audio the entry's value, -1 included, is stored as is.
     */
    public void parseVideoExtTagFlags(LocalMediaDataManager.Entry entry, MediaExpandEntry expandEntry) {
        long extTagFlagsVideo = entry.mExtTagFlags;
        // spatial audio flag
        if (VideoTypeUtils.isSpatialAudio(entry.mPath)) {
            if (extTagFlagsVideo == INVALID) {
                extTagFlagsVideo = 0x40L;
            } else {
                extTagFlagsVideo |= 0x40L;
            }
        }
        expandEntry.setExtTagFlags(extTagFlagsVideo);
    }

    /**
     * Adds bit 2 for a photo shot by the same device, 0x10 for LHDR optimization and 8 for
     * group-photo optimization to the entry's existing flags, replacing -1 on the first hit.
     * Example: -1 with the first two checks true gives 2, then 0x12. The group check uses the
     * entry's stored mTagFlags, while the LHDR check uses the freshly parsed flags.
     */
    public void setExtTagFlags(LocalMediaDataManager.Entry entry, MediaExpandEntry mediaExpandEntry, ExifInterface exifInterface) {
        ExtTagFlagsParser extTagFlagsParser = new ExtTagFlagsParser();
        long extTagFlagsImage = entry.mExtTagFlags;
        // 同设备拍摄标识
        if (extTagFlagsParser.isShotBySameDevice(exifInterface)) {
            if (extTagFlagsImage == INVALID) {
                extTagFlagsImage = 2L;
            } else {
                extTagFlagsImage |= 2L;
            }
        }
        // 设置lhdr图片优化标记
        if (extTagFlagsParser.shouldOptimizeLhdrMetaVersion(exifInterface, mediaExpandEntry.getTagFlags())) {
            if (extTagFlagsImage == INVALID) {
                extTagFlagsImage = 0x10L;
            } else {
                extTagFlagsImage |= 0x10L;
            }
        }
        // 设置合影图片需要优化标记
        if (extTagFlagsParser.isGroupPhotoOptimized(entry.mPath, entry.mTagFlags)) {
            if (extTagFlagsImage == INVALID) {
                extTagFlagsImage = 8L;
            } else {
                extTagFlagsImage |= 8L;
            }
        }
        mediaExpandEntry.setExtTagFlags(extTagFlagsImage);
    }

    /**
     * Decodes the user comment as trimmed ASCII and finds the first prefix p such that the comment
     * starts with p followed by the old number. Every occurrence of that text is replaced with p
     * followed by the new number, and the file is saved. A null or empty comment, or no matching
     * prefix, leaves the file untouched. All errors are logged rather than thrown.
     */
    public void writeExifTagFlags(ExifInterface exifInterface, int inputTagFlags, int updatedTagFlags) {
        try {
            byte[] extracted = exifInterface.getAttributeBytes(ExifInterface.TAG_USER_COMMENT);
            if (extracted == null) {
                GLog.d(TAG, "[writeExifTagFlags], can't write tagFlags because userComment is null");
                return;
            }
            String userComment = new String(extracted, StandardCharsets.US_ASCII).trim();
            if (TextUtils.isEmpty(userComment)) {
                GLog.w(TAG, "[writeExifTagFlags], can't write tagFlags because userComment is empty");
                return;
            }
            String updateUserComment = null;
            for (String prefix : tagPrefixes) {
                String replaceTagStr = prefix + inputTagFlags;
                if (userComment.startsWith(replaceTagStr)) {
                    // String.replace swaps every occurrence of prefix plus old number, not only
                    // the leading one.
                    updateUserComment = userComment.replace(replaceTagStr, prefix + updatedTagFlags);
                    break;
                }
            }
            GLog.d(TAG, "[writeExifTagFlags]origin userComment:" + userComment + ", new userComment:" + updateUserComment);
            if (updateUserComment != null) {
                exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, updateUserComment);
                exifInterface.saveAttributes();
            }
        } catch (Exception e) {
            GLog.e(TAG, "[writeExifTagFlags] write tagFlags error", e);
        }
    }

    /**
     * Called once per non-null entry; returning false stops the batch.
     */
    public interface MediaExpandParseCallback<T> {

        /**
         * 回调
         *
         * @param data               传递参数
         * @param position           媒体所在位置
         * @param mediaExpandEntries 解析的多媒体属性
         * @return 如果遇到异常需要停止，请返回false，如果需要继续解析请返回true
         */
        boolean onResult(T data, int position, MediaExpandEntry mediaExpandEntries);
    }
}
