/*
 * Runs the AI repair editing screen's UI. It adds a menu, a loading overlay inside the preview
 * area and a refresh overlay sized to the image's drawing bounds, then plays or cancels a
 * two-phase sweep over the image. mImageRectF caches the gesture animator's current bounds.
 * updateImageRectF, updateAnimatorValues and layoutViewToImage run in that order so the animator
 * endpoints and overlay sizes come from the same rectangle. Callers drive it with the ANIMATION_
 * and DIALOG_ codes, and it reports progress and dialog choices through DialogListener.
 * onViewCreated must run before resume, layout passes or updateAnimation, because those use the
 * animators and views it creates.
 */
package com.oplus.gallery.pictureeditorpage.app.airepair;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.ui.dialog.base.BaseAlertDialog;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.widget.animation.OplusBezierInterpolator;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme;

public class EditorAiRepairUIController extends EditorBaseUIController {
    /**
     * updateAnimation compares against the ANIMATION_ codes one value at a time. showDialog does
     * the same with the DIALOG_ codes, so none of them are combined as bit flags.
     */
    public static final int ANIMATION_CANCEL = 8;
    public static final int ANIMATION_FINISH = 4;
    public static final int ANIMATION_LOADING = 1;
    public static final int ANIMATION_REFRESH = 2;
    public static final int DIALOG_DEFAULT = 1;
    public static final int DIALOG_FAIL = 2;
    public static final int DIALOG_NO_NETWORK = 4;
    public static final int DIALOG_POOR_NETWORK = 16;
    public static final int DIALOG_TIME_ERROR = 8;
    private static final String TAG = "EditorAiRepairUIController";
    /**
     * Plays the loading and background animators together, then the refresh animator after both
     * end.
     */
    public AnimatorSet mAnimatorSet;
    public ConfirmDialog mConfirmDialog;
    public Drawable mDrawable;
    public DialogListener mDialogListener;
    /**
     * Starts empty, so the first valid bounds read by updateImageRectF count as a change.
     */
    public RectF mImageRectF = new RectF();
    public RelativeLayout mLoadingLayout;
    /**
     * Extra pixels added to the image width and height, both for overlay size and for sweep
     * distance.
     */
    public int mLoadingBgOffset;
    public int mLoadingOffset;
    public ObjectAnimator mLoadingTranslationYAnimator;
    public View mMenuView;
    public OnEditorStateIconClickListener mOnEditorStateIconClickListener;
    public ObjectAnimator mRefreshBgAnimator;
    public View mRefreshBgView;
    public RelativeLayout mRefreshLayout;
    public RelativeLayout mRefreshRootLayout;
    public ObjectAnimator mRefreshTranslationYAnimator;
    /**
     * Cleared in destroyView so that showConfirmDialog builds no new dialog after teardown.
     */
    public boolean mViewActive = true;

    public interface DialogListener {
        void onAnimationStatus(boolean isFinished);

        void onDialogStart();

        void onReset();
    }

    public EditorAiRepairUIController(PictureContext pictureContext, ViewGroup rootView, EditorBaseState state) {
        super(pictureContext, rootView, state);
    }

    @Override
    public void resume(boolean modeChanged) {
        super.resume(modeChanged);
        // Uses the cached rectangle as it is, without re-reading bounds, so animator values and
        // overlay layout match what was last stored.
        updateAnimatorValues();
        layoutViewToImage(this.mRefreshBgView);
        layoutViewToImage(this.mRefreshLayout);
    }

    @Override
    public void destroyView() {
        // Cleared first, so a dialog requested during the rest of teardown is not built.
        this.mViewActive = false;
        removeExtraViewFromRootView(this.mMenuView, false);
        super.destroyView();
        hideLoadingLayout();
        stopRefreshAnimation();
        // The loading overlay was inflated into mPreviewArea, not the root view, so it is detached
        // from there.
        this.mPreviewArea.removeView(this.mLoadingLayout);
        removeExtraViewFromRootView(this.mRefreshRootLayout, true);
        if (this.mConfirmDialog != null && this.mConfirmDialog.isShowing()) {
            this.mConfirmDialog.dismiss();
        }
        // References are dropped so later hideLoadingLayout calls and dialog checks see null and
        // do nothing.
        this.mConfirmDialog = null;
        this.mLoadingLayout = null;
        this.mRefreshRootLayout = null;
    }

