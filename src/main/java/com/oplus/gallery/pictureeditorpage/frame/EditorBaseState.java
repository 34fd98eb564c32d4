/*
 * Drives one editing tool inside the picture editor by holding its UI controller (from
 * createUIController) and its Sheet data object (from createSheet) and forwarding lifecycle,
 * touch, compare, undo/redo and job callbacks to both. Callers must call initialize before the
 * lifecycle methods, because only initialize sets the editable page and creates the Sheet.
 * Lifecycle methods (create, start, resume, pause, stop, destroy) run their controller and sheet
 * calls while holding the GL root's render-thread lock. Cancel and done finish the state through
 * the page's editor state manager. Done and savePicture save through the Sheet's onSave with an
 * OnSavedListener and manage a shared loading dialog. Identity is the editor name: equals and
 * hashCode compare and hash mEditorName.
 */
package com.oplus.gallery.pictureeditorpage.frame;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.DeferredFlagActionRunnable;
import com.oplus.aiunit.vision.DeferredTwoFlagActionRunnable;
import com.oplus.aiunit.vision.DialogActionListener;
import com.oplus.aiunit.vision.DialogClickListener;
import com.oplus.aiunit.vision.GlLayoutRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.foundation.ui.animation.AnimationHelper;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper;
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.editingvvm.sticker.StickerTrackHelper;
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.aifilter.AiFilterSheet;
import com.oplus.gallery.pictureeditorpage.app.airepair.AiRepairSheet;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController;
import com.oplus.gallery.pictureeditorpage.app.preview.PreviewSheet;
import com.oplus.gallery.pictureeditorpage.app.sticker.StickerSheet;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkImagePack;
import com.oplus.gallery.pictureeditorpage.app.watermark.WatermarkOperationRecord;
import com.oplus.gallery.pictureeditorpage.app.watermark.track.WatermarkTrackHelper;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;

/**
 * 编辑器基类
 */
public abstract class EditorBaseState implements ISheetListener {

    /**
     * Passed to LoadingHelper.hideDialog by the save and job callbacks, and to showDialog by
     * onJobStart, so the progress dialog shows and hides with the same value.
     */
    public static final int MSG_SAVE_PROGRESS_HIDE_DELAY_TIME = 500;
    public static final String CROSSBAR = "-";
    private static final String TAG = "EditorBaseState";

    /**
     * Optional hook that savePicture calls just before it asks the Sheet to save; savePicture
     * skips it when it is null.
     */
    public SavePictureCallback savePictureCallback;

    /**
     * Shared by the job callbacks, clickDone's save listener and destroy. refreshLoadingHelper
     * replaces it, so any reference obtained earlier through getLoadingHelper keeps pointing at
     * the old helper.
     */
    public LoadingHelper loadingHelper;

    /**
     * Serves as the state's identity for equals and hashCode. The exact value "SuperText" also
     * makes destroy skip restoring the page's display rect.
     */
    public String mEditorName;

    public EditorBaseUIController mUIController;

    public Context mContext;

    /**
     * Stays null until initialize calls createSheet, which is why most forwarding methods test it
     * before use.
     */
    @Nullable
    public Sheet mSheet;

    public ConfirmDialog mCancelDialog;

    /**
     * Assigned only in initialize. changeState, clickCancel, clickDone, updateDisplayRect and the
     * getters that delegate to the page dereference it, so they need initialize to have run first.
     */
    public EditablePhotoPage mEditablePage;

    /**
     * Reapplied to the editor view on every resume, so a preview mode chosen before a pause is
     * restored afterwards.
     */
    public PhotoEditorView.PreviewMode mCurrPreviewMode = PhotoEditorView.PreviewMode.PREVIEW;

    public PhotoEditorView mPhotoEditorView;

    public PictureContext mPictureContext;

    public ViewGroup mRootView;

    /**
     * Only stored and returned in this class; setEnterAnimationEnable writes it and
     * isEnterAnimationEnable reads it.
     */
    public boolean mEnterAnimationEnable = false;

    /**
     * Set once by destroy. A second destroy call returns early, and stop returns early after
     * destroy has run.
     */
    public boolean mIsDestroy = false;

    /**
     * Becomes true after the first changed GL layout. This limits needOpeningAnimation to that
     * first layout pass.
     */
    public boolean mIsLayoutDone = false;

    public EditorBaseState(String editorName, PictureContext pictureContext, ViewGroup rootView,
            PhotoEditorView photoEditorView) {
        mEditorName = editorName;
        mPictureContext = pictureContext;
        mContext = mPictureContext.getAndroidContext();
        mRootView = rootView;
        mPhotoEditorView = photoEditorView;
        // createUIController runs inside this constructor, so a subclass override sees its own
        // instance fields still holding their default values, and mSheet and mEditablePage are
        // still null.
        mUIController = createUIController();
        // The helper is sized from the editor view's display rect as it is at construction;
        // refreshLoadingHelper rebuilds it when that rect changes.
        loadingHelper = new NoTitleLoadingHelper(mContext, mPhotoEditorView.getDisplayRect(), 0);
        // Publishes an initial "nothing to undo, nothing to redo" state. onStackChanged posts a
        // runnable to the root view, so this runs on the UI thread after the constructor has
        // returned.
        onStackChanged(false, false);
    }

