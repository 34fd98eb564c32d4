/*
 * Decodes a user photo from a content Uri as an AsyncLoader job and wraps it in an ImagePack whose
 * subtype depends on jpegType. onRun fetches the weakly held context, calls loadPhoto, and
 * discards the result if the job was cancelled before or after loading. loadPhoto opens a
 * read-only descriptor, decodes through PhotoLoadUtil, and adjusts the bitmap through the color
 * management ability. It then resolves the MediaItem from path or Uri, rotates the bitmap by its
 * orientation and builds the pack. Decode and lookup failures become a null result with a log
 * entry rather than an exception.
 */
package com.oplus.gallery.pictureeditorpage.frame.task;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.oplus.aiunit.vision.MultiCaseFunction;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.groupphoto.GroupPhotoImagePack;
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack;
import com.oplus.gallery.pictureeditorpage.app.sticker.DropPictureImagePack;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack;
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.util.PhotoLoadUtil;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 图片加载器
 */
public class PhotoLoadTask implements AsyncLoader.Job<ImagePack> {
    public static final String TAG = "PhotoLoadTask";

    /**
     * These are selectors for jpegType. loadPhoto compares them with ==, so they are not combined
     * as flags, and DEFAULT_JPEG or any unmatched value produces a WatermarkImagePack.
     */
    public static final int DEFAULT_JPEG = 0;

    public static final int SUPER_TEXT_IMAGE = 2;

    public static final int PORTRAIT_BLUR_IMAGE = 4;

    public static final int GROUP_PHOTO_IMAGE = 8;

    public static final int DROP_PICTURE_IMAGE = 16;

    /**
     * Source of the image; onRun returns null when it is null.
     */
    public Uri uri = null;

    /**
     * Media path used to look up the MediaItem; when null, the item is found from uri instead.
     */
    public final Path path;

    /**
     * Passed to the decoder and, for SUPER_TEXT_IMAGE, to the pack factory.
     */
    public final String filePath;

    public final int jpegType;

    /**
     * Held weakly so the task does not keep the context alive; once the context is collected,
     * onPrepare fails and onRun returns null.
     */
    public WeakReference<Context> contextRef = null;

    /**
     * 图片加载任务
     *
     * @param context     contextRef
     * @param uri         图片uri
     * @param filePath    图片文件路径
     * @param path        图片的媒体路径
     * @param screenNail  screenNail
     * @param jpegType    决定创建的ImagePack类型
     */
    public PhotoLoadTask(Context context, Uri uri, String filePath, Path path,
                         PreviewScreenNail screenNail, int jpegType) {
        contextRef = new WeakReference<>(context);
        this.uri = uri;
        this.jpegType = jpegType;
        this.filePath = filePath;
        this.path = path;

        if (screenNail != null && screenNail.getBitmap() != null) {
            new WeakReference<>(screenNail.getBitmap());
        }
    }

    /**
     * loadPhoto
     *
     * @param context context
     * @param uri     id
     * @return ImagePack
     * @throws IOException Throws exception
     */
    public final ImagePack loadPhoto(Context context, Uri uri) throws IOException {
        // Thread CPU time, so the logged duration excludes time the thread spent blocked or
        // waiting.
        long beginTime = SystemClock.currentThreadTimeMillis();
        GLog.i(TAG, "[loadPhoto] photo = " + uri.getPath() + ", mJpegType =  " + jpegType + ", start");

        ImagePack imagePack = null;
        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            GLog.e(TAG, "[loadPhoto] get content resolver failed, content resolver is null");
            return null;
        }

