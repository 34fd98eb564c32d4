package com.heytap.cloud.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CloudServiceChecker;
import com.oplus.aiunit.vision.LogStringHelper;

public class CloudJumpHelper {
    private static final String TAG = "CloudJumpHelper";

    /**
     * Intent action strings that pick which page of the cloud app is opened.
     */
    public interface Action {
        String INSTRUCTION_PAGE = "com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE";
        String STORAGE_SETTING = "com.heytap.cloud.action.STORAGE_SETTING";
        String STORAGE_UP = "com.heytap.cloud.STORAGE_UP";
        String RECORD_SETTING = "com.heytap.cloud.action.RECORD_SETTING";
        String NOTE_SETTING = "com.heytap.cloud.action.NOTE_SETTING";
        String PRIVATESAFE_SETTING = "com.heytap.cloud.action.PRIVATESAFE_SETTING";
        String ATLAS_PAGES = "com.heytap.cloud.action.ATLAS_PAGES";
        String ATLAS_CREATE = "com.heytap.cloud.action.ATLAS_CREATE_PAGES";
        String CLOUD_MAIN = "com.heytap.intent.action.CLOUD_MAIN";
        String GALLERY_SETTING = "com.heytap.cloud.action.GALLERY_SETTING";
    }

    /**
     * modulePage chooses the failure path: when true, a failed start retries with jumpMain;
     * jumpMain passes false, so the retry happens at most once.
     */
    public static boolean jumpCloud(Context context, @Nullable Intent intent, boolean modulePage) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        // A null intent here means createCloudIntent found no installed cloud package.
        if (intent == null) {
            CloudLogUtils.e(TAG, "jumpCloud error: no install cloud application");
            return false;
        }

