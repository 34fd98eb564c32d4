/*
 * Runs one AI photo-repair session inside the picture editor and keeps its result as a temporary
 * file plus a post-effect texture. onCreate and dialog retries go through prepareRepair, which
 * rebuilds the AiRepairEditor and then runs a chain of privacy, network-enable and mobile-data
 * warning dialogs whose end is reported to mOnRunFinishListener. requestCacheOrRepair asks for a
 * cached result by image path when mobile data is validated and the URI is known, and otherwise
 * sends the preview bitmap for repair. Both paths end in handleRepairResult or handleRepairFail,
 * which move mRepairState and update the view. Network-related failures schedule a delayed check
 * on CheckStatusHandler, which restarts the flow once a network is back, while saving, compare and
 * revert read the temporary file and texture drum that a successful repair fills.
 */
package com.oplus.gallery.pictureeditorpage.app.airepair;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.MultiCallbackAdapter;
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter;
import com.oplus.aiunit.vision.AiRepairListener;
import com.oplus.aiunit.vision.RepairListenerAdapter;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.ui.dialog.authoring.DialogListener;
import com.oplus.gallery.business_lib.ui.dialog.authoring.MobileWarnDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.authoring.NetworkEnableDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.authoring.PrivacyDialogInterceptor;
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainDataDeliverer;
import com.oplus.gallery.business_lib.ui.dialog.chain.AlertChainManager;
import com.oplus.gallery.business_lib.ui.dialog.chain.IAlertChainFinishCallback;
import com.oplus.gallery.business_lib.ui.dialog.chain.RealAlertChain;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.graphic.BitmapUtils;
import com.oplus.gallery.framework.abilities.authorizing.R;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.photoeditor.editingvvm.repair.AiRepairEditor;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnRepairListener;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.base.EditorPhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;

import java.lang.ref.WeakReference;

/**
 * ai 修图
 */
public class AiRepairSheet extends Sheet implements EditorAiRepairUIController.DialogListener {
    private static final String TAG = "AiRepairSheet";
    /**
     * What value of the delayed network re-check message; handleRepairFail schedules it and
     * onDestroyed removes it.
     */
    private static final int MSG_CHECK_STATUS = 11;
    /**
     * Shared by every sheet instance: incremented once per finished attempt, on success in
     * handleRepairResult and on any failure in handleRepairFail, but not when a cancelled attempt
     * returns.
     */
    public static int sAIRepairTimes = 0;

    /**
     * Values returned by getNetworkType; mNetworkType keeps the one seen when the last network
     * repair was sent.
     */
    private static final int NET_TYPE_NULL = 1;
    private static final int NET_TYPE_WIFI = 2;
    private static final int NET_TYPE_MOBILE = 4;

    /**
     * Values held in mRepairState; only RECOVERING is tested, by getRepairState, to block a second
     * request while one is running.
     */
    private static final int REPAIR_STATE_IDLE = 1;
    private static final int REPAIR_STATE_RECOVERED = 2;
    private static final int REPAIR_STATE_RECOVERING = 4;
    private static final int REPAIR_STATE_FAIL = 8;

    /**
     * Removed from the adapter's effect-texture listeners in onDestroyed.
     */
    public EditorPhotoDataAdapter.OnEffectTextureListener mEffectTextureListener;

    /**
     * Set from the editable page in prepareRepair; its path is the key for requestCache, and when
     * it is null requestCacheOrRepair falls back to a network repair.
     */
    public Uri mImageUri;
    /**
     * Created once in prepareRepair on the calling thread's looper and reused across retries.
     */
    public Handler mCheckStatusHandler;