        Bitmap result = null;
        int orientation = 0;
        // try-with-resources closes the descriptor on every exit, including the early returns
        // inside the block.
        try (ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r")) {
            if (fd == null) {
                GLog.e(TAG, "[loadPhoto] open fd failed, fd is null");
                return null;
            }
            result = PhotoLoadUtil.getUserPhoto(fd, filePath);
            if (result == null) {
                GLog.w(TAG, "result is null.");
                return null;
            }

            // Read before adjustBitmapColorSpace runs, so a change made by the adjustment does not
            // affect the value kept here.
            ColorSpace colorSpace = result.getColorSpace();
            // ---------------------------------- 调整色彩空间 ----------------------------------
            IColorManagementAbility colorManagementAbility =
                ((GalleryApplication) ContextGetter.context).getAppAbility(IColorManagementAbility.class);
            if (colorManagementAbility != null) {
                // If the adjustment throws, the ability is still closed. A failure while closing
                // is attached as suppressed, and the original error is rethrown to the outer
                // catch, which logs it and leaves the pack null.
                try {
                    colorManagementAbility.adjustBitmapColorSpace(result);
                } catch (Throwable throwable) {
                    try {
                        colorManagementAbility.close();
                    } catch (Throwable suppressedThrowable) {
                        throwable.addSuppressed(suppressedThrowable);
                    }
                    throw throwable;
                }
            }
            // On the normal path, the ability is closed once the adjustment has succeeded.
            if (colorManagementAbility != null) {
                colorManagementAbility.close();
            }
            // ---------------------------------- 调整色彩空间 ----------------------------------

            MediaItem mediaItem = null;
            if (path != null) {
                mediaItem = LocalMediaDataHelper.getLocalMediaItem(path);
            } else {
                // Without a media path, one is resolved from the Uri. A local item is fetched
                // again directly by Uri, and anything that is not a MediaItem leaves mediaItem
                // null.
                Path p = DataManager.findPathByUri(uri, null);
                MediaObject mediaObject = DataManager.getMediaObject(p);
                if (mediaObject instanceof LocalMediaItem) {
                    mediaObject = LocalMediaDataHelper.getLocalMediaItem(uri);
                }
                if (mediaObject instanceof MediaItem) {
                    mediaItem = (MediaItem) mediaObject;
                }
            }
            if (mediaItem != null) {
                // Get photo's orientation.
                orientation = PhotoLoadUtil.getOrientation(uri, mediaItem);
                // Rotates the decoded pixels upright; the same orientation value is also passed to
                // the pack factory below.
                result = BitmapUtils.rotateBitmap(result, orientation, true);
            } else {
                // Without a media item there is no orientation, so the load is abandoned; this
                // return also skips the summary logging at the end.
                return null;
            }
            // Exactly one factory runs. For example, jpegType 8 builds a GroupPhotoImagePack from
            // the rotated bitmap, while 0 or 3 falls through to the watermark pack.
            if (jpegType == SUPER_TEXT_IMAGE) {
                imagePack = SuperTextImagePack.createByPath(filePath, result, orientation, MultiCaseFunction.SCALE_BITMAP);
            } else if (jpegType == PORTRAIT_BLUR_IMAGE) {
                imagePack = PortraitBlurImagePack.createByUri(uri, result, orientation, mediaItem);
            } else if (jpegType == GROUP_PHOTO_IMAGE) {
                imagePack = GroupPhotoImagePack.createByUri(uri, result, orientation, mediaItem);
            } else if (jpegType == DROP_PICTURE_IMAGE) {
                imagePack = DropPictureImagePack.createByUri(uri, result, orientation, mediaItem);
            } else {
                imagePack = WatermarkImagePack.createByUri(uri, result, orientation, mediaItem);
            }

            if (imagePack != null) {
                imagePack.setMediaItem(mediaItem);
            }

            if (imagePack != null && result != null && colorSpace != null) {
                // Keep the color space the image was decoded in
                imagePack.setColorSpace(colorSpace);
            } else {
                GLog.e(TAG, "[loadPhoto] image is null.");
            }
        } catch (Throwable e) {
            GLog.e(TAG, "[loadPhoto] an error occurred during photo decoding", e);
        }
        // Logging keys off the bitmap, not the pack, so a decoded image whose pack could not be
        // built is still reported with its size.
        if (result != null) {
            long costTime = SystemClock.currentThreadTimeMillis() - beginTime;
            GLog.i(TAG, String.format(
                "[loadPhoto] photo = %s%n" +
                    "            duration = %dms%n" +
                    "            imageSize = (%d, %d)%n" +
                    "            orientation = %d°%n",
                uri.getPath(), costTime, result.getWidth(), result.getHeight(), orientation));
        } else {
            long costTime = SystemClock.currentThreadTimeMillis() - beginTime;
            GLog.e(TAG, String.format(
                "[loadPhoto] photo = %s%n" +
                    "            duration = %dms%n" +
                    "            orientation = %d°%n" +
                    "            decode failed!",
                uri.getPath(), costTime, orientation));
        }
        return imagePack;
    }

    @Override
    public boolean onPrepare() {
        // Preparation succeeds only while the context is still reachable.
        return contextRef.get() != null;
    }

    @Override
    public ImagePack onRun(AsyncLoader.JobContext jc) {
        // Cancellation is checked before and after the load, so a job cancelled mid-decode still
        // discards its finished pack.
        if (jc != null && jc.isCancelled()) {
            return null;
        }

        Context context = contextRef.get();
        if (context == null || uri == null) {
            return null;
        }

        ImagePack imagePack;
        try {
            imagePack = loadPhoto(context, uri);
        } catch (IOException e) {
            GLog.e(TAG, "[onRun] e:", e);
            imagePack = null;
        }

        if (jc != null && jc.isCancelled()) {
            return null;
        }
        return imagePack;
    }

    @Override
    public boolean onRelease() {
        return false;
    }
}
