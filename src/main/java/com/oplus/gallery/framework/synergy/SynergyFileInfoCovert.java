/*
 * Converts a gallery MediaItem into a SynergyFileInfo carrying its display name, size, content URI
 * and file type, plus a Base64 JPEG preview on request. covert fills the record, calling
 * createPreviewBase64 first when a preview is wanted. That method fetches a center-cropped micro
 * thumbnail through the app's IResourcingAbility, compresses it to JPEG and encodes it. Every
 * non-null conversion ends with a debug log of the record and its timing, whether it succeeded or
 * not. A failed conversion returns null.
 */
package com.oplus.gallery.framework.synergy;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.framework.abilities.caching.CacheOperation;
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility;
import com.oplus.gallery.framework.abilities.resourcing.crop.CropParams;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory;
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions;
import com.oplus.gallery.framework.abilities.resourcing.options.SourceOperation;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;

public class SynergyFileInfoCovert implements Covertable<SynergyFileInfo, MediaItem> {

    /**
     * Used only to reach the application context, which must be a GalleryApplication or the cast
     * in createPreviewBase64 throws.
     */
    public Context context;

    public SynergyFileInfoCovert(Context context) {
        this.context = context;
    }

    /**
     * 生成缩略图并用BASE64编码
     *
     * @param imageBaseMediaItem
     * @return
     */
    public final String createPreviewBase64(MediaItem imageBaseMediaItem) {
        // The ability is looked up on every call and closed in the finally block below, so each
        // preview request opens and releases its own handle.
        IResourcingAbility requestor = ((GalleryApplication) context.getApplicationContext()).getAppAbility(IResourcingAbility.class);
        ResourceKey key = ResourceKeyFactory.createResourceKey(imageBaseMediaItem);
        ResourceGetOptions options = new ResourceGetOptions(
                ThumbnailSizeUtils.getMicroThumbnailKey(96),
                -1,
                -1,
                CropParams.centerRectCrop(),
                CacheOperation.ReadWriteAllCache.INSTANCE,
                SourceOperation.ReadAll.INSTANCE
        );
        Bitmap bitmap = null;
        // With no ability or no key for the item, bitmap stays null and the method returns null
        // without making a request.
        if (requestor != null && key != null) {
            try {
                ImageResult<Bitmap> imageResult = requestor.requestBitmap(key, options, null, null);
                if (imageResult != null) {
                    bitmap = imageResult.getResult();
                }
            } finally {
                requestor.close();
            }
        }
        if (bitmap == null) {
            return null;
        }
        int sampleSize = ImageUtils.adviseSampleSize(bitmap.getWidth(), bitmap.getHeight(), 96, 96);
        // A zero sample size would divide by zero in the quality calculation below, so it yields
        // null instead.
        if (sampleSize == 0) {
            return null;
        }
        // JPEG quality falls as the sample size grows: a sample size of 1 gives 100, 2 gives 50
        // and 4 gives 25 by integer division.
        byte[] bytes = BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.JPEG, 100 / sampleSize);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @Override
    public SynergyFileInfo covert(MediaItem mediaObject, boolean needPreview) {
        // A null item is logged and yields null before the timer starts or any record is created.
        if (mediaObject == null) {
            GLog.e("SynergyFileInfoCovert", "[covert] item == null !!!");
            return null;
        }
        // Captured before any work and passed to GLog.getTime for the time value in the debug log,
        // so the preview step counts toward it.
        long currentTimeMillis = System.currentTimeMillis();
        SynergyFileInfo info = new SynergyFileInfo();
        // Failure is kept in a flag instead of returning from the catch block, so the debug log
        // below also runs for failed conversions and shows the partly filled record.
        boolean failed = false;
        try {
            if (needPreview) {
                // A null preview from createPreviewBase64 is stored as is and does not fail the
                // conversion.
                info.setFilePreViewBase64(createPreviewBase64(mediaObject));
            }
            info.setFileName(FilePathUtils.getDisplayName(mediaObject.getFilePath()));
            info.setFileSize(mediaObject.getFileSize());
            info.setFileUri(mediaObject.getContentUri());
            info.setFileType(FilePathUtils.extractFileType(mediaObject.getFilePath()));
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("[covert] exception : ", e, "SynergyFileInfoCovert");
            failed = true;
        }
        GLog.d("SynergyFileInfoCovert", LogTextBuilderUtils.newLogBuilder("[covert] info = ").append(info.toString()).append("; time = ").append(GLog.getTime(currentTimeMillis)).toString());
        // The record is logged in both cases, but callers receive it only when no exception
        // occurred.
        return failed ? null : info;

    }
}