    /**
     * Recreated by prepareRepair, which first calls unInit on the old instance;
     * requestCacheOrRepair and requestNetworkRepair create one lazily if it is still null.
     */
    public AiRepairEditor mAiRepairEditor;
    // 弹窗链传递的数据
    public final AlertChainDataDeliverer<Bundle> mAlertChainDataDeliverer = new AlertChainDataDeliverer<>(new Bundle());
    // 弹窗链结束回调
    public final IAlertChainFinishCallback mOnRunFinishListener = new MultiCallbackAdapter(this, 0);
    /**
     * Set to RECOVERING just before a cache or network request, to RECOVERED or FAIL by the result
     * handlers, and back to IDLE on a cancelled result or at the start of requestCacheOrRepair.
     */
    public int mRepairState = REPAIR_STATE_IDLE;
    /**
     * False until onAnimationStatus reports that the opening animation has ended; while false,
     * onDown and onTouchEvent return true without passing the event on.
     */
    public boolean mTouchEnable = false;
    /**
     * Set by onCancel so a repair result arriving afterwards only resets the state to IDLE and is
     * neither shown nor saved.
     */
    public boolean mCancelled =  false;
    /**
     * Read from the page's menu manager in prepareRepair; when true, a successful save in onSave
     * goes on to write the file through the adapter.
     */
    public boolean mNeedSaveFile = false;
    public int mNetworkType = NET_TYPE_NULL;

    public AiRepairSheet() {
        // The sheet starts in preview mode, so generateTexture builds a size-limited preview
        // texture and getPostTextureBitmap downscales the loaded result.
        mShowPreview = true;
    }

    @Override
    public String getSheetTag() {
        return TAG;
    }

    /**
     * 点击取消回调
     */
    @Override
    public void onCancel() {
        updateRepairAnimation(8);
        // Marking the sheet cancelled before the base cancel lets a repair callback still in
        // flight be discarded; the temporary result file is deleted last.
        mCancelled = true;
        super.onCancel();
        mAdapter.deleteTmpFile();
    }

    /**
     * 开屏动画结束回调
     * @param isAnimationEnd 动画结束回调
     */
    @Override
    public void onAnimationStatus(boolean isAnimationEnd) {
        // Touch input stays blocked until the opening animation reports its end with true.
        setTouchEnable(isAnimationEnd);
    }

    /**
     * 创建AiRepair初始入口
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Only an EditorAiRepairState supplies the editable page that prepareRepair casts to; any
        // other editor state cancels at once.
        if (mEditorBase instanceof EditorAiRepairState) {
            EditorBaseUIController uiController = mEditorBase.getUIController();
            if (uiController instanceof EditorAiRepairUIController) {
                ((EditorAiRepairUIController) uiController).setDialogListener(this);
            }
            prepareRepair();
        } else {
            mEditorBase.clickCancel(null);
        }
    }

    /**
     * 初始化调用接口
     */
    public final void prepareRepair() {
        EditorBaseUIController mUIController = mEditorBase.getUIController();
        // A retry through onDialogStart reaches here with a live editor, which is uninitialised
        // before being replaced.
        if (mAiRepairEditor != null) {
            mAiRepairEditor.unInit();
        }
        mAiRepairEditor = new AiRepairEditor(mPictureContext.getAndroidContext());
        EditablePhotoPage page = ((EditorAiRepairState) mEditorBase).getEditablePhotoPage();
        if (page != null && mUIController != null) {
            // mNeedSaveFile is only refreshed when the bottom action bar exists; otherwise it
            // keeps its previous value, which is false on the first run.
            if (mUIController.getBottomActionBar() != null) {
                mNeedSaveFile = page.getEditorStateMenuManager().isNeedSaveFile();
            }
            mImageUri = page.getImageUri();
            // The handler is created only once, so a check message already queued survives a
            // retry.
            if (mCheckStatusHandler == null) {
                mCheckStatusHandler = new AiRepairSheet.CheckStatusHandler(this);
            }
        }
        // Runs even when the page or controller is missing, in which case mImageUri may stay null
        // and a later repair takes the network path.
        grantAuthorizationAndStartRepair();
    }

