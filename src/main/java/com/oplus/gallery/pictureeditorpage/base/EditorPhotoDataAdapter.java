/*
 * Holds the editing state of one image: a TextureDrum with the current pre-effect and post-effect
 * textures and their extended resources, a CacheManager that keeps the undo/redo stack and a
 * temporary file, and a TaskManager that runs load, save and GL upload jobs. setDataSourceAndLoad
 * queues the photo load once per adapter, and edits push bitmaps onto the cache. undo, redo and
 * resetInitState pull a ResultState back and install its bitmap through applyResultState, which
 * clears the post-effect texture so it is rebuilt lazily from the pre-effect one. Effect listeners
 * are added, removed and notified under the adapter's own monitor, and the saveFile overloads each
 * build a different save task for the task pool.
 */
package com.oplus.gallery.pictureeditorpage.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.ActionConsumer;
import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter;
import com.oplus.aiunit.vision.SaveResultCallback;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.watermark.IPrivacyWatermarkAbility;
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.EnhanceTextSaveFileTask;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.portraitblur.PortraitBlurImagePack;
import com.oplus.gallery.pictureeditorpage.app.portraitblur.savetask.PortraitBlurSaveFileTask;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkOperationRecord;
import com.oplus.gallery.pictureeditorpage.base.loader.UploadTextureTask;
import com.oplus.gallery.pictureeditorpage.frame.CacheManager;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry;
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheType;
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack;
import com.oplus.gallery.pictureeditorpage.frame.data.ResultState;
import com.oplus.gallery.pictureeditorpage.frame.data.SaveFileTaskInfo;
import com.oplus.gallery.pictureeditorpage.frame.data.SourceBitmapProfile;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager;
import com.oplus.gallery.pictureeditorpage.frame.task.CopyPreviewTextureTask;
import com.oplus.gallery.pictureeditorpage.frame.task.PhotoLoadTask;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTask;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveFileTaskFactory;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Adapter for common data: image texture, image loader, task manager etc.
 */
public class EditorPhotoDataAdapter {
    /**
     * Log tag, also used by the static nested TextureDrum for its own logging.
     */
    public static final String TAG = "EditorPhotoDataAdapter";

    /**
     * The one drum for this adapter; its contents are swapped in place, never the drum itself, so
     * references handed out by getTextureDrum stay current.
     */
    public final TextureDrum textureDrum = new TextureDrum();

    /**
     * Set in the constructor and used there to create the task manager, cache manager and
     * watermark record, so it must not be null.
     */
    public PictureContext pictureContext = null;

    /**
     * Set by setDataSourceAndLoad or setUri; read by getCurrentMediaObject and passed into every
     * save task.
     */
    public Uri dataSourceUri = null;

    public String dataSourcePath = null;

    /**
     * Created in the constructor with this adapter's hashCode and the lossless flag; backs
     * undo/redo, the thumbnail and the temporary file.
     */
    public CacheManager cacheManager = null;

    /**
     * Runs pool, queued and GL jobs; shut down by destroy, after which no further jobs should be
     * submitted.
     */
    public TaskManager taskManager = null;

    /**
     * Guarded by the adapter's monitor: add, remove and every iteration synchronize on this,
     * because a LinkedList is not thread-safe by itself.
     */
    public List<OnEffectTextureListener> effectTextureListeners = new LinkedList<>();

    /**
     * Only added to and removed from under the adapter's monitor within this class.
     */
    public List<OnAdapterErrorListener> adapterErrorListeners = new LinkedList<>();

    /**
     * Indicates whether the original image needs to be recycled.
     */
    public boolean recycleOriginPicture = false;

    /**
     * Indicates whether the original image will be deleted after this edition is successfully saved.
     */
    public boolean deleteOriginPictureAfterEdited = false;

    /**
     * Cleared together with the undo/redo cache in clearCache, so both histories are reset
     * together.
     */
    public final WatermarkOperationRecord watermarkOperationRecord;

