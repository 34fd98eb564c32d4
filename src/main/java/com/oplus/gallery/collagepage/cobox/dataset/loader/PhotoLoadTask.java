/*
 * Decodes a list of photos from their file URIs into bitmaps for the collage, reporting each photo
 * to a listener. onPrepare captures the loader's callback handler and checks that photos and
 * context are still present. onRun marks photos that are not yet decoded as PREPARED and gives
 * each one a PhotoDecodeTask built with this task. This runs on a private pool of four threads
 * when there are more than four photos, and as loader subtasks otherwise. loadPhoto opens a photo,
 * samples, decodes, scales and rotates it, stores the result in photo.mPhoto with a decode state,
 * and then calls notifyPhotoLoaded. notifyPhotoLoaded posts to the captured handler when there is
 * one.
 */
package com.oplus.gallery.collagepage.cobox.dataset.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;

import com.oplus.aiunit.vision.DeferredComputation;
import com.oplus.aiunit.vision.ListenerDispatcher;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.breakpad.BreakpadUtil;
import com.oplus.breakpad.NativeCrashGuardKt;
import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.utils.CollageImageUtils;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.util.ext.UriExtKt;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.foundation.util.graphic.ImageUtils;
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loader task which load photo for {@link Collage}.
 */
public class PhotoLoadTask extends CollageAsyncLoader.ConcurrencyTask {

    /**
     * The photo list of used in {@link Collage}.
     */
    public List<Photo> photos;

    /**
     * The listener notified when a photo has been loaded.
     */
    public OnPhotoLoadListener listener;

    /**
     * The handler of CallbackHandler in {@link CollageAsyncLoader}.
     */
    public Handler handler;

    /**
     * The weaker instance of {@code android.content.Context}.
     * Used to get the application context when opening photo files.
     */
    public WeakReference<Context> contextRef;

    /**
     * The constructor method of {@link PhotoLoadTask}.
     *
     * @param context The context to read the photos with.
     * @param photos The photo list to be decoded.
     */
    public PhotoLoadTask(final Context context, final List<Photo> photos) {
        super();
        this.listener = null;
        this.handler = null;
        this.photos = null;
        this.contextRef = null;
        // The context is held weakly, so once it is collected onPrepare returns false.
        this.contextRef = new WeakReference<>(context);
        this.photos = photos;
    }

