/*
 * Top-level preview state of the picture editor. It shows the tool icons and, on a click, switches
 * to the matching sub-editing state. For the ai_repair, beauty, mosaic, eliminate_pen and
 * ai_filter entries it first runs a check that decides whether to switch. Cancel and back share
 * one rule: confirm only when the sheet reports changes and no exit animation has started. Done
 * goes through a save dialog. The hasEditAnimalStart flag is set by the animated pause; it then
 * suppresses the cancel dialog and the hiding of the action bar and split menu. The ai_filter and
 * eliminate helpers are created on click and cleaned up in destroy.
 */
package com.oplus.gallery.pictureeditorpage.app.preview;

import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.aiunit.vision.AiFilterCheckCallback;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.EditorPreviewAiRepairListener;
import com.oplus.aiunit.vision.PreviewEliminateEntranceListener;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.LogPrintHelper;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.PreviewExitListener;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.adjustment.EditorAdjustmentState;
import com.oplus.gallery.pictureeditorpage.app.aifilter.AiFilterSheet;
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.AiFilterDialogHelper;
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet;
import com.oplus.gallery.pictureeditorpage.app.beauty.EditorBeautyState;
import com.oplus.gallery.pictureeditorpage.app.blur.EditorBlurringState;
import com.oplus.gallery.pictureeditorpage.app.border.EditorBorderState;
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleState;
import com.oplus.gallery.pictureeditorpage.app.eliminate.entrance.EliminateEntranceHelper;
import com.oplus.gallery.pictureeditorpage.app.filter.EditorFilterState;
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicState;
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveState;
import com.oplus.gallery.pictureeditorpage.app.pmsticker.EditorPmStickerState;
import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipState;
import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerState;
import com.oplus.gallery.pictureeditorpage.app.text.EditorTextState;
import com.oplus.gallery.pictureeditorpage.app.watermark.EditorWatermarkState;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkOperationRecord;
import com.oplus.gallery.pictureeditorpage.app.watermark.track.WatermarkTrackHelper;
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateState;
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.ui.util.ClickUtil;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 编辑预览页，负责切换到各个子编辑状态
 */

public class EditorPreviewState extends EditorNavigateState {
    /**
     * State type name passed to the base state and used in log lines.
     */
    public static final String TYPE_PREVIEW = "Preview";

    private static final String TAG = "EditorPreviewState";

    /**
     * Set by createUIController. dialogCancelClickStatistics and refreshOliveState use it without
     * a null check, so they assume that method has run; pause does check it for null.
     */
    public EditorPreviewUIController uiController = null;

    /**
     * Created only when the ai_filter pre-check returns 0; destroyed in destroy if present.
     */
    public AiFilterDialogHelper aiFilterHelper = null;

    /**
     * Set to true only through setHasEditAnimalStart, which the animated branch of pause calls.
     */
    public boolean hasEditAnimalStart = false;

    public EliminateEntranceHelper eliminateHelper = null;

    public EditorPreviewState(PictureContext pictureContext, ViewGroup rootView,
            PhotoEditorView photoEditorView) {
        super(TYPE_PREVIEW, pictureContext, rootView, photoEditorView);
    }

    @Override
    public void beforeStateChanged(EditorBaseState newState) {
        // The unchecked cast requires mSheet to be the PreviewSheet that onCreateSheet returns.
        // The sheet is told the class of the state about to become active.
        super.beforeStateChanged(newState);
        ((PreviewSheet) mSheet).fireBeforeChangeStateEvent(newState.getClass());
    }

    @Override
    public void clickCancel(View view) {
        GLog.d(TAG, "clickCancel, name = " + TYPE_PREVIEW + ", this = " + this);
        // The PreviewExitListener's second argument is 1 here and 0 in onBackPressed, so the
        // listener can tell the two callers apart.
        if (mSheet != null && mSheet.hasModified() && !hasEditAnimalStart) {
            showCancelDialog(mContext, view, new PreviewExitListener(this, 1));
        } else {
            // The posted action runs on a later pass of the view's message queue, after exit() has
            // returned.
            mRootView.post(new PageActionRunnable(this, 5));
            exit();
        }
    }

    @Override
    public void clickDone() {
        // ClickUtil.clickable drops rapid repeat taps, so only one save dialog is requested.
        if (!ClickUtil.clickable()) {
            GLog.w(TAG, "[clickDone] Click repeat !!!");
            return;
        }

        SaveDialogInfo saveDialogInfo = mEditablePage.getSceneSet().getSaveDialogInfo();
        // The save dialog info comes from the page's scene set, and showSaveDialogIfNeed decides
        // whether any dialog appears.
        getUIController().showSaveDialogIfNeed(saveDialogInfo, new SaveDialogCallbackImp());
    }

