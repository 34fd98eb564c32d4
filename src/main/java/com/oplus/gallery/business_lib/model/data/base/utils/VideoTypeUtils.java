/*
 * Detects video kinds for gallery items: slow motion and memory videos from title and path
 * strings, Dolby Vision from the codec MIME type, HLG and spatial audio from per-item format flags
 * or from the file itself, and an EXIF tag from a metadata retriever. For synced LocalVideo items,
 * the cheap flag checks are used. Otherwise, and for codec types that have not been cached yet,
 * the file is opened with MediaMetadataRetriever or MediaExtractor. getCodecType also stores the
 * parsed codec on the item and writes it back to the database row. The file-reading methods block,
 * so they belong on a worker thread.
 */
package com.oplus.gallery.business_lib.model.data.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.PassThroughValuesConverter;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileTypeUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.frameextractor_lib.IMediaMetadataRetriever;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;

public class VideoTypeUtils {

    /**
     * isSlowMotion matches this marker anywhere in the title, not only at its start.
     */
    public static final String SLOW_MOTION_TITLE_PREFIX = "0slow_motion_";
    public static final String SUPPORT_HFR_SLOW_MOTION_FPS_120 = "0slow_motion_hfr_120";
    public static final String SUPPORT_HFR_SLOW_MOTION_FPS_240 = "0slow_motion_hfr_240";
    public static final String SUPPORT_HFR_SLOW_MOTION_FPS_480 = "0slow_motion_hfr_480";

    /**
     * Metadata key passed to extractMetadata by parseCodecTypeFromRetriever; its string result
     * becomes the codec type.
     */
    public static final int METADATA_KEY_VIDEO_CODEC_MIME_TYPE = 40;

    private static final String TAG = "VideoTypeUtils";

    public static boolean isSlowMotion(String title) {
        return !TextUtils.isEmpty(title) && title.contains(SLOW_MOTION_TITLE_PREFIX);
    }


    /**
     * 判断是否为老的slow motion：包含 hsr_120 或 hsr_240 标记，
     * 且冒号后有四个以逗号分隔的参数（如："0slow_motion_hsr_120:187,261,52,-1"）。
     *
     * @param filePath 待判断的字符串
     * @return 是否有老slow motion
     */
    public static boolean isOldSlowMotion(String filePath) {

        // Requires exactly one colon, and exactly four comma parts after it. String.split drops
        // trailing empty strings, so "…hsr_120:1,2,3," yields three parts and fails.
        return !TextUtils.isEmpty(filePath) &&
                (filePath.contains("0slow_motion_hsr_120") ||
                        filePath.contains("0slow_motion_hsr_240"))
                && filePath.split(":").length == 2
                && filePath.split(":")[1].split(",").length == 4;
    }

    /**
     * Both checks are case-sensitive, so a path ending in ".MP4" or a title starting with "story_"
     * is not a memory video.
     */
    public static boolean isMemoryVideo(String title, String urlPath) {
        return !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(urlPath)
                && title.startsWith("Story_")
                && urlPath.endsWith(".mp4");
    }


    /**
     * Goes through getCodecType, so this call may read the file and update the database.
     */
    public static boolean isDolbyVideo(MediaItem localVideo) {
        return isDolbyVideo(getCodecType(localVideo));
    }



    public static boolean isDolbyVideo(String mimeType) {
        return "video/dolby-vision".equals(mimeType);
    }

