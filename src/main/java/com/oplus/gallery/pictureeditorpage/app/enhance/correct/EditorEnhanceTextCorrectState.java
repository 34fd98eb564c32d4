/*
 * Drives the text-correction editing screen. It ties the shared PhotoEditorView to an
 * EnhanceTextCorrectSheet, which holds the SuperTextImagePack, and to an
 * EditorEnhanceTextCorrectUIController, which shows the correction view. initialize takes the
 * image pack from the sheet and cancels at once if there is none. create registers an animation
 * listener that, when an editor animation ends, posts an EnhanceTextCorrectRunnable with argument
 * 1 and then unregisters itself. Done is refused while the controller is busy, the sheet is
 * missing or an animation is running; otherwise it shows a loading dialog, disables both bars and
 * posts an EnhanceTextCorrectRunnable with argument 0 to the sheet.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.correct;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.EnhanceTextCorrectRunnable;
import com.oplus.aiunit.vision.EnhanceTextCorrectSaveListener;
import com.oplus.gallery.business_lib.ui.dialog.AppendToDialog;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

public class EditorEnhanceTextCorrectState extends EditorBaseState {
    private static final String TAG = "EnhanceTextCorrect";

    /**
     * Taken from the sheet in initialize. When it is null, initialize has already triggered
     * cancel, setAnimationTexture only logs, and the UI controller never adds its view.
     */
    public SuperTextImagePack mSuperTextImagePack;

    /**
     * Created on the first accepted done click and reused after that; destroyLoadingDialog
     * dismisses it but keeps the reference, so a later click shows the same dialog again.
     */
    public LoadingDialog mLoadingDialog;

    // Whether the display rect should be updated on the next resume.
    public boolean mNeedUpdateVisibleRect = true;

    /**
     * Set only by createUIController; clickDone treats a null controller the same as a busy one
     * and ignores the click.
     */
    public EditorEnhanceTextCorrectUIController mUIController;

    // text correct save listener
    public EditorBaseState.OnSavedListener mSavedListener;

    /**
     * Puts the editor view into EDIT preview mode and builds the save listener around this state
     * before any lifecycle call runs.
     */
    public EditorEnhanceTextCorrectState(final PictureContext pictureContext, final ViewGroup rootView,
            final PhotoEditorView editorView) {
        super(TAG, pictureContext, rootView, editorView);
        mPhotoEditorView.setPreviewMode(PhotoEditorView.PreviewMode.EDIT);
        mSavedListener = new EnhanceTextCorrectSaveListener(this);
    }

    private void addAnimationRenderListener() {
        mPhotoEditorView.addAnimationRenderListener(mAnimationRenderListener);
    }

    @Override
    public void create() {
        super.create();
        // Registered on each create. The listener removes itself after the first animation end,
        // and destroy removes it again.
        addAnimationRenderListener();
        // You need update visible rect, when view created.
        mNeedUpdateVisibleRect = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        removeAnimationRenderListener();
    }

    @Override
    public void resume(final boolean init) {
        super.resume(init);
        // setAnimationTexture turns render interception on during cancel; each resume turns normal
        // rendering back on.
        mPhotoEditorView.setInterceptRender(false);
        // The flag is used once and then cleared, so only the first resume after create recomputes
        // the display rect; later resumes pass false.
        updateDisplayRect(mNeedUpdateVisibleRect);
        mNeedUpdateVisibleRect = false;
    }

    @Override
    public EditorBaseUIController createUIController() {
        mUIController = new EditorEnhanceTextCorrectUIController(mPictureContext, mRootView, this);
        return mUIController;
    }

    @Override
    public Sheet createSheet() {
        return new EnhanceTextCorrectSheet();
    }

    @Override
    public RectF onDisplayRectUpdated(final RectF displayRect) {
        // Reduce the void of Editor.
        float clipHorizontalMargin = Config.Render.getClipHorizontalMargin();
        displayRect.left += clipHorizontalMargin;
        displayRect.right -= clipHorizontalMargin;
        return displayRect;
    }

    @Override
    public void clickDone() {
        // Do not finish the editing state until the texture animation swap is finished.
        if (mUIController == null || mUIController.isBusying()) {
            GLog.w(TAG, "mUIController is busying now, do not response click done!");
            return;
        }
        if (mSheet == null) {
            GLog.w(TAG, "mSheet is null");
            return;
        }
        if (!mPhotoEditorView.isAnimationEnded()) {
            GLog.w(TAG, "Animation is not finish");
            return;
        }

        // The dialog is reused when it exists and is shown only if hidden, so repeated done clicks
        // in this method never create a second one.
        if (mLoadingDialog == null) {
            mLoadingDialog = AppendToDialog.showLoadingDialog(
                    mContext, R.string.picture3d_enhance_text_correcting);
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Both bars are disabled before the correction is queued; this class itself never turns
        // them back on.
        setToolBarClickable(false);
        setBottomActionBarClickable(false);
        ((EnhanceTextCorrectSheet) mSheet).post(new EnhanceTextCorrectRunnable(this, 0));
    }

    @Override
    public void clickCancel(final View fromView) {
        // Order matters: the original bitmap goes up as a fading overlay before the base class
        // runs its cancel. With no pack, or with a missing or recycled bitmap, cancel still goes
        // ahead after a log (and a toast for the bitmap case).
        setAnimationTexture();
        super.clickCancel(fromView);
    }

    @Override
    public boolean isTouchable() {
        return false;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void cancelStatistics() {
        // Records the cancel as operation type 2 under the adjust key; restore in the UI
        // controller records type 0 under the same key.
        PictureEditTrackHelper.addSubEditPageAction("oper_type", "2");
        PictureEditTrackHelper.onEnhanceTextPageSubClick("adjust");
    }

    /**
     * Static, so it takes the state explicitly. It dismisses only a dialog that was created and
     * leaves the field set.
     */
    public static void destroyLoadingDialog(EditorEnhanceTextCorrectState state) {
        LoadingDialog loadingDialog = state.mLoadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void removeAnimationRenderListener() {
        mPhotoEditorView.removeAnimationRenderListener(mAnimationRenderListener);
    }

    public SuperTextImagePack getSuperTextImagePack() {
        return mSuperTextImagePack;
    }

    /**
     * On success it stops normal rendering, turns on the gesture alpha animation and overlays the
     * pack's original bitmap as a new MutableTexture. resume later clears the render interception.
     */
    public void setAnimationTexture() {
        if (mSuperTextImagePack == null) {
            GLog.w(TAG, "setAnimTexture, can't set animation texture, "
                    + "because mSuperTextImagePack is null");
            return;
        }

        Bitmap bitmap = mSuperTextImagePack.getOriginBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            mPhotoEditorView.setInterceptRender(true);
            mPhotoEditorView.setGestureAlphaAnimation(true);
            mPhotoEditorView.setOverlayAlphaAnimation(new MutableTexture(bitmap), true, false);
        } else {
            GLog.e(TAG, "setAnimTexture, , animBitmap is null or recycled");
            ToastUtil.showShortToast(R.string.picture3d_enhance_text_correct_fail);
        }
    }

    @Override
    public void initialize(final PictureContext pictureContext,
            final PhotoEditorView photoEditorView, final EditablePhotoPage pictureView) {
        super.initialize(pictureContext, photoEditorView, pictureView);
        // The cast needs the sheet to exist and be an EnhanceTextCorrectSheet once
        // super.initialize returns. A null pack cancels the state right away through
        // clickCancel(null).
        mSuperTextImagePack = ((EnhanceTextCorrectSheet) mSheet).getImagePack();
        if (mSuperTextImagePack == null) {
            GLog.e(TAG, "createSheet, image pack is null!");
            clickCancel(null);
        }
    }

    /**
     * On start it shows the loading helper's dialog and on end it hides it, except for type 32,
     * which gets no dialog. At the end it posts an EnhanceTextCorrectRunnable with argument 1 to
     * the main handler.
     */
    public PhotoEditorView.OnAnimationRenderListener mAnimationRenderListener
            = new PhotoEditorView.OnAnimationRenderListener() {
        @Override
        public void onAnimationStart(final int type) {
            if (type != 32) {
                getLoadingHelper().showDialog(0);
            }
        }

        @Override
        public void onAnimationEnd(final int type) {
            MainSwitchHandler.getInstance().post(new EnhanceTextCorrectRunnable(
                    EditorEnhanceTextCorrectState.this, 1));
            if (type != 32) {
                getLoadingHelper().hideDialog(0);
            }
            // Unregistering here means only the first animation that ends after create triggers
            // the runnable.
            removeAnimationRenderListener();
        }

        @Override
        public void onAnimationUpdate(final int type) {
            // do nothing
        }
    };
}
