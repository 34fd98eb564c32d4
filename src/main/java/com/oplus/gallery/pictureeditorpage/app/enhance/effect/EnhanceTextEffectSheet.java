/*
 * Applies the chosen text-enhance effect to the photo and saves the result. The UI controller
 * reports taps through the EffectChangeListener set in initialize. Once mInitialized is true, each
 * change is posted as a task that runs applyEnhance, which enhances mSourceBitmap with
 * SuperTextAbility, scales it and swaps the shown texture. applyEnhance, onCancel and saveInternal
 * coordinate through the sheet's monitor and the mCanceled and mIsSaving flags. saveInternal hands
 * the final texture to a SaveTextureTask.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.effect;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.oplus.aiunit.vision.EnhanceTextEffectRunnable;
import com.oplus.aiunit.vision.EnhanceTextSaveCallback;
import com.oplus.gallery.business_lib.supertext.SuperTextAbility;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.BaseSuperTextSheet;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask;

/**
 * The sheet of the text enhance.
 *
 */
public class EnhanceTextEffectSheet extends BaseSuperTextSheet {
    public TextEnhanceEntry mCurrentEntry;

    public Handler mMainHandler;

    /**
     * Set under the sheet's lock in onCancel; posted enhance tasks check it under the same lock
     * and skip the work after a cancel.
     */
    public boolean mCanceled = false;

    /**
     * While false, an effect change only records the entry and shows the loading dialog, and
     * resumeInternal skips re-applying.
     */
    public boolean mInitialized = false;

    public Bitmap mSourceBitmap;

    /**
     * The text effect change listener.
     */
    public interface EffectChangeListener {
        /**
         * The function call when effect change.
         *
         * @param entry The new effect type.
         */
        void onEffectChange(TextEnhanceEntry entry);
    }

    /**
     * Failure is reported by posting an EnhanceTextEffectRunnable to the main-looper handler
     * rather than running it on the calling thread.
     */
    public final void notifyEnhanceFailed() {
        mMainHandler.post(new EnhanceTextEffectRunnable(this, 0));
    }

    public final Bitmap applyEnhance(TextEnhanceEntry entry) {
        if (entry == null) {
            notifyEnhanceFailed();
            return null;
        }
        // The source bitmap is attached to the entry before use, and entry.reset() runs only after
        // a successful enhancement.
        entry.setSourceBmp(mSourceBitmap);
        Bitmap entranceBitmap;
        // Type 0 skips SuperTextAbility and uses the source bitmap as it is; any other type is
        // passed to enhanceBitmap.
        if (entry.getType() == 0) {
            entranceBitmap = mSourceBitmap;
        } else {
            if (getSuperTextAbility() == null) {
                notifyEnhanceFailed();
                return null;
            }
            entranceBitmap = getSuperTextAbility().enhanceBitmap(entry.getSourceBmp(), entry.getType());
            if (entranceBitmap == null) {
                notifyEnhanceFailed();
                return null;
            }
        }
        Bitmap enhanceBitmap = scaleToSuggestSize(entranceBitmap);
        if(enhanceBitmap == null) {
            return null;
        }
        // The previous texture is released before the new one is shown, and the same texture
        // becomes the drum's post-effect texture.
        releaseShowingTexture();
        Texture texture = new Texture(enhanceBitmap);
        mPhotoView.setTexture(texture);
        mAdapter.getTextureDrum().setPostEffectTexture(texture);
        entry.reset();
        return enhanceBitmap;
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext gLJobContext) {
        //no need to repair
    }

    @Override
    public boolean hasModified() {
        return true;
    }

