/*
 * Drives the super-text editing page by turning menu ids into actions: switching to the effect or
 * correction sub-state, starting OCR, or opening the document-conversion dialog. Each handled
 * action is then tracked with the page arguments. OCR queues a delayed timeout message on a
 * main-looper handler, shows a loading dialog and hands the sheet's current bitmap to the sheet's
 * recognizer. mOcrInProgress, mPendingOcrEntry and mPendingDisplayRectUpdate carry state across
 * leaving and returning, so resume can re-show the dialog, open a cached result and force one
 * display-rect refresh. When the privacy check explicitly fails, the authorization dialog is shown
 * instead, and onPrivacyAuthorized starts OCR again.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.PageActionRunnable;
import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.EnhanceTextOcrCallback;
import com.oplus.aiunit.vision.EnhanceTextTimeoutHandler;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper;
import com.oplus.gallery.business_lib.supertext.SuperTextAbility;
import com.oplus.gallery.business_lib.ui.dialog.AppendToDialog;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.PhotoEditorView;
import com.oplus.gallery.photoeditor.gl.texure.MutableTexture;
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.enhance.common.SuperTextImagePack;
import com.oplus.gallery.pictureeditorpage.app.enhance.correct.EditorEnhanceTextCorrectState;
import com.oplus.gallery.pictureeditorpage.app.enhance.effect.EditorEnhanceTextEffectState;
import com.oplus.gallery.pictureeditorpage.app.enhance.processor.TextOcrEntry;
import com.oplus.gallery.pictureeditorpage.app.supertext.EditorBaseSuperTextState;
import com.oplus.gallery.pictureeditorpage.app.supertext.EditorBaseSuperTextUIController;
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.Sheet;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.HashMap;

/**
 * 图片超级文本界面
 *
 */
public class EditorEnhanceTextState extends EditorBaseSuperTextState {

    // 网络超时消息
    public static final int MSG_NETWORK_TIMEOUT = 1;

    /**
     * 超级文本功能类型标识
     */
    public static final String TYPE_ENHANCE_TEXT = "EnhanceText";

    // 网络超时等待时长
    public static final int NETWORK_WAITING_TIME = 10 * 1000;
    // 临时超级文本文件夹名
    public static final String TEMP_FILE_NAME = "enhance_text_temp_file";

    // 隐私授权能力
    public IPrivacyAuthorizingAbility mPrivacyAbility = null;

    /**
     * Created by the first startOcr call that reaches the dialog step and reused afterwards; it
     * stays null until then, which is why every dismiss and show path null-checks it.
     */
    public LoadingDialog mLoadingDialog;

    /**
     * Bound to the main looper in the constructor; startOcr posts MSG_NETWORK_TIMEOUT to it with
     * the NETWORK_WAITING_TIME delay.
     */
    public Handler mTimeoutHandler;

    // 缓存的ocr解析结果
    public TextOcrEntry mPendingOcrEntry;

    /**
     * Becomes true once startOcr has passed a bitmap to the sheet; while it is true, resume shows
     * the loading dialog again.
     */
    public boolean mOcrInProgress = false;

    /**
     * Filled by the four-argument constructor; switchState reads back_title, photo_name and
     * editor_image_path from it to build the tracking parameters.
     */
    public Bundle mArguments;

    public SuperTextAbility mSuperTextAbility;
    /**
     * Set when switching to the correction state so the next resume passes true to
     * updateDisplayRect exactly once.
     */
    public boolean mPendingDisplayRectUpdate = false;

    public EditorEnhanceTextState(PictureContext pictureContext, ViewGroup rootView, PhotoEditorView photoEditorView, Bundle arguments) {
        this(TYPE_ENHANCE_TEXT, pictureContext, rootView, photoEditorView);
        this.mArguments = arguments;
    }