    @Override
    public void create() {
        super.create();
    }

    @Override
    public EditorNavigateUIController createNavigateUIController() {
        // Creates a separate EditorPreviewUIController instance; it is not stored in uiController.
        return new EditorPreviewUIController(mPictureContext, mRootView, this);
    }

    @Override
    public Sheet createSheet() {
        return onCreateSheet();
    }

    @Override
    public EditorBaseUIController createUIController() {
        uiController = new EditorPreviewUIController(mPictureContext, mRootView, this);
        uiController.setOnStateIconClickListener(this);
        // Touches on the loading view are handled by the same listener type that ai_repair's
        // pre-check uses.
        uiController.setOnLoadingTouchListener(new EditorPreviewAiRepairListener(this));
        return uiController;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (aiFilterHelper != null) {
            aiFilterHelper.destroy();
        }
        if (eliminateHelper != null) {
            // Drops any download request the eliminate helper may have started, so it does not
            // outlive this state.
            eliminateHelper.removePassersDownloadRequestIfNeed();
        }
    }

    @Override
    public void dialogCancelClickStatistics() {
        // Reports the ai_repair use count and then resets the static counter, so the next session
        // starts from zero.
        PictureEditTrackHelper.addEditPreviewClickAction("ai_repair", String.valueOf(AiRepairSheet.sAIRepairTimes));
        AiRepairSheet.sAIRepairTimes = 0;
        AiFilterSheet.Companion.addEditParamActions();
        EditorPhotoDataAdapter editorPhotoDataAdapter = mEditablePage.getEditorPhotoDataAdapter();
        WatermarkOperationRecord watermarkOperationRecord = editorPhotoDataAdapter.getWatermarkOperationRecord();
        ImagePack imagePack = editorPhotoDataAdapter.getTextureDrum().getImagePack();
        // Watermark tracking runs only when the current image pack is a WatermarkImagePack, and it
        // passes the current operation's ordinal.
        if (imagePack instanceof WatermarkImagePack) {
            WatermarkTrackHelper.trackWatermarkData(1, (WatermarkImagePack) imagePack,
                watermarkOperationRecord.getCurrentOperation().ordinal());
        }
        uiController.startReport(getEditablePhotoPage().getImageUri(), null);
    }

    /**
     * 第一次进入需要重新触发收集人脸信息
     */
    public void firstStartFaceDetect() {
        // The instanceof test already rejects null, so this runs only when the sheet is a
        // PreviewSheet.
        if (mSheet != null && mSheet instanceof PreviewSheet) {
            ((PreviewSheet) mSheet).firstStartFaceDetect();
        }
    }

    @Override
    public boolean isNeedExitAnim() {
        // An exit animation is wanted exactly when the enter animation was enabled.
        return mEnterAnimationEnable;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so the back press is consumed whether or not the dialog is shown.
        if (mSheet != null && mSheet.hasModified() && !hasEditAnimalStart) {
            showCancelDialog(mContext, null, new PreviewExitListener(this, 0));
        } else {
            exit();
        }
        return true;
    }

    @Override
    public void onCompareTouchDown() {
        super.onCompareTouchDown();
    }

    public Sheet onCreateSheet() {
        // beforeStateChanged and onEditorStateIconClick cast the sheet to PreviewSheet without
        // checking, so an override must still return a PreviewSheet.
        return new PreviewSheet();
    }

    @Override
    public void onEditorStateIconClick(View view, int operation) {
        super.onEditorStateIconClick(view, operation);
        // Rotate-clip reverts with true. Ai_repair and beauty skip the revert here; beauty reverts
        // in switchState only after its face check passes. Every other icon reverts with false.
        int id = view.getId();
        if (id == R.id.picture3d_editor_id_rotate_clip) {
            mPhotoEditorView.revert(true);
        } else if (id != R.id.picture3d_editor_id_ai_repair && id != R.id.picture3d_editor_id_beauty) {
            mPhotoEditorView.revert(false);
        }
        if (id == R.id.picture3d_editor_id_hasselblad_watermark) {
            ((PreviewSheet) mSheet).processWatermark();
        }
    }