    /**
     * Indicates whether to use lossless cache compression method.
     */
    public boolean losslessCache = false;

    /**
     * Passed unchanged into the save tasks built by the saveFile overloads.
     */
    public String modelType = null;

    /**
     * When set, getCurrentMediaObject returns it directly instead of resolving the data source
     * URI.
     */
    public MediaItem mediaItem;

    /**
     * The same losslessCache flag goes to both the CacheManager and the WatermarkOperationRecord,
     * so both store their caches with the same compression mode.
     */
    public EditorPhotoDataAdapter(PictureContext pictureContext, boolean losslessCache) {
        this.pictureContext = pictureContext;
        taskManager = new TaskManager(pictureContext);
        // hashCode() is this adapter's identity hash unless a subclass overrides it, giving each
        // adapter its own cache.
        cacheManager = new CacheManager(pictureContext.getAndroidContext(), hashCode(), losslessCache);
        watermarkOperationRecord = new WatermarkOperationRecord(pictureContext.getAndroidContext(), losslessCache);
        this.losslessCache = losslessCache;
    }

    /**
     * Listener notify if texture changes.
     */
    public interface OnEffectTextureListener extends OnTextureListener {
        /**
         * Called from notifyPreEffectTextureChanged each time applyResultState installs a new
         * pre-effect texture.
         */
        void onPreEffectTextureChanged(Texture tex);

        void onPostEffectTextureChanged(Texture tex);

        void onPreEffectTextureInit(Texture tex);

        void onPreviewScreenNailChanged(PreviewScreenNail previewScreenNail);
    }

    /**
     * Calls each listener while holding the adapter's monitor, so a listener must not add or
     * remove listeners from inside the callback while the list is being iterated.
     */
    public final void notifyPreEffectTextureChanged(Texture tex) {
        synchronized (this) {
            for (OnEffectTextureListener listener : effectTextureListeners) {
                listener.onPreEffectTextureChanged(tex);
            }
        }
    }

    /**
     * Duplicates are not checked: a listener added twice is notified twice.
     */
    public synchronized void addOnEffectTextureListener(OnEffectTextureListener listener) {
        effectTextureListeners.add(listener);
    }

    /**
     * Add listener while load is failed.
     * @param listener OnPhotoLoadFailedListener.
     */
    public synchronized void addOnPhotoLoadFailedListener(OnAdapterErrorListener listener) {
        adapterErrorListeners.add(listener);
    }

    /**
     * Installs the state's bitmap as a new pre-effect texture and drops the post-effect one; the
     * caller must pass a state with a non-null bitmap, as undo, redo and resetInitState check
     * first.
     */
    public final void applyResultState(final ResultState pre) {
        Texture newTexture = new Texture(pre.getBitmap());

        // If there are some Bitmaps, marked before and valid, recycle them.
        Texture preTexture = textureDrum.getPreEffectTexture();
        // Both old textures are captured before being overwritten, so they can still be released
        // after the swap.
        Texture postTexture = textureDrum.getPostEffectTexture();

        // Use new edit source bitmap as pre effect.
        textureDrum.setPreEffectTexture(newTexture);
        // Cleared so that generateTexture or copyPreEffectTextureAsPostEffectTexture rebuilds the
        // post-effect texture from the new pre-effect one.
        textureDrum.setPostEffectTexture(null);

        // Notify listeners.
        notifyPreEffectTextureChanged(newTexture);

        // Release.
        if (preTexture != null) {
            // Released only after listeners were told about the new texture, so none is left
            // pointing at a released texture when the notification arrives.
            preTexture.release();
        }
        if (postTexture != null) {
            postTexture.release();
        }
    }

    public boolean canRedo() {
        return cacheManager.canRedo();
    }

    public boolean canUndo() {
        return cacheManager.canUndo();
    }