    // 授权
    public final void grantAuthorizationAndStartRepair() {
        Context context = getContext();
        if (context != null) {
            // Interceptors are added in the order privacy statement, network enable, mobile-data
            // warning; proceed starts the chain with the shared Bundle deliverer, and its end is
            // reported to mOnRunFinishListener.
            AlertChainManager alertChainManager = AlertChainManager.Companion.create(new RealAlertChain.Builder<>());
            alertChainManager.addInterceptor(new PrivacyDialogInterceptor(context,
                    "authorize_ai_repair", com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_ai_repair_statement, null));
            // The listener only records tracking events; agreeing adds an extra action event
            // before the same sub-click event that refusing records.
            alertChainManager.addInterceptor(new NetworkEnableDialogInterceptor(context,
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_ai_repair, com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title,
                    new DialogListener() {
                        @Override
                        public void onAgree() {
                            PictureEditTrackHelper.addAIRepairAction("toast_abnormal_click", "3");
                            PictureEditTrackHelper.trackAiRepairSubClick(
                                    "toast_abnormal_page1", "1");
                        }

                        @Override
                        public void onRefuse() {
                            PictureEditTrackHelper.trackAiRepairSubClick(
                                    "toast_abnormal_page1", "1");
                        }
                    }));

            // Both answers to the mobile-data warning record the same tracking action.
            alertChainManager.addInterceptor(new MobileWarnDialogInterceptor(context,
                    com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_repair_dialog_mobile_network_title_new,
                    com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_repair_dialog_cancel,
                    com.oplus.gallery.photoeditor.R.string.picture3d_photo_editor_repair_dialog_mobile_network_continue, new DialogListener() {
                @Override
                public void onAgree() {
                    // 埋点
                    PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page2", "2");
                }

                @Override
                public void onRefuse() {
                    // 埋点
                    PictureEditTrackHelper.addAIRepairAction("toast_abnormal_page2", "2");
                }
            }));
            alertChainManager.setFinishCallback(mOnRunFinishListener);
            alertChainManager.proceed(mAlertChainDataDeliverer);
        } else {
            // Without a context no dialog can be shown, so the editor state is cancelled instead.
            GLog.d(TAG, "grantAuthorizationAndStartRepair, context is null, finish");
            mEditorBase.clickCancel(null);
        }
    }

    /**
     * 释放相关组件
     */
    @Override
    public void onDestroyed() {
        super.onDestroyed();
        if (mAiRepairEditor != null) {
            mAiRepairEditor.unInit();
        }
        if (mAdapter != null) {
            mAdapter.removeOnEffectTextureListener(mEffectTextureListener);
        }
        // A pending network re-check is removed so it does not run against a destroyed sheet.
        if (mCheckStatusHandler != null && mCheckStatusHandler.hasMessages(MSG_CHECK_STATUS)) {
            mCheckStatusHandler.removeMessages(MSG_CHECK_STATUS);
            mCheckStatusHandler = null;
        }
        // The last release step is queued on the GL loader instead of running on this thread.
        mLoader.submitGLTask(new SheetReleaseJob(this));
    }

    public static class SheetReleaseJob implements GLESLoader.GLJob {
        public AiRepairSheet sheet;

        public SheetReleaseJob(AiRepairSheet sheet) {
            this.sheet = sheet;
        }

        @Override
        public boolean onPrepare(GLESLoader.GLJobContext context) {
            // The job runs only when a sheet reference was given.
            return sheet != null;
        }

        @Override
        public Object onRun(GLESLoader.GLJobContext context) {
            return null;
        }

        @Override
        public boolean onRelease() {
            return false;
        }
    }

    /**
     * 保存后删除临时文件
     */
    @Override
    public void dealAfterSave(EditorBaseState.OnSavedListener onSavedListener, boolean isSaved) {
        // The temporary repair result is deleted after the base class has handled the save
        // outcome, whether or not the save succeeded.
        super.dealAfterSave(onSavedListener, isSaved);
        mAdapter.deleteTmpFile();
    }

