/*
 * Base editor sheet for face beautification. It connects a face pre-processor, the beauty UI
 * controller and texture handling, and leaves the beauty and save work to subclasses. onCreate
 * calls onForeCreate before the superclass setup. Then, when the sheet is hosted by the beauty
 * state with its beauty UI controller, it registers listeners and copies the entry and both level
 * maps from the controller. Texture generation and compare toggling depend on preview mode, and
 * saving depends on isSavePreTexture. When the pre texture is saved, doSaveJob receives either a
 * cached bitmap or the pre-effect texture.
 */
package com.oplus.gallery.pictureeditorpage.app.beauty;

import android.graphics.Bitmap;

import com.oplus.aiunit.vision.BeautySheetListener;
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter;
import com.oplus.aiunit.vision.SaveResultCallback;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyEntry;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessEngine;
import com.oplus.gallery.pictureeditorpage.base.processor.beauty.BeautyFacePreProcessor;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.Map;

public abstract class AbstractBeautySheet extends Sheet {
    private static final String TAG = "AbstractBeautySheet";

    /**
     * Holds the processed texture id while compare shows the original. A value of 0 means nothing
     * is stored.
     */
    public int savedTextureId = 0;
    /**
     * Taken from the pre-processor in onCreate. It stays null when no pre-processor was set
     * beforehand.
     */
    public BeautyFacePreProcessEngine mBFEngine;
    public BeautyFacePreProcessor mBFPreProcessor;
    public BeautyEntry mEntry;
    /**
     * The two level maps are copied from the controller. A null from the controller keeps the
     * previous value.
     */
    public Map<BeautyEntry, Integer> mBeautyLevelMap;
    public Map<BeautyEntry, Integer> mUIBeautyLevelMap;

    public AbstractBeautySheet() {
        mShowPreview = true;
    }

    @Override
    public void onCreate() {
        // Subclass setup runs before the base onCreate, so objects it creates exist when the base
        // setup runs.
        onForeCreate();
        super.onCreate();
        // If either type check fails, no listeners are registered and the fields keep their
        // current values.
        if (mEditorBase instanceof EditorBeautyState) {
            EditorBaseUIController uiController = ((EditorBeautyState) mEditorBase).getUIController();
            if (uiController instanceof EditorBeautyUIController) {
                EditorBeautyUIController beautyUIController = ((EditorBeautyUIController) uiController);
                beautyUIController.setOnBeautyParamListener(new BeautySheetListener(this));

                // A subclass must assign mBFPreProcessor before this runs, or mBFEngine stays null
                // and only a warning is logged.
                if (mBFPreProcessor != null) {
                    mBFEngine = mBFPreProcessor.getBFEngine();
                    mBFPreProcessor.setOnFaceDetectListener(new BeautySheetListener(AbstractBeautySheet.this));
                } else {
                    GLog.w(TAG, "onCreate, BFBeautyProcessor is null!");
                }

                BeautyEntry entry = beautyUIController.getEntry();
                if (entry != null) {
                    mEntry = entry;
                }
                Map<BeautyEntry, Integer> levelMap = beautyUIController.getBeautyLevelMap();
                if (levelMap != null) {
                    mBeautyLevelMap = levelMap;
                }
                Map<BeautyEntry, Integer> uiBeautyLevelMap = beautyUIController.getUIBeautyLevelMap();
                if (uiBeautyLevelMap != null) {
                    mUIBeautyLevelMap = uiBeautyLevelMap;
                }
            }
        }
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext jc) {
        Texture postEffectTexture;
        // In preview mode the texture is rendered at mLimitLength. Otherwise the pre-effect
        // texture is copied unchanged. A null result leaves mTexture and the view as they were.
        if (mShowPreview) {
            postEffectTexture = mAdapter.generatePreviewTextureOnGL(jc, mLimitLength);
        } else {
            // Copy the pre effect texture as post effect texture.
            postEffectTexture = mAdapter.copyPreEffectTextureAsPostEffectTexture();
        }
        if (postEffectTexture != null) {
            mTexture = postEffectTexture;
            mPhotoView.setTexture(mTexture);
        } else {
            GLog.d(TAG, "generateTexture, postEffectTexture is null!");
        }
    }

