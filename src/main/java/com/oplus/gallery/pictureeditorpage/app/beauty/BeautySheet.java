/*
 * Concrete beauty sheet that owns a beauty processor and a face pre-processor and runs
 * beautification and saving through them. onCreate creates the pre-processor before the base setup
 * reads it. The base setup calls onForeCreate, which creates the processor. After that, face
 * detection starts with a dispatcher listener that replaces the one set by the base. GL
 * initialisation recovers faces and re-applies the last beauty settings. Pause uninitialises the
 * processor, and destroy releases the pre-processor through a GL job. The temp file is deleted on
 * cancel, on revert and after saving.
 */
package com.oplus.gallery.pictureeditorpage.app.beauty;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.EditorCallbackDispatcher;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyProcessor;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.OnFaceDetectListener;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.HashMap;
import java.util.Map;

public class BeautySheet extends AbstractBeautySheet {
    private static final String TAG = "BeautySheet";

    /**
     * Created in onForeCreate. doJob, doSaveJob and resumeJob each check it for null before use.
     */
    public BeautyProcessor processor;
    /**
     * Kept in a field so resumeInternal can attach the same listener again.
     */
    public OnFaceDetectListener faceDetectListener;

    public BeautySheet() {
        mShowPreview = true;
    }

    @Override
    public void onCreate() {
        // Must run before super.onCreate, because the base reads mBFPreProcessor to get the
        // engine.
        mBFPreProcessor = new BeautyFacePreProcessor(mLoader);
        mBFPreProcessor.initialize();
        super.onCreate();
        // Replaces the BeautySheetListener that the base setup attached.
        faceDetectListener = new EditorCallbackDispatcher(this, 21);
        mBFPreProcessor.setOnFaceDetectListener(faceDetectListener);
        // Detection starts only after the dispatcher is attached, so the dispatcher receives the
        // results.
        mBFPreProcessor.startFaceDetect(mAdapter);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // The release is submitted as a GL task instead of being called here.
        GLESLoader.GLJob job = new ReleasePreProcessorJob(this);
        mLoader.submitGLTask(job);
    }

    @Override
    public String getSheetTag() {
        return TAG;
    }

    @Override
    public int saveInternal(EditorBaseState.OnSavedListener listener) {
        return super.saveInternal(listener);
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext jc) {
        Texture pt;
        if (mShowPreview) {
            pt = mAdapter.generatePreviewTextureOnGL(jc, mLimitLength);
        } else {
            // Copy the pre effect texture as post effect texture.
            pt = mAdapter.copyPreEffectTextureAsPostEffectTexture();
        }
        if (pt != null) {
            mTexture = pt;
            mPhotoView.setTexture(mTexture);
        } else {
            GLog.d(TAG, "generateTexture, postEffectTexture is null!");
        }
    }

    public BeautyFacePreProcessor getBFPreProcessor() {
        return mBFPreProcessor;
    }

    @Override
    public Bitmap getPostTextureBitmap() {
        Bitmap cachedBmp = mAdapter.loadTmpFile();
        // Unlike the base version, any returned bitmap also switches the editor's compare state
        // on.
        if (mShowPreview && cachedBmp != null) {
            int length = mLimitLength > 0 ? mLimitLength : Config.Preview.PREVIEW_LENGTH_MAX;
            cachedBmp = BitmapUtils.resizeByLongSide(cachedBmp, length, true);
        }
        if (cachedBmp != null) {
            mEditorBase.onUpdateCompareState(true);
        }
        return cachedBmp;
    }

    @Override
    public void dealAfterSave(EditorBaseState.OnSavedListener listener, boolean usePreTexture) {
        super.dealAfterSave(listener, usePreTexture);
        // The temp file is deleted only after the base save handling has run.
        mAdapter.deleteTmpFile();
    }

