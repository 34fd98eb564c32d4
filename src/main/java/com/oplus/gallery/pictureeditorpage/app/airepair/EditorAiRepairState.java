/*
 * Editor state for the AI repair tool: it creates the AiRepairSheet and its
 * EditorAiRepairUIController, and keeps the controller so that cancel can be refused while it is
 * busy. It also handles done, icon clicks and layout for that screen. Cancel forwards to the
 * sheet's onCancel before posting a UI action on the root view, and resume refreshes the display
 * rectangle and layout.
 */
package com.oplus.gallery.pictureeditorpage.app.airepair;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.EditorUiActionRunnable;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.base.OnEditorStateIconClickListener;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;

/**
 * ai 修图组件的职责
 */
public class EditorAiRepairState extends EditorBaseState implements OnEditorStateIconClickListener {
    /**
     * AI_REPAIR
     */
    public static final String TYPE_AI_REPAIR = "AiRepair";
    private static final String TAG = "EditorAiRepairState";
    /**
     * Assigned in createUIController; clickCancel reads it to check whether the controller is
     * busy.
     */
    public EditorAiRepairUIController mUIController;
    public EditorAiRepairState(PictureContext context, ViewGroup rootView, PhotoEditorView photoEditorView) {
        super(TYPE_AI_REPAIR, context, rootView, photoEditorView);
    }

    /**
     * 点击取消回调
     * @param v View
     */
    @Override
    public void clickCancel(View v) {
        GLog.d(TAG, "clickCancel, name = " + TYPE_AI_REPAIR + ", this = " + this);
        // A cancel while the controller is busy is ignored, leaving the sheet and its running
        // request untouched.
        if (mUIController != null && mUIController.isBusying()) {
            GLog.w(TAG, "mUIController is busying now, do not response click cancel!");
            return;
        }
        PictureEditTrackHelper.onAIRepairEventNotEmpty("repair_oper", "2");
        if (mSheet != null) {
            // The sheet is cancelled first so that a repair result arriving later is discarded;
            // the UI action then runs later from the root view's message queue.
            mSheet.onCancel();
        }
        mRootView.post(new EditorUiActionRunnable(this, 26));
    }

    /**
     * 点击完成回调
     */
    @Override
    public void clickDone() {
        super.clickDone();
        EditorBaseUIController uiController = getUIController();
        if (uiController == null) {
            return;
        }
        // Tracking is recorded only for the AI repair controller; parsing the string yields the
        // event id 15.
        if (uiController instanceof EditorAiRepairUIController) {
            PictureEditTrackHelper.pushSheetEventId(Integer.parseInt("15"));
            PictureEditTrackHelper.trackAiRepairSubClick("repair_oper", "1");
        }
    }

    /**
     * 创建 AiRepairSheet
     * @return specific Sheet 实例
     */
    @Override
    public Sheet createSheet() {
        return new AiRepairSheet();
    }

    /**
     * 创建 UIController
     * @return base UIController
     */
    @Override
    public EditorBaseUIController createUIController() {
        // The controller is kept in mUIController and gets this state as its icon-click listener.
        mUIController = new EditorAiRepairUIController(mPictureContext, mRootView, this);
        mUIController.setOnStateIconClickListener(this);
        return mUIController;
    }

    /**
     * 对比（点击屏幕查看原图）事件为down的回调
     */
    @Override
    public void onCompareTouchDown() {
        super.onCompareTouchDown();
    }

    /**
     * 矩形更新
     * @param rect RectF
     * @return RectF
     */
    @Override
    public RectF onDisplayRectUpdated(RectF rect) {
        // In landscape the bottom of the given rect is reduced in place by a dimension resource,
        // and the same object is returned.
        if (PhotoEditorUIScheme.isEditorLandscape(mContext)) {
            rect.bottom -= mContext.getResources().getDimensionPixelOffset(R.dimen.picture3d_ai_repair_preview_margin_bottom_landscape);
        }
        return rect;
    }

    /**
     * 图标点击回调
     * @param ver 控件
     * @param iconType 类型
     */
    @Override
    public void onEditorStateIconClick(View ver, int iconType) {
        // An icon click locks the toolbar and the bottom action bar, then calls revert(false) on
        // the photo editor view when one is present.
        setToolBarClickable(false);
        setBottomActionBarClickable(false);
        if (mPhotoEditorView != null) {
            mPhotoEditorView.revert(false);
        }
    }

    /**
     * 检测到人脸回调
     * @param detected boolean
     */
    @Override
    public void onFaceDetected(boolean detected) {
        super.onFaceDetected(detected);
    }

    /**
     * 组件恢复
     * @param forceRedraw boolean
     */
    @Override
    public void resume(boolean forceRedraw) {
        super.resume(forceRedraw);
        // After the base resume the display rect is recalculated and the editor view is laid out
        // again.
        updateDisplayRect(false);
        getEditorView().requestLayout();
    }

    /**
     * 是否可以滚动
     * @return boolean
     */
    @Override
    public boolean isScrollable() {
        return true;
    }

    /**
     * 是否可以触摸
     * @return boolean
     */
    @Override
    public boolean isTouchable() {
        return true;
    }
}
