/*
 * Sheet for rotate-and-clip editing that always shows a preview. It treats the page as modified
 * when the photo view reports a changed transform or clip rect. On save it records that flag, then
 * saveInternal clips and rotates the pre-effect texture using the view's final matrix, rect and
 * pose. That work goes through a plain delegate, or through an HDR scene proxy wrapped around the
 * delegate when that scene is active. Failure paths report through dealAfterSave, which reverts
 * the view first.
 */
package com.oplus.gallery.pictureeditorpage.app.rotateclip;

import com.oplus.aiunit.vision.ClipAndRotateDelegate;
import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.scene.HdrImageEditScene;
import com.oplus.gallery.pictureeditorpage.scene.PhotoEditSceneSet;
import com.oplus.gallery.pictureeditorpage.scene.Scene;

public class ClipSheet extends Sheet {
    private static final String TAG = "ClipSheet";
    // 始终显示预览
    {
        mShowPreview = true;
    }

    @Override
    public String getSheetTag() {
        return TAG;
    }

    /**
     * Snapshot taken in onSave, so hasModified keeps reporting the edit even if the view's own
     * checks later return false.
     */
    public boolean mSavedModified = false;

    /**
     * 是否有旋转裁剪改动
     */
    public final boolean hasTransformChanged() {
        // 位置或旋转角度有改动
        if (mPhotoView.isTransformChanged()) {
            return true;
        }
        // 裁剪框有改动
        if (mPhotoView.isClipRectChanged()) {
            return true;
        }
        return false;
    }

    @Override
    public void dealAfterSave(EditorBaseState.OnSavedListener onSavedListener, boolean result) {
        // The view is reverted before the base class handles the save result.
        mPhotoView.revert(false);
        super.dealAfterSave(onSavedListener, result);
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext context) {
    }

    @Override
    public boolean hasModified() {
        return mSavedModified || hasTransformChanged();
    }

    @Override
    public int onSave(EditorBaseState.OnSavedListener onSavedListener) {
        // 在保存前缓存旋转裁剪状态
        mSavedModified = hasTransformChanged();
        return super.onSave(onSavedListener);
    }

    @Override
    public int saveInternal(EditorBaseState.OnSavedListener onSavedListener) {
        final Texture texture = mAdapter.getTextureDrum().getPreEffectTexture();
        // With no texture there is nothing to clip, so failure is reported and 2 is returned
        // without calling the clip proxy.
        if (null == texture) {
            GLog.w(TAG, "saveInternal, texture is null!");
            dealAfterSave(onSavedListener, false);
            return 2;
        }
        final ImageClipAndRotate clipAndRotate = createClipAndRotateProxy();
        // A false return reports failure at once and gives 6, while a true return gives 0 and the
        // result arrives later through the callback block.
        if (!clipAndRotate.clipAndRotate(texture, mPhotoView.getFinalClipMatrix(), mPhotoView.getFinalClipRectF(), mPhotoView.getFinalPose(), new CoroutineTaskBlock(ClipSheet.this, onSavedListener, 7))) {
            dealAfterSave(onSavedListener, false);
            return 6;
        }
        return 0;
    }

    private ImageClipAndRotate createClipAndRotateProxy() {
        final ImageClipAndRotate imageClipAndRotate = new ClipAndRotateDelegate(this);
        final PhotoEditSceneSet scenes = mScenes;
        // The plain delegate is returned when there is no scene set, or when the HDR image scene
        // is missing or inactive.
        if (scenes == null) {
            GLog.w(TAG, "[createClipAndRotateProxy] scenes is null");
            return imageClipAndRotate;
        }
        final HdrImageEditScene localHdrEditScene = (HdrImageEditScene) scenes.getScene(Scene.HDR_IMAGE);
        if (localHdrEditScene == null || !localHdrEditScene.isActive()) {
            GLog.d(TAG, "[createClipAndRotateProxy] localHdrEditScene is null, localhdr edit maybe not support localhdr edit");
            return imageClipAndRotate;
        }
        return localHdrEditScene.getRenderProxyFactory().createClipAndRotateProxy(imageClipAndRotate);
    }
}