    @Override
    public int getCompareButtonBottomMarginDimenId(AppUiResponder.AppUiConfig uiConfig) {
        return EditorUIConfig.isEditorLandscape(uiConfig) ? R.dimen.picture3d_ai_repair_compare_button_margin_bottom_landscape : R.dimen.picture3d_ai_repair_compare_button_margin_bottom;
    }

    @Override
    public void onItemClick(View view, int position, Object irItem) {
        OnEditorStateIconClickListener onEditorStateIconClickListener = this.mOnEditorStateIconClickListener;
        if (onEditorStateIconClickListener != null) {
            onEditorStateIconClickListener.onEditorStateIconClick(view, position);
        }
    }

    @Override
    public void onItemSelected(View view, int position, Object irItem) {
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig uiConfig) {
        return 0;
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_repair;
    }

    @Override
    public void onViewCreated() {
        // Read the bounds first so the sizes below use the current image. If the read fails, the
        // rectangle keeps its earlier values, at first empty, and overlay sizes come from
        // mLoadingBgOffset alone.
        updateImageRectF();
        this.mMenuView = this.mLayoutInflater.inflate(R.layout.picture3d_editor_ai_repair_menu_layout, this.mRootView, false);
        PhotoEditorUIScheme.configViewRuleAboveTitleContainer(this.mMenuView);
        addExtraViewToRootView(this.mMenuView, false, true);
        this.mLoadingBgOffset = this.mContext.getResources().getDimensionPixelOffset(R.dimen.picture3d_ai_repair_loading_bg_offset);
        this.mRefreshRootLayout = (RelativeLayout) this.mLayoutInflater.inflate(R.layout.picture3d_ai_repair_refresh, this.mRootView, false);
        this.mRefreshBgView = this.mRefreshRootLayout.findViewById(R.id.ai_repair_bg);
        this.mRefreshLayout = (RelativeLayout) this.mRefreshRootLayout.findViewById(R.id.ai_repair_refresh_layout);
        layoutViewToImage(this.mRefreshLayout);
        this.mDrawable = ((ImageView) this.mRefreshLayout.findViewById(R.id.ai_repair_refresh_gif)).getDrawable();
        // INVISIBLE keeps the overlays in layout while hidden. They appear only when a loading or
        // refresh animation is requested.
        this.mRefreshBgView.setVisibility(4);
        this.mRefreshLayout.setVisibility(4);
        addExtraViewToRootView(this.mRefreshRootLayout, false, false);
        int refreshHeight = getRefreshHeight();
        this.mLoadingOffset = this.mContext.getResources().getDimensionPixelOffset(R.dimen.picture3d_ai_repair_loading_offset);
        // Example: image height 1000, mLoadingBgOffset 20 and mLoadingOffset 40 give refreshHeight
        // 1020. The loading phase moves from 980 to -40, the refresh phase from -40 to -1060, and
        // the background from 0 to -1020. The "- 0" term leaves each value unchanged.
        this.mLoadingTranslationYAnimator = ObjectAnimator.ofFloat(this.mRefreshLayout, "translationY", (float) (refreshHeight - this.mLoadingOffset), (float) ((-this.mLoadingOffset) - 0));
        this.mRefreshTranslationYAnimator = ObjectAnimator.ofFloat(this.mRefreshLayout, "translationY", (float) ((-this.mLoadingOffset) - 0), (float) ((-refreshHeight) - this.mLoadingOffset));
        this.mRefreshBgAnimator = ObjectAnimator.ofFloat(this.mRefreshBgView, "translationY", 0.0f, (float) (-refreshHeight));
        OplusBezierInterpolator oplusBezierInterpolator = new OplusBezierInterpolator(0.465d, 0.015d, 0.795d, 0.66d, false);
        OplusBezierInterpolator oplusBezierInterpolator2 = new OplusBezierInterpolator(0.205d, 0.34d, 0.495d, 1.0d, false);
        this.mLoadingTranslationYAnimator.setDuration(700);
        this.mRefreshTranslationYAnimator.setDuration(700);
        this.mRefreshBgAnimator.setDuration(700);
        this.mLoadingTranslationYAnimator.setInterpolator(oplusBezierInterpolator);
        this.mRefreshTranslationYAnimator.setInterpolator(oplusBezierInterpolator2);
        this.mRefreshBgAnimator.setInterpolator(oplusBezierInterpolator);
        // This fires when the background phase ends, before the refresh phase starts. A cancel
        // while it runs delivers onAnimationCancel and then onAnimationEnd, so the listener sees
        // false twice.
        this.mRefreshBgAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (EditorAiRepairUIController.this.mDialogListener != null) {
                    EditorAiRepairUIController.this.mDialogListener.onAnimationStatus(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (EditorAiRepairUIController.this.mDialogListener != null) {
                    EditorAiRepairUIController.this.mDialogListener.onAnimationStatus(false);
                }
            }
        });
        this.mAnimatorSet = new AnimatorSet();
        // The refresh phase starts where the loading phase stops (-mLoadingOffset), so the overlay
        // continues upward without a jump.
        this.mAnimatorSet.play(this.mLoadingTranslationYAnimator).with(this.mRefreshBgAnimator).before(this.mRefreshTranslationYAnimator);
        this.mRefreshTranslationYAnimator.addListener(new Animator.AnimatorListener() {
            // Canceling delivers onAnimationCancel and then onAnimationEnd. This flag keeps a
            // canceled run from hiding the overlays and reporting a finish. It is reset on each
            // start, so the next run can finish normally.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // A full run hides both overlays, turns the done button back on and reports the
                // animation as finished.
                EditorAiRepairUIController.this.mRefreshLayout.setVisibility(4);
                EditorAiRepairUIController.this.mRefreshBgView.setVisibility(4);
                EditorAiRepairUIController.this.updateDoneIconButton(true);
                if (EditorAiRepairUIController.this.mDialogListener != null) {
                    EditorAiRepairUIController.this.mDialogListener.onAnimationStatus(true);
                }
            }
        });
        // With attachToRoot true the call returns mPreviewArea rather than the new layout, so the
        // overlay is then found by id.
        this.mLayoutInflater.inflate(R.layout.picture3d_ai_repair_loading, this.mPreviewArea, true);
        this.mLoadingLayout = (RelativeLayout) this.mRootView.findViewById(R.id.loading_layout);
        Drawable drawable = ((ImageView) this.mLoadingLayout.findViewById(R.id.loading_gif)).getDrawable();
        // The frame animation starts once here and keeps running even while the overlay is
        // invisible.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        this.mLoadingLayout.setVisibility(4);
        this.mPreviewArea.bringToFront();
        PictureEditTrackHelper.addAIRepairAction("enter_repair", "1");
        // The done button stays off until a refresh run finishes or ANIMATION_FINISH is applied.
        updateDoneIconButton(false);
        // Casts the state on the assumption that this controller is always paired with
        // EditorAiRepairState.
        EditablePhotoPage editablePhotoPage = ((EditorAiRepairState) this.mEditorState).getEditablePhotoPage();
        if (editablePhotoPage != null) {
            String doneText = editablePhotoPage.getEditorStateMenuManager().getDoneText();
            // The title bar button text is replaced only when the menu manager supplies non-empty
            // text.
            if (!TextUtils.isEmpty(doneText)) {
                this.mTitleBarView.updateButton(doneText);
            }
        }
    }

    @Override
    public void dealOnPostLayout(boolean changed, int l, int t, int r, int b) {
        super.dealOnPostLayout(changed, l, t, r, b);
        // Runs on every layout pass, but its work only goes further when the image bounds changed.
        updateLoadingAndRefreshView();
    }

    public void setDialogListener(DialogListener listener) {
        this.mDialogListener = listener;
    }

    @Override
    public void setOnStateIconClickListener(OnEditorStateIconClickListener listener) {
        this.mOnEditorStateIconClickListener = listener;
    }

    public void updateLoadingAndRefreshView() {
        // Invalid or unchanged bounds return false, which leaves the animators and overlays at
        // their earlier values.
        if (updateImageRectF()) {
            updateAnimatorValues();
            layoutViewToImage(this.mRefreshBgView);
            layoutViewToImage(this.mRefreshLayout);
        }
    }

    @Override
    public void showDialog(int type) {
        // The loading overlay is hidden before any dialog so they never show together.
        hideLoadingLayout();
        // Value 4 (DIALOG_NO_NETWORK) shows retry/cancel with the network title. 8
        // (DIALOG_TIME_ERROR) shows continue/cancel with the certificate error title. 16
        // (DIALOG_POOR_NETWORK) shows retry/cancel with the poor network title and records no
        // tracking event. Any other value, including DIALOG_DEFAULT and DIALOG_FAIL, shows the
        // service-busy title.
        if (type == 4) {
            showConfirmDialog(4, R.string.picture3d_photo_editor_repair_dialog_network_cancel_retry, R.string.picture3d_photo_editor_repair_dialog_cancel, R.string.picture3d_photo_editor_repair_dialog_network_cancel_title);
            PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page2", "1");
        } else if (type == 8) {
            showConfirmDialog(8, R.string.picture3d_photo_editor_repair_dialog_mobile_network_continue, R.string.picture3d_photo_editor_repair_dialog_cancel, R.string.picture3d_enhance_text_doc_certificate_error_tip);
            PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page2", "4");
        } else if (type != 16) {
            showConfirmDialog(2, R.string.picture3d_photo_editor_repair_dialog_network_cancel_retry, R.string.picture3d_photo_editor_repair_dialog_cancel, R.string.picture3d_service_busy);
            PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page2", "3");
        } else {
            showConfirmDialog(4, R.string.picture3d_photo_editor_repair_dialog_network_cancel_retry, R.string.picture3d_photo_editor_repair_dialog_cancel, R.string.picture3d_photo_editor_repair_dialog_poor_network_title);
        }
    }

    public void updateAnimation(int type) {
        // Loading cancels any refresh run. The background overlay and loading overlay are shown
        // only when both exist. The done button is then turned off and an unfinished status is
        // reported.
        if (type == 1) {
            stopRefreshAnimation();
            RelativeLayout relativeLayout = this.mLoadingLayout;
            if (relativeLayout != null) {
                View view = this.mRefreshBgView;
                if (view != null) {
                    view.setVisibility(0);
                    this.mLoadingLayout.setVisibility(0);
                    this.mPreviewArea.bringToFront();
                }
            }
            updateDoneIconButton(false);
            DialogListener dialogListener = this.mDialogListener;
            if (dialogListener != null) {
                dialogListener.onAnimationStatus(false);
            }
        } else if (type == 2) {
            // Refresh re-syncs animators and layout from the cached rectangle without re-reading
            // bounds. It then swaps the loading overlay for the sweep, which starts only when the
            // set, the layout and its drawable all exist.
            updateAnimatorValues();
            layoutViewToImage(this.mRefreshBgView);
            layoutViewToImage(this.mRefreshLayout);
            hideLoadingLayout();
            AnimatorSet animatorSet = this.mAnimatorSet;
            if (animatorSet != null && this.mRefreshLayout != null && this.mDrawable != null) {
                Drawable drawable = this.mDrawable;
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).start();
                }
                animatorSet.start();
                this.mRefreshLayout.setVisibility(0);
            }
        } else if (type == 4) {
            // Finish skips the sweep entirely. It hides the whole refresh root at once and reports
            // completion, but only once the root layout exists.
            RelativeLayout relativeLayout2 = this.mRefreshRootLayout;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(4);
                updateDoneIconButton(true);
                DialogListener dialogListener2 = this.mDialogListener;
                if (dialogListener2 != null) {
                    dialogListener2.onAnimationStatus(true);
                }
            }
        } else if (type == 8) {
            // Cancel stops the sweep and hides the overlays, and leaves the loading overlay as it
            // is.
            stopRefreshAnimation();
            GLog.d(TAG, "updateAnimation. mRefreshBgView  getVisibility = " + this.mRefreshBgView.getVisibility());
        }
    }

    public final void showConfirmDialog(int type, int confirmId, int cancelId, int toastId) {
        // At most one dialog is shown at a time, and requests made while one is showing are
        // dropped.
        BaseAlertDialog confirmDialog = this.mConfirmDialog;
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        if (this.mViewActive) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this.mContext);
            // The dialog cannot be dismissed by back or an outside tap. The positive button maps
            // to onDialogStart and the negative button to onReset.
            builder.setPositiveButton(confirmId, (dialogInterface, which) -> {
                DialogListener dialogListener = this.mDialogListener;
                if (dialogListener != null) {
                    dialogListener.onDialogStart();
                }
            }).setNegativeButton(cancelId, (dialogInterface, which) -> {
                DialogListener dialogListener = this.mDialogListener;
                if (dialogListener != null) {
                    dialogListener.onReset();
                }
            }).setTitle(toastId).setCancelable(false);
            // The shown dialog is kept so destroyView can dismiss it.
            this.mConfirmDialog = builder.build().show();
        }
    }

    public final int getRefreshHeight() {
        RectF rectF = this.mImageRectF;
        // The height is truncated before the offset is added. For example, 999.6 pixels with
        // offset 20 gives 1019.
        return ((int) (rectF.bottom - rectF.top)) + this.mLoadingBgOffset;
    }

    public final void updateAnimatorValues() {
        int refreshHeight = getRefreshHeight();
        this.mLoadingTranslationYAnimator.setFloatValues((float) (refreshHeight - this.mLoadingOffset), (float) ((-this.mLoadingOffset) - 0));
        this.mRefreshTranslationYAnimator.setFloatValues((float) ((-this.mLoadingOffset) - 0), (float) ((-refreshHeight) - this.mLoadingOffset));
        this.mRefreshBgAnimator.setFloatValues(0.0f, (float) (-refreshHeight));
    }

    public final void hideLoadingLayout() {
        RelativeLayout relativeLayout = this.mLoadingLayout;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(4);
        }
    }

    public final boolean updateImageRectF() {
        // Returns true only for valid bounds that differ from the cached ones. Calling it twice
        // with the same bounds returns true, then false.
        GestureAnimator animator = this.mEditorState.getGestureAnimator();
        if (animator == null) {
            GLog.e(TAG, "updateImageRectF. animator is null");
            return false;
        }
        RectF currentDrawingOutBound = animator.getCurrentDrawingOutBound();
        if (currentDrawingOutBound == null) {
            GLog.e(TAG, "updateImageRectF. imageRectF is null");
            return false;
        } else if (currentDrawingOutBound.height() <= 0.0f || currentDrawingOutBound.width() <= 0.0f) {
            GLog.e(TAG, "updateImageRectF. imageRectF is illegal");
            return false;
        } else {
            boolean isChanged = !this.mImageRectF.equals(currentDrawingOutBound);
            this.mImageRectF.set(currentDrawingOutBound);
            return isChanged;
        }
    }

    // Sizes and positions the view over the current image bounds.
    public final void layoutViewToImage(View view) {
        // Assumes the view sits in a RelativeLayout, since its params are cast without a check.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The width gets the same mLoadingBgOffset padding as the height from getRefreshHeight.
        layoutParams.width = ((int) (this.mImageRectF.right - this.mImageRectF.left)) + this.mLoadingBgOffset;
        layoutParams.height = getRefreshHeight();
        // In right-to-left layouts the rectangle's left coordinate is used as the right margin
        // instead of the left margin.
        if (ResourceUtils.isRTL(view.getContext())) {
            layoutParams.setMargins(0, (int) this.mImageRectF.top, (int) this.mImageRectF.left, 0);
        } else {
            layoutParams.setMargins((int) this.mImageRectF.left, (int) this.mImageRectF.top, 0, 0);
        }
        view.setLayoutParams(layoutParams);
    }

    public final void stopRefreshAnimation() {
        AnimatorSet animatorSet = this.mAnimatorSet;
        // Uses the same guard as the refresh start. Canceling makes the refresh listener skip its
        // finish work, and the background listener reports an unfinished status.
        if (animatorSet != null && this.mRefreshLayout != null && this.mDrawable != null) {
            animatorSet.cancel();
            this.mRefreshLayout.setVisibility(4);
            this.mRefreshBgView.setVisibility(4);
            Drawable drawable = this.mDrawable;
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).stop();
            }
        }
    }
}
