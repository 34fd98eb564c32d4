/*
 * Base sheet that binds a RenderProcessor to the photo view and the shared adapter. onCreate lets
 * the subclass build mProcessor in onForeCreate, then registers it for job events and as a
 * pre-draw hook. GL initialization sizes the processor to the current texture and resumes the
 * subclass job, while GL release and pause tear it down. generateTexture picks the adapter's
 * post-effect texture, and saveInternal either saves the pre-effect texture through doSaveJob or
 * pushes the current texture through updateTexture.
 */
package com.oplus.gallery.pictureeditorpage.base;

import com.oplus.aiunit.vision.EditorSheetCallbackAdapter;
import com.oplus.aiunit.vision.SheetTextureCallback;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderProcessor;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.Locale;

/**
 * RenderSheet.
 *
 * @param <T> RenderProcessor.
 */
public abstract class RenderSheet<T extends RenderProcessor> extends Sheet {
    /**
     * Returned by getSheetTag, so subclasses that do not override it share this tag.
     */
    private static final String TAG = "RenderSheet";

    /**
     * Must be assigned by the subclass in onForeCreate; onCreate and the GL and pause hooks call
     * it without a null check.
     */
    public T mProcessor;

    public PhotoEditorView.OnPreDrawListener preDrawListener = new PhotoEditorView.OnPreDrawListener() {

        @Override
        public void onPreDraw(GLCanvas gl) {
            // Guarded because a draw can arrive while mProcessor is still unassigned.
            if (mProcessor != null) {
                mProcessor.onPreDraw();
            }
        }
    };

    /**
     * Returns whether a save job was started; false makes saveInternal report failure through
     * dealAfterSave.
     */
    public abstract boolean doSaveJob(Texture texture, AsyncLoader.JobCallback<Texture> callback);

    @Override
    public String getSheetTag() {
        return TAG;
    }

    public abstract void onForeCreate();

    @Override
    public void onCreate() {
        // Runs first so that mProcessor exists before the listener hookup below.
        onForeCreate();

        mProcessor.setOnJobListener(this);
        mPhotoView.setOnPreDrawListener(preDrawListener);
        super.onCreate();
    }

    @Override
    public void onInitializeOnGL(GLESLoader.GLJobContext context) {
        super.onInitializeOnGL(context);
        if (mTexture != null) {
            // Skipped when no texture has been generated yet; the job is resumed either way.
            mProcessor.initializedOnGL(mTexture.getWidth(), mTexture.getHeight(), mPictureContext.getResources());
        } else {
            GLog.w(TAG, "onInitializeOnGL, mTexture is null!");
        }

        resumeJob();
    }

    @Override
    public void onReleaseOnGL() {
        super.onReleaseOnGL();
        mProcessor.releaseOnGL();
    }

    @Override
    public void pauseInternal() {
        super.pauseInternal();
        mProcessor.unInitialize();
    }

    public abstract void resumeJob();

    @Override
    public int saveInternal(final EditorBaseState.OnSavedListener savedListener) {
        boolean hasTask = false;
        Texture savingTexture;
        // Branch that saves the adapter's pre-effect texture; it returns 0 when the job started
        // and 5 when it did not.
        if (isSavePreTexture()) {
            savingTexture = mAdapter.getTextureDrum().getPreEffectTexture();
            if (savingTexture == null) {
                GLog.w(TAG, "savePreTexture, texture is null!");
                dealAfterSave(savedListener, false);
            } else {
                hasTask = doSaveJob(savingTexture, new SheetTextureCallback(this, savedListener));
                if (!hasTask) {
                    dealAfterSave(savedListener, false);
                }
            }
            // 0 when the save job was started, 5 when it failed
            return hasTask ? 0 : 5;
        }

        // In the other branch, the sheet's current texture goes through updateTexture, and the
        // method always returns 0.
        savingTexture = mTexture;
        if (savedListener != null) {
            savedListener.onPrepared();
        }
        updateTexture(savingTexture, new EditorSheetCallbackAdapter(this, savedListener, 10));

        return 0;
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext context) {
        // With mShowPreview the texture is built on the GL thread with the size limit; otherwise
        // the pre-effect texture is copied. Both reuse an existing post-effect texture.
        Texture texture = mShowPreview ? mAdapter.generatePreviewTextureOnGL(context, mLimitLength)
                : mAdapter.copyPreEffectTextureAsPostEffectTexture();
        // A null result leaves mTexture and the view unchanged.
        if (texture != null) {
            mTexture = texture;
            mPhotoView.setTexture(mTexture);
            GLog.d(TAG, String.format(Locale.ENGLISH, "generateTexture, postEffectTexture mTexture with:%d, height:%d", mTexture.getWidth(), mTexture.getHeight()));
        } else {
            GLog.d(TAG, "generateTexture, postEffectTexture is null!");
        }
    }
}
