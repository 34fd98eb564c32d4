/*
 * Builds MediaExpandEntry records for gallery media by opening each item through the
 * ContentResolver and reading its EXIF data or video metadata. Entry points take one entry or a
 * list of entries; entries with a positive media id go through parseByMediaId, which branches on
 * the entry type into an image path or a video path. The image path reads location, orientation
 * and tag flags from EXIF, then checks the actual file content to set or clear individual flag
 * bits. It can also rewrite the EXIF flags in place when the file was opened read-write. The video
 * path tries one metadata retriever and falls back to a second when the first yields no duration.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.expand;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.oplus.aiunit.vision.DataSourceInvoker;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TrackingCallback;
import com.oplus.breakpad.BreakpadUtil;
import com.oplus.breakpad.NativeCrashGuardKt;
import com.oplus.gallery.addon.graphics.OplusImageHdrWrapper;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.foundation.codec.supertext.SuperTextCodecFactory;
import com.oplus.gallery.foundation.exif.R;
import com.oplus.gallery.foundation.exif.oplus.OplusExifInterface;
import com.oplus.gallery.foundation.exif.oplus.OplusExifTag;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.exif.utils.ExifTagParser;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaDataManager.Entry;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng.LatLngParser;
import com.oplus.gallery.olive_decoder.OLiveDecode;
import com.oplus.gallery.olive_decoder.OLivePhoto;
import com.oplus.gallery.standard_lib.codec.yuv.common.YuvUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过文件系统获取MediaExpandEntry.
 *
 */
public class ScopedStorageMediaExpandParser extends MediaExpandParser {

    private static final String TAG = "ScopedStorageMediaExpandParser";

    /**
     * Loaded once when the class initializes, so ContextGetter.context must already be set before
     * this class is first used; the array is passed to ExifTagParser when reading image tag flags.
     */
    public static final String[] tagFlagPrefixes =
            ContextGetter.context.getResources().getStringArray(R.array.base_tagflags_prefixes);

    public final ContentResolver contentResolver;

    public final boolean supportUltraHdr;

    public final boolean supportOlive;

    public ScopedStorageMediaExpandParser(ContentResolver contentResolver) {
        super();

        Objects.requireNonNull(contentResolver, "ContentResolver must not be null");
        this.contentResolver = contentResolver;
        // Both feature switches are read once here and stay fixed for the life of the parser, so a
        // config change only takes effect in a newly built instance.
        this.supportUltraHdr = ConfigAbilityWrapper.getBoolean("feature_is_support_ultra_hdr");
        this.supportOlive = ConfigAbilityWrapper.getBoolean("feature_is_support_olive");
    }