        try {
            // Starting an activity from a non-activity context needs a new task
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Together with NEW_TASK, CLEAR_TASK clears any existing task of the target
                // activity before it is launched.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, new StringBuilder().append("jumpCloud error: "), TAG);
            if (modulePage) {
                return jumpMain(context, null);
            }
            return false;
        }
    }

    @Nullable
    public static Intent createCloudIntent(Context context, @Nullable String module, String action) {
        // getCloudPackageName returns "" when neither package name is installed and null for a
        // null context; both count as empty and yield a null intent.
        String targetName = CloudBaseUtils.getCloudPackageName(context);
        if (TextUtils.isEmpty(targetName)) {
            CloudLogUtils.e(TAG, "connectToOcrService. TextUtils.isEmpty(targetName) is true.");
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(targetName);
        intent.setAction(action);
        // The caller's own package travels as the "package" extra; "module" is added only when it
        // is non-empty.
        intent.putExtra("package", context.getPackageName());
        if (!TextUtils.isEmpty(module)) {
            intent.putExtra("module", module);
        }
        return intent;
    }

    public static void logJump(String module, String content) {
        CloudLogUtils.d(TAG, content + module);
    }

    public static boolean jumpAction(Context context, String action) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }
        // jumpAction passes no module and asks jumpCloud for the main-page fallback on failure.
        logJump(null, "jumpAction : " + action);

        if (isJumpDisabled(context)) {
            return false;
        }

        Intent intent = createCloudIntent(context, null, action);
        return jumpCloud(context, intent, true);
    }

    /**
     * 跳转至相册场景页面。
     *
     * @param context 上下文
     * @return 页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpAlbumScenePage(Context context, String jumpEntry) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }
        try {
            // jumpEntry is appended to the query string as given, with no URI encoding.
            String jumpEntryPage = "htcloud://cloud.heytap.com/route?pageType=2&pageId=29&module=" + jumpEntry;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpEntryPage)));
        } catch (Exception exception) {
            LogStringHelper.appendExceptionToCloudLog(exception, new StringBuilder().append("jump jumpByScheme error: "), TAG);
            return false;
        }
        return true;
    }

    /**
     * 内部共享教程界面
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpAlbumShareGuidePage(Context context) {
        if (context != null && !CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        CloudLogUtils.d(TAG, "jumpAlbumShareGuidePage");
        try {
            String jumpEntryPage = "htcloud://cloud.heytap.com/route?pageType=2&pageId=30";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpEntryPage)));
        } catch (Exception exception) {
            LogStringHelper.appendExceptionToCloudLog(exception, new StringBuilder().append("jump jumpAlbumShareGuidePage error: "), TAG);
            return false;
        }
        return true;
    }

    /**
     * 跳转至相册创建页面
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpAtlasCreatePages(Context context, Bundle bundle) {
        // Everything sits inside the try, so a null bundle or a null intent from createCloudIntent
        // raises an exception that is logged and turned into false; this path calls startActivity
        // directly, without jumpCloud's flags or fallback.
        try {
            if (!CloudServiceChecker.isCloudServiceLegal(context)) {
                return false;
            }
            logJump(bundle.toString(), "jumpAtlasCreatePages --> bundle: ");

            if (isJumpDisabled(context)) {
                return false;
            }

            Intent intent = createCloudIntent(context, null, Action.ATLAS_CREATE);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception exception) {
            LogStringHelper.appendExceptionToCloudLog(exception, new StringBuilder().append("jump jumpAtlasCreatePages error: "), TAG);
            return false;
        }
        return true;
    }

    /**
     * 跳转至相册分享页面
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpAtlasSharePages(Context context, Bundle bundle) {
        try {

            if (!CloudServiceChecker.isCloudServiceLegal(context)) {
                return false;
            }

            logJump(bundle.toString(), "jumpAtlasSharePages --> bundle: ");

            if (isJumpDisabled(context)) {
                return false;
            }

            // Same flow as jumpAtlasCreatePages, only with the ATLAS_PAGES action.
            Intent intent = createCloudIntent(context, null, Action.ATLAS_PAGES);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception exception) {
            LogStringHelper.appendExceptionToCloudLog(exception, new StringBuilder().append("jump jumpAtlasSharePages error: "), TAG);
            return false;
        }
        return true;
    }

    /**
     * 跳转至相册/备忘录等包级模块教程页面。
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpCloudModuleGuidePage(Context context, String module) {
        if (context != null && !CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        try {
            // pageId 24 selects the guide page, and module is appended unencoded as the module
            // query parameter.
            String guidePageurl = "htcloud://cloud.heytap.com/route?pageType=2&pageId=24&module=" + module;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(guidePageurl)));
        } catch (Exception exception) {
            LogStringHelper.appendExceptionToCloudLog(exception, new StringBuilder().append("jump jumpByScheme error: "), TAG);
            return false;
        }
        return true;
    }

    /**
     * 跳转至云空间升级页面
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpCloudSpaceUpDatePage(Context context) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        // The result of jumpAction is returned, so a failed jump yields false.
        return jumpAction(context, Action.STORAGE_UP);
    }

    /**
     * 跳转至云服务首次开通引导页面
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpCloudguideSwitchPage(Context context, String module) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        // If no activity handles the URI, the exception from startActivity is logged and false
        // is returned.
        try {
            // Here the module value goes into the enter_from parameter rather than module.
            String url = "htcloud://cloud.heytap.com/route?pageType=2&pageId=23&enter_from=" +
                    module;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception exception) {
            LogStringHelper.appendExceptionToCloudLog(exception, new StringBuilder().append("jump jumpCloudguideSwitchPage error: "), TAG);
            return false;
        }
        return true;
    }

    public static boolean jumpMain(Context context, String module) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        logJump(module, "jumpMain --> module: ");

        if (isJumpDisabled(context)) {
            return false;
        }

        // Intent.ACTION_MAIN plus the module extra opens the cloud app's main entry; jumpCloud
        // gets false, so a failure here returns false without retrying.
        Intent intent = createCloudIntent(context, module, Intent.ACTION_MAIN);
        return jumpCloud(context, intent, false);
    }

    /**
     * 跳转至包级模块设置页面。
     *
     * @param context 上下文
     * @return 设置页面跳转成功则返回true，否则返回false
     */
    public static boolean jumpModuleSetting(Context context, String module) {
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        logJump(module, "jumpModuleSetting --> module: ");

        if (isJumpDisabled(context)) {
            return false;
        }

        // Maps the module to a settings action, for example "album_dir" gives GALLERY_SETTING and
        // "note" gives NOTE_SETTING; any other value, including null, gives CLOUD_MAIN.
        String action = "album".equals(module) || "album_dir".equals(module)
                ? Action.GALLERY_SETTING
                : "record".equals(module)
                ? Action.RECORD_SETTING
                : "note".equals(module)
                ? Action.NOTE_SETTING
                : "privatesafe".equals(module)
                ? Action.PRIVATESAFE_SETTING
                : Action.CLOUD_MAIN;
        Intent intent = createCloudIntent(context, module, action);
        // If no cloud package exists the intent is null, the extra is skipped, and jumpCloud
        // returns false for it.
        if (intent != null) {
            intent.putExtra("enter_path", "setting");
        }
        return jumpCloud(context, intent, true);
    }

    /**
     * 判断当前跳转是否禁用
     *
     * @param context 上下文
     * @return true 禁用跳转 false 允许跳转
     */
    public static boolean isJumpDisabled(Context context) {
        // Returns false, so none of the isJumpDisabled checks in this class ever stops a jump.
        return false;
    }
}