    /**
     * mContext is read only after super(...) returns. The privacy ability comes from the
     * application's ability registry, and switchState tolerates it being null.
     */
    public EditorEnhanceTextState(String type, PictureContext pictureContext, ViewGroup rootView, PhotoEditorView photoEditorView) {
        super(type, pictureContext, rootView, photoEditorView);
        mSuperTextAbility = new SuperTextAbility(mContext);
        mPrivacyAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IPrivacyAuthorizingAbility.class);
        mTimeoutHandler = new EnhanceTextTimeoutHandler(this, Looper.getMainLooper());
    }

    /**
     * 关闭正在加载对话框
     */
    public static void dismissLoadingDialog(EditorEnhanceTextState state) {
        // Static helper that takes the state explicitly; it does nothing if no loading dialog was
        // ever created.
        if (state.mLoadingDialog != null) {
            state.mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean isTouchable() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public Sheet createSheet() {
        return new EnhanceTextSheet();
    }

    @Override
    public EditorNavigateUIController createNavigateUIController() {
        return new EditorEnhanceTextUIController(mPictureContext, mRootView, this);
    }

    @Override
    public void initialize(PictureContext pictureContext, PhotoEditorView photoEditorView, EditablePhotoPage editablePhotoPage) {
        // The cast below relies on createSheet returning an EnhanceTextSheet, which is what this
        // state supplies as its sheet.
        super.initialize(pictureContext, photoEditorView, editablePhotoPage);
        ((EnhanceTextSheet) mSheet).post(new PageActionRunnable(this, 2));
    }

    @Override
    public void onCompareTouchDown() {
        super.onCompareTouchDown();
    }

    @Override
    public void resume(boolean isReEntryState) {
        super.resume(isReEntryState);
        // Switching to the correction state turns render interception on; returning to this state
        // turns it off again.
        mPhotoEditorView.setInterceptRender(false);
        // The flag is cleared right after use, so the forced update happens only on the first
        // resume after the correction switch.
        updateDisplayRect(mPendingDisplayRectUpdate);
        mPendingDisplayRectUpdate = false;

        // stop dismisses the dialog without clearing it, so a recognition still marked in progress
        // gets the same dialog back here.
        if (mOcrInProgress && mLoadingDialog != null) {
            mLoadingDialog.show();
        }

        // A result cached while the page was away is opened now and then dropped, so it is
        // delivered only once.
        if (mPendingOcrEntry != null) {
            startOcrResultActivity(mPendingOcrEntry);
            mPendingOcrEntry = null;
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void switchState(int id, int menuId) {

        // This stays null for unknown ids, so nothing is tracked for them; a blocked OCR returns
        // before tracking.
        String trackAction = null;
        if (id == R.id.picture3d_editor_id_text_effect) {
            // 切换到超级文本效果界面
            changeState(new EditorEnhanceTextEffectState(mPictureContext, mRootView, mPhotoEditorView));
            trackAction = "enhance";
        } else if (id == R.id.picture3d_editor_id_text_correct) {
            // 切换到超级文本图像矫正界面
            EditorEnhanceTextCorrectState correctState = new EditorEnhanceTextCorrectState(mPictureContext, mRootView, mPhotoEditorView);
            // The correction state's image pack is read before the switch so its bitmap can serve
            // as the overlay for the transition.
            final SuperTextImagePack imagePack = correctState.getSuperTextImagePack();
            final Bitmap bitmapCurrent = (imagePack != null) ? imagePack.getBitmap() : null;
            // The overlay animation runs only with a live bitmap; a missing or recycled one goes
            // straight to changeState.
            if ((bitmapCurrent != null) && (!bitmapCurrent.isRecycled())) {
                // 释放掉超级文本正在显示的TEXTURE
                ((BaseSuperTextSheet) mSheet).releaseShowingTexture();
                // The correction bitmap is wrapped as a texture and faded in as an overlay while
                // normal rendering is intercepted.
                MutableTexture texture = new MutableTexture(bitmapCurrent);
                mPhotoEditorView.setInterceptRender(true);
                mPhotoEditorView.setGestureAlphaAnimation(true);
                mPhotoEditorView.setOverlayAlphaAnimation(texture, true, false);
            }
            changeState(correctState);
            // Consumed by the next resume of this state.
            mPendingDisplayRectUpdate = true;
            trackAction = "adjust";
        } else if (id == R.id.picture3d_editor_id_text_ocr) {
            if (mPrivacyAbility != null) {
                // A missing privacy ability or a null answer both let OCR proceed; only an
                // explicit false shows the dialog.
                Boolean privacyAuthorized = mPrivacyAbility.isPrivacyAuthorized("authorize_enhance_text");
                if (privacyAuthorized != null && !privacyAuthorized) {
                    // 隐私协议未授权，弹出对应授权弹框
                    showEnhanceTextAuthorizingDialog();
                    // Returning here also skips click tracking for this attempt.
                    return;
                }
            }
            // 开始ocr识别
            startOcr();
            trackAction = "recognize";
        } else if (id == R.id.picture3d_editor_id_text_convert_doc) {
            // 展示文档分析对话框
            ((EditorBaseSuperTextUIController) mUIController).showDocConvertDialog();
            trackAction = "converttex";
        } else {
            // Unknown ids are only logged.
            CommonUtils2.logWithValue("can not response this! view id = ", id, "EditorEnhanceTextState");
        }

        // Every handled action sends the same three page arguments plus its action name; a
        // correction click, for example, sends action adjust.
        if (!TextUtils.isEmpty(trackAction)) {
            String backTitle = mArguments.getString("back_title");
            String photoName = mArguments.getString("photo_name");
            // The image path is reported under the key file_path rather than under its argument
            // key.
            String mFilePath = mArguments.getString("editor_image_path");
            HashMap<String, String> params = new HashMap<>();
            params.put("back_title", backTitle);
            params.put("photo_name", photoName);
            params.put("file_path", mFilePath);
            PictureEditTrackHelper.onEnhanceTextPageClick(params, trackAction);
        }

    }

    @Override
    public void onEditorStateIconClick(View v, int position) {
        super.onEditorStateIconClick(v, position);
        mPhotoEditorView.revert(false);
    }

    @Override
    public void destroy() {
        // This state's own resources are released first: the ability, the temp folder under the
        // external cache dir, and the privacy ability. Only then does the base class tear the page
        // down.
        mSuperTextAbility.release();
        FileOperationUtils.deleteAllFilesInFolder(new File(mContext.getExternalCacheDir(), TEMP_FILE_NAME));
        IOUtils.closeQuietly(mPrivacyAbility);
        super.destroy();
    }

    /** 跳转OCR结果activity */
    public final void startOcrResultActivity(TextOcrEntry entry) {
        // A null entry is reported as a detection failure, and an entry with empty text gets a
        // separate no-text toast; in neither case is the result activity opened.
        if (entry == null) {
            GLog.w("EditorEnhanceTextState", "startOcrResultActivity, onResult entry is null");
            ToastUtil.showShortToast(R.string.picture3d_enhance_text_detect_fail);
            return;
        }
        if (TextUtils.isEmpty(entry.mText)) {
            ToastUtil.showShortToast(R.string.picture3d_enhance_text_ocr_no_text);
            return;
        }
        Intent resultIntent = new Intent();
        // The result screen is started explicitly with the recognized text in the ocr_result_text
        // extra; if the launch fails, the error is only logged.
        resultIntent.setClass(mContext.getApplicationContext(), OcrResultActivity.class);
        resultIntent.putExtra("ocr_result_text", entry.mText);
        try {
            mPictureContext.getActivity().startActivity(resultIntent);
        } catch (ActivityNotFoundException e) {
            GLog.e("EditorEnhanceTextState", "startOcrResultActivity", e);
        }
    }

    /**
     * 开始文字识别
     */
    public final void startOcr() {
        // 启动网络超时等待
        Message message = Message.obtain();
        message.what = MSG_NETWORK_TIMEOUT;
        // Delivered to mTimeoutHandler after 10 * 1000 = 10 000 ms.
        mTimeoutHandler.sendMessageDelayed(message, NETWORK_WAITING_TIME);

        SuperTextImagePack imagePack = ((EnhanceTextSheet) mSheet).getImagePack();
        // Without an image pack or a bitmap there is nothing to recognize, so no dialog is shown
        // and mOcrInProgress keeps its old value.
        if (imagePack == null) {
            GLog.w("EditorEnhanceTextState", "clickOcr, imagePack is null");
            return;
        }

        Bitmap defaultBitmap = imagePack.getBitmap();
        if (defaultBitmap == null) {
            GLog.w("EditorEnhanceTextState", "clickOcr, bitmap is null");
            return;
        }

        // 显示正在加载对话框
        if (mLoadingDialog == null) {
            // The first call builds and shows the dialog; later calls reuse it and call show only
            // when it is hidden, so no second dialog is stacked on top.
            mLoadingDialog = AppendToDialog.showLoadingDialog(mContext, R.string.picture3d_enhance_text_detecting);
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        ((EnhanceTextSheet) mSheet).ocrImage(defaultBitmap, new EnhanceTextOcrCallback(this));
        mOcrInProgress = true;
    }

    /**
     * The privacy dialog's positive click: the recognition that was held back for authorization
     * runs now.
     */
    public void onPrivacyAuthorized() {
        startOcr();
    }

    public void showEnhanceTextAuthorizingDialog() {
        // Without a page context or activity there is nowhere to show the dialog, so the request
        // is dropped and OCR stays blocked.
        BaseActivity activity = mPictureContext != null ? mPictureContext.getActivity() : null;
        if (activity == null) {
            return;
        }
        PermissionDialogHelper.INSTANCE.showEnhanceTextPrivacyDialog(activity, new CallbackRouter(this, 0), null);
    }
}