    /**
     * Resolves the codec MIME type in this order: the supported-format flag, then the codec cached
     * on the item, then a retriever parse of the content URI. The parse is only tried when the
     * cached codec is null, sync status is non-zero and media type is 3. A null item gives null,
     * not false.
     */
    @WorkerThread
    public static String getCodecType(MediaItem localVideo) {
        if (localVideo == null) {
            GLog.w(TAG, "getCodecType, return false because localVideo is null");
            return null;
        }
        // Checked before any cached codec, so the flag wins even when getCodecType holds another
        // value.
        if (localVideo.getSupportFormat(2097152) == 2097152) {
            return "video/dolby-vision";
        }
        String codecType = localVideo.getCodecType();
        if (localVideo.getSyncStatus() != 0
                && codecType == null && localVideo.getMediaType() == 3) {
            GLog.w(TAG, "getCodecType, parseCodecTypeFromRetriever!");
            codecType = parseCodecTypeFromRetriever(ContextGetter.context, localVideo.getContentUri());
            // A failed parse becomes "" and is not cached on the item. It is still written to the
            // database below.
            if (codecType == null) {
                GLog.w(TAG, "getCodecType, parseCodecTypeFromRetriever return null");
                codecType = "";
            } else {
                localVideo.setCodecType(codecType);
            }
            // Writes the result, including an empty string, to the codec_type column of the row
            // whose _id is the item id.
            ContentValues values = LogFormatUtils.contentValuesOf("codec_type", codecType);
            TextFormatter.buildUpdateReq(0, 0, "_id = ? ")
                    .setWhareArgs(new String[]{String.valueOf(localVideo.getId())})
                    .setConvert(new PassThroughValuesConverter(values, 5))
                    .build().exec();
        }
        return codecType;
    }

    /**
     * Only LocalVideo items can be spatial audio. Synced ones are judged by a format flag, and
     * unsynced ones by opening the file path with MediaExtractor.
     */
    public static boolean isSpatialAudio(MediaItem mediaItem) {
        if (mediaItem instanceof LocalVideo) {
            LocalVideo localVideo = (LocalVideo) mediaItem;
            if (localVideo.isSync()) {
                return localVideo.getSupportFormat(268435456) == 268435456;
            } else {
                return isSpatialAudio(mediaItem.getFilePath());
            }
        }
        return false;
    }


    /**
     * A FaceItem is replaced by its referenced item first, so the check applies to the underlying
     * media. Synced videos use a format flag, and unsynced ones read the file.
     */
    public static boolean isHlgVideo(MediaItem item) {
        if (item instanceof FaceItem) {
            item = ((FaceItem) item).getRefItem();
        }
        if (item instanceof LocalVideo) {
            LocalVideo localVideo = (LocalVideo) item;
            if (localVideo.isSync()) {
                return localVideo.getSupportFormat(131072) == 131072;
            } else {
                return isHlgVideo(item.getFilePath(), String.valueOf(item.getMediaId()));
            }
        }
        return false;
    }