    @Override
    public void onFaceDetected(boolean isFaceDetected) {
        super.onFaceDetected(isFaceDetected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void pause(boolean isActivityPause) {
        // Delegates with no animation, so the call always reaches super.pause.
        pause(isActivityPause, false, false, null);
    }

    /**
     * 更新olive编辑页的状态
     *
     * @param isSupportCoverEdit 是否可以封面编辑
     */
    public void refreshOliveState(boolean isSupportCoverEdit) {
        uiController.refreshOliveState(isSupportCoverEdit);
    }

    public void setHasEditAnimalStart(boolean hasStart) {
        hasEditAnimalStart = hasStart;
    }

    @Override
    public void switchState(int viewId, int operation) {
        // Stays null only for an unknown id, which also skips the idle trim task. Eliminate and
        // ai_filter set an id even when no state change follows.
        String subPageId = null;
        if (viewId == R.id.picture3d_editor_id_sticker) {
            /*STICKER*/
            EditorBaseState state = new EditorStickerState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            PictureEditTrackHelper.addSubEditPageAction("sub_item_id", null);
            subPageId = "4";
        } else if (viewId == R.id.picture3d_editor_id_olive) {
            /*OLIVE*/
            EditorBaseState state = new EditorOliveState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "8";
        } else if (viewId == R.id.picture3d_editor_id_rotate_clip) {
            /*ROTATE_CLIP*/
            EditorBaseState state = new EditorRotateClipState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "2";
        } else if (viewId == R.id.picture3d_editor_id_filter) {
            /*FILTER*/
            EditorBaseState state = new EditorFilterState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "3";
        } else if (viewId == R.id.picture3d_editor_id_adjust) {
            /*ADJUSTMENT*/
            EditorBaseState state = new EditorAdjustmentState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "16";
        } else if (viewId == R.id.picture3d_editor_id_ai_repair) {
            /*AI_REPAIR*/
            PictureEditTrackHelper.onClearAIRepairActions();
            if (mSheet instanceof PreviewSheet) {
                PreviewSheet previewSheet = (PreviewSheet) mSheet;
                previewSheet.setPreCheckListener(1, new EditorPreviewAiRepairListener(this));
                previewSheet.preCheck(1);
            }
            subPageId = "15";
        } else if (viewId == R.id.picture3d_editor_id_beauty) {
            /*BEAUTY*/
            if (mSheet instanceof PreviewSheet) {
                // Beauty opens only if a face is found. Otherwise a toast is shown, yet subPageId
                // is still set.
                if (((PreviewSheet) mSheet).getPreCheck(3).checkFace()) {
                    GLog.d(TAG, "BeautyPreState.PreCheck success and start change state");
                    mPhotoEditorView.revert(false);
                    changeState(new EditorBeautyState(mPictureContext, mRootView, mPhotoEditorView));
                } else {
                    ToastUtil.showShortToast(R.string.picture3d_editor_text_face_beauty_no_face_detected);
                }
            }
            subPageId = "6";
        } else if (viewId == R.id.picture3d_editor_id_doodle_text) {
            /*TEXT*/
            EditorBaseState state = new EditorTextState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "7";
        } else if (viewId == R.id.picture3d_editor_id_doodle) {
            /*DOODLE*/
            EditorBaseState state = new EditorDoodleState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "5";
        } else if (viewId == R.id.picture3d_editor_id_mosaic) {
            /*MOSAIC*/
            if (mSheet instanceof PreviewSheet) {
                GLog.d(TAG, "onMosaicClick: ");
                // Mosaic opens with the result of the sensitive-picture check and the sheet's
                // executor, so it can act on the sensitive-picture result.
                changeState(new EditorMosaicState(mPictureContext, mRootView, mPhotoEditorView,
                    ((PreviewSheet) mSheet).getPreCheck(4).checkSensitivePicture(),
                    ((PreviewSheet) mSheet).getSensitiveMosaicExecutor()));
            }
            subPageId = "9";
        } else if (viewId == R.id.picture3d_editor_id_eliminate_pen) {
            GestureAnimator gestureAnimator = getGestureAnimator();
            // Image width and height are truncated from the gesture animator's values, for example
            // 4000.7 becomes 4000.
            int width = (int) gestureAnimator.getImageWidth();
            int height = (int) gestureAnimator.getImageHeight();
            final Size imageSize = new Size(width, height);
            eliminateHelper = new EliminateEntranceHelper(mPictureContext.getActivity());
            eliminateHelper.start(imageSize, getGestureAnimator().getDisplayRect(), new PreviewEliminateEntranceListener(this, imageSize));
            subPageId = "11";
        } else if (viewId == R.id.picture3d_editor_id_blurring) {
            /*BLURRING*/
            EditorBaseState state = new EditorBlurringState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "10";
        } else if (viewId == R.id.picture3d_editor_id_ai_filter) {
            if (mSheet instanceof PreviewSheet) {
                // A result of 0 opens the permission dialog flow. Results 1 and 2 are tracked and
                // shown as unsupported format and unsupported size toasts. Any other value gives
                // no feedback.
                int error = ((PreviewSheet) mSheet).preCheck(2);
                if (error == 0) {
                    aiFilterHelper = new AiFilterDialogHelper(mPictureContext.getActivity());
                    aiFilterHelper.setCheckAiFilterCallback(new AiFilterCheckCallback(this));
                    aiFilterHelper.checkAiFilterPermissionsDialog();
                } else if (error == 1) {
                    PictureEditTrackHelper.addEditPageClickAction("toast_unsupported", String.valueOf(error));
                    ToastUtil.showShortToast(mContext.getString(R.string.picture3d_ai_filter_toast_pic_format_unsupport));
                } else if (error == 2) {
                    PictureEditTrackHelper.addEditPageClickAction("toast_unsupported", String.valueOf(error));
                    ToastUtil.showShortToast(mContext.getString(R.string.picture3d_ai_filter_toast_pic_size_unsupport));
                }
            }
            subPageId = "17";
        } else if (viewId == R.id.picture3d_editor_id_pm_sticker) {
            // pm缪斯贴图
            EditorBaseState state = new EditorPmStickerState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "18";
        } else if (viewId == R.id.picture3d_editor_id_watermark) {
            // watermark
            EditorBaseState state = new EditorWatermarkState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "19";
        } else if (viewId == R.id.picture3d_editor_id_border) {
            // border
            EditorBaseState state = new EditorBorderState(mPictureContext, mRootView, mPhotoEditorView);
            changeState(state);
            subPageId = "20";
        } else {
            CommonUtils2.logDebug("can not response this! view id = ", viewId, TAG);
        }

        if (!TextUtils.isEmpty(subPageId)) {
            // The idle trim task runs on the IO dispatcher in the application scope, so it is not
            // tied to this state's lifetime.
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this, 12));
        }

        // 切换子编辑页时，隐藏仍可见的ActionBar和SplitMenu
        if (mPictureContext != null
                && (mPictureContext.getStateManager().getTopState() instanceof EditablePhotoPage)
                && mPictureContext != null && !hasEditAnimalStart) {
            if ((mPictureContext.getGLActionBarHelper().getGLActionBar().getVisibility() == View.VISIBLE)) {
                mPictureContext.getGLActionBarHelper().getGLActionBar().setVisibility(1);
            }
            if ((mPictureContext.getSplitMenuManager().getGLSplitMenu().getVisibility() == View.VISIBLE)) {
                mPictureContext.getSplitMenuManager().getGLSplitMenu().setVisibility(1);
            }
        }
    }

