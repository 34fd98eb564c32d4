/*
 * Decodes images into thumbnails and full bitmaps from file paths, media ids, content Uris, parcel
 * file descriptors or byte arrays, and answers a few codec capability questions. The main
 * thumbnail path opens a ParcelFileDescriptor and reads bounds with inJustDecodeBounds. It can
 * crop very tall or wide images to a centred square, then sets sample size and a pooled inBitmap
 * in setOptions. It tries a full-rect region decode before falling back to getDecodeResult, which
 * picks a descriptor- or path-based decoder by sandbox mode. One BitmapFactory.Options object
 * carries state through every step, so bounds must be read before setOptions, and the pooled
 * inBitmap is recycled at the end unless it became the result.
 */
package com.oplus.gallery.framework.abilities.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.aiunit.vision.VisionCallbackDispatcher;
import com.oplus.aiunit.vision.DecodeCrashReporter;
import com.oplus.aiunit.vision.DecodeTask;
import com.oplus.aiunit.vision.RegionDecodeTask;
import com.oplus.aiunit.vision.DecodeLogSupplier;
import com.oplus.aiunit.vision.DiagnosticSupplier;
import com.oplus.aiunit.vision.ThumbnailDecodeLogger;
import com.oplus.aiunit.vision.FullImageRegionDecodeTask;
import com.oplus.breakpad.BreakpadTombstone;
import com.oplus.breakpad.BreakpadUtil;
import com.oplus.breakpad.NativeCrashGuardKt;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools;
import com.oplus.gallery.foundation.exif.oplus.ProgressiveModeExifInterface;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ColorModelManager;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.codec.DecoderWrapper;
import com.oplus.gallery.standard_lib.codec.IImageDecoder;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.codec.ImageData;
import com.oplus.gallery.standard_lib.codec.RegionDecoder;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.scheduler.JobContext;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CodecHelper {
    private static final String TAG = "CodecHelper";

    // 不支持加速编码的机型列表
    public static final List<String> encodeAccelerateExcludedModels = Arrays.asList(
            "PGEM10",
            "CPH2377");

    /**
     * Decodes a whole image with the decoder chosen by enableYuv, running it through
     * runNativeGuarding keyed by the decoder name and a key built from filePath and orientation. A
     * non-empty path, or a missing descriptor, selects the path-based DiagnosticSupplier task;
     * only an empty path together with a non-null descriptor selects the descriptor-based
     * DecodeTask. Either way a null result is only logged and returned to the caller, so callers
     * must handle null.
     */
    public static ImageData decodeImageAndroidQ(@Nullable BitmapFactory.Options options, String filePath, FileDescriptor descriptor,
                                                boolean enableYuv, long orientation) {
        IImageDecoder imageDecoder = DecoderWrapper.getImageDecoder(enableYuv);
        ImageData imageData;
        // A null or empty filePath with a null descriptor still takes this branch, so the
        // path-based task is then given no usable source.
        if (!TextUtils.isEmpty(filePath) || descriptor == null) {
            imageData = (ImageData) NativeCrashGuardKt.runNativeGuarding(
                            imageDecoder.getDecoderName(),
                            BreakpadUtil.generateKey(filePath, orientation),
                            new DiagnosticSupplier(
                                    imageDecoder,
                                    filePath,
                                    options))
                    .onNativeFailure(new DecodeCrashReporter(filePath, options, 3)).getOrNull();

            if (imageData == null || imageData.getBitmap() == null) {
                GLog.e(TAG, "getBitmapAndroidQ result is null");
            }
        } else {
            imageData = (ImageData) NativeCrashGuardKt.runNativeGuarding(
                            imageDecoder.getDecoderName(),
                            BreakpadUtil.generateKey(filePath, orientation),
                            new DecodeTask(imageDecoder, descriptor, options, 1))
                    .onNativeFailure(new DecodeCrashReporter(filePath, options, 2)).getOrNull();
            if (imageData == null || imageData.getBitmap() == null) {
                GLog.e(TAG, "getBitmapAndroidQ result is null filePath is null and descriptor ！= null");
            }
        }

        return imageData;
    }

    /**
     * Chooses the decode route. In sandbox mode only the descriptor is used
     * (getDecodeResultAndroidR); otherwise decodeImageAndroidQ may read from the path. Any
     * exception thrown while decoding is caught and logged with a masked path, and the method
     * returns null instead of propagating it.
     */
    public static ImageData getDecodeResult(@Nullable BitmapFactory.Options options,
                                            String filePath,
                                            FileDescriptor descriptor,
                                            boolean enableYuv,
                                            long orientation) {
        ImageData data = null;
        try {
            if (SandBoxUtils.isSandboxMode()) {
                data = getDecodeResultAndroidR(options, filePath, descriptor, enableYuv,
                        orientation);
            } else {
                data = decodeImageAndroidQ(options, filePath, descriptor, enableYuv, orientation);
            }
        } catch (Exception exception) {
            GLog.e(TAG, "getDecodeResult filePath = " + PathMask.INSTANCE.mask(filePath), exception);
        }
        return data;
    }

    /**
     * Descriptor-only decode used in sandbox mode, where the path is kept only for the crash key
     * and reporter. A null descriptor returns null without touching a decoder.
     */
    public static ImageData getDecodeResultAndroidR(@Nullable BitmapFactory.Options options,
                                                    String filePath,
                                                    FileDescriptor descriptor,
                                                    boolean enableYuv,
                                                    long orientation) {
        ImageData data = null;
        if (descriptor == null) {
            GLog.e(TAG, "getDecodeResultAndroidR descriptor is null ");
        } else {
            IImageDecoder imageDecoder = DecoderWrapper.getImageDecoder(enableYuv);
            data = (ImageData) NativeCrashGuardKt.runNativeGuarding(
                            imageDecoder.getDecoderName(),
                            BreakpadUtil.generateKey(filePath, orientation),
                            new DecodeTask(imageDecoder, descriptor, options, 0))
                    .onNativeFailure(new DecodeCrashReporter(filePath, options, 1)).getOrNull();

            if (data == null) {
                GLog.e(TAG, "getDecodeResultAndroidR result is null filePath = " + PathMask.INSTANCE.mask(filePath));
            }
        }
        return data;
    }

    /**
     * Returns a pooled bitmap sized to what a decode with this sample size will produce, for use
     * as options.inBitmap. Each side is divided and rounded up, e.g. 4000 x 3000 with sampleSize 3
     * gives ceil(1333.3) x 1000 = 1334 x 1000. Non-positive sizes or a sample size below 1 give
     * null, which leaves inBitmap unset.
     */
    @Nullable
    public static Bitmap getSampledBitmap(
            int width, int height, int sampleSize, Bitmap.Config config) {
        if (width > 0 && height > 0 && sampleSize >= 1) {
            return BitmapPools.getBitmap(
                    (int) Math.ceil(width / (double) sampleSize),
                    (int) Math.ceil(height / (double) sampleSize),
                    config);
        }
        return null;
    }


    /**
     * Full-image decode from a descriptor. options must be non-null and already hold outMimeType,
     * outWidth and outHeight from a bounds pass, since the region rectangle is built from them.
     */
    public static Bitmap decodeBitmapPro(FileDescriptor descriptor, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            // On Qualcomm platforms with a region-decodable MIME type the whole image is decoded
            // as one region covering 0,0 to outWidth,outHeight; any exception here is logged and
            // falls through to BitmapFactory.
            if (FeatureUtils.isQualcommPlatform() && RegionDecoder.isSupportRegionDecode(options.outMimeType)) {
                BitmapRegionDecoder regionDecoder = DecodeUtils.getRegionDecoder(descriptor, false);
                if (regionDecoder != null) {
                    try {
                        bitmap = regionDecoder.decodeRegion(
                                new Rect(
                                        0, 0, options.outWidth, options.outHeight),
                                options);
                    } finally {
                        // The region decoder is recycled in finally so its native resources are
                        // freed even when decodeRegion throws.
                        regionDecoder.recycle();
                    }
                }
            }
        } catch (Exception e) {
            GLog.e(TAG, "decodeBitmapPro error:", e);
        }

        // Fallback for every case where the region route was skipped, failed or threw: a plain
        // BitmapFactory decode with the same options.
        if (bitmap == null) {
            GLog.e(TAG, "decodeBitmapPro region result is null");

            bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null,
                    options);
            if (bitmap == null) {
                GLog.e(TAG, "decodeBitmapPro decode result is null");
            }
        }
        return bitmap;
    }

    /**
     * Decodes the full image through FullImageRegionDecodeTask, which stores the decoder it
     * creates in the AtomicReference so this method can destroy it afterwards. It returns null at
     * once when the first flag is false or the MIME type is HEIF/HEIC. decodeThumbnail passes
     * isFullRectDecode as that first flag, so only full-rect thumbnail requests reach the region
     * decode.
     */
    @Nullable
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static ImageData decodeRegion(boolean isYuvSdrPhoto,
                                         @NonNull BitmapFactory.Options options,
                                         String filePath,
                                         FileDescriptor descriptor,
                                         boolean isLargePhoto,
                                         long orientation) {
        if (!isYuvSdrPhoto || MimeTypeUtils.isHeifOrHeic(options.outMimeType)) {
            return null;
        }

        ImageData imageData;

        // Holder filled by the task; without it the finally block could not reach a decoder
        // created inside the guarded call.
        AtomicReference<IRegionDecoder> result = new AtomicReference<>();

        try {
            imageData = (ImageData) NativeCrashGuardKt.runNativeGuarding(
                            "BitmapRegionDecoder",
                            BreakpadUtil.generateKey(filePath, orientation),
                            new FullImageRegionDecodeTask(
                                    result,
                                    filePath,
                                    descriptor,
                                    isLargePhoto,
                                    orientation,
                                    options))
                    .onNativeFailure(new DecodeCrashReporter(filePath, options, 0)).getOrNull();
        } catch (Exception e) {
            imageData = null;
            GLog.e(TAG, "decodeRegion BitmapRegionDecoder.newInstance() exception = ", e);
        } finally {
            // Runs whether the decode succeeded, returned null or threw, so the decoder is
            // destroyed on every exit.
            if (result.get() != null) {
                result.get().destroyDecoder();
            }
        }
        return imageData;
    }

    /**
     * Opens the file by path and media id and decodes a thumbnail with isFullRectDecode set to
     * true, so decodeRegion is attempted before the normal decode. Returns null when the file
     * cannot be opened.
     */
    @Nullable
    public static ImageData decodeRegionFullRectThumbnail(
            JobContext jobContext,
            String filePath,
            String mediaId,
            @Nullable BitmapFactory.Options options,
            int targetSize,
            int thumbnailKey,
            boolean isYuvSdrPhoto,
            long orientation,
            boolean needColorCorrectProcessor) {
        ParcelFileDescriptor parcelFileDescriptor = getDecodeThumbnailParcelFileDescriptor(filePath, mediaId);
        if (parcelFileDescriptor == null) {
            return null;
        }
        return decodeThumbnail(
                jobContext,
                parcelFileDescriptor,
                options,
                targetSize,
                thumbnailKey,
                filePath,
                true,
                isYuvSdrPhoto,
                orientation,
                needColorCorrectProcessor);
    }

    /**
     * Same as decodeRegionFullRectThumbnail but with isFullRectDecode false, so decodeRegion
     * returns null immediately and getDecodeResult does the work. A null filePath returns null
     * before any file access.
     */
    public static ImageData decodeThumbnail(
            JobContext jobContext,
            String filePath,
            String mediaId,
            @Nullable BitmapFactory.Options options,
            int targetSize,
            int thumbnailKey,
            boolean isYuvSdrPhoto,
            long orientation,
            boolean needColorCorrectProcessor) {
        if (filePath == null) {
            return null;
        }
        ParcelFileDescriptor parcelFileDescriptor = getDecodeThumbnailParcelFileDescriptor(filePath, mediaId);
        if (parcelFileDescriptor == null) {
            GLog.e(TAG, "decodeThumbnail parcelFileDescriptor is null mediaId = " + mediaId + ", filePath = " + PathMask.INSTANCE.mask(filePath));
            return null;
        }
        return decodeThumbnail(
                jobContext,
                parcelFileDescriptor,
                options,
                targetSize,
                thumbnailKey,
                filePath,
                false,
                isYuvSdrPhoto,
                orientation,
                needColorCorrectProcessor);
    }

    /**
     * Convenience overload that decodes the whole array; data must be non-null because its length
     * is read here.
     */
    public static Bitmap decodeThumbnailArray(
            JobContext jobContext, byte[] data, BitmapFactory.Options options, int targetSize, int type) {
        return decodeThumbnailArray(jobContext, data, 0, data.length, options, targetSize, type);
    }

    /**
     * Decodes only a centred square of an image whose height/width ratio is at least 2 or at most
     * 0.5, using the rectangle from thumbnailIsSpecialRatioBitmap. Returns null for ordinary
     * ratios, HEIF/HEIC, a missing region decoder or a failed decode, which tells decodeThumbnail
     * to continue with the normal path. options is changed in place.
     */
    @Nullable
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static ImageData decodeThumbnailForSpecialRatio(String filePath,
                                                           FileDescriptor descriptor,
                                                           BitmapFactory.Options options,
                                                           int bitmapWidth,
                                                           int bitmapHeight,
                                                           int targetSize,
                                                           long orientation,
                                                           boolean isYuvSdrPhoto) {
        IRegionDecoder specialRatioPhotoDecoder;
        Rect specialRatioRect = thumbnailIsSpecialRatioBitmap(bitmapWidth, bitmapHeight);
        if (specialRatioRect == null) {
            return null;
        }

        if (MimeTypeUtils.isHeifOrHeic(options.outMimeType)) {
            return null;
        }


        ImageData imageData = null;
        IRegionDecoder regionDecoder = null;

        try {
            // Sample size targets the longer side of the crop rectangle: a 1000 x 2500 image gives
            // a 1000 x 1000 square, and with targetSize 200 the value 200 / 1000 = 0.2 is passed
            // to computeSampleSizeLarger.
            options.inSampleSize = DecodeUtils
                    .computeSampleSizeLarger(targetSize / (float) Math.max(specialRatioRect.width(), specialRatioRect.height()));
            // In sandbox mode the decoder is built from the descriptor; otherwise from the path.
            if (SandBoxUtils.isSandboxMode()) {
                regionDecoder = DecoderWrapper.getIRegionDecoder(descriptor, false);
            } else {
                regionDecoder = DecoderWrapper.getIRegionDecoder(filePath, false);
            }

            if (regionDecoder == null) {
                return null;
            }
            // The tombstone ties any native crash in this decoder to the file path and
            // orientation.
            regionDecoder.setTombstone(new BreakpadTombstone(filePath, orientation));
            // The pooled inBitmap is sized to the crop rectangle, not the whole image, because
            // only that rectangle is decoded.
            options.inBitmap = getSampledBitmap(specialRatioRect.width(),
                    specialRatioRect.height(),
                    options.inSampleSize,
                    options.outConfig);
            options.inJustDecodeBounds = false;
            specialRatioPhotoDecoder = regionDecoder;
            imageData = (ImageData) NativeCrashGuardKt.runNativeGuarding(
                            specialRatioPhotoDecoder.getDecoderName(),
                            BreakpadUtil.generateKey(filePath, orientation),
                            new RegionDecodeTask(specialRatioPhotoDecoder, specialRatioRect, options, 0))
                    .onNativeFailure(
                            new VisionCallbackDispatcher(filePath, specialRatioRect, options))
                    .getOrNull();
            if (imageData != null) {
                Bitmap bitmap = imageData.getBitmap();
                // For YUV SDR photos the square is also resized and centre-cropped to targetSize;
                // otherwise the decoded bitmap is kept at its sampled size. Both are then made GL
                // compatible.
                imageData.setBitmap(DecodeUtils.ensureGLCompatibleBitmap(
                        isYuvSdrPhoto ? BitmapUtils.resizeAndCropCenter(imageData.getBitmap(), targetSize, true) : bitmap));
            }

        } catch (Exception e) {
            GLog.e(TAG, "decodeThumbnailForSpecialRatio filePath = " + PathMask.INSTANCE.mask(filePath), e);
        } finally {
            // Destroyed on every exit, including the early return when the decoder is null is not
            // affected since nothing was created.
            if (regionDecoder != null) {
                regionDecoder.destroyDecoder();
            }
        }
        return imageData;
    }

    /**
     * Opens the image through FileAccessManager with both the file and the media id in the
     * request. Exceptions are logged and turned into null. The caller owns the returned descriptor
     * and must close it; decodeThumbnail does this in its finally block.
     */
    public static ParcelFileDescriptor getDecodeThumbnailParcelFileDescriptor(String filePath, String mediaId) {
        File file = new File(filePath);
        OpenFileRequest openFileRequest = new OpenFileRequest.Builder()
                .setFile(file)
                .setImage(true)
                .setMediaId(mediaId)
                .builder();
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = FileAccessManager.getInstance().openFile(ContextGetter.context, openFileRequest);
        } catch (Exception e) {
            GLog.w(TAG, null, new TaskDispatchFunction(e, 4));
        }
        if (parcelFileDescriptor == null) {
            GLog.w(TAG, "getDecodeThumbnailParcelFileDescriptor open file from mediaId failed.");
            return null;
        }
        return parcelFileDescriptor;
    }

    /**
     * Stream counterpart of getDecodeThumbnailParcelFileDescriptor built from the same request; it
     * returns null on any failure, and the caller must close a returned stream.
     */
    public static InputStream getDecodeThumbnailStream(String filePath, String mediaId) {
        File file = new File(filePath);
        OpenFileRequest openFileRequest = new OpenFileRequest.Builder()
                .setFile(file)
                .setImage(true)
                .setMediaId(mediaId)
                .builder();
        InputStream inputStream = null;
        try {
            inputStream = FileAccessManager.getInstance().getInputStream(ContextGetter.context, openFileRequest);
            GLog.d(TAG, "getDecodeThumbnailStream open file success mediaId = " + mediaId);
        } catch (Exception e) {
            GLog.w(TAG, "getDecodeThumbnailStream", e);
        }
        if (inputStream == null) {
            GLog.w(TAG, "getDecodeThumbnailStream open file from mediaId failed.");
            return null;
        }
        return inputStream;
    }

    /**
     * Returns true only for images of at least 600,000,000 pixels whose EXIF reports progressive
     * mode. The product is computed in long, so 30000 x 20000 = 600,000,000 reaches the threshold
     * without int overflow. Smaller images return false without opening the file, and any
     * Throwable while reading EXIF is logged and yields false.
     */
    public static boolean isInterceptDecode(Context context, long bitmapWidth, long bitmapHeight, String path, String mediaId) {
        long bitmapSize = bitmapWidth * bitmapHeight;
        if (bitmapSize < 600000000) {
            return false;
        }
        try {
            ProgressiveModeExifInterface exifInterface = new ProgressiveModeExifInterface(context, path, mediaId);
            if (exifInterface.isProgressiveMode()) {
                return true;
            }
        } catch (Throwable throwable) {
            GLog.e(TAG, "isInterceptDecode", throwable);
        }
        return false;
    }

    /**
     * Scans the regular codec list for a codec of the requested direction (encoder or decoder)
     * that lists this MIME type. Matching uses String.equals, so it is exact and case-sensitive.
     * It returns on the first match, and empty input or a null codec list gives false.
     */
    public static boolean isSupportCodecWithSpecifyMimeType(String mineType, boolean isEncoder) {
        GLog.d(TAG, "isSupportCodecWithSpecifyMimeType, mineType:" + mineType + ", isEncode:" + isEncoder);
        // mime类型为空则返回false
        if (TextUtils.isEmpty(mineType)) {
            GLog.w(TAG, "isSupportCodecWithSpecifyMimeType, mimeType can't be null or empty");
            return false;
        }
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
        if (codecInfos == null) {
            GLog.w(TAG, "isSupportCodecWithSpecifyMimeType, can't get support type beacuse codecInfos is null");
            return false;
        }
        for (MediaCodecInfo mediaCodecInfo : codecInfos) {
            if (mediaCodecInfo.isEncoder() == isEncoder) {
                String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                for (String type : supportedTypes) {
                    if (mineType.equals(type)) {
                        GLog.d(TAG, "isSupportCodecWithSpecifyMimeType, support type:" + mineType);
                        return true;
                    }
                }
            }
        }
        GLog.d(TAG, "isSupportCodecWithSpecifyMimeType, do not support type:" + mineType);
        return false;
    }

    /**
     * Build.MODEL is compared by exact string match with the excluded list; every other
     * compressKind is treated as supported.
     */
    public static boolean isSupportEncodeAccelerate(int compressKind) {
        // 仅压缩类型4受机型列表限制
        if (compressKind == 4) {
            return !encodeAccelerateExcludedModels.contains(Build.MODEL);
        }
        return true;
    }

    /**
     * True only when the photo is YUV SDR and the thumbnail key equals either the large thumbnail
     * target size or 5. The result selects the YUV-capable decoder in decodeThumbnail.
     */
    public static boolean isYuvAndLargePhoto(boolean isYuvSdrPhoto, int thumbnailKey) {
        return isYuvSdrPhoto && (thumbnailKey == ThumbnailSizeUtils.getLargeThumbnailTargetSize()
                || thumbnailKey == 5);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static void setColorSpace(Bitmap result) {
        if (result != null && (result.getColorSpace() == null || !ColorModelManager.INSTANCE.isWideColorGamutOpen() ||
                result.getColorSpace().getName().equals("Unknown"))) {
            result.setColorSpace(ColorModelManager.INSTANCE.getSRGB());
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static void setOptions(BitmapFactory.Options options, float targetSize, int thumbnailKey, int width, int height) {
        if (ThumbnailSizeUtils.isMicroThumbnailKey(thumbnailKey) || ThumbnailSizeUtils.isShortestSideThumbnail(thumbnailKey) ||
                ThumbnailSizeUtils.isExtendThumbnailKey(thumbnailKey)) {
            // For example a 4000 x 3000 image with targetSize 360 passes 360 / 3000 = 0.12, so the
            // shorter side drives the sampling.
            options.inSampleSize = DecodeUtils.computeSampleSizeLarger(targetSize / (float) Math.min(width, height));
            int maxPixels = ThumbnailSizeUtils.getLargeThumbnailTargetSize() * ThumbnailSizeUtils.getLargeThumbnailTargetSize();
            int imageWidth = width / options.inSampleSize;
            int imageHeight = height / options.inSampleSize;
            if (imageWidth * imageHeight > maxPixels) {
                options.inSampleSize = DecodeUtils.computeSampleSize((float) Math.sqrt((float) maxPixels / (float) (width * height)));
            }
        } else {
            options.inSampleSize = DecodeUtils.computeSampleSizeLarger(targetSize / (float) Math.max(width, height));
        }
        options.inBitmap = getSampledBitmap(width,
                height,
                options.inSampleSize,
                options.outConfig);
        // options to decode actual bitmap
        options.inJustDecodeBounds = false;


        // Set mutable flag.
        DecodeUtils.setOptionsMutable(options);
    }

    /**
     * Returns a centred square whose side is the shorter edge when height/width is at least 2 or
     * at most 0.5, else null. For 1000 x 2500 the ratio is 2.5, top is 750 and the rect is
     * 0,750,1000,1750. For 3000 x 1000 the ratio is about 0.33, left is 1000 and the rect is
     * 1000,0,2000,1000. A ratio of exactly 2 or 0.5 qualifies, and non-positive sizes give null.
     */
    @Nullable
    public static Rect thumbnailIsSpecialRatioBitmap(int bitmapWidth, int bitmapHeight) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return null;
        }
        float heightWidthRatio = (float) bitmapHeight / bitmapWidth;
        if (heightWidthRatio >= 2.0f) {
            int top = (bitmapHeight - bitmapWidth) / 2;
            return new Rect(0, top, bitmapWidth, (bitmapHeight + bitmapWidth) / 2);
        } else if (heightWidthRatio <= 0.5f) {
            int left = (bitmapWidth - bitmapHeight) / 2;
            return new Rect(left, 0, (bitmapWidth + bitmapHeight) / 2, bitmapHeight);
        }

        return null;
    }

    /**
     * Decodes a byte range in two passes on the same options: bounds first, then pixels with a
     * computed sample size. A null options is replaced by a new one. A cancelled job between
     * passes returns null, and a failed decode returns null because exceptions are swallowed.
     */
    public static Bitmap decodeThumbnailArray(
            JobContext jobContext, byte[] data, int offset, int length, BitmapFactory.Options options, int targetSize, int type) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        if (jobContext.isCancelled()) {
            return null;
        }

        int width = options.outWidth;
        int height = options.outHeight;
        // Micro thumbnails scale by the shorter side but are capped at 800 x 800 = 640,000 pixels
        // after sampling; other types scale by the longer side.
        if (ThumbnailSizeUtils.isMicroThumbnailKey(type)) {
            options.inSampleSize = DecodeUtils.computeSampleSizeLarger(targetSize / (float) Math.min(width, height));
            int mTThumbnailDefaultSize = 800;
            int maxPixels = mTThumbnailDefaultSize * mTThumbnailDefaultSize;
            int imageWidth = width / options.inSampleSize;
            int imageHeight = height / options.inSampleSize;
            if (imageWidth * imageHeight > maxPixels) {
                options.inSampleSize = DecodeUtils.computeSampleSize((float) Math.sqrt(maxPixels / (float) (width * height)));
            }
        } else {
            options.inSampleSize = DecodeUtils.computeSampleSizeLarger(targetSize / (float) Math.max(width, height));
        }
        options.inJustDecodeBounds = false;
        // Set mutable flag.
        DecodeUtils.setOptionsMutable(options);

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (Exception ignored) {
        }

        if (bitmap == null) {
            return null;
        }

        setColorSpace(bitmap);

        // Remaining scale after sampling: with targetSize 200 and a 1000 x 800 non-micro bitmap it
        // is 200 / 1000 = 0.2, so the bitmap is resized. A 300 x 200 result gives about 0.67 and
        // is kept as decoded. Only results at least twice the target are shrunk.
        float scale =
                (float) targetSize
                        / (ThumbnailSizeUtils.isMicroThumbnailKey(type)
                        ? Math.min(bitmap.getWidth(), bitmap.getHeight())
                        : Math.max(bitmap.getWidth(), bitmap.getHeight()));

        if (scale <= 0.5) {
            bitmap = BitmapUtils.resizeBitmapByScale(bitmap, scale, true, false);
        }

        return DecodeUtils.ensureGLCompatibleBitmap(bitmap);
    }

    /**
     * Opens the image by content Uri instead of path and media id, then uses the descriptor-based
     * decodeThumbnail with isFullRectDecode false. path is used only for the decode key and
     * logging.
     */
    public static ImageData decodeThumbnail(
            JobContext jobContext,
            String path,
            Uri uri,
            @Nullable BitmapFactory.Options options,
            int targetSize,
            int thumbnailKey,
            boolean isYuvSdrPhoto,
            long orientation,
            boolean needColorCorrectProcessor) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = FileAccessManager.getInstance().openFile(ContextGetter.context, uri);
        } catch (Exception e) {
            GLog.e(TAG, "decodeThumbnail", e);
        }
        if (parcelFileDescriptor == null) {
            GLog.e(TAG, "decodeThumbnail parcelFileDescriptor is null uri = " + uri + ", filePath = " + PathMask.INSTANCE.mask(path));
            return null;
        }

        return decodeThumbnail(
                jobContext,
                parcelFileDescriptor,
                options,
                targetSize,
                thumbnailKey,
                path,
                false,
                isYuvSdrPhoto,
                orientation,
                needColorCorrectProcessor);
    }

    /**
     * Descriptor-only overload that passes a null file path and isFullRectDecode false. The
     * descriptor is closed by the method it delegates to.
     */
    public static ImageData decodeThumbnail(
            JobContext jobContext,
            ParcelFileDescriptor parcelFileDescriptor,
            @Nullable BitmapFactory.Options options,
            int targetSize,
            int type,
            boolean isYuvSdrPhoto,
            long orientation,
            boolean needColorCorrectProcessor) {
        return CodecHelper.decodeThumbnail(
                jobContext,
                parcelFileDescriptor,
                options,
                targetSize,
                type,
                null,
                false,
                isYuvSdrPhoto,
                orientation,
                needColorCorrectProcessor);
    }

    /**
     * Core thumbnail decode, and owner of parcelFileDescriptor, which is always closed in finally,
     * even for caller-supplied descriptors. Order matters: bounds are read first, then the
     * special-ratio crop may return early, then setOptions prepares sampling, then region decode,
     * then getDecodeResult as fallback, then final scaling. Exceptions are logged and return
     * whatever imageData holds at that point.
     */
    public static ImageData decodeThumbnail(
            JobContext jobContext,
            ParcelFileDescriptor parcelFileDescriptor,
            @Nullable BitmapFactory.Options options,
            int targetSize,
            int type,
            String filePath,
            boolean isFullRectDecode,
            boolean isYuvSdrPhoto,
            long orientation,
            boolean needColorCorrectProcessor) {
        ImageData imageData = null;
        try {
            options = options == null ? new BitmapFactory.Options() : options;
            FileDescriptor fileDescriptor = null;
            options.inJustDecodeBounds = true;
            // With a null descriptor no bounds are read, so outWidth and outHeight keep whatever
            // the supplied options already held.
            if (parcelFileDescriptor != null) {
                fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            }

            // Cancellation is checked only after the cheap bounds pass, before any pixel decode.
            if (jobContext != null && jobContext.isCancelled()) {
                return null;
            }

            int width = options.outWidth;
            int height = options.outHeight;
            boolean isSpecialRatio = false;


            // Only micro thumbnails that need color correction try the square crop. true is passed
            // as isYuvSdrPhoto, so a crop here is always resized and centre-cropped to targetSize.
            // A non-null result is returned directly, skipping the later scaling.
            if (needColorCorrectProcessor && ThumbnailSizeUtils.isMicroThumbnailKey(type)){
                imageData = CodecHelper.decodeThumbnailForSpecialRatio(
                        filePath,
                        fileDescriptor,
                        options,
                        width,
                        height,
                        targetSize,
                        orientation,
                        true);
                isSpecialRatio |= imageData != null;
                if (isSpecialRatio) {
                    GLog.e(TAG, null, new DecodeLogSupplier(type, parcelFileDescriptor, filePath));
                    return imageData;
                }
            }

            // Must follow the bounds pass because it reads width and height and resets
            // inJustDecodeBounds for the real decode.
            setOptions(options, targetSize, type, width, height);

            imageData = CodecHelper.decodeRegion(
                    isFullRectDecode, options, filePath, fileDescriptor, isYuvAndLargePhoto(isYuvSdrPhoto, type), orientation);
            if (imageData == null) {
                imageData = getDecodeResult(options, filePath, fileDescriptor, isYuvAndLargePhoto(isYuvSdrPhoto, type), orientation);
                if (imageData == null) {
                    GLog.e(TAG, "decodeThumbnail getDecodeResult result is null filePath = " + PathMask.INSTANCE.mask(filePath));
                    return null;
                }
            }
            Bitmap bitmap = imageData.getBitmap();

            if (bitmap != null) {
                setColorSpace(bitmap);

                // Scale uses the same side rule as setOptions, shorter side for micro,
                // shortest-side and extend keys, so the final size matches the sampling target; it
                // is applied only when the bitmap is at least twice the target.
                float scale =
                        (float) targetSize
                                / ((ThumbnailSizeUtils.isMicroThumbnailKey(type)
                                || ThumbnailSizeUtils.isShortestSideThumbnail(type)
                                || ThumbnailSizeUtils.isExtendThumbnailKey(type))
                                ? Math.min(bitmap.getWidth(), bitmap.getHeight())
                                : Math.max(bitmap.getWidth(), bitmap.getHeight()));

                if (scale <= 0.5) {
                    bitmap = BitmapUtils.resizeBitmapByScale(bitmap, scale, false, false);
                }
                imageData.setBitmap(DecodeUtils.ensureGLCompatibleBitmap(bitmap));
            }

            GLog.d(TAG, null, new ThumbnailDecodeLogger(type, parcelFileDescriptor, filePath, options));
            return imageData;
        } catch (Exception e) {
            GLog.e(TAG, "decodeThumbnail", e);
            return imageData;
        } finally {
            IOUtils.closeQuietly(parcelFileDescriptor);
            if (options != null) {
                // The pooled inBitmap goes back to BitmapPools unless the decoder reused it as the
                // returned bitmap; recycling it then would hand out memory still in use by the
                // result.
                if (imageData == null || imageData.getBitmap() != options.inBitmap) {
                    BitmapPools.recycle(options.inBitmap);
                }
            }
        }
    }
}