    @Override
    public void initialize(PictureContext pictureContext, PhotoEditorView photoView, EditorBaseState state,
                           EditorPhotoDataAdapter adapter) {
        super.initialize(pictureContext, photoView, state, adapter);
        setSuperTextAbility(new SuperTextAbility(pictureContext.getAndroidContext()));
        mMainHandler = new Handler(Looper.getMainLooper());
        post(new EnhanceTextEffectRunnable(this, 1));
        EditorEnhanceTextEffectUIController uiController = (EditorEnhanceTextEffectUIController) mEditorBase.getUIController();
        uiController.setEffectChangeListener(new EffectChangeListener() {
            @Override
            public void onEffectChange(final TextEnhanceEntry entry) {
                mCurrentEntry = entry;
                if (mInitialized) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            EditorEnhanceTextEffectUIController controller = (EditorEnhanceTextEffectUIController) mEditorBase.getUIController();
                            final TextEnhanceEntry currentEntry = controller.getCurrentEntry();
                            // Drops the request if the controller's current entry no longer has
                            // the requested type, e.g. after the user taps effect A and then B
                            // before A's task runs, since the controller moves its index right
                            // after this callback.
                            if (currentEntry == null || entry == null || currentEntry.getType() != entry.getType()) {
                                return;
                            }
                            // This lock is shared with onCancel and saveInternal, so an
                            // enhancement does not start after a cancel or while a save is in
                            // progress.
                            synchronized (EnhanceTextEffectSheet.this) {
                                if (mCanceled || mIsSaving) {
                                    return;
                                }
                                applyEnhance(entry);
                            }
                        }
                    });
                } else {
                    // Before initialization the entry is only stored, and the loading dialog is
                    // shown.
                    mEditorBase.getLoadingHelper().showDialog(0L);
                }
            }
        });
    }

    @Override
    public void onCancel() {
        synchronized (EnhanceTextEffectSheet.this) {
            mCanceled = true;
        }
        releaseShowingTexture();
        SuperTextImagePack imagePack = getImagePack();
        // Without an image pack or its bitmap the method returns before super.onCancel. Otherwise
        // the unenhanced bitmap first becomes the drum's pre-effect texture.
        if (imagePack == null) {
            return;
        }
        Bitmap oriBitmap = imagePack.getBitmap();
        if (oriBitmap == null) {
            return;
        }
        mAdapter.getTextureDrum().setPreEffectTexture(new Texture(oriBitmap));
        super.onCancel();
    }

    @Override
    public void resumeInternal() {
        super.resumeInternal();
        if (mCurrentEntry == null || !mInitialized) {
            return;
        }
        applyEnhance(mCurrentEntry);
    }

    @Override
    public int saveInternal(EditorBaseState.OnSavedListener listener) {
        final SuperTextImagePack imagePack = getImagePack();
        // Returns 5 before any work when the pack or either of its bitmaps is missing.
        if (imagePack == null || imagePack.getBitmap() == null || imagePack.getOriginBitmap() == null) {
            return 5;
        }
        Bitmap enhancedBitmap = null;
        // Enhancement runs on the calling thread under the same lock as the posted tasks. With no
        // current entry the bitmap stays null and the failure path below is taken.
        if (mCurrentEntry != null) {
            synchronized (EnhanceTextEffectSheet.this) {
                enhancedBitmap = applyEnhance(mCurrentEntry);
            }
        }
        if (enhancedBitmap == null) {
            // On failure the saving flag is cleared, the listener gets tip code 7, and the bars
            // are re-enabled before the same code is returned.
            mIsSaving = false;
            if (listener != null) {
                listener.onSaveFileTip(7);
            }
            ((com.oplus.gallery.pictureeditorpage.app.enhance.effect.EditorEnhanceTextEffectState) mEditorBase).resetBottomBarStatus();
            return 7;
        }
        // mCurrentEntry is non-null here because a null entry yields no bitmap. The effect type is
        // written to the current pack, while the new pack carries only its properties and the
        // enhanced bitmap.
        imagePack.setEffectType(mCurrentEntry.getType());
        Texture texture = new Texture(enhancedBitmap);
        SuperTextImagePack enhanceImagePack = new SuperTextImagePack(imagePack.getProperties());
        enhanceImagePack.setEffectBitmap(enhancedBitmap);
        updateImagePack(enhanceImagePack);
        if (listener != null) {
            listener.onPrepared();
        }
        SaveTextureTask task = new SaveTextureTask(texture);
        GLog.d("EnhanceTextEffectSheet", "summitSaveTask, texture = " + texture);
        AsyncLoader.Future future = (AsyncLoader.Future) mLoader.submitGLTask(
                        task, new EnhanceTextSaveCallback(this, listener));
        // When submitGLTask returns no future, dealAfterSave runs at once with false; the method
        // still returns 0.
        if (future == null) {
            dealAfterSave(listener, false);
        }
        return 0;
    }

    /**
     * Set the current entry type.
     *
     * @param entry the entry type.
     */
    public void setCurrentEntry(TextEnhanceEntry entry) {
        this.mCurrentEntry = entry;
    }
}