    /**
     * Called after a successful save in the Bitmap saveFile overload, which empties both the edit
     * history and the watermark history.
     */
    public void clearCache() {
        cacheManager.clear();
        watermarkOperationRecord.clear();
    }

    public boolean containStack(EditCacheType editCacheType) {
        return cacheManager.containStack(editCacheType);
    }

    /**
     * Returns the existing post-effect texture if there is one; otherwise builds a new Texture
     * from the pre-effect texture and installs it as post. Returns null when there is no
     * pre-effect texture either.
     */
    public Texture copyPreEffectTextureAsPostEffectTexture() {
        Texture postEffectTexture = textureDrum.getPostEffectTexture();

        // If post effect texture is valid, nothing to do.
        if (postEffectTexture != null) {
            return postEffectTexture;
        }

        Texture src = textureDrum.getPreEffectTexture();
        if (src != null) {
            // A separate Texture object becomes the post-effect texture, so releasing post later
            // does not release the pre-effect texture object.
            postEffectTexture = new Texture(src);
            textureDrum.setPostEffectTexture(postEffectTexture);

            return postEffectTexture;
        } else {
            GLog.w(TAG, "copyPreEffectTextureAsPostEffectTexture, can not find valid Texture!");
            // postEffectTexture is still null here, so callers must handle a null result.
            return postEffectTexture;
        }
    }

    public void deleteTmpFile() {
        cacheManager.deleteTmpFile();
    }

    /**
     * Shuts down the task manager; the adapter's load, save and upload methods rely on it and
     * should not be called afterwards.
     */
    public void destroy() {
        taskManager.shutdown();
    }

    // Generate preview texture on GL thread.
    public Texture generatePreviewTextureOnGL(final GLESLoader.GLJobContext context, final int limitLength) {
        // An existing post-effect texture is reused, so repeated calls on the GL thread do not
        // build another preview.
        Texture postEffectTexture = textureDrum.getPostEffectTexture();

        // If post effect texture has been created nothing to do.
        if (postEffectTexture != null) {
            return postEffectTexture;
        }

        // May be null; the task's onPrepare decides whether to run, and if it refuses, nothing is
        // installed.
        Texture preEffectTexture = textureDrum.getPreEffectTexture();

        // limitLength bounds the side length of the generated preview texture.
        CopyPreviewTextureTask task = new CopyPreviewTextureTask(preEffectTexture, limitLength);
        // Init task. Used to initialized task, such as cover render context, etc.
        if (task.onPrepare(context)) {
            // Run task.
            postEffectTexture = task.onRun(context);

            // Update post EffectTexture.
            textureDrum.setPostEffectTexture(postEffectTexture);

            // Reached only when onPrepare succeeded; a task whose prepare failed is never run or
            // released here.
            task.onRelease(); // release task.
        }

        // Null when there was no post-effect texture and the task's prepare step failed.
        return postEffectTexture; // Info: may be null!
    }

    /**
     * Prefers the cache manager's thumbnail; if it is missing or already recycled, falls back to
     * the bitmap of the top cache state. Can still return null when the stack is empty. No copy is
     * made here.
     */
    public Bitmap getCurrentBitmapRef() {
        Bitmap bitmapRef = cacheManager.getThumbnail();
        if (bitmapRef == null || bitmapRef.isRecycled()) {
            ResultState resultState = peek();
            if (resultState != null) {
                bitmapRef = resultState.getBitmap();
            }
        }
        return bitmapRef;
    }

    /**
     * Resolution order: the explicitly set mediaItem, then a lookup of dataSourceUri through
     * DataManager, otherwise null.
     */
    public MediaObject getCurrentMediaObject() {
        if (mediaItem != null) {
            return mediaItem;
        }

        if (dataSourceUri != null) {
            return DataManager.getMediaObject(DataManager.findPathByUri(dataSourceUri, null));
        }

        return null;
    }

    public int getCurrentTextureIndex() {
        return cacheManager.getCurrentTextureIndex();
    }

    public String getDataSourcePath() {
        return dataSourcePath;
    }