    @Override
    public boolean hasModified() {
        // The sheet counts as modified when the current entry or any key in the UI level map is
        // activated. For example, an inactive entry with one activated key in the map gives true.
        // An empty map gives false.
        if (mEntry != null && mUIBeautyLevelMap.size() > 0) {
            if (mEntry.isActivated()) {
                return true;
            }

            for (BeautyEntry entry : mUIBeautyLevelMap.keySet()) {
                if (entry != null && entry.isActivated()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        mAdapter.deleteTmpFile();
    }

    @Override
    public void pauseInternal() {
        super.pauseInternal();
        if (processor != null) {
            // Uninitialises the processor on pause. resumeInternal does not call initialisation
            // again.
            processor.unInitialize();
        }
    }

    @Override
    public void resumeInternal() {
        super.resumeInternal();
        // Attaches the stored dispatcher again after resume.
        mBFPreProcessor.setOnFaceDetectListener(faceDetectListener);
    }

    @Override
    public void resumeJob() {
        GLog.d(TAG, new StringBuilder().append("resumeJob: Doing resume job")
                .append(", mProcessor: ").append(processor).append(", mTexture:").append(mTexture)
                .append(", mEntry:").append(mEntry).append(", mBeautyLevelMap").append(mBeautyLevelMap).toString());
        // Runs only when the processor, texture, entry and level map are all present.
        if (processor != null && mTexture != null && mEntry != null && mBeautyLevelMap != null) {
            processor.doBeauty(mBFEngine, mTexture, mEntry, mBeautyLevelMap);
        }
    }

    @Override
    public void doJob(BeautyEntry entry, Map<BeautyEntry, Integer> beautyLevelMap) {
        if (entry == null) {
            GLog.e(TAG, "doJob: entry is NULL!");
            return;
        }

        if (processor == null) {
            GLog.e(TAG, "doJob, mProcessor is NULL!");
            return;
        }

        // The processor gets its own copy of the map, so later changes to the caller's map do not
        // reach it.
        Map<BeautyEntry, Integer> map = new HashMap<BeautyEntry, Integer>(beautyLevelMap);
        processor.doBeauty(mBFEngine, mTexture, entry, map);
    }

    @Override
    public boolean doSaveJob(Texture texture, AsyncLoader.JobCallback<Texture> callback,
                             Map<BeautyEntry, Integer> beautyLevelMap) {
        // Uses the stored mEntry, not an argument. Returning false makes the base call
        // dealAfterSave with false.
        if (mEntry == null) {
            GLog.w(TAG, "doSaveJob, mEntry is null!");
            return false;
        }

        if (processor == null) {
            GLog.e(TAG, "doSaveJob, mProcessor is NULL!");
            return false;
        }

        Map<BeautyEntry, Integer> map = new HashMap<BeautyEntry, Integer>(beautyLevelMap);
        return processor.doSaveJob(mBFEngine, texture, mEntry, callback, map);
    }

    @Override
    public void onForeCreate() {
        // The sheet registers itself as the processor's job listener.
        processor = new BeautyProcessor(mLoader);
        processor.setOnJobListener(this);
    }

    @Override
    public void onInitializeOnGL(GLESLoader.GLJobContext jc) {
        super.onInitializeOnGL(jc);
        if (processor != null) {
            // Faces are recovered before the processor is initialised and before resumeJob
            // re-applies the beauty settings.
            if (mBFEngine != null) {
                mBFEngine.recoverFace();
            }
            processor.initializedOnGL(0,0,null);
        }
        // Called outside the processor check, because resumeJob does its own null checks.
        resumeJob();
    }

    @Override
    public void onReleaseOnGL() {
        super.onReleaseOnGL();

        if (processor != null) {
            processor.releaseOnGL();
        }
    }

    /**
     * Discards the edit: releases and clears the post-effect texture, fully reverts the pre-effect
     * texture and shows it, deletes the temp file and refreshes the UI.
     */
    public void revert() {
        // Release the post effect texture
        Texture postTexture = mAdapter.getTextureDrum().getPostEffectTexture();
        if (postTexture != null) {
            postTexture.release();
            mAdapter.getTextureDrum().setPostEffectTexture(null);
        }

        Texture preTexture = mAdapter.getTextureDrum().getPreEffectTexture();
        if (preTexture != null) {
            preTexture.revert(true);
            mPhotoView.setTexture(preTexture);
        } else {
            GLog.w(TAG, "revert, preTexture is null!");
        }

        mAdapter.deleteTmpFile();
        updateOperationUI();
    }

    /**
     * Used to release the face pre processor on the GL thread
     */
    public static class ReleasePreProcessorJob implements GLESLoader.GLJob {

        public BeautySheet sheet;

        public ReleasePreProcessorJob(BeautySheet sheet) {
            this.sheet = sheet;
        }

        @Override
        public boolean onPrepare(GLESLoader.GLJobContext jc) {
            // Reports not ready when the job was built without a sheet.
            return sheet != null;
        }

        @Override
        public Object onRun(GLESLoader.GLJobContext jc) {
            // A cancelled job skips the release.
            if (jc != null && jc.isCancelled()) {
                return null;
            }
            sheet.mBFPreProcessor.release();
            return null;
        }

        @Override
        public boolean onRelease() {
            return false;
        }
    }
}