    /**
     * dialog 开始重试
     */
    @Override
    public void onDialogStart() {
        // A retry from the dialog restarts the whole flow, including the authorization dialogs.
        prepareRepair();
    }

    /**
     * 手指按下事件监听
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onDown(MotionEvent event) {
        // Returns true while touch is disabled, so a press before the opening animation ends is
        // reported as handled.
        return !mTouchEnable;
    }

    /**
     * 重置按钮点击监听
     */
    @Override
    public void onReset() {
        resetRepair();
    }

    /**
     * 保存按钮点击监听
     * @param onSavedListener OnSavedListener
     * @return int
     */
    @Override
    public int onSave(EditorBaseState.OnSavedListener onSavedListener) {
        // The caller's listener is wrapped: a successful save with mNeedSaveFile hands the
        // listener to the adapter's saveFile, which then reports completion and whose result sets
        // mIsSaving; any other outcome is passed straight back, and the remaining callbacks are
        // forwarded when a listener is given.
        return super.onSave(new EditorBaseState.OnSavedListener() {
            @Override
            public void onSaved(boolean saved) {
                if (saved && mNeedSaveFile) {
                    mIsSaving = mAdapter.saveFile(onSavedListener);
                } else if (onSavedListener != null) {
                    onSavedListener.onSaved(saved);
                }
            }

            @Override
            public void onSaveFileComplete(Uri uri, Path path, Path path1, Bitmap bitmap) {
                if (onSavedListener != null) {
                    onSavedListener.onSaveFileComplete(uri, path, path1, bitmap);
                }
            }

            @Override
            public void onPrepared() {
                if (onSavedListener != null) {
                    onSavedListener.onPrepared();
                }
            }

            @Override
            public void onSaveFileTip(int saveInfo) {
                if (onSavedListener != null) {
                    onSavedListener.onSaveFileTip(saveInfo);
                }
            }
        });
    }

    /**
     * 手指 touch 事件监听
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnable) {
            // Events are swallowed, not passed to the base class, until the opening animation has
            // ended.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 修图组件恢复
     */
    @Override
    public void resumeInternal() {
        super.resumeInternal();
    }

    /**
     * 保存图片
     * @param onSavedListener OnSavedListener
     * @return int
     */
    @Override
    public int saveInternal(EditorBaseState.OnSavedListener onSavedListener) {
        // In pre-texture save mode the result is read back from the temporary file, returning 0
        // once the texture update starts or 4 after reporting a failed save when no file exists;
        // otherwise the current post-effect texture is saved.
        if (isSavePreTexture()) {
            Bitmap tmpFile = mAdapter.loadTmpFile();
            if (tmpFile != null) {
                updateTexture(new Texture(tmpFile), new EditorSheetCallbackAdapter(this, onSavedListener, 0));
                return 0;
            } else {
                dealAfterSave(onSavedListener, false);
                return 4;
            }
        } else {
            updateTexture(mAdapter.getTextureDrum().getPostEffectTexture(), new EditorSheetCallbackAdapter(this, onSavedListener, 0));
            return 0;
        }
    }

    /**
     * 获取修图后的图
     * @return 图
     */
    @Override
    public Bitmap getPostTextureBitmap() {
        Bitmap bitmap = mAdapter.loadTmpFile();
        // Example: with mLimitLength 0 the long side is resized to
        // Config.Preview.PREVIEW_LENGTH_MAX; any loaded result also switches the editor's compare
        // state on.
        if (mShowPreview && bitmap != null) {
            bitmap = BitmapUtils.resizeByLongSide(bitmap, mLimitLength > 0 ? mLimitLength : Config.Preview.PREVIEW_LENGTH_MAX, true);
        }
        if (bitmap != null) {
            mEditorBase.onUpdateCompareState(true);
        }
        return bitmap;
    }

