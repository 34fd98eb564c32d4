/*
 * Tracks how the editor was launched from outside and turns that into the done-button text, the
 * save decision and the share launch. setSkillParams must run first with the launch Bundle and the
 * requested finish operations. Until it runs, feature is null, so getDoneText returns null and
 * isNeedSaveFile returns false. isNeedSaveFile compares against getDoneText, while isShare checks
 * only the share flag and the external flag.
 */
package com.oplus.gallery.pictureeditorpage.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Arrays;
import java.util.List;

/**
 * 编辑状态管理类。
 */
public final class EditorStateMenuManager {

    /**
     * TabToolBarUserAction的一级标签页页面进入原因。
     */
    public static final String TABTOOLBAR_USER_ACTION_EDIT_CAMERA_VALUE = "edit_camera";

    /**
     * 区分是否存在内存卡中的key。
     */
    public static final String KEY_IS_INTERNAL_SDCARD = "isInternalSdcard";

    /**
     * 区分是 share 的入口哪里进来的。
     */
    public static final String SHARE_SOURCE = "shareSource";

    /**
     * 保存的 title。
     */
    public final String saveText;

    /**
     * 分享的 title。
     */
    public final String shareText;

    /**
     * 上下文。
     */
    public Context context;

    /**
     * 是否需要分享。
     */
    public boolean shareEnabled = false;

    /**
     * 是否需要保存。
     */
    public boolean saveEnabled = false;

    /**
     * 调用的 feature。
     */
    public String feature;

    /**
     * 外部调用方。
     */
    public String from;

    /**
     * 是否来自外部。
     */
    public boolean fromExternal;

    /**
     * 是否内置。
     */
    public boolean internalSdcard;

    /**
     * 实例化 EditorStateMenuManager。
     *
     * @param context 上下文
     */
    public EditorStateMenuManager(Context context) {
        this.context = context;
        // context must be non-null here. The two button titles are resolved once into final
        // fields, so a later locale change is not reflected.
        Resources resources = context.getResources();
        saveText = resources.getString(R.string.picture3d_button_save);
        shareText = resources.getString(com.oplus.gallery.basebiz.R.string.picture3d_share);
    }

    /**
     * 是否来自外部调用。
     *
     * @return 如果是就返回{@code true}，不是则返回{@code false}
     */
    public boolean isFromExternal() {
        return fromExternal;
    }

    /**
     * @param value 值
     */
    public void setFromExternal(boolean value) {
        this.fromExternal = value;
    }

    /**
     * 获取 feature。
     *
     * @return 返回feature
     */
    public String getFeature() {
        return feature;
    }

    /**
     * @param value 值
     */
    public void setFeature(String value) {
        this.feature = value;
    }

    /**
     * 获取 from。
     *
     * @return 返回from
     */
    public String getFrom() {
        return from;
    }

    /**
     * 获取完成按钮的文字：外部调起时优先返回分享，其次保存。
     * 否则没有返回。
     *
     * @return 完成按钮文字
     */
    public String getDoneText() {
        String result = null;
        // Example: feature doodle, external true and finish operations {save, share} give
        // shareText. The same inputs with feature aielimination give null, because containSkill
        // rejects that skill.
        if (isCallFromExternal()) {
            if (shareEnabled) {
                result = shareText;
            } else if (saveEnabled) {
                result = saveText;
            }
        }
        return result;
    }

    /**
     * 判断本次是否由外部调起，并且满足指定的功能。
     *
     * @return true 调用方来自外部
     */
    public boolean isCallFromExternal() {
        return EditorExternalHelper.containSkill(feature) && isFromExternal();
    }

    /**
     * 是否需要保存文件。只有分享和保存done才需要保存。
     *
     * @return 返回boolean
     */
    public boolean isNeedSaveFile() {
        String result = getDoneText();
        // getDoneText returns only shareText, saveText or null, so this is true exactly when that
        // result is non-null.
        return TextUtils.equals(result, shareText) || TextUtils.equals(result, saveText);
    }

    /**
     * 是否执行分享动作。必须从外部调起且结束点击的是分享。
     *
     * @return true 分享
     */
    public boolean isShare() {
        // Unlike isCallFromExternal, this ignores feature, so any skill launched externally with
        // share requested counts as a share.
        return shareEnabled && isFromExternal();
    }

    /**
     * 设置外部参数。
     *
     * @param args        args
     * @param finishParam finishOperate
     */
    public void setSkillParams(Bundle args, String[] finishParam) {
        feature = args.getString(EditorExternalHelper.KEY_EDIT_SKILL);
        // args must be non-null. A missing boolean key reads as false, while internalSdcard
        // defaults to true when its key is absent.
        fromExternal = args.getBoolean("is_from_external");
        from = args.getString(EditorExternalHelper.KEY_FROM);
        internalSdcard = args.getBoolean(KEY_IS_INTERNAL_SDCARD, true);

        if (finishParam != null) {
            List<String> param = Arrays.asList(finishParam);
            // The flags are only ever ORed, so they accumulate across calls and are never cleared.
            // Matching is exact: {"share"} sets shareEnabled and leaves saveEnabled as it was.
            shareEnabled |= param.contains(EditorExternalHelper.FINISH_OPERATE_SHARE);
            saveEnabled |= param.contains(EditorExternalHelper.FINISH_OPERATE_SAVE);

        } else {
            // With no finish list, save is forced on and share keeps its previous value.
            saveEnabled = true;
        }
    }

    /**
     * 启动分享界面。
     *
     * @param fileUri uri
     */
    public void startShareImgActivity(final Uri fileUri) {
        Intent shareIntent = new Intent();
        shareIntent.putExtra(KEY_IS_INTERNAL_SDCARD, internalSdcard);

        shareIntent.putExtra(SHARE_SOURCE, TABTOOLBAR_USER_ACTION_EDIT_CAMERA_VALUE);
        shareIntent.setDataAndType(fileUri, "image/jpeg");
        // Pinning the package to this app's own package name restricts intent resolution to
        // components inside this app.
        shareIntent.setAction(AppBrandConstants.Action.getACTION_SHARE_VIDEO());
        shareIntent.setPackage(ContextGetter.context.getPackageName());
        try {
            // If context is not an Activity, the cast throws after the share screen has already
            // been started. That exception, like a failed start, is caught and only logged.
            context.startActivity(shareIntent);
            ((Activity) context).overridePendingTransition(com.support.appcompat.R.anim.coui_push_up_enter_activitydialog, 0);
        } catch (Exception e) {
            CommonUtils.Companion.logWarning("startShareImgActivity, e:", e, "EditorStateMenuManager");
        }
    }
}
