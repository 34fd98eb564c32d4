/*
 * Runs the correction and saves its result. saveInternal corrects the pack's original bitmap with
 * its vertex array through SuperTextAbility, enhances it by the pack's effect type when needed,
 * scales it, stores a new pack on the texture drum and submits a GL task that saves the result as
 * a texture. A LoadingHandler with a delayed message lets TextureSaveCallback either finish the
 * save at once or hand the finish to the handler until the delay runs out. resumeInternal shows
 * the original bitmap as the preview texture.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.correct;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.FixedTaskRunnable;
import com.oplus.gallery.business_lib.supertext.SuperTextAbility;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.BaseSuperTextSheet;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.TextEnhanceConstant;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextEnhanceEntry;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask;

public class EnhanceTextCorrectSheet extends BaseSuperTextSheet {

    private static final String TAG = "EnhanceTextCorrectSheet";

    /**
     * TextureSaveCallback checks for this value as the literal 1 when it looks for a pending
     * message.
     */
    private static final int MSG_WHAT_START_LOADING = 1;
    /**
     * Passed to sendMessageDelayed, which counts milliseconds, so the message fires about 500 ms
     * after the save starts.
     */
    private static final int LOADING_TIME = 500;

    public LoadingHandler mLoadingHandler;

    /**
     * When the delayed message arrives, it runs the stored finish action once. If the save ends
     * after the delay instead, the callback finds no pending message and finishes directly, so no
     * action is ever set.
     */
    public static class LoadingHandler extends Handler {
        public Runnable mFinishRunnable;

        public LoadingHandler() {
            // Bound to the looper of the thread that calls initialize.
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_WHAT_START_LOADING && mFinishRunnable != null) {
                mFinishRunnable.run();
                // Cleared after running, so a later message cannot run the same action twice.
                mFinishRunnable = null;
            }
        }

        public void setFinishRunnable(final Runnable runnable) {
            mFinishRunnable = runnable;
        }
    }

    @Override
    public void initialize(final PictureContext pictureContext, final PhotoEditorView photoView,
            final EditorBaseState state, final EditorPhotoDataAdapter adapter) {
        super.initialize(pictureContext, photoView, state, adapter);

        // A new ability and a new handler are created on each initialize.
        setSuperTextAbility(new SuperTextAbility(pictureContext.getAndroidContext()));
        mLoadingHandler = new LoadingHandler();
    }

    @Override
    public void generateTexture(final GLESLoader.GLJobContext jc) {
        //do nothing
    }

    @Override
    public boolean hasModified() {
        return true;
    }

    @Override
    public int saveInternal(final EditorBaseState.OnSavedListener listener) {
        Bitmap bitmap;

        // Post a delayed message; the save result waits for it while it is still pending.
        Message loadingMessage = Message.obtain();
        loadingMessage.what = MSG_WHAT_START_LOADING;
        mLoadingHandler.sendMessageDelayed(loadingMessage, LOADING_TIME);

        final SuperTextImagePack imagePack = getImagePack();

        // do correct action.
        if (imagePack == null || getSuperTextAbility() == null) {
            bitmap = null;
            GLog.w(TAG, "doCorrect, imagePack or engine is null");
        } else {
            Bitmap corrected = getSuperTextAbility()
                    .correctBitmap(imagePack.getOriginBitmap(), imagePack.getVertexArray());
            // The entry is looked up by effect type. When its type is 0, enhancement is skipped
            // and the corrected bitmap is kept; in both cases the entry is reset afterwards.
            TextEnhanceEntry entry = TextEnhanceConstant.getEntryByType(imagePack.getEffectType());
            if (entry.getType() != 0) {
                bitmap = getSuperTextAbility().enhanceBitmap(corrected, imagePack.getEffectType());
            } else {
                bitmap = corrected;
            }
            entry.reset();
        }

        bitmap = scaleToSuggestSize(bitmap);

        // The pack is read again after the correction; if it is gone now, the method returns 2
        // before touching the drum.
        final SuperTextImagePack updatedImagePack = getImagePack();
        if (updatedImagePack == null) {
            return 2;
        }

        // The drum gets a new pack with the result as its effect bitmap, even when that result is
        // null.
        SuperTextImagePack newImagePack = new SuperTextImagePack(updatedImagePack.getProperties());
        newImagePack.setEffectBitmap(bitmap);
        mAdapter.getTextureDrum().setImagePack(newImagePack);

        // On a null result the listener gets 7 and saving is marked over. The failure toast is
        // posted to the UI thread only while a context exists.
        if (bitmap == null) {
            listener.onSaveFileTip(7);
            mIsSaving = false;
            if (getContext() != null) {
                GLog.e(TAG, "bitmap is null");
                mPictureContext.getActivity()
                        .runOnUiThread(FixedTaskRunnable.PICTURE3D_ENHANCE_FAIL_TOAST_TASK);
            }
            return 7;
        }

        GLog.d(TAG, LogMessageBuilder.newLogBuilder("summitSaveTask, result bitmap width = ")
                .append(bitmap.getWidth()).append(",bitmap height = ")
                .append(bitmap.getHeight()).toString());

        Texture texture = new Texture(bitmap);
        GLog.d(TAG, "summitSaveTask, texture = " + texture);
        // The callback keeps the texture and listener so it can finish the save when the GL task
        // completes. With no future, the save is closed here as failed.
        final AsyncLoader.Future future = mLoader.submitGLTask(new SaveTextureTask(texture),
                new TextureSaveCallback(this, texture, listener));

        if (future == null) {
            dealAfterSave(listener, false);
        }

        // 0 is returned whether or not a future came back; the real outcome reaches the listener
        // through dealAfterSave.
        return 0;
    }

    @Override
    public void resumeInternal() {
        super.resumeInternal();

        SuperTextImagePack imagePack = getImagePack();
        if (imagePack == null) {
            return;
        }

        // On resume the untouched original bitmap is shown, not the effect bitmap stored on the
        // drum.
        final Texture texture = new Texture(imagePack.getOriginBitmap());
        mPhotoView.setTexture(texture);
    }

    public Texture getPreTexture() {
        return mAdapter.getTextureDrum().getPreEffectTexture();
    }

    @Override
    public void onCancel() {
        // The showing texture is released before the base cancel runs.
        releaseShowingTexture();
        super.onCancel();
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
    }

    @Override
    public int onSave(final EditorBaseState.OnSavedListener listener) {
        return super.onSave(listener);
    }

}