    /**
     * 生成 texture
     * @param mGLJobContext GL 任务上下文
     */
    @Override
    public void generateTexture(GLESLoader.GLJobContext mGLJobContext) {
        Texture texture;
        // Preview mode builds a texture limited by mLimitLength on the GL thread; otherwise the
        // pre-effect texture is copied as the post-effect one, and a null result leaves mTexture
        // and the view unchanged.
        if (mShowPreview) {
            texture = mAdapter.generatePreviewTextureOnGL(mGLJobContext, mLimitLength);
        } else {
            texture = mAdapter.copyPreEffectTextureAsPostEffectTexture();
        }
        if (texture != null) {
            mTexture = texture;
            mPhotoView.setTexture(mTexture);
        } else {
            GLog.d(TAG, "generateTexture, postEffectTexture is null!");
        }
    }

    /**
     * 是否有修改
     * @return 逻辑运算结果
     */
    @Override
    public boolean hasModified() {
        // In pre-texture save mode a modification means the temporary file exists; otherwise the
        // post texture counts as changed when its backup id differs from the pre texture's id, and
        // a missing texture means unchanged.
        if (isSavePreTexture()) {
            return mAdapter.hasTmpFile();
        }
        Texture preEffectTexture = mAdapter.getTextureDrum().getPreEffectTexture();
        Texture postEffectTexture = mAdapter.getTextureDrum().getPostEffectTexture();
        return preEffectTexture != null && postEffectTexture != null && (preEffectTexture.getId() != postEffectTexture.getBackupId()) ;
    }

    /**
     * 回退图
     */
    public void revert() {
        // Releases and clears the repaired post-effect texture, restores the pre-effect texture on
        // the view, and deletes the temporary file so hasModified and getPostTextureBitmap see no
        // result.
        Texture texture = mAdapter.getTextureDrum().getPostEffectTexture();
        if (texture != null) {
            texture.release();
            mAdapter.getTextureDrum().setPostEffectTexture(null);
        }
        texture = mAdapter.getTextureDrum().getPreEffectTexture();
        if (texture != null) {
            texture.revert(true);
            mPhotoView.setTexture(texture);
        } else {
            GLog.w(TAG, "revert, preTexture is null!");
        }
        mAdapter.deleteTmpFile();
        updateOperationUI();
    }

    private boolean getRepairState() {
        // True only while a cache or network request is in flight.
        return REPAIR_STATE_RECOVERING == mRepairState;
    }

    public final void resetRepair() {
        GLog.d(TAG, "reset.");
        // A reset while a request is running is ignored, so two requests never run from here at
        // once.
        if (!getRepairState()) {
            updateRepairAnimation(1);
            requestCacheOrRepair();
        }
    }

    public final void handleRepairResult(Bitmap bitmap) {
        GLog.d(TAG, "dealFinish.");
        // A result that arrives after onCancel is dropped and only resets the state.
        if (this.mCancelled) {
            mRepairState = REPAIR_STATE_IDLE;
        } else if (bitmap != null) {
            mRepairState = REPAIR_STATE_RECOVERED;
            sAIRepairTimes++;
            PictureEditTrackHelper.addAIRepairSuccessAction();
            GLog.d(TAG, "bitmap = " + bitmap.getHeight() + ":" + bitmap.getWidth());
            updateRepairAnimation(2);
            // The repaired bitmap becomes the displayed texture, the temporary file read by save
            // and compare, and the drum's post-effect texture, so hasModified reports a change.
            Texture newTexture = new Texture(bitmap);
            mPhotoView.setTexture(newTexture);
            mAdapter.saveTmpFile(bitmap);
            mAdapter.getTextureDrum().setPostEffectTexture(newTexture);
            updateOperationUI();
        } else {
            // 修复失败，设置提示类型
            handleRepairFail(1031);
        }
    }