    public Uri getDataSourceUri() {
        return dataSourceUri;
    }

    public boolean getDeleteOriginPictureAfterEdited() {
        return deleteOriginPictureAfterEdited;
    }

    /**
     * Returns the task manager under a different name; callers use it to submit their own jobs.
     */
    public TaskManager getLoader() {
        return taskManager;
    }

    public boolean getLosslessCache() {
        return losslessCache;
    }

    public String getModelType() {
        return modelType;
    }

    public PictureContext getPictureContext() {
        return pictureContext;
    }

    public boolean getRecycleOriginPicture() {
        return recycleOriginPicture;
    }

    public final TextureDrum getTextureDrum() {
        return textureDrum;
    }

    @Nullable
    public ResultState getTopState() {
        // Same call as peek().
        return cacheManager.peek(false);
    }

    public WatermarkOperationRecord getWatermarkOperationRecord() {
        return watermarkOperationRecord;
    }

    /**
     * Has tmp file that not closed correctly or not.
     */
    public boolean hasTmpFile() {
        return cacheManager.hasTmpFile();
    }

    public boolean isStackAllValid(EditCacheType editCacheType) {
        return cacheManager.isStackAllValid(editCacheType);
    }

    public Bitmap loadTmpFile() {
        return cacheManager.loadTmpFile();
    }

    public ResultState peek() {
        return cacheManager.peek(false);
    }

    /**
     * Passes true to CacheManager.peek, whereas peek and getTopState pass false.
     */
    public ResultState peekAll() {
        return cacheManager.peek(true);
    }

    /**
     * Pops only the cache stack; the textures in the drum are left unchanged.
     */
    public ResultState popPreEffect() {
        return cacheManager.pop();
    }

    public boolean pushPreEffect(Bitmap bitmap) {
        // Pushes the bitmap together with the drum's current post extended resources map, which is
        // still null if no post resource was ever added.
        return cacheManager.push(bitmap, textureDrum.postExtendResources);
    }

    /**
     * Moves forward in the cache; returns null and leaves the textures untouched when there is
     * nothing to redo or the state has no bitmap. On success the new bitmap becomes the pre-effect
     * texture, and the post extended resources are replaced by the state's extended map.
     */
    public ResultState redo() {
        ResultState resultState = cacheManager.redo();

        if (resultState == null || resultState.getBitmap() == null) {
            return null;
        }

        applyResultState(resultState);
        Map<EditCacheType, EditCacheEntry> extend = resultState.getExtendCacheMap();
        Map<EditCacheType, EditCacheEntry> postExtendResources = textureDrum.postExtendResources;
        if (postExtendResources != null) {
            // Each old entry is cleared through ActionConsumer.clearEditCache before the map is
            // emptied and refilled from the state. If the map was never created, the state's
            // entries are not installed.
            postExtendResources.values().forEach(ActionConsumer.clearEditCache);
            postExtendResources.clear();
            postExtendResources.putAll(extend);
        }
        return resultState;
    }

    /**
     * Releases and nulls both textures, skipping null ones; afterwards
     * copyPreEffectTextureAsPostEffectTexture returns null until a new pre-effect texture is set.
     */
    public void releasePreAndPostTexture() {
        Texture preEffectTexture = textureDrum.getPreEffectTexture();
        if (preEffectTexture != null) {
            preEffectTexture.release();
        }
        textureDrum.setPreEffectTexture(null);

        Texture postEffectTexture = textureDrum.getPostEffectTexture();
        if (postEffectTexture != null) {
            postEffectTexture.release();
        }
        textureDrum.setPostEffectTexture(null);
    }