    /**
     * Decode the given photo and notify the listener of the task.
     *
     * @param task The task the photo belongs to.
     * @param resolver The content resolver.
     * @param photo The photo to be decoded.
     */
    public static void loadPhoto(PhotoLoadTask task, ContentResolver resolver, Photo photo) throws IOException {
        // currentThreadTimeMillis counts time spent running on this thread, so the logged
        // durations are thread time, not wall-clock time.
        long startTime = SystemClock.currentThreadTimeMillis();
        GLog.i("PhotoLoadTask", LogTextBuilderUtils.newStringBuilder("[onRun][PhotoLoadTask] photo = ")
                .append(photo.mFilePath.getScheme()).toString());
        int orientation = 0;
        // A photo that is already DECODED and valid is reported at once, without reopening its
        // file; the log reads its existing bitmap size.
        if (photo.getDecodeState() == DecodeState.DECODED && photo.isValid()) {
            task.notifyPhotoLoaded(photo);
            GLog.i("PhotoLoadTask",
                    String.format(Locale.ENGLISH,
                    "[onRun][PhotoLoadTask]                       duration = %dms%n                       imageSize = (%d, %d)%n                       No need to redecode.",
                    SystemClock.currentThreadTimeMillis() - startTime,
                    photo.mPhoto.getWidth(), photo.mPhoto.getHeight()));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        OpenFileRequest request = new OpenFileRequest.Builder()
                .setFile(new File(photo.mFilePath.getPath()))
                .setImage(true)
                .builder();
        // These defaults of scale 1 and sample size 1 are what the failure log prints when
        // decoding stops before they are computed.
        float scale = 1.0F;
        int sampleSize = 1;
        // Any throwable raised while opening the descriptor, including one from a collected
        // context, is caught by the outer catch, which marks the photo ERROR.
        try (ParcelFileDescriptor descriptor = FileAccessManager.getInstance()
                .openFile(task.contextRef.get().getApplicationContext(), request)) {
            // On this path the photo is marked ERROR and the listener is notified before the
            // method returns.
            if (descriptor == null) {
                photo.setDecodeState(DecodeState.ERROR);
                GLog.e("PhotoLoadTask",
                        String.format(Locale.ENGLISH,
                        "[onRun][PhotoLoadTask]                       duration = %dms%n                       resizePhoto = %s%n                       decode failed!",
                        SystemClock.currentThreadTimeMillis() - startTime,
                        true));
                task.notifyPhotoLoaded(photo);
                return;
            }
            // This first pass reads only the image bounds into options, so the sample size can be
            // chosen without allocating pixels; a failure here is logged and decoding continues.
            options.inJustDecodeBounds = true;
            photo.setDecodeState(DecodeState.DECODING);
            try {
                BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
            } catch (Throwable e) {
                GLog.printTrace("PhotoLoadTask", "decode bounds failed!", e);
            }
            // These fixed limits are used only for the later scale step; the sample size comes
            // from the limit that adviseLimitSize derives from the bounds and the number of photos
            // in the task.
            int limitWidth = Config.ResourceParse.LOADER_PHOTO_LIMIT_WIDTH;
            int limitHeight = Config.ResourceParse.LOADER_PHOTO_LIMIT_HEIGHT;
            Size limitSize = CollageImageUtils.adviseLimitSize(options, task.photos.size());
            sampleSize = ImageUtils.adviseSampleSize(options.outWidth, options.outHeight, limitSize.getWidth(),
                    limitSize.getHeight(), false);
            // The orientation is looked up before the full decode and applied only after the
            // bitmap exists.
            orientation = task.getOrientation(photo.mFilePath);

            // The second pass decodes real pixels at the chosen sample size into a mutable bitmap.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inMutable = true;
            Bitmap bitmap;
            // The decode runs through the native crash guard, keyed by the file path, with a
            // failure callback. If anything throws, bitmap stays null and the photo ends up in
            // ERROR.
            try {
                // Decode under the native crash guard.
                bitmap = (Bitmap) NativeCrashGuardKt.runNativeGuarding("OriginalRegionDecoder",
                        BreakpadUtil.generateKey(photo.mFilePath.getPath(), 0L),
                        new DeferredComputation(descriptor, options, 1))
                        .onNativeFailure(new ListenerDispatcher(photo, options, 12)).getOrNull();
            } catch (Throwable e) {
                GLog.printTrace("PhotoLoadTask", "decode bitmap failed!", e);
                bitmap = null;
            }
            // When the color management ability is available, it adjusts the decoded bitmap's
            // color space; try-with-resources closes the ability once the block ends.
            try (IColorManagementAbility colorAbility = ((GalleryApplication) ContextGetter.context)
                    .getAppAbility(IColorManagementAbility.class)) {
                if (colorAbility != null) {
                    colorAbility.adjustBitmapColorSpace(bitmap);
                }
            }
            // The scale compares options.outWidth and options.outHeight, as they stand after the
            // decode call, against the fixed limits.
            scale = ImageUtils.adviseImageScale(options.outWidth, options.outHeight, limitWidth, limitHeight);
            if (bitmap == null) {
                photo.setDecodeState(DecodeState.ERROR);
            } else {
                if (scale < 1.0F) {
                    int outWidth = options.outWidth;
                    // For example, an outWidth of 4000 with a scale of 0.5 gives a scaledWidth of
                    // 2000. Because that is smaller, a filtered copy is made and the larger bitmap
                    // is recycled to free its pixels.
                    int scaledWidth = (int) (outWidth * scale);
                    int outHeight = options.outHeight;
                    int scaledHeight = (int) (outHeight * scale);
                    if (scaledWidth < outWidth || scaledHeight < outHeight) {
                        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                        bitmap.recycle();
                        bitmap = scaled;
                    }
                }
                // A non-zero orientation, in degrees, is applied with a rotation matrix that
                // yields a new filtered bitmap; the unrotated source is then recycled.
                if (orientation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(orientation);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = rotated;
                }
                // The result is published on the photo only after all transforms, and only then is
                // it marked DECODED.
                photo.mPhoto = bitmap;
                photo.setDecodeState(DecodeState.DECODED);
            }
        } catch (Throwable e) {
            // Any throwable from opening, decoding or transforming leaves the photo in ERROR; the
            // listener is still notified below.
            GLog.printTrace("PhotoLoadTask", "[loadPhoto]", e);
            photo.setDecodeState(DecodeState.ERROR);
        }
        Bitmap decoded = photo.mPhoto;
        if (decoded != null) {
            // Copy bitmaps without a config into a regular one.
            if (decoded.getConfig() == null) {
                Bitmap original = photo.mPhoto;
                photo.mPhoto = BitmapUtils.copyBitmap(original);
                if (!original.isRecycled()) {
                    original.recycle();
                }
            }
            GLog.i("PhotoLoadTask",
                    String.format(Locale.ENGLISH,
                    "[onRun][PhotoLoadTask]                       duration = %dms%n                       advisedSampleSize = %d%n                       advisedScale = %f%n                       resizePhoto = %s%n                       opts = (%d, %d)%n                       imageSize = (%d, %d)%n                       orientation = %d\u00b0%n",
                    SystemClock.currentThreadTimeMillis() - startTime,
                    sampleSize, scale, true, options.outWidth,
                    options.outHeight, photo.mPhoto.getWidth(),
                    photo.mPhoto.getHeight(), orientation));
        } else {
            GLog.e("PhotoLoadTask",
                    String.format(Locale.ENGLISH,
                    "[onRun][PhotoLoadTask]                       duration = %dms%n                       advisedSampleSize = %d%n                       advisedScale = %f%n                       resizePhoto = %s%n                       orientation = %d\u00b0%n                       decode failed!",
                    SystemClock.currentThreadTimeMillis() - startTime,
                    sampleSize, scale, true, orientation));
        }
        // The listener is notified whether decoding succeeded or failed, so it must check the
        // photo's decode state.
        task.notifyPhotoLoaded(photo);
    }

    /**
     * Notify [listener] the photo decoding has been completed.
     *
     * @param photo Current decoding photo.
     */
    public final void notifyPhotoLoaded(Photo photo) {
        // With no listener this does nothing. With a handler, which onPrepare takes from the
        // loader, the callback runs on that handler's thread; otherwise it runs on the calling
        // decode thread.
        if (listener != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoLoaded(photo);
                    }
                });
            } else {
                listener.onPhotoLoaded(photo);
            }
        }
    }

    /**
     * Get photo orientation.
     *
     * @param uri photo media Uri
     * @return the orientation in degrees, or 0 if unknown.
     */
    public final int getOrientation(Uri uri) {
        // The value -1 means not found yet. The id parsed from the URI is tried first, and then
        // the URI path; if neither finds a row, the method returns 0.
        int orientation = -1;
        int photoId = (int) UriExtKt.parseId(uri);
        if (photoId != -1) {
            // This query looks up the orientation column where media_id matches the URI's id; for
            // example, an id of 42 selects the row with media_id 42. An exception is only logged
            // and counts as not found.
            try (Cursor cursor = new QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(0)
                .setProjection(new String[] { "orientation" })
                .setWhere("media_id = ? ")
                .setWhereArgs(new String[] { String.valueOf(photoId) })
                .setConvert(new CursorConvert())
                .build()
                .exec()) {
                if (cursor != null && cursor.moveToFirst()) {
                    orientation = cursor.getInt(0);
                }
            } catch (Exception e) {
                GLog.w("PhotoLoadTask", "getOrientationWithIdUri uri:" + uri + " error:", e);
            }
        }
        if (orientation == -1) {
            String filePath = uri.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                // The fallback query matches the _data column against the URI path. It is skipped
                // when the path is empty.
                try (Cursor cursor = new QueryReq.Builder<Cursor>()
                        .setDaoType(0)
                        .setTableType(0)
                        .setProjection(new String[] { "orientation" })
                        .setWhere("_data = ? ")
                        .setWhereArgs(new String[]{filePath})
                        .setConvert(new CursorConvert())
                        .build()
                        .exec()) {
                    if (cursor != null && cursor.moveToFirst()) {
                        orientation = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    GLog.w("PhotoLoadTask", "getOrientationWithFilePath error:", e);
                }
            }
        }
        return orientation != -1 ? orientation : 0;
    }

    @Override
    public boolean onPrepare() {
        // The handler is captured here so that notifyPhotoLoaded can post back to the loader's
        // callback thread.
        handler = getCallbackHandler();
        return photos != null && contextRef.get() != null;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onRun() {
        // With more than four photos, for example six, a fixed pool of four threads runs the
        // decode tasks.
        if (photos.size() > 4) {
            Iterator<Photo> iterator = photos.iterator();
            Photo photo;
            ExecutorService executorService = Executors.newFixedThreadPool(4);
            while (iterator.hasNext()) {
                photo = iterator.next();
                if (photo.getDecodeState() != DecodeState.DECODED) {
                    // Photos that are already DECODED keep their state but still get a task, so
                    // they are reported again.
                    photo.setDecodeState(DecodeState.PREPARED);
                }
                executorService.execute(new PhotoDecodeTask(this, photo));
            }
            // shutdown stops the pool from accepting new work but lets the queued decodes finish;
            // onRun returns without waiting for them.
            executorService.shutdown();
        } else {
            Iterator<Photo> iterator = photos.iterator();
            Photo photo;
            while (iterator.hasNext()) {
                photo = iterator.next();
                if (photo.getDecodeState() != DecodeState.DECODED) {
                    photo.setDecodeState(DecodeState.PREPARED);
                }
                // With four or fewer photos, the decode tasks go through the loader's own subtask
                // mechanism instead of a private pool.
                submitSubtask(new PhotoDecodeTask(this, photo));
            }
        }
    }

    public void setOnPhotoLoadListener(final OnPhotoLoadListener listener) {
        // The listener is read each time a photo is reported, so setting it late affects only the
        // notifications that follow.
        this.listener = listener;
    }

    /**
     * The OnPhotoLoadListener interface defines a set of callbacks that the PhotoLoadTask invokes.
     */
    public interface OnPhotoLoadListener extends TaskListener {

        /**
         * Invoked when a photo of the PhotoLoadTask has been loaded.
         *
         * @param photo Current decoding photo.
         */
        void onPhotoLoaded(Photo photo);
    }
}