    /**
     * 暂停预览页，hasAnimal为true时播放编辑页退出动画
     */
    @Override
    public void pause(boolean isActivityPause, boolean hasAnimal, boolean isSavedCompleted,
            AnimationHelper.OnAnimalEditEndListener onAnimalEditEndListener) {
        LogPrintHelper.appendAndLog(
                new StringBuilder("isActivityPause = ").append(isActivityPause).append(" hasAnimal ").append(hasAnimal)
                        .append(" isSavedCompleted "),
                isSavedCompleted, TAG);
        // The animated branch runs under the render-thread lock so rendering does not see a
        // half-changed state. finally unlocks it even if a step throws.
        if (hasAnimal) {
            mPictureContext.getGLRoot().lockRenderThread();
            try {
                // The flag is set before anything else, so cancel, back and switchState already
                // treat the exit animation as started.
                setHasEditAnimalStart(true);
                if (uiController != null) {
                    uiController.startPauseAnim(isActivityPause);
                }
                // The caller's end listener is attached to the split menu, so it follows that
                // menu's edit-out animation.
                mPictureContext.getSplitMenuManager().getGLSplitMenu()
                        .setAnimalEditOutListener(onAnimalEditEndListener);
                // The bars are made visible before their alpha animations start, otherwise the
                // fade-out would not be seen.
                mPictureContext.getGLActionBarHelper().getGLActionBar().setVisibility(View.VISIBLE);
                mPictureContext.getGLActionBarHelper().getGLActionBar().startEditOutAlphaAnimation(217, 133);
                GLSplitMenu splitMenu = mPictureContext.getSplitMenuManager().getGLSplitMenu();
                splitMenu.setVisibility(View.VISIBLE);
                splitMenu.startEditOutAlphaAnimation(217, 133);
                // The preview's visible rect is replaced with the photo page's visible rect.
                mPhotoEditorView.overridePreviewVisibleRect(mEditablePage.queryPhotoPageVisibleRect());
                if (mSheet != null) {
                    mSheet.onPause();
                }
            } finally {
                mPictureContext.getGLRoot().unlockRenderThread();
            }
        } else {
            // Without animation, isSavedCompleted and the end listener are not used.
            super.pause(isActivityPause);
        }
    }
}