    public synchronized void removeAllEffectTextureListeners() {
        effectTextureListeners.clear();
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice must be removed
     * twice.
     */
    public synchronized void removeOnEffectTextureListener(OnEffectTextureListener listener) {
        effectTextureListeners.remove(listener);
    }

    /**
     * Remove OnPhotoLoadFailedListener.
     * @param listener OnPhotoLoadFailedListener.
     */
    public synchronized void removeOnPhotoLoadFailedListener(OnAdapterErrorListener listener) {
        adapterErrorListeners.remove(listener);
    }

    /**
     * cacheManager is a public field that can be set to null, hence the guard. Unlike undo and
     * redo, this only swaps the textures and leaves the post extended resources as they are.
     */
    public void resetInitState() {
        if (cacheManager == null) {
            return;
        }
        ResultState resultState = cacheManager.resetInitState();
        if (resultState != null && resultState.getBitmap() != null) {
            // Apply resultState to textureDrum.
            applyResultState(resultState);
        }
    }

    /**
     * Saves the current edit through a task from SaveFileTaskFactory and returns whether it was
     * submitted. On completion it tells the listener first; then, if the drum's image pack is a
     * WatermarkImagePack carrying a privacy watermark, it marks the newly saved item's privacy
     * watermark as not editable.
     */
    public boolean saveFile(final EditorBaseState.OnSavedListener savedListener) {
        AsyncLoader.Future cancel;
        SaveFileTask saveFileTask = SaveFileTaskFactory.create(pictureContext.getAndroidContext(), this, new SaveFileTask.SaveJobCallback() {
            @Override
            public void onComplete(Uri output, Path outputPath, Path relativePath, String mineType, Bitmap bitmap) {
                if (savedListener != null) {
                    savedListener.onSaveFileComplete(output, outputPath, relativePath, bitmap);
                }
                // The outer adapter is needed here because `this` inside the anonymous callback
                // refers to the callback.
                EditorPhotoDataAdapter photoDataAdapter = EditorPhotoDataAdapter.this;
                ImagePack imagePack = photoDataAdapter.getTextureDrum().getImagePack();

                if (imagePack instanceof WatermarkImagePack
                        && ((WatermarkImagePack) imagePack).hasPrivacyWatermark()) {
                    // The cast below requires the application context to be a GalleryApplication.
                    Context applicationContext = photoDataAdapter.pictureContext.getAndroidContext().getApplicationContext();
                    if (applicationContext == null) {
                        GLog.w(TAG, "updatePrivacyWatermarkState, context is null");
                        return;
                    }
                    GalleryApplication galleryApplication = (GalleryApplication) applicationContext;
                    IWatermarkAbility watermarkAbility = galleryApplication.getAppAbility(IWatermarkAbility.class);
                    if (watermarkAbility == null) {
                        GLog.w(TAG, "updatePrivacyWatermarkState, watermarkAbility is null");
                        return;
                    }
                    // From here on, each return path closes watermarkAbility; the only earlier
                    // return happens when watermarkAbility is null, so there is nothing to close.
                    IPrivacyWatermarkAbility privacyWatermarkAbility = watermarkAbility.newPrivacyWatermarkAbility();
                    if (privacyWatermarkAbility == null) {
                        GLog.w(TAG, "updatePrivacyWatermarkState, privacyWatermarkAbility is null");
                        IOUtils.closeQuietly(watermarkAbility);
                        return;
                    }
                    // The lookup uses the output URI of the saved file, not the source URI, so the
                    // flag is set on the new item.
                    MediaItem mediaItem = LocalMediaDataHelper.getLocalMediaItem(output);
                    if (mediaItem == null) {
                        GLog.w(TAG, "updatePrivacyWatermarkState, mediaItem is null");
                        IOUtils.closeQuietly(watermarkAbility);
                        return;
                    }
                    privacyWatermarkAbility.markPrivacyWatermarkEditableState(mediaItem, false);
                    IOUtils.closeQuietly(watermarkAbility);
                }
            }

            @Override
            public void onTip(int textResId) {
                if (savedListener != null) {
                    savedListener.onSaveFileTip(textResId);
                }
            }
        });
        // The result is true only when submitPoolTask returned a Future.
        cancel = taskManager.submitPoolTask(saveFileTask, (AsyncLoader.JobCallback) new JobConvertAnimCallbackAdapter(this, savedListener, 5));

        return cancel != null;
    }

    /**
     * Saves a portrait-blur result using this adapter's model type, URI and path; job results go
     * to savedListener through a CallbackRouter, and the caller's saveJobCallback receives
     * completion.
     */
    public boolean saveFile(final PortraitBlurImagePack input,
                            final EditorBaseState.OnSavedListener savedListener, SaveFileTask.SaveJobCallback saveJobCallback) {
        PortraitBlurSaveFileTask saveFileTask = new PortraitBlurSaveFileTask(pictureContext.getAndroidContext(),
                input, modelType, dataSourceUri, dataSourcePath, saveJobCallback);
        return taskManager.submitPoolTask(saveFileTask, (AsyncLoader.JobCallback) new CallbackRouter(savedListener, 4)) != null;
    }

    public void saveTmpFile(Bitmap bitmap) {
        cacheManager.saveTmpFile(bitmap);
    }

    /**
     * Set source Uri and start load task.
     * @param uri source Uri of image.
     * @param path source local media path of image.
     * @param limitLength limit side length of ScreenNail.
     */
    public void setDataSourceAndLoad(Uri uri, String path, String hashCodeString, int limitLength) {
        // The data source can be loaded only once per adapter: if the cache already holds a
        // pre-effect texture, this throws instead of loading again.
        if (cacheManager.hasPreEffectTexture()) {
            throw new IllegalStateException(LogMessageBuilder.newLogBuilder("Data source has been set, uri = ").append(dataSourceUri.toString()).toString());
        }

        // Both fields are assigned before the load task is built, because the task is constructed
        // from them.
        dataSourceUri = uri;
        dataSourcePath = path;

        Context context = pictureContext.getAndroidContext().getApplicationContext();
        PreviewScreenNail previewScreenNail = textureDrum.previewScreenNail;
        // A null or empty hash string yields a null Path, which is passed to the load task as is.
        Path hashPath = TextUtils.isEmpty(hashCodeString) ? null : Path.fromString(hashCodeString);
        // Uses whatever preview screennail the drum holds at this point, so setPreviewScreenNail
        // must come first for it to be used.
        PhotoLoadTask photoLoadTask = new PhotoLoadTask(context, dataSourceUri, dataSourcePath, hashPath, previewScreenNail, limitLength);
        // queueTask is used here, unlike the saveFile overloads, which call submitPoolTask;
        // results are routed back to this adapter through a CallbackRouter.
        taskManager.queueTask(photoLoadTask, (AsyncLoader.JobCallback) new CallbackRouter(this, 5));
    }

    public void setDeleteOriginPictureAfterEdited(boolean deleteOriginPictureAfterEdited) {
        this.deleteOriginPictureAfterEdited = deleteOriginPictureAfterEdited;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setPreviewScreenNail(PreviewScreenNail previewScreenNail) {
        textureDrum.setPreviewScreennail(previewScreenNail);
    }

    public void setRecycleOriginPicture(boolean recycleOriginPicture) {
        this.recycleOriginPicture = recycleOriginPicture;
    }

    /**
     * Changes only the URI: no load is started and dataSourcePath is left as is.
     */
    public void setUri(Uri uri) {
        dataSourceUri = uri;
    }

    /**
     * Mirror of redo: steps back in the cache, returns null without touching the textures when
     * there is nothing to undo, and otherwise installs the bitmap and replaces the post extended
     * resources with the state's map.
     */
    public ResultState undo() {
        ResultState resultState = cacheManager.undo();

        if (resultState == null || resultState.getBitmap() == null) {
            return null;
        }

        applyResultState(resultState);

        Map<EditCacheType, EditCacheEntry> extend = resultState.getExtendCacheMap();
        Map<EditCacheType, EditCacheEntry> postExtendResources = textureDrum.postExtendResources;
        if (postExtendResources != null) {
            // Old post entries are cleared before being replaced, in the same way as in redo.
            postExtendResources.values().forEach(ActionConsumer.clearEditCache);
            postExtendResources.clear();
            postExtendResources.putAll(extend);
        }
        return resultState;
    }

    /**
     * Uploads the texture through a GL task; when it finishes, every effect listener gets
     * onTextureUploaded under the adapter's monitor, the same lock that guards adding and removing
     * listeners.
     */
    public void uploadTexture(Texture texture) {
        GLog.i(TAG, "[uploadTexture] texture = " + texture);
        UploadTextureTask task = new UploadTextureTask(texture);
        taskManager.submitGLTask(task, new AsyncLoader.JobCallback<Texture>() {
            @Override
            public void onDone(Texture result) {
                GLog.d(TAG, "[onDone]");
                synchronized (EditorPhotoDataAdapter.this) {
                    for (OnTextureListener listener : effectTextureListeners) {
                        listener.onTextureUploaded(result);
                    }
                }
            }
        });
    }

    /**
     * Saves a given bitmap directly, without the factory. The source profile reads the colour
     * space from the drum's image pack, so an image pack must be set first.
     */
    public boolean saveFile(Bitmap bitmap, int duration, final EditorBaseState.OnSavedListener savedListener) {
        SaveFileTaskInfo info = new SaveFileTaskInfo(new SourceBitmapProfile(dataSourceUri,
                textureDrum.imagePack.getColorSpace()), false, false, duration, bitmap, modelType);
        SaveFileTask saveFileTask = new SaveFileTask(pictureContext.getAndroidContext(), info,
                new SaveFileTask.SaveJobCallback() {
            @Override
            public void onComplete(Uri uri, Path path, Path localMediaPath, String value, Bitmap savedBitmap) {
                if (savedListener != null) {
                    savedListener.onSaveFileComplete(uri, path, localMediaPath, savedBitmap);
                }
            }

            @Override
            public void onTip(int resId) {
                if (savedListener != null) {
                    savedListener.onSaveFileTip(resId);
                }
            }
        });

        return taskManager.submitPoolTask(saveFileTask, new AsyncLoader.JobCallback<Bitmap>() {
            @Override
            public void onDone(Bitmap result) {
                // The edit history is cleared before onSaved(true) is reported, so the listener
                // already sees an empty undo/redo stack.
                clearCache();
                if (savedListener != null) {
                    savedListener.onSaved(true);
                }
            }
        }) != null;
    }

    /**
     * Saves a super-text result; isContinue is handed to the SaveResultCallback, which handles the
     * job result together with savedListener.
     */
    public boolean saveFile(SuperTextImagePack input, EditorBaseState.OnSavedListener savedListener
            , SaveFileTask.SaveJobCallback saveJobCallback, boolean isContinue) {
        EnhanceTextSaveFileTask task = new EnhanceTextSaveFileTask(input, dataSourcePath,
                pictureContext.getAndroidContext(), dataSourceUri, modelType, saveJobCallback);

        return taskManager.submitPoolTask(task, new SaveResultCallback(this, isContinue, savedListener, 1)) != null;
    }

    /**
     * Does nothing in this class; subclasses may override it, and the same holds for resume.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Drum contains pre/post textures and pre/post extended resource When editing.
     */
    public static class TextureDrum {
        public Texture preEffectTexture;

        public Texture postEffectTexture;

        /**
         * When the same type is added again, the first value is kept; see addPreExtendResource.
         */
        public HashMap<EditCacheType, EditCacheEntry> preExtendResources;

        /**
         * Last writer wins for each type; undo and redo replace the whole content with the
         * restored state's map.
         */
        public HashMap<EditCacheType, EditCacheEntry> postExtendResources;

        /**
         * Handed to PhotoLoadTask when setDataSourceAndLoad starts the load.
         */
        public PreviewScreenNail previewScreenNail;

        /**
         * Read when saving, for the colour space and to check for a privacy watermark.
         */
        public ImagePack imagePack;

        /**
         * Creates the map on first use and overwrites any earlier value for the same type.
         */
        public void addPostExtendResource(EditCacheType type, EditCacheEntry value) {
            if (postExtendResources == null) {
                postExtendResources = new HashMap<>();
            }
            postExtendResources.put(type, value);
        }

        /**
         * Creates the map on first use; a second value for a type already present is logged as an
         * error and dropped.
         */
        public void addPreExtendResource(EditCacheType type, EditCacheEntry value) {
            if (preExtendResources == null) {
                preExtendResources = new HashMap<>();
            }
            if (!preExtendResources.containsKey(type)) {
                preExtendResources.put(type, value);
            } else {
                GLog.e(TAG, "addPreExtendResource has same key " + type);
            }
        }

        /**
         * Touches only the post map: it keeps the key but maps it to null and returns the previous
         * value. Returns null when the key is absent, so a null result does not tell the two cases
         * apart.
         */
        public EditCacheEntry deleteExtendSourceValue(EditCacheType type) {
            if (postExtendResources != null && postExtendResources.containsKey(type)) {
                return postExtendResources.put(type, null);
            }
            return null;
        }

        public EditCacheEntry getExtendResource(boolean isPre, EditCacheType type) {
            if (isPre) {
                return getPreExtendResource(type);
            } else {
                return getPostExtendResource(type);
            }
        }

        public final ImagePack getImagePack() {
            return imagePack;
        }

        public final Texture getPostEffectTexture() {
            return postEffectTexture;
        }

        /**
         * Returns null both when the map was never created and when the type is absent or was
         * nulled by deleteExtendSourceValue.
         */
        public EditCacheEntry getPostExtendResource(EditCacheType type) {
            return postExtendResources == null ? null : postExtendResources.get(type);
        }

        public final Texture getPreEffectTexture() {
            return preEffectTexture;
        }

        public EditCacheEntry getPreExtendResource(EditCacheType type) {
            return preExtendResources == null ? null : preExtendResources.get(type);
        }

        public final PreviewScreenNail getPreviewScreennail() {
            return previewScreenNail;
        }

        public final void setImagePack(ImagePack imagePack) {
            this.imagePack = imagePack;
        }

        /**
         * Plain assignment that does not release the replaced texture; callers such as
         * applyResultState and releasePreAndPostTexture release it themselves.
         */
        public final void setPostEffectTexture(final Texture texture) {
            this.postEffectTexture = texture;
        }

        public final void setPreEffectTexture(final Texture texture) {
            this.preEffectTexture = texture;
        }

        public final void setPreviewScreennail(PreviewScreenNail previewScreenNail) {
            this.previewScreenNail = previewScreenNail;
        }
    }

    /**
     * Listener notify if error occur.
     */
    public interface OnAdapterErrorListener {
        // Could not load photo.
        void onPhotoLoadFailed();

        // Could not restore bitmap from disk.
        void onTextureCacheRestoreFailed();

        // Could not save bitmap to disk.
        void onTextureCacheSaveFailed();
    }

    /**
     * Notified from uploadTexture's completion callback, once per registered effect listener.
     */
    public interface OnTextureListener {
        void onTextureUploaded(Texture tex);
    }

    /**
     * Empty implementations of every callback, so a subclass overrides only the ones it needs.
     */
    public static class SimpleOnEffectTextureListener implements OnEffectTextureListener {
        @Override
        public void onPreEffectTextureChanged(Texture tex) {
        }

        @Override
        public void onPostEffectTextureChanged(Texture tex) {
        }

        @Override
        public void onPreEffectTextureInit(Texture tex) {
        }

        @Override
        public void onPreviewScreenNailChanged(PreviewScreenNail previewScreenNail) {
        }

        @Override
        public void onTextureUploaded(Texture tex) {
        }
    }
}
