/*
 * Manages the correction overlay for the text-correction state. addCorrectView builds a
 * CorrectView tied to the state's gesture animator and image pack, adds it to the root view and
 * fades it in with an alpha animator. The view reports restore availability back through
 * onRestoreChange, which updates the title bar and a flag; restore resets the view and records the
 * action. destroyView cancels a running fade before removing the view.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance.correct;

import android.animation.Animator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

public class EditorEnhanceTextCorrectUIController extends EditorBaseUIController
        implements CorrectView.RestoreChangeListener {

    /**
     * Null until addCorrectView gets past its destroyed-state check; getUpdateImagePack and
     * restore call it without a null check, so they depend on addCorrectView having run.
     */
    public CorrectView mCorrectView;
    /**
     * Holds the last value CorrectView reported through onRestoreChange; starts as false.
     */
    public boolean mIsRestoreEnabled;
    public Animator mAlphaAnimator;

    public EditorEnhanceTextCorrectUIController(final PictureContext pictureContext,
            final ViewGroup rootView, final EditorBaseState editorState) {
        super(pictureContext, rootView, editorState);
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void dealOnPostLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.dealOnPostLayout(changed, left, top, right, bottom);
        // Repaints the overlay after each layout pass; skipped before the view exists.
        if (mCorrectView != null) {
            mCorrectView.invalidate();
        }
    }

    @Override
    public void destroyView() {
        // A running fade is cancelled before the view is detached, so the animator stops changing
        // a view that is being removed.
        if(mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        removeExtraViewFromRootView(mCorrectView, false);
        super.destroyView();
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_enhance_text_correct;
    }

    @Override
    public int getToolbarLayoutId(@NonNull final AppUiResponder.AppUiConfig config) {
        //no toolbar
        return 0;
    }

    public void addCorrectView() {
        // do not add correct view, because editor state is destroyed.
        if (mEditorState.isDestroy()) {
            return;
        }

        mCorrectView = new CorrectView(mContext);
        GestureAnimator gestureAnimator = mEditorState.getGestureAnimator();
        // Without a gesture animator the view is still added, only without the animator and
        // without the editor view listening to it.
        if (gestureAnimator != null) {
            mCorrectView.setGestureAnimator(gestureAnimator);
            gestureAnimator.addAnimatedListener(mEditorState.getEditorView());
        } else {
            GLog.w("EnhanceTextCorrect", "addCorrectView, gestureAnimator is null");
        }
        mCorrectView.setForceDarkAllowed(false);
        mCorrectView.setRestoreChangeListener(this);

        // The cast assumes the owning state is EditorEnhanceTextCorrectState. A null pack leaves
        // the view built and wired to this listener but never added or faded in.
        EditorEnhanceTextCorrectState state = (EditorEnhanceTextCorrectState) mEditorState;
        final SuperTextImagePack superTextImagePack = state.getSuperTextImagePack();

        if (superTextImagePack == null) {
            return;
        }

        mCorrectView.setImagePack(superTextImagePack);
        addExtraViewToRootView(mCorrectView, false, true);
        mAlphaAnimator = EditorAnimationUtils.createAlphaAnimator(mCorrectView, true, 100,null);
        mAlphaAnimator.start();
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    /**
     * Wraps the view's current properties in a new pack object, so the caller does not get the
     * view's own pack instance.
     */
    public SuperTextImagePack getUpdateImagePack() {
        final SuperTextImagePack imagePack = mCorrectView.getUpdateImagePack();
        return new SuperTextImagePack(imagePack.getProperties());
    }

    public boolean isRestoreEnable() {
        return mIsRestoreEnabled;
    }

    @Override
    public void onRestoreChange(final boolean restoreEnable) {
        // The title bar is told first, then the flag read by isRestoreEnable is updated.
        mTitleBarView.onRestoreChanged(restoreEnable);
        mIsRestoreEnabled = restoreEnable;
    }

    @Override
    public void restore() {
        mCorrectView.restore();
        PictureEditTrackHelper.addSubEditPageAction("oper_type", "0");
        PictureEditTrackHelper.onEnhanceTextPageSubClick("adjust");
    }
}