    public final void handleRepairFail(int code) {
        GLog.d(TAG, "dealFail. code = " + code);
        // Every failure is tracked and counted before the follow-up for its code is chosen.
        PictureEditTrackHelper.addAIRepairFailAction(code);
        PictureEditTrackHelper.addAIRepairAction("repair_result", "1");
        mRepairState = REPAIR_STATE_FAIL;
        sAIRepairTimes++;
        switch (code) {
            // These codes ask the editor to update its protocol with this sheet as listener;
            // nothing else happens if the editor is null.
            case 399:
            case 1025:
            case 1032:
                GLog.d(TAG, "updateProtocol.");
                if (mAiRepairEditor == null) {
                    GLog.e(TAG, "updateProtocol. mAiEditor is null.");
                } else {
                    mAiRepairEditor.updateProtocol(new RepairListenerAdapter(this));
                }
                break;
            // Codes 443 and 449 each open their own dialog on the UI controller, when one exists.
            case 443:
                EditorBaseUIController uiController = mEditorBase.getUIController();
                if (uiController != null) {
                    uiController.showDialog(8);
                }
                break;
            case 449:
                EditorBaseUIController uiControllerAnimalKillConfirm = mEditorBase.getUIController();
                if (uiControllerAnimalKillConfirm != null) {
                    uiControllerAnimalKillConfirm.showDialog(16);
                }
                break;
            case 1033:
                // Because mRepairState was just set to FAIL, resetRepair is not blocked and a new
                // request starts at once.
                resetRepair();
                break;
            case 1035:
                mPictureContext.getAndroidContext();
                // A validated network shows the repair dialog unless the type moved from mobile to
                // wifi since the request: sent on mobile (mNetworkType 4) and now on wifi (2)
                // makes both sides of the OR false, so a check is scheduled instead.
                if (NetworkMonitor.isNetworkValidated() && (getNetworkType() != NET_TYPE_WIFI || mNetworkType != NET_TYPE_MOBILE)) {
                    showRepairDialog();
                } else {
                    // 无网络，或网络由移动数据切换为 wifi
                    GLog.d(TAG, "checkNetworkStatus. MSG_CHECK_STATUS");
                    if (mCheckStatusHandler != null) {
                        // Any earlier pending check is removed first so only one is queued.
                        mCheckStatusHandler.removeMessages(MSG_CHECK_STATUS);
                        // 尝试1200ms后重试
                        mCheckStatusHandler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 1200);
                    }
                }
                break;
            // Code 1036 is counted and tracked but gets no follow-up action.
            case 1036:
                break;
            // Every other code shows the repair dialog.
            default:
                showRepairDialog();
                break;
        }
    }

    public final void updateRepairAnimation(int confirmState) {
        EditorBaseUIController uiController = mEditorBase.getUIController();
        // Does nothing when the controller is not an EditorAiRepairUIController.
        if (uiController instanceof EditorAiRepairUIController) {
            EditorAiRepairUIController editorRepairUIController = (EditorAiRepairUIController) uiController;
            editorRepairUIController.updateAnimation(confirmState);
        }
    }

    public final void requestCacheOrRepair() {
        // The state returns to IDLE before the UI switches to loading, and becomes RECOVERING only
        // when a request is actually sent.
        mRepairState = REPAIR_STATE_IDLE;
        mPictureContext.getAndroidContext();
        EditorBaseUIController uiController = mEditorBase.getUIController();
        if (uiController instanceof EditorAiRepairUIController) {
            EditorAiRepairUIController editorRepairUIController = (EditorAiRepairUIController) uiController;
            editorRepairUIController.updateLoadingAndRefreshView();
            editorRepairUIController.updateAnimation(1);
        }
        // With validated mobile data a cached result is requested by image path; wifi alone goes
        // straight to a network repair, and no validated network shows a dialog instead.
        if (NetworkMonitor.isNetworkValidated()) {
            if (NetworkMonitor.isMobileValidated()) {
                GLog.d(TAG, "requestCache");
                if (mAiRepairEditor == null) {
                    mAiRepairEditor = new AiRepairEditor(mPictureContext.getAndroidContext());
                }
                if (mImageUri == null) {
                    requestNetworkRepair();
                } else {
                    String srcPath = mImageUri.getPath();
                    mRepairState = REPAIR_STATE_RECOVERING;
                    // The cache result comes back through an AiRepairListener built on this sheet.
                    mAiRepairEditor.requestCache(srcPath, new AiRepairListener(this));
                }
            } else {
                requestNetworkRepair();
            }
        } else if (uiController != null) {
            uiController.showDialog(4);
        }
    }

    public final void showRepairDialog() {
        EditorBaseUIController uiController = mEditorBase.getUIController();
        if (uiController != null) {
            uiController.showDialog(2);
        }
    }

    public final void requestNetworkRepair() {
        GLog.d(TAG, "requestNetwork");
        mPictureContext.getAndroidContext();
        // The network type at send time is kept so a later code 1035 failure can tell whether the
        // connection changed.
        mNetworkType = getNetworkType();
        if (mAiRepairEditor == null) {
            mAiRepairEditor = new AiRepairEditor(mPictureContext.getAndroidContext());
        }
        mRepairState = REPAIR_STATE_RECOVERING;
        // The preview bitmap is sent; a finish result is cast to Bitmap and passed to
        // handleRepairResult, and a failure code goes to handleRepairFail.
        mAiRepairEditor.requestRepair(getPreviewBitmap(true), new OnRepairListener() {
            @Override
            public void onFinish(Object result) {
                handleRepairResult((Bitmap) result);
            }

            @Override
            public void onFail(int code, String description) {
                handleRepairFail(code);
            }
        });
    }

    public final int getNetworkType() {
        // Mobile is checked first, so when both mobile and wifi are validated the result is
        // NET_TYPE_MOBILE.
        if (NetworkMonitor.isMobileValidated()) {
            return NET_TYPE_MOBILE;
        } else if (NetworkMonitor.isWifiValidated()) {
            return NET_TYPE_WIFI;
        } else {
            return NET_TYPE_NULL;
        }
    }

    public void setTouchEnable(boolean touchEnable) {
        this.mTouchEnable = touchEnable;
    }

    /**
     * Handler for the delayed network re-check; it holds the sheet weakly so a queued message does
     * not keep a finished sheet reachable, and it runs on the looper of the thread that created
     * it.
     */
    public static class CheckStatusHandler extends Handler {
        public WeakReference<AiRepairSheet> sheetRef;

        public CheckStatusHandler(AiRepairSheet sheet) {
            super(Looper.myLooper());
            this.sheetRef = new WeakReference<>(sheet);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CHECK_STATUS:
                    GLog.d(TAG, "[handleMessage] MSG_CHECK_STATUS");
                    AiRepairSheet sheet = sheetRef.get();
                    if (sheet == null) {
                        GLog.e(TAG, "handleMessage sheet is null.");
                        return;
                    }
                    EditorBaseUIController controller = sheet.mEditorBase.getUIController();
                    if (controller == null) {
                        GLog.e(TAG, "handleMessage controller is null.");
                        return;
                    }
                    // Wifi restarts the repair; mobile data restarts it only when downloads on
                    // mobile are allowed and otherwise reruns the authorization dialogs; no
                    // network shows the no-network dialog again.
                    if (NetworkMonitor.isWifiValidated()) {
                        GLog.d(TAG, "NetworkChangeHandler isWifiConnected");
                        sheet.resetRepair();
                    } else if (NetworkMonitor.isMobileValidated()) {
                        if (!NetworkPermissionManager.isAllowDownloadOnMobile()) {
                            GLog.d(TAG, "NetworkChangeHandler DIALOG_MOBILE");
                            // 开启网络权限，弹窗提示
                            sheet.grantAuthorizationAndStartRepair();
                        } else {
                            GLog.d(TAG, "NetworkChangeHandler isMobileConnected");
                            sheet.resetRepair();
                        }
                    } else {
                        GLog.d(TAG, "NetworkChangeHandler DIALOG_NO_NETWORK");
                        controller.showDialog(4);
                    }
                    break;
                default:
                    // nothing
                    break;
            }
        }
    }
}