    /**
     * 状态切换
     *
     * @param newState
     */
    public void changeState(EditorBaseState newState) {
        // The subclass hook runs while this state is still current, before the manager switches to
        // newState.
        beforeStateChanged(newState);
        mEditablePage.getEditorStateManager().changeState(newState);
    }

    /**
     * 点击取消按钮
     *
     * @param view
     */
    public void clickCancel(View view) {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("clickCancel, name = ").append(mEditorName)
                .append(", this = ")
                .append(this)
                .toString());
        // While the controller reports it is busy, the cancel is ignored entirely: the sheet is
        // not cancelled and the state is not finished.
        if (mUIController != null && mUIController.isBusying()) {
            GLog.w(TAG, "mUIController is busying now, do not response click cancel!");
            return;
        }
        // Marking the page as never laid out makes the next dealOnGLLayout pass true as the
        // animate flag to updateDisplayRect, because that call ORs in hasGLNeverLayoutYet.
        mEditablePage.setGLNeverLayoutYet(true);
        if (mSheet != null) {
            // The Sheet is cancelled before the manager finishes this state, so it can discard its
            // changes while it is still alive.
            mSheet.onCancel();
        }
        mEditablePage.getEditorStateManager().finish(EditorBaseState.this);
        cancelStatistics();
    }

    /**
     * 点击完成按钮
     */
    public void clickDone() {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("clickDone, name = ").append(mEditorName)
                .append(", this = ")
                .append(this)
                .toString());
        if (mUIController != null && mUIController.isBusying()) {
            GLog.w(TAG, "mUIController is busying now, do not response click done!");
            return;
        }
        mEditablePage.setGLNeverLayoutYet(true);
        // Both bars stay unclickable from here on; this method never re-enables them, and the
        // state is expected to finish from the onSaved callback.
        setToolBarClickable(false);
        setBottomActionBarClickable(false);
        if (mSheet != null) {
            // As used here, the Sheet calls onPrepared to show the loading dialog, then
            // onSaveFileComplete or onSaveFileTip to hide it, and onSaved to finish the state.
            // When mSheet is null, nothing is saved and the state is not finished, but
            // doneStatistics still runs.
            mSheet.onSave(new OnSavedListener() {
                @Override
                public void onSaveFileComplete(final Uri uri, final Path path, final Path sessionPath, Bitmap bitmap) {
                    loadingHelper.hideDialog(MSG_SAVE_PROGRESS_HIDE_DELAY_TIME);
                    // The page update runs on the UI thread through the root view, because the
                    // save callback may arrive on another thread. The null check guards against
                    // the page field being cleared by the time the runnable runs.
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEditablePage != null) {
                                mEditablePage.saveFileComplete(uri, path, sessionPath, bitmap);
                                mEditablePage.startPhotoPage(1);
                            }
                        }
                    });
                }

                @Override
                public void onSaveFileTip(int errorCode) {
                    loadingHelper.hideDialog(MSG_SAVE_PROGRESS_HIDE_DELAY_TIME);
                }

                @Override
                public void onSaved(boolean success) {
                    // Finishing is posted to the UI thread. Inside the runnable, mSheet is used
                    // without a null check because this listener only exists when mSheet was
                    // non-null.
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(TAG, LogMessageBuilder.newLogBuilder("clickDone, run() this = ").append(this)
                                    .toString());
                            // When the Sheet reports no modification, its original texture is
                            // restored before the state exits.
                            if (!mSheet.hasModified()) {
                                mSheet.restoreTextureWhenExit();
                            }
                            // If the dialog is still visible, finishing waits for its dismiss
                            // listener, so the state is not finished while the dialog is on
                            // screen; otherwise it finishes at once.
                            if (loadingHelper.isDialogShowing()) {
                                loadingHelper.hideDialog(MSG_SAVE_PROGRESS_HIDE_DELAY_TIME);
                                loadingHelper.setOnDialogDismissListener(() ->
                                        mEditablePage.getEditorStateManager().finish(EditorBaseState.this));
                            } else {
                                mEditablePage.getEditorStateManager().finish(EditorBaseState.this);
                            }
                        }
                    });
                }

                @Override
                public void onPrepared() {
                    GLog.d(TAG, LogMessageBuilder.newLogBuilder("clickDone, onPrepared() this = ").append(this)
                            .toString());
                    // Shows the dialog with 0, whereas the job callbacks use
                    // MSG_SAVE_PROGRESS_HIDE_DELAY_TIME.
                    loadingHelper.showDialog(0);
                }
            });
        }

        // Runs synchronously right after onSave returns, before any of the posted save callbacks,
        // and whatever the save outcome.
        doneStatistics();
    }


    /**
     * 创建EditorBaseUIController对象，该方法需要子类实现
     *
     * @return EditorBaseUIController, 返回子类对应的UIController对象
     */
    public abstract EditorBaseUIController createUIController();

    /**
     * 创建Sheet对象，该方法需要子类实现
     *
     * @return Sheet, 返回子类对应的数据处理对象
     */
    public abstract Sheet createSheet();

    /**
     * 创建状态数据
     */
    public void create() {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("create, name = ").append(mEditorName)
                .append(", this = ")
                .append(this)
                .toString());
        // View creation and sheet creation happen under the render-thread lock, so the GL thread
        // cannot render a half-built state. The finally block releases the lock even if a call
        // throws.
        mPictureContext.getGLRoot().lockRenderThread();
        try {
            if (mUIController != null) {
                mUIController.createView();
            }
            if (mSheet != null) {
                mSheet.onCreate();
            }
            if (mPhotoEditorView != null) {
                // Applies the subclass's touch and scroll policy. resume applies it again, so the
                // policy can change between create and resume.
                mPhotoEditorView.setTouchable(isTouchable());
                mPhotoEditorView.setScrollable(isScrollable());
            }
        } finally {
            mPictureContext.getGLRoot().unlockRenderThread();
        }

        // Clears the sub-edit tracking data for every sheet except PreviewSheet.
        if (!(mSheet instanceof PreviewSheet)) {
            PictureEditTrackHelper.onSubEditPageClear();
        }
    }

    /**
     * 在处理 onGLLayout 的过程中需要调用的子类行为。在子类中使用模板方法重写此方法以实现子类的自定义行为
     *
     * @param changed 是否变换改变
     * @param left    左边距离
     * @param top     顶边距离
     * @param right   右边距离
     * @param bottom  底边距离
     */
    public void dealOnGLLayout(boolean changed, int left, int top, int right, int bottom) {
        // The view is only re-laid out and the display rect only updated when the layout actually
        // changed and both the view and the page exist.
        boolean isNeedUpdateDisplayRect = mPhotoEditorView != null && mEditablePage != null && changed;
        if (isNeedUpdateDisplayRect) {
            int w = right - left;
            int h = bottom - top;
            mPhotoEditorView.layout(0, 0, w, h);
            // Example: on the first changed layout with bounds 0,0,1080,2000, the view is laid out
            // to 1080x2000, and a subclass whose needOpeningAnimation returns true passes animate
            // true. Because mIsLayoutDone is then true, later layouts animate only if the page
            // reports it was never laid out.
            boolean needOpeningAnimation = needOpeningAnimation() && !mIsLayoutDone;
            updateDisplayRect(mEditablePage.hasGLNeverLayoutYet() || needOpeningAnimation);
            mIsLayoutDone = true;
        }
        // Any UI-side work that must follow the GL layout is posted to the root view, so it runs
        // after the current layout pass instead of inside it.
        if (mUIController != null) {
            // 为了在onGLLayout之后处理的UI布局相关逻辑
            mRootView.post(new GlLayoutRunnable(this, changed, left, top, right, bottom));
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("destroy, name = ").append(mEditorName)
                .append(", mIsDestroy = ").append(mIsDestroy)
                .append(", this = ")
                .append(this)
                .toString());
        // With no picture context there is no GL root to lock, so destroy does nothing at all.
        if (mPictureContext == null) {
            return;
        }
        mPictureContext.getGLRoot().lockRenderThread();
        try {
            // The check sits inside the lock so concurrent calls cannot both tear down. Returning
            // from the try still releases the lock in finally, and it also skips the display-rect
            // restore below, so a repeated destroy has no effect.
            if (mIsDestroy) {
                return;
            }
            if (null != loadingHelper) {
                loadingHelper.hideDialog(0);
            }
            if (null != mUIController) {
                mUIController.destroyView();
            }
            // onDestroyed is only sent to a Sheet that reports it was created, which matches the
            // isCreated check in start and stop.
            if (mSheet != null && mSheet.isCreated()) {
                mSheet.onDestroyed();
            }
            mIsDestroy = true;
        } finally {
            mPictureContext.getGLRoot().unlockRenderThread();
        }
        // 超级字体状态不还原显示区域
        if (!"SuperText".equals(mEditorName)) {
            // 还原显示区域
            if (mEditablePage != null) {
                mEditablePage.restoreDisplayRect(true);
            }
        }
    }

    /**
     * 状态是否已经被销毁
     *
     * @return 如果已销毁返回 true, 否则返回 false
     */
    public boolean isDestroy() {
        return mIsDestroy;
    }

    /**
     * 父类status 差异化保存处理
     */
    public void doneStatistics() {
        // nothing to do
    }

    /**
     * 父类status 差异化取消处理
     */
    public void cancelStatistics() {
        // nothing to do
    }

    /**
     * 取消弹窗点击的统计处理
     */
    public void dialogCancelClickStatistics() {
        // nothing to do
    }

    /**
     * 焦点变化
     *
     * @param hasFocus 是否获得焦点
     */
    public void focusChange(boolean hasFocus) {
        // nothing to do
    }

    /**
     * 获得编辑器名称
     *
     * @return 编辑器名称
     */
    public String getEditorTypeName() {
        return mEditorName;
    }

    public EditablePhotoPage getEditablePhotoPage() {
        return mEditablePage;
    }

    public PhotoEditorView getEditorView() {
        return mPhotoEditorView;
    }

    /**
     * 处理单项被触摸事件。
     *
     * @param view         直接被触摸的视图
     * @param motionEvent  点击事件
     */
    public void itemTouch(View view, MotionEvent motionEvent) {
        if (null != mUIController) {
            mUIController.itemTouch(view, motionEvent);
        }
    }

    /**
     * 如果子类 Back 键有差异, 则重写此方法
     */
    public boolean onBackPressed() {
        // clickCancel never reads its view argument, so passing null is harmless. Returning true
        // reports the back press as consumed even when a busy controller made clickCancel ignore
        // it.
        this.clickCancel(null);
        return true;
    }

    /**
     * 按下比较按钮
     */
    public void onCompareTouchDown() {
        // Pressing and releasing compare map to onCompare(true) and onCompare(false), so the Sheet
        // is expected to see them in pairs.
        if (mSheet != null) {
            mSheet.onCompare(true);
        }
    }

    /**
     * 松开比较按钮
     */
    public void onCompareTouchUp() {
        if (mSheet != null) {
            mSheet.onCompare(false);
        }
    }

    /**
     * 检测结果
     *
     * @param isFaceDetected 是否检测到人脸
     */
    @Override
    public void onFaceDetected(boolean isFaceDetected) {
        // Records the detection result as "1" or "0" under the key "detect_resule" in the sub-edit
        // tracking data.
        String detectRes = isFaceDetected ? "1" : "0";
        PictureEditTrackHelper.addSubEditPageAction("detect_resule", detectRes);
    }

    /**
     * 任务取消的回调函数
     */
    @Override
    public void onJobCancel() {
        GLog.d(TAG, "onJobCancel");
        EditorBaseUIController uiController = getUIController();
        if (uiController != null) {
            uiController.onJobProcessCancel();
        }
        // The controller is told first, then the loading dialog is hidden; onJobEnd follows the
        // same order.
        loadingHelper.hideDialog(MSG_SAVE_PROGRESS_HIDE_DELAY_TIME);
    }

    /**
     * 任务完成的回调函数
     *
     * @param success 是否执行成功
     */
    @Override
    public void onJobEnd(boolean success) {
        GLog.d(TAG, "onJobEnd, succeed = " + success);
        EditorBaseUIController uiController = getUIController();
        if (uiController != null) {
            uiController.onJobProcessDone(success);
        }
        loadingHelper.hideDialog(MSG_SAVE_PROGRESS_HIDE_DELAY_TIME);
    }

    /**
     * 任务开始的回调函数
     */
    @Override
    public void onJobStart() {
        loadingHelper.showDialog(MSG_SAVE_PROGRESS_HIDE_DELAY_TIME);
    }

    @Override
    public void onStackChanged(boolean canUndo, boolean canRedo) {
        // The flags are posted to the root view, so undo/redo UI changes happen on the UI thread
        // even when the Sheet reports from another thread.
        mRootView.post(new DeferredTwoFlagActionRunnable(this, canUndo, canRedo, 2));
    }


    /**
     * 将触摸事件转发给Sheet类
     *
     * @param event
     * @return 触摸事件是否执行成功
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (mSheet != null) {
            return mSheet.onTouchEvent(event);
        }
        return false;
    }


    /**
     * 子状态是否应该展示按住比较功能
     *
     * @param showCompare 是否展示按住比较功能
     */
    @Override
    public void onUpdateCompareState(final boolean showCompare) {
        // Posted like onStackChanged. In contrast, onUpdateCompareStateAndDoneState below updates
        // the controller directly on the calling thread.
        mRootView.post(new DeferredFlagActionRunnable(this, showCompare, 7));
    }

    /**
     * 子状态是否应该展示按住比较功能
     *
     * @param showCompare  是否展示按住比较功能
     * @param enableDone 是否应该允许退出进行保存
     */
    @Override
    public void onUpdateCompareStateAndDoneState(boolean showCompare, boolean enableDone) {
        EditorBaseUIController uiController = getUIController();
        if (uiController != null) {
            uiController.showCompareButton(showCompare);
            uiController.updateDoneButton(enableDone);
        }
    }

    /**
     * 暂停状态数据的刷新
     *
     * @param isActivityPause 是否是Activity暂停
     */
    public void pause(boolean isActivityPause) {
        GLog.d(TAG,
                LogMessageBuilder.newLogBuilder("pause, name = ").append(mEditorName)
                        .append(", isActivityPause = ").append(isActivityPause)
                        .append(", this = ")
                        .append(this)
                        .toString());
        mPictureContext.getGLRoot().lockRenderThread();
        try {
            // The controller is paused before the Sheet, both under the render-thread lock.
            if (mUIController != null) {
                mUIController.pause(isActivityPause);
            }
            if (mSheet != null) {
                mSheet.onPause();
            }
        } finally {
            mPictureContext.getGLRoot().unlockRenderThread();
        }
    }

    /**
     * redo操作
     */
    public void redo() {
        if (mUIController != null) {
            mUIController.redo();
        }
        // Only for PreviewSheet, the sticker info at the current texture index is marked valid
        // again after the controller's redo. undo marks index plus one as invalid instead.
        if (mSheet instanceof PreviewSheet) {
            StickerTrackHelper
                    .setStickerInfoValid(mEditablePage.getEditorPhotoDataAdapter().getCurrentTextureIndex(),
                            true);
        }
    }

    /**
     * 按当前显示区域重新创建加载弹窗
     */
    public void refreshLoadingHelper() {
        // Builds a new helper against the editor view's current display rect, for example after
        // the layout has changed.
        loadingHelper = new NoTitleLoadingHelper(mContext, mPhotoEditorView.getDisplayRect(), 0);
    }

    /**
     * 请求渲染
     */
    public void requestGLRender() {
        if (mPhotoEditorView != null) {
            mPhotoEditorView.invalidate();
        }
    }

    /**
     * 重置操作
     */
    public void restore() {
        if (mUIController != null) {
            mUIController.restore();
        }
    }

    /**
     * 恢复状态数据的刷新
     */
    public void resume(boolean isActivityResume) {
        GLog.d(TAG,
                LogMessageBuilder.newLogBuilder("resume, name = ").append(mEditorName)
                        .append(", isActivityResume = ").append(isActivityResume)
                        .append(", this = ")
                        .append(this)
                        .toString());
        mPictureContext.getGLRoot().lockRenderThread();
        try {
            if (mUIController != null) {
                mUIController.resume(isActivityResume);
            }
            if (mSheet != null) {
                // On an activity resume, a Sheet that is still active is paused first, so its
                // onPause and onResume calls stay paired instead of resuming twice.
                if (isActivityResume && mSheet.isActive()) {
                    GLog.d(TAG, "resume, mSheet.isActive() = ");
                    mSheet.onPause();
                }
                mSheet.onResume();
            }

            if (mPhotoEditorView != null) {
                mPhotoEditorView.setTouchable(isTouchable());
                mPhotoEditorView.setScrollable(isScrollable());
                // Restores the remembered preview mode together with the touch and scroll policy
                // after the resume.
                mPhotoEditorView.setPreviewMode(mCurrPreviewMode);
            }
        } finally {
            mPictureContext.getGLRoot().unlockRenderThread();
        }
    }

    /**
     * 设置底部功能栏的主要按钮是否可被点击
     *
     * @param clickable 控制可点击状态
     */
    public void setBottomActionBarClickable(boolean clickable) {
        EditorBaseUIController uiController = getUIController();
        if (uiController != null) {
            EditorBottomActionBar bottomActionBar = uiController.getBottomActionBar();
            if (bottomActionBar != null) {
                // Only the main buttons of the bottom action bar are toggled, and only when both
                // the controller and the bar exist.
                bottomActionBar.setButtonsClickable(clickable);
            }
        }
    }

    /**
     * 设置是否允许开启进入编辑器动画
     */
    public void setEnterAnimationEnable(boolean enterAnimationEnable) {
        mEnterAnimationEnable = enterAnimationEnable;
    }

    /**
     * 设置保存图片回调
     *
     * @param callback 保存图片回调
     */
    public void setSavePictureCallback(SavePictureCallback callback) {
        this.savePictureCallback = callback;
    }

    /**
     * 设置ToolBar是否可被点击
     *
     * @param clickable 控制可点击状态
     */
    public void setToolBarClickable(boolean clickable) {
        EditorBaseUIController uiController = getUIController();
        if (uiController != null) {
            uiController.setToolBarClickable(clickable);
        }
    }

    /**
     * 展示取消确认弹窗
     *
     * @param context      上下文
     * @param anchorView   弹窗锚定控件
     * @param listener     单击监听器
     */
    public void showCancelDialog(Context context, View anchorView, DialogInterface.OnClickListener listener) {
        if (context == null) {
            GLog.e(TAG, "showCancelDialog error, context is null");
            return;
        }
        // A dialog that is still showing blocks a new one, so repeated taps cannot stack
        // confirmation dialogs. A dismissed dialog is simply replaced.
        if (mCancelDialog != null && mCancelDialog.isShowing()) {
            GLog.e(TAG, "showCancelDialog error, dialog already exists or isShowing");
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        // The neutral button abandons the changes through DialogClickListener, which wraps the
        // caller's listener. The negative button uses the shared DialogActionListener constant.
        // The built dialog is shown at once and kept in mCancelDialog.
        mCancelDialog = ((ConfirmDialog) builder
                .setNeutralButton(R.string.picture3d_editor_text_abandon_amend, new DialogClickListener(this, listener, 13))
                .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel,
                        DialogActionListener.WALLPAPER_ACTION)
                .setTitle(R.string.picture3d_editor_text_abandon_current_modify)
                .build()).show();
    }

    /**
     * 开始状态状态数据的刷新。一般在状态初始化时调用该方法
     */
    public void start() {
        mPictureContext.getGLRoot().lockRenderThread();
        try {
            if (null != mUIController) {
                mUIController.start();
            }
            // onStart is only sent once the Sheet reports it was created, so start called before
            // create reaches the controller only.
            if (null != mSheet && mSheet.isCreated()) {
                mSheet.onStart();
            }
        } finally {
            mPictureContext.getGLRoot().unlockRenderThread();
        }
    }

    /**
     * 开始进入目标工具面板的动画
     *
     * @param onAnimalEditEndListener 退出编辑的动画结束后等待的回调
     */
    public void startTargetToolMenuAnimtion(final AnimationHelper.OnAnimalEditEndListener onAnimalEditEndListener) {
        // 渐显工具面板
        GLSplitMenu splitMenu = mPictureContext.getSplitMenuManager().getGLSplitMenu();
        if (splitMenu != null) {
            splitMenu.setAnimalEditOutListener(onAnimalEditEndListener);
            splitMenu.setVisibility(View.VISIBLE);
            // The split menu and the action bar fade in with the same arguments, so they appear
            // together. Only the split menu is given the end listener.
            splitMenu.startEditOutAlphaAnimation(217, 133);
        }
        // 渐显标题栏
        GLActionBar actionBar = mPictureContext.getGLActionBarHelper().getGLActionBar();
        if (actionBar != null) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.startEditOutAlphaAnimation(217, 133);
        }
    }

    /**
     * 停止状态数据的刷新。一般在状态停止运行时调用该方法
     */
    public void stop() {
        mPictureContext.getGLRoot().lockRenderThread();
        try {
            // After destroy, stop does nothing, so neither the controller nor the Sheet is stopped
            // once torn down.
            if (mIsDestroy) {
                return;
            }
            if (null != mUIController) {
                mUIController.stop();
            }
            if (null != mSheet && mSheet.isCreated()) {
                mSheet.onStop();
            }
        } finally {
            mPictureContext.getGLRoot().unlockRenderThread();
        }
    }

    /**
     * 释放内存，先调用子类的 {@link #onTrimMemory()}，再释放 Sheet 的内存
     */
    public void trimMemory() {
        // The subclass hook runs before the Sheet trims its memory.
        onTrimMemory();
        if (mSheet != null) {
            mSheet.trimMemory();
        }
    }

    /**
     * undo操作
     */
    public void undo() {
        if (mUIController != null) {
            mUIController.undo();
        }
        // Example: if the texture index after the controller's undo is 3, sticker info at index 4
        // is marked invalid. A later redo that lands on index 4 marks it valid again.
        if (mSheet instanceof PreviewSheet) {
            StickerTrackHelper.setStickerInfoValid(
                    mEditablePage.getEditorPhotoDataAdapter().getCurrentTextureIndex() + 1, false);
        }
    }

    /**
     * 按子类调整后的默认显示区域更新编辑器视图的显示区域
     *
     * @param animate 传给编辑器视图的显示区域切换标记
     */
    public void updateDisplayRect(boolean animate) {
        // A subclass can return null from onDisplayRectUpdated to leave the current display rect
        // untouched.
        RectF displayRect = onDisplayRectUpdated(mEditablePage.getDefaultDisplayRect());
        if (displayRect != null) {
            if (mPhotoEditorView != null) {
                // 开场动画进行中时使用模式 2，否则使用模式 1
                int mode = mPhotoEditorView.isOpeningAnimating() ? 2 : 1;
                mPhotoEditorView.setDisplayRect(displayRect, animate, mode);
            }
        }
    }

    /**
     * 是否需要执行退出动画。默认不执行，如果子类需要则在子类中对此方法进行重写
     *
     * @return ture, 是否需要退出动画；false, 不需要退出动画
     */
    public boolean isNeedExitAnim() {
        return false;
    }

    /**
     * 是否可滑动
     *
     * @return 是否可滑动
     */
    public abstract boolean isScrollable();

    /**
     * 是否可触摸
     *
     * @return 是否可触摸
     */
    public abstract boolean isTouchable();

    /**
     * 获取Activity当前生效的UI配置
     */
    public AppUiResponder.AppUiConfig getAppUiConfig() {
        return mEditablePage.getAppUiConfig();
    }

    public GestureAnimator getGestureAnimator() {
        return mEditablePage.getGestureAnimator();
    }

    public LoadingHelper getLoadingHelper() {
        return loadingHelper;
    }

    /**
     * 获得预览图
     *
     * @param includeCompare
     * @return 预览图Bitmap
     */
    public Bitmap getPreviewBitmap(boolean includeCompare) {
        if (mSheet == null) {
            return null;
        }
        return mSheet.getPreviewBitmap(includeCompare);
    }

    /**
     * 获取窗口的根视图，用作锚点
     *
     * @return 窗口的 DecorView
     */
    public View getRootAnchorView() {
        return mPictureContext.getActivity().getWindow().getDecorView();
    }

    public int getShowingSystemNavBarOrGestureBarHeight() {
        return mEditablePage.getShowingSystemNavBarOrGestureBarHeight();
    }

    /**
     * 获取UI处理对象
     *
     * @return UI处理对象
     */
    public EditorBaseUIController getUIController() {
        return mUIController;
    }

    /**
     * 是否允许开启进入编辑器动画
     *
     * @return 是否允许开启进入编辑器动画
     */
    public boolean isEnterAnimationEnable() {
        return mEnterAnimationEnable;
    }

    /**
     * 是否需要开场动画。默认无需开场动画,如果子类需要则在子类中对此方法进行重写
     *
     * @return ture, 需要开场动画；false, 不需要开场动画
     */
    public boolean needOpeningAnimation() {
        return false;
    }

    /**
     * 处理显示区域变化后，子类可通过复写此方法达到服从该显示区域变化
     *
     * @param defaultDisplayRect 当前变换前默认显示区域
     * @return 返回子类服从此显示区域变化的真实显示区域
     */
    public RectF onDisplayRectUpdated(RectF defaultDisplayRect) {
        return defaultDisplayRect;
    }

    /**
     * 在 {@link #trimMemory()} 保证内存释放时调用。在子类中对其进行重写操作
     */
    public void onTrimMemory() {
        // nothing to do
    }

    /**
     * 初始化当前状态数据
     *
     * @param pictureContext  - AppContext，相册上下文
     * @param photoEditorView - 编辑器渲染视图
     * @param photoPage       - 图片浏览页
     */
    public void initialize(PictureContext pictureContext, PhotoEditorView photoEditorView, EditablePhotoPage photoPage) {
        mEditablePage = photoPage;
        mSheet = createSheet();
        mSheet.initialize(pictureContext, photoEditorView, this, photoPage.getEditorPhotoDataAdapter());
    }

    /**
     * 改变状态之前，需要处理的事情
     *
     * @param newState 即将变换到的状态
     */
    public void beforeStateChanged(EditorBaseState newState) {
        // nothing to do
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EditorBaseState)) {
            return false;
        }
        // Two states are equal when they share a non-empty editor name, whatever their subclass.
        // With an empty or null name, equals is false even when an object is compared with itself.
        return !TextUtils.isEmpty(mEditorName) && mEditorName.equals(((EditorBaseState) other).mEditorName);
    }

    /**
     * 暂停状态数据的刷新
     *
     * @param isActivityPause 是否是Activity暂停
     */
    public void pause(final boolean isActivityPause, final boolean enableUIAnimal, final boolean isFinishCurr,
                      final AnimationHelper.OnAnimalEditEndListener onAnimalEditEndListener) {
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("[pause]:hasAnimal = ").append(enableUIAnimal)
                .toString());

        // With animation, the controller gets startPauseAnim instead of pause, the tool menus fade
        // in, and the Sheet is paused directly. The end listener is left to the split menu's
        // animation.
        if (enableUIAnimal) {
            // 如果设置动画，先开启动画，再执行pause操作
            mPictureContext.getGLRoot().lockRenderThread();
            try {
                if (mUIController != null) {
                    mUIController.startPauseAnim(isActivityPause);
                }
                startTargetToolMenuAnimtion(onAnimalEditEndListener);
                // Sets the navigation bar color to 0 while the editor animates out.
                mPictureContext.getActivity().setNaviBarColor(0);
                // The editor view's preview visible rect is overridden with the photo page's
                // visible rect, so the preview lines up with the page being returned to.
                mPhotoEditorView.overridePreviewVisibleRect(mEditablePage.queryPhotoPageVisibleRect());
                if (mSheet != null) {
                    mSheet.onPause();
                }
            } finally {
                mPictureContext.getGLRoot().unlockRenderThread();
            }
        } else {
            // Without animation, a plain pause runs and the end listener is called at once, so
            // code waiting on it proceeds as if an animation had finished.
            pause(isActivityPause);
            if (onAnimalEditEndListener != null) {
                onAnimalEditEndListener.editOutAnimalEnd();
            }
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: named states hash by name, and unnamed ones fall back to the identity
        // hash.
        int hashCode = TextUtils.isEmpty(mEditorName) ? super.hashCode() : mEditorName.hashCode();
        return hashCode;
    }

    /**
     * Notified by savePicture before the Sheet starts saving.
     */
    public interface SavePictureCallback {
        void startSavePicture();
    }

    /**
     * clickDone's implementation shows the loading dialog on onPrepared, hides it on
     * onSaveFileComplete or onSaveFileTip, and finishes the state on onSaved.
     */
    public interface OnSavedListener {
        void onPrepared();
        void onSaveFileComplete(Uri cacheUri, Path originPath, Path sessionPath, Bitmap bitmap);
        void onSaveFileTip(int tipType);
        void onSaved(boolean keepTexture);
    }

    /**
     * Implemented by SaveDialogCallbackImp, which turns either method into a savePicture call.
     */
    public interface SaveDialogCallback {
        void saveAction(boolean saveAsNew);
        void clickAction(int which);
    }

    /**
     * Saves the state's Sheet through an EditorSaveListener. isNew is passed to the adapter's
     * recycle flag only for sticker and preview sheets. When mSheet is null, nothing happens, not
     * even the callback.
     */
    public static void savePicture(EditorBaseState state, boolean isNew) {
        if (state.mSheet != null) {
            if (state.mSheet instanceof StickerSheet || state.mSheet instanceof PreviewSheet) {
                state.mSheet.mAdapter.setRecycleOriginPicture(isNew);
            }
            if (null != state.savePictureCallback) {
                state.savePictureCallback.startSavePicture();
            }
            int result =
                    state.mSheet.onSave(new EditorSaveListener(state));
            // Tracking only runs when onSave returns 0. In that case the AI repair count is
            // reported and then reset, AI filter parameters are recorded, watermark data is
            // tracked, sticker info is tracked at the current texture index plus one, and a
            // preview controller starts its report.
            if (result == 0) {
                // AI修图次数置为0
                PictureEditTrackHelper.addEditPreviewClickAction("ai_repair",
                        String.valueOf(AiRepairSheet.sAIRepairTimes));
                // The count is reset after it has been reported, so each successful save reports
                // only the repairs made since the previous successful save.
                AiRepairSheet.sAIRepairTimes = 0;

                // 记录AI滤镜参数
                AiFilterSheet.Companion.addEditParamActions();

                // 保存埋点，记录加水印信息
                EditorPhotoDataAdapter adapter = state.mEditablePage.getEditorPhotoDataAdapter();
                WatermarkOperationRecord operationRecord = adapter.getWatermarkOperationRecord();
                ImagePack imagePack = adapter.getTextureDrum().getImagePack();
                // Watermark data is tracked only when the texture drum's current image pack is a
                // WatermarkImagePack, together with the ordinal of the latest watermark operation.
                if (imagePack instanceof WatermarkImagePack) {
                    WatermarkTrackHelper.trackWatermarkData(0, (WatermarkImagePack) imagePack,
                            operationRecord.getCurrentOperation().ordinal());
                }

                // 记录贴纸信息
                StickerTrackHelper.trackStickerInfo(state.mEditablePage
                        .getEditorPhotoDataAdapter().getCurrentTextureIndex() + 1);

                // Only a preview UI controller starts a report, using the page's image URI and the
                // accumulated undo tracking data.
                if (state.getUIController() instanceof EditorPreviewUIController) {
                    ((EditorPreviewUIController)(state.getUIController()))
                            .startReport(state.getEditablePhotoPage().getImageUri(),
                                    PictureEditTrackHelper.getCurrentAllUndo());
                }
            }
        }
    }

    /**
     * 用于保存弹窗按钮逻辑
     */
    public class SaveDialogCallbackImp implements SaveDialogCallback {
        @Override
        public void saveAction(boolean isNew) {
            // saveAction passes isNew straight through, whereas clickAction maps each dialog
            // button to a fixed value.
            savePicture(EditorBaseState.this, isNew);
        }

        @Override
        public void clickAction(int which) {
            // Positive records "1" and saves with isNew false; neutral records "0" and saves with
            // isNew true. Any other button value saves nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    PictureEditTrackHelper.addEditPreviewClickAction("save_popup_status", "1");
                    savePicture(EditorBaseState.this, false);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    PictureEditTrackHelper.addEditPreviewClickAction("save_popup_status", "0");
                    savePicture(EditorBaseState.this, true);
                    break;
                // Negative records "2" and falls through to default, so it saves nothing.
                case DialogInterface.BUTTON_NEGATIVE:
                    PictureEditTrackHelper.addEditPreviewClickAction("save_popup_status", "2");
                default:
                    break;
            }
        }
    }
}