    /**
     * 采用MediaMetadataRetriever获取COLOR_TRANSFER属性 返回7说明是HLG格式
     *
     * @param path videoPath
     * @return true: isHlg false: unHlg
     */
    public static boolean isHlgVideo(String path, String mediaIdStr) {
        // The start time feeds the elapsed-time log in the finally block, which runs on success
        // and on failure.
        long t = System.currentTimeMillis();
        boolean isHlgVideo = false;
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            String mColorStandard;
            String mHLGColorTransferCharacteristic = String.valueOf(7);
            // In sandbox mode the file is opened through a media-store video URI built from the
            // path and media id, not through the raw path.
            if (SandBoxUtils.isSandboxMode()) {
                mRetriever.setDataSource(ContextGetter.context, MediaStoreUriHelper.getVideoUri(path, mediaIdStr));
            } else {
                mRetriever.setDataSource(path);
            }
            mColorStandard = mRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER);
            isHlgVideo = mHLGColorTransferCharacteristic.equals(mColorStandard);
        } catch (Exception e) {
            GLog.e(TAG, "isHlgVideo error e:" + e);
        } finally {
            // A release error is only logged and does not change the result.
            try {
                mRetriever.release();
            } catch (IOException e) {
                GLog.e(TAG, "isHlgVideo", e);
            }
            VisionLogHelper.logElapsedSince(t, LogTextBuilderUtils.newLogBuilder("isHlgVideo cost time = "), TAG);
        }
        return isHlgVideo;
    }


    @Nullable
    public static String parseCodecTypeFromRetriever(Context context, Uri contentUri) {
        // Below Android S this returns "" rather than null. getCodecType caches "" on the item,
        // while null is neither cached nor kept.
        if (!ApiLevelUtil.isAtLeastAndroidS()) {
            return "";
        }
        if (context == null || contentUri == null) {
            return null;
        }
        long parseTime = System.currentTimeMillis();
        GTrace.traceBegin("parseCodecTypeFromRetriever");
        String codecType = null;
        // try-with-resources closes the retriever even when setDataSource or extraction throws.
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, contentUri);
            codecType = retriever.extractMetadata(METADATA_KEY_VIDEO_CODEC_MIME_TYPE);
            GLog.d(TAG, "parseCodecTypeFromRetriever, parse code type cost time:"
                    + (System.currentTimeMillis() - parseTime) + "ms");
        } catch (Exception e) {
            GLog.e(TAG, LogTextBuilderUtils.newLogBuilder("parseCodecTypeFromRetriever error, because ").append(e.getMessage()).toString());
        }
        GTrace.traceEnd();
        return codecType;
    }



    /**
     * 读取第一条音频轨的声道数，声道数为 6 时视为空间音频
     */
    @WorkerThread
    public static boolean isSpatialAudio(String path) {
        if (TextUtils.isEmpty(path)) {
            GLog.w(TAG, "[getAudioChannelCount] filePath is null or empty! ");
            return false;
        }
        long t = System.currentTimeMillis();
        int channelCount = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            // Only the first track whose MIME starts with "audio/" counts; later audio tracks are
            // ignored.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    break;
                }
            }
        } catch (IOException e) {
            GLog.e(TAG, "[getAudioChannelCount] error : " + e.getMessage());
        } finally {
            extractor.release();
            GLog.d(TAG, "[getAudioChannelCount] cost time : " + (System.currentTimeMillis() - t) + "ms");
        }
        // Exactly 6 channels returns true. No audio track, 2 channels or 8 channels all return
        // false.
        return channelCount == 6;
    }


    /**
     * 从文件读取EXIF_TAG
     */
    public static String readExifTagFromFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            GLog.e(TAG, "readExifTagFromFile TextUtils.isEmpty(filePath)");
            return null;
        }

        // The retriever is always released in finally, including when a value is returned from
        // inside the try.
        IMediaMetadataRetriever retriever = IMediaMetadataRetriever.create(
                IMediaMetadataRetriever.MediaMetadataRetrieverVendor.DEFAULT);
        try {
            retriever.setDataSource(filePath);
            return readExifTagFromMetadataRetriever(retriever, filePath);
        } catch (Exception e) {
            // A data-source or extraction failure returns null, the same as when no tag is found.
            GLog.e(TAG, "readExifTagFromFile, failed file as data source, file: " + filePath, e);
            return null;
        } finally {
            retriever.release();
        }
    }


    /**
     * An empty filePath returns null even with a usable retriever, because the path is needed for
     * the brand fallback check.
     */
    public static String readExifTagFromMetadataRetriever(IMediaMetadataRetriever retriever, String filePath) {
        if (TextUtils.isEmpty(filePath) || retriever == null) {
            return null;
        }
        String exifTag = retriever.extractMetadata(7);
        // A tag read directly from the retriever wins. The OpVideoType fallback is tried only when
        // it is null, on the OP brand, and for a default camera file.
        if (exifTag != null) {
            return exifTag;
        }
        if (AppBrandConstants.Property.getPROPERTY_IS_OP_BRAND() && FileTypeUtils.isOpCameraDefaultFile(filePath)) {
            return OpVideoType.from(retriever).getExifTag();
        }

        return null;
    }


}