    /**
     * 判断是否云相册压缩文件.
     */
    public static boolean isCloudCompressedFile(String filePath, int mediaId) {
        // A missing or empty path counts as not compressed, and the stream is never opened in that
        // case.
        if (TextUtils.isEmpty(filePath) || !LogMessageBuilder.fileExists(filePath)) {
            // 文件不存在时，不判断压缩文件
            return false;
        }
        InputStream inStream = null;
        String gid = null;
        try {
            FileAccessManager fileAccessManager = FileAccessManager.getInstance();
            OpenFileRequest request = new OpenFileRequest.Builder()
                    .setFile(filePath)
                    .setMediaId(mediaId > 0 ? String.valueOf(mediaId) : null)
                    .setImage(true)
                    .builder();
            inStream = fileAccessManager.getInputStream(ContextGetter.context, request);
            OplusExifInterface oplusExif = new OplusExifInterface();
            oplusExif.readExif(inStream);
            OplusExifTag tag = oplusExif.getTag(OplusExifInterface.TAG_USER_COMMENT);
            if (tag != null) {
                String oplusExifTagContent = tag.getValueAsString();
                // The user comment holds a prefix, a NUL character and then JSON; only the text
                // after the first NUL is parsed. If there is no NUL, indexOf gives -1 and
                // substring(0) keeps the whole string.
                if (!TextUtils.isEmpty(oplusExifTagContent) && oplusExifTagContent.contains("thumb_globalid")) {
                    oplusExifTagContent = oplusExifTagContent.substring(oplusExifTagContent.indexOf("\0") + 1);
                    JSONObject jsonContent = new JSONObject(oplusExifTagContent);
                    // A missing key makes get throw JSONException, so gid stays null and the
                    // method returns false.
                    gid = jsonContent.get("thumb_globalid").toString();
                }
            }
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "isCloudCompressedFile, not found. e=" + e);
        } catch (IOException | JSONException e) {
            GLog.e(TAG, "isCloudCompressedFile, get gid failed. e=" + e);
        } catch (Exception e) {
            GLog.e(TAG, "isCloudCompressedFile, err cannot set exif", e);
        } finally {
            IOUtils.closeQuietly(inStream);
        }
        // Any read or parse failure is logged and reported as not compressed; the result is true
        // only when a thumb_globalid value was found.
        return gid != null;
    }

    /**
     * The retriever is always released in the finally block, even on success, so the caller must
     * pass a fresh retriever for each call; parseByMediaId creates a new one for its retry. On any
     * exception, including a non-numeric duration string, the method returns null rather than a
     * partly filled entry.
     */
    public final MediaExpandEntry getVideoMediaExpand(final ContentResolver contentResolver,
            final Entry entry, final IMediaMetadataRetriever mediaMetaRetriever) {
        MediaExpandEntry mediaExpandEntry = null;
        // setRequireOriginal asks MediaStore for the unredacted file, so location metadata is not
        // stripped before it is read here.
        final Uri videoUri = MediaStore.setRequireOriginal(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(entry.mMediaId)));
        ParcelFileDescriptor descriptor = null;
        try {
            if (contentResolver == null) {
                GLog.w(TAG, "getVideoMediaExpandByMediaId, contentResolver is null");
                return null;
            }
            descriptor = contentResolver.openFileDescriptor(videoUri, "r");
            if (descriptor == null) {
                GLog.w(TAG, "getVideoMediaExpandByMediaId, descriptor is null");
                return null;
            }
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
            if (fileDescriptor == null) {
                GLog.w(TAG, "getVideoMediaExpandByMediaId, fileDescriptor is null");
                return null;
            }
            mediaMetaRetriever.setDataSource(fileDescriptor);
            mediaExpandEntry = new MediaExpandEntry();
            mediaExpandEntry.setId(entry.mMediaId);
            // 经纬度
            String extractedVal = mediaMetaRetriever.extractMetadata(23);
            // The two-element array is read as [latitude, longitude].
            float[] latLong = LatLngParser.parseVideoLocationStr(extractedVal);
            mediaExpandEntry.setLatitude(latLong[0]);
            mediaExpandEntry.setLongitude(latLong[1]);
            readVideoTagFlags(entry, mediaExpandEntry, mediaMetaRetriever);
            parseVideoExtTagFlags(entry, mediaExpandEntry);
            // 视频分辨率
            String resolutionWidth = mediaMetaRetriever.extractMetadata(18);
            String resolutionHeight = mediaMetaRetriever.extractMetadata(19);
            int width = parseDigits(resolutionWidth, 0, 0);
            int height = parseDigits(resolutionHeight, 0, 0);
            if (width > 0 && height > 0) {
                // Only a positive width and height produce a value, stored as for example
                // "1920x1080"; otherwise no resolution is set.
                mediaExpandEntry.setResolution(width + "x" + height);
            }
            String orientation = mediaMetaRetriever.extractMetadata(24);
            mediaExpandEntry.setOrientation(parseDigits(orientation, 0, 0));
            // 视频时长
            String durationStr = mediaMetaRetriever.extractMetadata(9);
            if (!TextUtils.isEmpty(durationStr)) {
                // Integer.parseInt throws on non-numeric text; the catch below turns that into a
                // null result. A zero or negative duration is not stored, which lets the caller
                // see duration <= 0 and retry.
                int duration = Integer.parseInt(durationStr);
                if (duration > 0) {
                    mediaExpandEntry.setDuration(duration);
                }
            }
            getVideoCommonAttribute(entry, mediaExpandEntry, mediaMetaRetriever);
        } catch (Exception e) {
            GLog.w(TAG, "getVideoMediaExpandByMediaId, e:" + e);
            return null;
        } finally {
            mediaMetaRetriever.release();
            IOUtils.closeQuietly(descriptor);
        }
        return mediaExpandEntry;
    }

    /**
     * Returns true when the file should be treated as a broken OLive photo. A cloud-compressed
     * copy is never judged invalid. Any decoding failure counts as invalid, because the null check
     * throws into the catch below.
     */
    public final boolean isInvalidOLiveFile(ParcelFileDescriptor descriptor, String filePath, Entry entry) {
        try {
            if (isCloudCompressedFile(filePath, entry.mMediaId)) {
                return false;
            }
            OLivePhoto olivePhoto = OLiveDecode.create(filePath).decode();
            if (olivePhoto == null || olivePhoto.getMicroVideo() == null) {
                throw new NullPointerException("olive file decoding failed !!! olivePhoto = " + olivePhoto);
            } else {
                long coverTime = olivePhoto.getCoverTimeInUs();
                long videoOffset = olivePhoto.getMicroVideo().getOffset();
                long videoLength = olivePhoto.getMicroVideo().getLength();
                long fileSize = descriptor.getStatSize();
                // The embedded video must lie inside the file. For example, offset 900 with length
                // 200 in a 1000-byte file gives 1100 > 1000, so the file is invalid.
                if (coverTime < 0 || videoOffset <= 0 || videoLength <= 0 || (videoOffset + videoLength > fileSize)) {
                    GLog.d(TAG, "[isInvalidOLiveFile]" + " coverTime = " + coverTime
                            + " videoOffset = " + videoOffset + " videoLength = " + videoLength
                            + " fileSize = " + fileSize + " filePath = " + PathMask.INSTANCE.mask(filePath));
                    return true;
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, LogMessageBuilder.newLogBuilder("[isInvalidOLiveFile] ").append(e.getMessage()).toString());
            return true;
        }
        return false;
    }

    /**
     * 扫描以下场景
     *  1、人像模糊
     *  2、水印
     */
    public final int updateTagFlags(int tagFlags, ExifInterface exif, File file, ParcelFileDescriptor descriptor) {
        // tag 不存在
        if (tagFlags == -1) {
            // -1 means the tag is absent; it is returned unchanged so that callers can still tell
            // "no tag" from "no flags".
            return tagFlags;
        }
        if (TextUtils.isEmpty(file.getPath())) {
            GLog.w(TAG, "updateTagFlags file or file.getPath is null");
            return tagFlags;
        }
        int updatedTagFlags = tagFlags;
        // 人像模糊
        if ((tagFlags & 0x10000) == 0x10000) {
            String portraitFilePath = file.getPath();
            boolean isPortraitBlurPhotoVal = false;
            if (TextUtils.isEmpty(portraitFilePath)) {
                GLog.w(TAG, "isPortraitBlurPhoto filepath is empty or null ");
            } else {
                FileExtendedContainer container = new FileExtendedContainer();
                try {
                    // use breakpad key
                    String key = BreakpadUtil.generateKey(portraitFilePath, 0L);
                    // The native check runs under a crash guard keyed by path. A null or false
                    // result leaves isPortraitBlurPhotoVal false, so the bit gets cleared.
                    Boolean holder = (Boolean) NativeCrashGuardKt.runNativeGuarding("isPortraitBlurPhoto", key,
                            new DataSourceInvoker(container, descriptor, 0)).onNativeFailure(
                            new TrackingCallback(portraitFilePath, 3)).getOrNull();
                    if (holder != null && holder) {
                        isPortraitBlurPhotoVal = isPortraitBlurPhoto(container);
                    }
                } finally {
                    // The container is closed even if the guarded call throws; the exception
                    // itself is not caught here and reaches the caller.
                    IOUtils.closeQuietly(container);
                }
            }
            if (!isPortraitBlurPhotoVal) {
                updatedTagFlags ^= 0x10000;
            }
        }
        // 水印
        if ((tagFlags & 0x20000) == 0x20000) {
            String watermarkFilePath = file.getPath();
            boolean isWaterMarkPhotoVal = false;
            if (TextUtils.isEmpty(watermarkFilePath)) {
                GLog.w(TAG, "isWaterMarkPhoto filepath is null");
            } else {
                FileExtendedContainer container = new FileExtendedContainer();
                try {
                    String key = BreakpadUtil.generateKey(watermarkFilePath, 0L);
                    // Same guarded pattern as the portrait check, with a different invoker mode
                    // and tracking id.
                    Boolean holder = (Boolean) NativeCrashGuardKt.runNativeGuarding("isWaterMarkPhoto", key,
                            new DataSourceInvoker(container, descriptor, 1)).onNativeFailure(
                            new TrackingCallback(watermarkFilePath, 4)).getOrNull();
                    if (holder != null && holder) {
                        isWaterMarkPhotoVal = isWatermarkPhoto(container);
                    }
                } finally {
                    IOUtils.closeQuietly(container);
                }
            }
            if (!isWaterMarkPhotoVal) {
                updatedTagFlags ^= 0x20000;
            }
        }
        if (tagFlags != updatedTagFlags) {
            // The modification time is saved before the EXIF rewrite and restored after it, so
            // writing the corrected flags does not make the file look newly edited.
            long lastModified = file.lastModified();
            writeExifTagFlags(exif, tagFlags, updatedTagFlags);
            file.setLastModified(lastModified);
        }
        return updatedTagFlags;
    }

    /**
     * Only HEIF/HEIC images are probed; every other type, and any failure to open or read the
     * file, stores a bit format of 0.
     */
    public void parseBitFormat(ContentResolver resolver, MediaExpandEntry mediaExpand, Entry entry) {
        int bitFormat = 0;
        if (MimeTypeUtils.isHeifOrHeic(entry.mMimeType)) {
            String imageIdStr = String.valueOf(entry.mMediaId);
            Uri imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        imageIdStr);
            // try-with-resources closes the descriptor even when getYuvFormat throws.
            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(imageUri, "r")) {
                if (descriptor != null) {
                    bitFormat = YuvUtils.getYuvFormat(descriptor.getFileDescriptor());
                }
            } catch (Exception e) {
                GLog.e(TAG, "parseBitFormat = ", e);
            }
        }
        mediaExpand.setBitFormat(bitFormat);
    }

    @Override
    public void parseMediaExpandFieldByEntries(List<Entry> entries, MediaExpandParseCallback<Entry> callback) {
        if (entries == null) {
            GLog.w(TAG, "parseMediaExpandFieldByEntries, entries is null");
            return;
        }
        if (callback == null) {
            GLog.w(TAG, "parseMediaExpandFieldByEntries, callback is null");
            return;
        }
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            Entry entry = entries.get(i);
            if (entry == null) {
                GLog.w(TAG, "parseMediaExpandFieldByEntries, entry is null");
                continue;
            }
            MediaExpandEntry mediaExpand = parseMediaExpandFieldByEntry(entry);
            boolean hasNext = callback.onResult(entry, i, mediaExpand);
            if (!hasNext) {
                break;
            }
        }
    }

    @Override
    public MediaExpandEntry parseMediaExpandFieldByEntry(Entry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.mMediaId > 0) {
            return parseByMediaId(entry);
        } else {
            return parseByFilePath(entry);
        }
    }

    private MediaExpandEntry parseByMediaId(Entry entry) {
        ContentResolver resolver = contentResolver;
        if (TextUtils.isEmpty(entry.mPath)) {
            GLog.e(TAG, "parseByMediaId, filePath is null or empty");
            return null;
        }
        // A zero-length or missing file gives an entry marked invalid, with no id or other fields
        // set, instead of null.
        long fileSize = new File(entry.mPath).length();
        if (fileSize <= 0) {
            GLog.e(TAG, "parseByMediaId file.length() <= 0");
            MediaExpandEntry mediaExpandEntry = new MediaExpandEntry();
            mediaExpandEntry.setInvalidFile(true);
            return mediaExpandEntry;
        }
        MediaExpandEntry mediaExpand = null;
        // type字段为图片
        if (entry.mType == 1) {
            mediaExpand = new MediaExpandEntry();
            mediaExpand.setId(entry.mMediaId);
            //espacially parsebitformat when data is heic
            parseBitFormat(resolver, mediaExpand, entry);
            if (!ExifUtils.isSupportedExif(entry.mMimeType)) {
                // 非exif支持格式文件
                getImageCommonAttribute(entry, mediaExpand, null);
                OpMediaExpandUtils.parseOpCaptureMode(resolver, entry, mediaExpand);
            } else {
                // 经纬度和tagflags从exif文件获取
                String fileIdStr = String.valueOf(entry.mMediaId);
                Uri imageUri = MediaStore.setRequireOriginal(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        fileIdStr));
                ExifInterface exif = null;
                ParcelFileDescriptor descriptor = null;
                if (resolver == null) {
                    GLog.w(TAG, "[getImageMediaExpandByMediaId] contentResolver is null");
                } else {
                    File file = new File(entry.mPath);
                    int mode = ParcelFileDescriptor.MODE_READ_ONLY;
                    String modeStr = "r";
                    long targetMillis = entry.mDateTaken;
                    long targetMillisInternal = entry.mDateModified;
                    // The timestamp falls back from date taken, to date modified (stored in
                    // seconds, hence the ×1000), to the file's own modification time. For example,
                    // a taken time of 0 with a modified time of 1,700,000 gives 1,700,000,000 ms.
                    if (targetMillis <= 0 && targetMillisInternal > 0) {
                        targetMillis = targetMillisInternal * 1000;
                    }
                    if (targetMillis <= 0) {
                        long time = file.lastModified();
                        if (time > 0) {
                            targetMillis = time;
                        }
                    }
                    if (targetMillis > 0) {
                        long time = System.currentTimeMillis();
                        long deltaMillis = time - targetMillis;
                        // Only files last touched more than an hour ago (3,600,000 ms) are opened
                        // read-write, so recent files are never rewritten. A file with no usable
                        // timestamp stays read-only.
                        if (deltaMillis > 60 * 60 * 1000) {
                            mode = ParcelFileDescriptor.MODE_READ_WRITE;
                            modeStr = "rw";
                        }
                    }
                    try {
                        descriptor = resolver.openFileDescriptor(imageUri, modeStr);
                        if (descriptor == null) {
                            GLog.w(TAG, "[getImageMediaExpandByMediaId] descriptor is null");
                        } else {
                            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                            if (fileDescriptor == null) {
                                GLog.w(TAG, "[getImageMediaExpandByMediaId] fileDescriptor is null");
                            } else {
                                exif = new ExifInterface(fileDescriptor);
                                float[] latLong = LatLngParser.createDefaultLatLng();
                                // The default array values stay in place when the EXIF data has no
                                // location.
                                exif.getLatLong(latLong);
                                mediaExpand.setLatitude(latLong[0]);
                                mediaExpand.setLongitude(latLong[1]);
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                                if (orientation != -1) {
                                    // A raw EXIF orientation code is converted to degrees; a
                                    // missing tag leaves the orientation unset.
                                    mediaExpand.setOrientation(ExifUtils.orientationToDegree(orientation));
                                }
                                int tagFlags = ExifTagParser.getImageTagFlag(exif, fileDescriptor, null, tagFlagPrefixes);
                                // 当前图片以读写方式打开时, 实时扫描人像模糊和水印
                                if (mode == ParcelFileDescriptor.MODE_READ_WRITE) {
                                    // The flags are re-verified only when the file was opened
                                    // read-write, because updateTagFlags may write EXIF data back
                                    // to it.
                                    tagFlags = updateTagFlags(tagFlags, exif, file, descriptor);
                                }
                                // The text-enhance check runs only when the bit is not already
                                // set. An absent tag (-1) is first turned into 0, so the result
                                // becomes exactly 0x1000 rather than -1 with extra bits ORed in.
                                if ((tagFlags == -1 || (tagFlags & 0x1000) == 0) &&
                                        SuperTextCodecFactory.create(entry.mPath, entry.mMediaId, false).isEnhanceText()) {
                                    if (tagFlags == -1) {
                                        tagFlags = 0;
                                    }
                                    tagFlags |= 0x1000;
                                }
                                // By this point tagFlags may no longer be -1 if the previous step
                                // set a bit. The HDR probe is skipped when the feature is off or
                                // the bit is already present.
                                if (supportUltraHdr && (tagFlags == -1
                                        || (tagFlags & 0x200000) == 0)) {
                                    boolean isUHdrImage = OplusImageHdrWrapper.isUhdrImage(fileDescriptor);
                                    if (GProperty.DEBUG_HDR_DISPLAY) {
                                        GLog.d(TAG, "[getImageMediaExpandByMediaId]" + " tagFlags:" + tagFlags + " ,isUHdrImage:" + isUHdrImage
                                                + " ,mMediaId:" + entry.mMediaId);
                                    }
                                    if (isUHdrImage) {
                                        if (tagFlags == -1) {
                                            tagFlags = 0;
                                        }
                                        tagFlags |= 0x200000;
                                    }
                                }
                                // The OLive bit is only ever cleared, never added: it must already
                                // be set, the feature must be on and the decoded file must fail
                                // validation.
                                if (supportOlive && tagFlags != -1
                                        && (tagFlags & 0x800000) != 0
                                        && isInvalidOLiveFile(descriptor, entry.mPath, entry)) {
                                    tagFlags ^= 0x800000;
                                }
                                // An absent tag leaves tagFlags unset on the entry rather than
                                // storing -1.
                                if (tagFlags != -1) {
                                    mediaExpand.setTagFlags(tagFlags);
                                }
                                setExtTagFlags(entry, mediaExpand, exif);
                            }
                        }
                    } catch (Exception e) {
                        // 解析失败时不中断, 通用属性仍在finally中获取
                        GLog.w(TAG, "[getImageMediaExpandByMediaId] e: " + e);
                    } finally {
                        // This runs in finally, so common attributes are filled even after a parse
                        // failure; exif may be null here if opening the file failed.
                        getImageCommonAttribute(entry, mediaExpand, exif);
                        IOUtils.closeQuietly(descriptor);
                    }
                }
                // The capture mode is parsed on both branches, even when the resolver is null.
                OpMediaExpandUtils.parseOpCaptureMode(resolver, entry, mediaExpand);
            }
        } else if (entry.mType == 3) {
            // 先通过DEFAULT尝试加载, 如果失败再通过TBL尝试加载
            IMediaMetadataRetriever retriever = IMediaMetadataRetriever.create(
                    IMediaMetadataRetriever.MediaMetadataRetrieverVendor.DEFAULT);
            // The retry happens when the result is null or has no positive duration. The second
            // result is returned as-is, even if it is null.
            mediaExpand = getVideoMediaExpand(resolver, entry, retriever);
            if (mediaExpand == null || mediaExpand.getDuration() <= 0) {
                retriever = IMediaMetadataRetriever.create(
                        IMediaMetadataRetriever.MediaMetadataRetrieverVendor.TBL);
                mediaExpand = getVideoMediaExpand(resolver, entry, retriever);
            }
        } else {
            GLog.e(TAG, LogMessageBuilder.newLogBuilder("parseByMediaId, invalid type: ").append(entry.mType).toString());
        }
        return mediaExpand;
    }
}
