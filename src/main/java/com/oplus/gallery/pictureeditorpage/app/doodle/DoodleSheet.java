/*
 * Sheet for doodle editing that keeps an effect-texture listener registered with the adapter while
 * it is alive, and routes saving and modification checks through a DoodleSaveCallback. onCreate
 * registers the listener and reads needSaveFile only when the editor base is an EditorDoodleState,
 * and onDestroyed removes the listener. onSave wraps the caller's listener so a successful save
 * can continue into a file save. saveInternal reads back the pre-effect texture on the GL loader.
 * With no callback set, hasModified is false and PreSaveJob passes its bitmap through unchanged.
 */
package com.oplus.gallery.pictureeditorpage.app.doodle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;

import com.oplus.aiunit.vision.DoodleEffectTextureListener;
import com.oplus.aiunit.vision.SaveJobCallback;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.pictureeditorpage.frame.task.SaveTextureTask;

/**
 * DoodleSheet
 */
public class DoodleSheet extends Sheet {
    private static final String TAG = "DoodleSheet";

    /**
     * Set in onCreate for doodle states only; removed and nulled in onDestroyed before the base
     * teardown.
     */
    public EditorPhotoDataAdapter.OnEffectTextureListener mEffectTextureListener;
    /**
     * Stays false unless the page and the bottom action bar both exist at onCreate.
     */
    public boolean needSaveFile = false;
    public DoodleSaveCallback saveCallback;

    @Override
    public String getSheetTag() {
        return "DoodleSheet";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The controller is cast to EditorDoodleUIController, so a doodle state is expected to
        // supply that controller type.
        if (mEditorBase instanceof EditorDoodleState) {
            EditorBaseUIController controller = mEditorBase.getUIController();
            EditablePhotoPage page = ((EditorDoodleState) mEditorBase).getEditablePhotoPage();
            if (page != null && controller.getBottomActionBar() != null) {
                needSaveFile = page.getEditorStateMenuManager().isNeedSaveFile();
            }
            mEffectTextureListener = new DoodleEffectTextureListener(this, (EditorDoodleUIController) controller);
            mAdapter.addOnEffectTextureListener(mEffectTextureListener);
        }
    }

    @Override
    public void onDestroyed() {
        // Unregisters before nulling the field, because removal is given the same instance that
        // was added.
        mAdapter.removeOnEffectTextureListener(mEffectTextureListener);
        mEffectTextureListener = null;
        super.onDestroyed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void updateOperationUI() {
    }

    @Override
    public void generateTexture(GLESLoader.GLJobContext jc) {
    }

    @Override
    public int onSave(final EditorBaseState.OnSavedListener l) {
        return super.onSave(new EditorBaseState.OnSavedListener() {
            @Override
            public void onPrepared() {
                if (l != null) {
                    l.onPrepared();
                }
            }

            @Override
            public void onSaved(boolean result) {
                // With needSaveFile and a successful result, l is handed to saveFile instead of
                // receiving onSaved here, and mIsSaving takes saveFile's return value.
                if (result && needSaveFile) {
                    mIsSaving = mAdapter.saveFile(l);
                }
                // This condition is the exact complement of the one above, so l either gets
                // onSaved here or is handed to saveFile, never both.
                if ((!needSaveFile || !result) && l != null) {
                    l.onSaved(result);
                }
            }

            @Override
            public void onSaveFileTip(int result) {
                if (l != null) {
                    l.onSaveFileTip(result);
                }
            }

            @Override
            public void onSaveFileComplete(Uri imageUri, Path path, Path bucketPath, Bitmap thumbnail) {
                if (l != null) {
                    l.onSaveFileComplete(imageUri, path, bucketPath, thumbnail);
                }
            }
        });
    }

    /**
     * Calls onPrepared before any check. Returns 0 once the read-back task is submitted, 2 when
     * there is no pre-effect texture, and 6 when submission yields no future. Both failure paths
     * report through dealAfterSave with false.
     */
    @Override
    public int saveInternal(EditorBaseState.OnSavedListener l) {
        if (l != null) {
            l.onPrepared();
        }
        Texture texture = mAdapter.getTextureDrum().getPreEffectTexture();
        if (texture == null) {
            GLog.w(TAG, "saveInternal, texture is null!");
            dealAfterSave(l, false);
            return 2;
        }
        AsyncLoader.Future<Bitmap> saveTaskFuture = mLoader.submitGLTask(new SaveTextureTask(texture.getTexture())
                , new SaveJobCallback(this, l, 0));
        if (saveTaskFuture == null) {
            GLog.w(TAG, "saveInternal, SaveTextureTask failed!");
            dealAfterSave(l, false);
            return 6;
        }
        return 0;
    }

    /**
     * GL-loader job that runs the bitmap through saveCallback.onPreSave. onPrepare refuses a null
     * bitmap, and onRelease returns false.
     */
    public class PreSaveJob implements AsyncLoader.Job<Bitmap> {
        public Bitmap bitmap;

        public PreSaveJob(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public boolean onPrepare() {
            return bitmap != null;
        }

        @Override
        public Bitmap onRun(AsyncLoader.JobContext jc) {
            // Without a callback, the input bitmap is returned as is.
            Bitmap bitmapResult = bitmap;
            if (saveCallback != null) {
                bitmapResult = saveCallback.onPreSave(bitmap);
            }
            return bitmapResult;
        }

        @Override
        public boolean onRelease() {
            return false;
        }
    }

    public void setDoodleSaveCallback(DoodleSaveCallback callback) {
        saveCallback = callback;
    }

    @Override
    public boolean hasModified() {
        // Modification state lives in the callback. Without one the sheet reports no changes,
        // which also makes EditorDoodleState.clickDone skip its wait.
        if (saveCallback != null) {
            return saveCallback.hasModified();
        }
        return false;
    }

    public interface DoodleSaveCallback {
        Bitmap onPreSave(Bitmap bitmap);

        boolean hasModified();
    }

    public DoodleSheet() {
        // Enables the preview for this sheet from construction onward.
        mShowPreview = true;
    }
}