    @Override
    public Bitmap getPostTextureBitmap() {
        Bitmap cachedBmp = mAdapter.loadTmpFile();
        // The bitmap is resized only in preview mode. When mLimitLength is 0 or negative, the long
        // side falls back to PREVIEW_LENGTH_MAX.
        if (mShowPreview && cachedBmp != null) {
            int length = mLimitLength > 0 ? mLimitLength : Config.Preview.PREVIEW_LENGTH_MAX;
            return BitmapUtils.resizeByLongSide(cachedBmp, length, true);
        }
        return cachedBmp;
    }

    @Override
    public void onCompare(boolean isPreview) {
        Texture postTexture = mAdapter.getTextureDrum().getPostEffectTexture();
        if (postTexture == null) {
            GLog.w(TAG, "onCompare, postTexture is null!");
            return;
        }

        // Pressing compare stores the current id and reverts the texture to show the original. An
        // unchanged texture stores nothing, so the following release only logs a warning.
        if (isPreview) {
            if (postTexture.isTextureChanged()) {
                savedTextureId = postTexture.getId();
                postTexture.revert(false);
                mPhotoView.setTexture(postTexture);
            } else {
                GLog.w(TAG, "onCompare, texture not changed!");
            }
        } else {
            // Releasing compare restores the stored id and resets it to 0, so a second release
            // without a press does nothing.
            int currentId = savedTextureId;
            if (currentId != 0) {
                postTexture.updateId(currentId);
                savedTextureId = 0;
                mPhotoView.setTexture(postTexture);
            } else {
                GLog.w(TAG, "onCompare, currentId is invalid!");
            }
        }
    }

    @Override
    public int saveInternal(EditorBaseState.OnSavedListener listener) {
        // The pre-texture path prefers the cached bitmap, wrapped in a new texture, and falls back
        // to the pre-effect texture. isNotFromBitmap tells the callback which source was used.
        boolean isSavePreTexture = isSavePreTexture();
        if (isSavePreTexture) {
            // Save the pre texture.
            Texture saveOriginTexture = mAdapter.getTextureDrum().getPreEffectTexture();
            Bitmap cacheBitmap = mAdapter.loadTmpFile();
            Texture texture = cacheBitmap != null ? (new Texture(cacheBitmap)) : saveOriginTexture;

            boolean isNotFromBitmap = cacheBitmap == null;
            // If the save job cannot start, dealAfterSave is called at once with false, so the
            // listener still gets a result.
            if (!doSaveJob(texture, new SaveResultCallback(this, isNotFromBitmap, listener, 0), mBeautyLevelMap)) {
                dealAfterSave(listener, false);
            }
        } else {
            // Otherwise the current mTexture is handed to updateTexture.
            updateTexture(mTexture, new EditorSheetCallbackAdapter(this, listener, 1));
        }
        // Returns 0 on both paths. The save outcome is reported through the listener.
        return 0;
    }

    /**
     * Processing tasks during restoration
     */
    public abstract void resumeJob();

    /**
     * Preprocessing, called at the start of onCreate()
     */
    public abstract void onForeCreate();

    /**
     * Execute beautification logic
     * @param entry BeautyEntry
     * @param beautyLevelMap beauty level of each entry
     */
    public abstract void doJob(BeautyEntry entry, Map<BeautyEntry, Integer> beautyLevelMap);

    /**
     * Execute to save logic
     * @param texture texture
     * @param callback JobCallback
     * @param beautyLevelMap beauty level of each entry
     * @return false if the save job could not be started
     */
    public abstract boolean doSaveJob(Texture texture, AsyncLoader.JobCallback<Texture> callback,
                                      Map<BeautyEntry, Integer> beautyLevelMap);
}
