package com.heytap.cloud.sdk.base;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.aiunit.vision.CloudServiceChecker;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.StringBuilderUtils;
import com.oplus.aiunit.vision.VisionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudStatusHelper {
    public static final String TAG = "CloudStatusHelper";

    /**
     * Key names sent as the "key" extra; the provider also stores each result under the same name
     * in its reply bundle, which is how queryCloudStatus and the map queries read values back.
     */
    public interface Key {
        public static final String FULL_BACKUP_AUTO = "key_full_backup_auto";
        public static final String FULL_BACKUP_STATE = "key_full_backup_state";
        public static final String FULL_BACKUP_CLOUD_OPEN = "key_full_backup_cloud_open";
        public static final String GALLERY_SHARE_ALBUM = "key_gallery_share_album";
        public static final String GALLERY_SHARE_ATLAS = "key_gallery_share_atlas";
        public static final String GALLERY_SHARE_ATLAS_OFF_SHELF = "key_share_atlas_off_shelf";
        public static final String MODULE_SUPPORT = "key_module_support";
        public static final String MODULE_VISIBLE = "key_module_visible";
        public static final String SPACE = "key_space_state";
        public static final String METADATA_RESULT = "key_sync_metadata_code";
        public static final String SYNC_RESULT = "key_sync_result_code";
        public static final String SYNC_SWITCH = "key_sync_switch_state";
        public static final String LOGIN = "key_login_state";
        public static final String MODULE_SUPPORT_ALL = "key_module_support_ALL";
        public static final String GALLERY_BIGFILE_THRESHOLD = "key_big_file_threshold";
        public static final String GALLERY_SLIMMING = "key_gallery_slimming";
        public static final String GALLERY_BACKUP_FILE = "key_gallery_backup_file";

        public static final String TV_LOGIN = "key_tv_login_state";
        public static final String SUPPORT_RETRY_AND_CONTINUE_FOR_GALLERY = "key_retry_and_continue_support";
    }

    public interface NotifyPath {
        public static final String MODULE_IS_VISIVLE = "/is_visible";
        public static final String SHARE_OFF_SHELF = "/share_off_shelf";
        public static final String GALLERY_RESULT = "/album/result";
        public static final String GALLERY_METADATA_RESULT = "/album/metadata_result";
        public static final String GALLERY_BIG_FILE = "/album/bigFile";
        public static final String ALBUM_TV_SYNC = "/album-tv/sync";
        public static final String ALBUM_TV_RESULT = "/album-tv/result";
        public static final String ALBUM_TV_METADATA_RESULT = "/album-tv/metadata_result";
        public static final String GALLERY_SYNC = "/album/sync";
        public static final String GALLERY_SHARE = "/album/share";
        public static final String GALLERY_SLIMMING = "/album/slimming";
        public static final String ALBUM_TV_LOGIN = "/album-tv/tv_login";
        public static final String ATlAS_SHARE = "/atlas/share";
        public static final String ATLAS_SHARE_OFF_SHELF = "/atlas/share_off_shelf";
        public static final String RECORD_SYNC = "/record/sync";
        public static final String RECORD_RESULT = "/record/result";
        public static final String RECORD_METADATA_RESULT = "/record/metadata_result";
        public static final String CONTACT_SYNC = "/contact/sync";
        public static final String CALENDAR_SYNC = "/calendar/sync";
        public static final String BOOKMARK_SYNC = "/bookmark/sync";
        public static final String NEWS_SYNC = "/news/sync";
        public static final String NOTE_SYNC = "/note/sync";
        public static final String WIFI_SYNC = "/wifi/sync";
        public static final String CODEBOOK_SYNC = "/codebook/sync";
        public static final String PRIVATESAFE_SYNC = "/privatesafe/sync";
        public static final String LOGIN = "/common/login";
        public static final String SPACE = "/common/space";
    }

    /**
     * Subclasses see only the changed URI's path, so one instance registered on several URIs by
     * registerCloudStatusChange tells the sources apart by that path.
     */
    public static abstract class CloudStatusObserver extends ContentObserver {
        public CloudStatusObserver(Handler handler) {
            super(handler);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            onChange(uri.getPath());
        }

        public abstract void onChange(String str);
    }

    /**
     * Treats a module as visible unless the provider explicitly returns status 8: a null context
     * yields true and an illegal cloud service yields false. A failed call (-1) or a reply without
     * the key (0) still yields true.
     */
    public static boolean queryVisible(Context context, String module, String key) {
        if (context == null) {
            return true;
        }
        if (!CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }

        boolean ret = true;
        int result = queryCloudStatus(context, module, key, false);
        CloudLogUtils.e(TAG, "queryVisible resultCode: " + result);
        if (result == 8) {
            ret = false;
        }

        return ret;
    }

    /**
     * Returns -1 when the key is empty, the service check fails or the provider call yields no
     * bundle; when a bundle comes back but lacks the key, getInt returns 0, so 0 and -1 come from
     * different situations. fromServer is forwarded unchanged for the provider to interpret.
     */
    public static int queryCloudStatus(Context context, String module, String key, boolean fromServer) {
        if (TextUtils.isEmpty(key) || !CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return -1;
        }

        int val = -1;
        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            return -1;
        }
        Bundle bundle = new Bundle();

        if (key.equals(Key.LOGIN) || key.equals(Key.SPACE)) {
            // if key is account login or space switch status, ignore the module.
        } else {
            bundle.putString("module", module);
        }
        bundle.putString("key", key);
        bundle.putBoolean("fromServer", fromServer);
        Bundle result = doRemoteCall(context, baseUri, "get_cloud_status", null, bundle);
        if (result != null) {
            // Reads the int stored under the requested key name itself, e.g. key "key_login_state"
            // gives result.getInt("key_login_state").
            val = result.getInt(key);
        }
        CloudLogUtils.d(TAG, "query  key: " + key + " value : " + val);
        return val;
    }

    /**
     * Same as queryCloudStatus with fromServer false, plus a null-context guard before the service
     * check.
     */
    public static int query(Context context, String module, String key) {
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return -1;
        }
        return queryCloudStatus(context, module, key, false);
    }

    /**
     * Asks for every status of one module through the "query_all" arg; the reply lists its key
     * names in the string array "key" and holds each value under its own name. Returns null on bad
     * input or a failed call, an empty map when the reply names no keys, and -1 for any listed key
     * whose int is absent.
     */
    public static Map<String, Integer> queryAll(Context context, String module) {
        if (context == null || TextUtils.isEmpty(module) || !CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query params invalidate");
            return null;
        }

        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            return null;
        }

        Bundle extras = VisionUtils.createStringBundle("module", module);
        Bundle values = doRemoteCall(context, baseUri, "get_cloud_status",
                "query_all", extras);
        HashMap<String, Integer> hashMap = null;
        if (values != null) {
            hashMap = new HashMap<>();
            String[] keys = values.getStringArray("key");
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        int val = values.getInt(key, -1);
                        CloudLogUtils.d(TAG, " query result key :" + key + " value:" + val);
                        hashMap.put(key, val);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Returns the provider's raw reply for "query_all_status" without unpacking it; the service
     * check happens inside doRemoteCall, which returns null when it fails.
     */
    public static Bundle queryAllStatusServer(Context context) {
        if (context == null) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return null;
        }

        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            return null;
        }

        Bundle result = doRemoteCall(context, baseUri, "get_cloud_status",
                "query_all_status", null);
        return result;
    }

    /**
     * Defaults to true whenever no reply can be obtained (null or illegal context, failed call); a
     * reply bundle yields false both when it holds false under "key" and when it lacks "key",
     * since getBoolean defaults to false.
     */
    public static boolean queryAllIsOpen(Context context) {
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query context invalidate");
            return true;
        }
        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            return true;
        }

        Bundle bundle = doRemoteCall(context, baseUri, "get_cloud_status",
                "query_all_module_is_open", null);
        if (bundle != null) {
            return bundle.getBoolean("key");
        }
        return true;
    }

    /**
     * Same as query but with fromServer true, so the provider is asked to answer from the server
     * side rather than local state.
     */
    public static int queryFromServer(Context context, String module, String key) {
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return -1;
        }
        return queryCloudStatus(context, module, key, true);
    }

    public static boolean registerCloudStatusChange(Context context, String module, CloudStatusObserver observer) {
        if (context != null && !TextUtils.isEmpty(module)
                && observer != null && CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.d(TAG, "registerCloudStatusChange pkgName:" + context.getPackageName());
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return false;
            }

            Uri uri = Uri.withAppendedPath(Uri.parse("content://ocloudstatus"), module);
            Uri uriCommon = Uri.withAppendedPath(Uri.parse("content://ocloudstatus"), "common");
            try {
                resolver.registerContentObserver(uri, true, observer);
                resolver.registerContentObserver(uriCommon, true, observer);
                return true;
            } catch (Exception e) {
                LogStringHelper.appendExceptionToCloudLog(e, StringBuilderUtils.newLogBuilder("registerCloudStatusChange error : "),
                        TAG);
                return false;
            }
        }
        return false;
    }

    /**
     * ContentResolver.unregisterContentObserver drops every URI the observer was registered on, so
     * one call undoes both registrations made by registerCloudStatusChange and all paths added by
     * registerCloudOldSwitchChange.
     */
    public static boolean unRegisterCloudStatusChange(Context context, CloudStatusObserver observer) {
        if (context != null && observer != null && CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.d(TAG, "unRegisterCloudStatusChange pkgName:" + context.getPackageName());
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return false;
            }
            try {
                resolver.unregisterContentObserver(observer);
                return true;
            } catch (Exception e) {
                LogStringHelper.appendExceptionToCloudLog(e, StringBuilderUtils.newLogBuilder("unRegisterCloudStatusChange error : "),
                        TAG);
                return false;
            }
        }
        return false;
    }

    public static boolean registerCloudOldSwitchChange(Context context, List<String> notifyPathList,
            CloudStatusObserver observer) {
        if (context == null || observer == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return false;
        }
        Uri uri = Uri.parse("content://ocloudstatus");
        try {
            for (String path : notifyPathList) {
                resolver.registerContentObserver(Uri.parse(uri.toString() + path), true, observer);
            }
            return true;
        } catch (Exception e) {
            LogStringHelper.appendExceptionToCloudLog(e, StringBuilderUtils.newLogBuilder("registerCloudSwitchChange fail error:"),
                    TAG);
            return false;
        }
    }

    public static boolean unRegisterCloudOldSwitchChange(Context context, CloudStatusObserver observer) {
        return unRegisterCloudStatusChange(context, observer);
    }

    /**
     * Sends the module with "query_support_module_switch_guide" and reads the boolean "key"; each
     * failure path, including a reply without "key", returns false.
     */
    public static boolean querySupportModuleSwitchGuide(Context context, String module) {
        if (context != null && module != null && CloudServiceChecker.isCloudServiceLegal(context)) {
            Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
            if (baseUri == null) {
                return false;
            }

            Bundle extras = VisionUtils.createStringBundle("module", module);
            Bundle bundle = doRemoteCall(context, baseUri, "get_cloud_status",
                    "query_support_module_switch_guide", extras);
            if (bundle != null) {
                return bundle.getBoolean("key");
            }
            return false;
        }
        Log.e(TAG, "query context or module invalidate");
        return false;
    }

    /**
     * Returns false both when the provider reports no agreement and when no answer is available
     * (illegal service, failed call, missing "key").
     */
    public static boolean hasAgreeUserAgreement(Context context) {
        if (context != null && CloudServiceChecker.isCloudServiceLegal(context)) {
            Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
            if (baseUri == null) {
                Log.e(TAG, "hasAgreeUserAgreement uri invalidate");
                return false;
            }

            Bundle bundle = doRemoteCall(context, baseUri, "get_cloud_status",
                    "has_agree_user_agreement", null);
            if (bundle != null) {
                return bundle.getBoolean("key");
            }
            return false;
        }
        return false;
    }

    /**
     * A reply from "should_show_education_screen" with "key" true goes straight to
     * CloudJumpHelper's guide page; any other outcome hands over to openModuleSwitchOrGuide, which
     * asks for the user agreement. This first call uses the resolver directly rather than
     * doRemoteCall, so an exception only logs and leads to the fallback branch.
     */
    public static void openCloudModuleSwitch(Context context, String module) {
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return;
        }
        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        Bundle result = null;
        if (baseUri != null) {
            ContentResolver resolver = context.getContentResolver();
            try {
                result = resolver.call(baseUri, "get_cloud_status", "should_show_education_screen", null);
            } catch (Exception e) {
                LogStringHelper.appendExceptionToCloudLog(e, StringBuilderUtils.newLogBuilder("should_show_education_screen  error : "),
                        TAG);
            }
        }
        if (result == null) {
            // Each of these log lines calls hasAgreeUserAgreement, an extra provider round trip on
            // top of the one made inside openModuleSwitchOrGuide.
            CloudLogUtils.e(TAG,
                    StringBuilderUtils.newLogBuilder("openCloudModuleSwitch  bundle == null  hasAgreeUserAgreement(context) = ").append(hasAgreeUserAgreement(context)).toString());
            openModuleSwitchOrGuide(context, module);
        } else {
            boolean ret = result.getBoolean("key", false);
            CloudLogUtils.e(TAG, com.oplus.aiunit.vision.LogMessageBuilder.newLogBuilderWithValue("openCloudModuleSwitch == result = ", ret,
                    "  hasAgreeUserAgreement(context) = ").append(hasAgreeUserAgreement(context)).toString());
            if (ret) {
                CloudJumpHelper.jumpCloudModuleGuidePage(context, module);
            } else {
                openModuleSwitchOrGuide(context, module);
            }
        }
    }

    /**
     * Opens the switch directly only when the user agreement is confirmed; a refused or
     * unavailable agreement state leads to the guide page instead.
     */
    public static void openModuleSwitchOrGuide(Context ctx, String module) {
        if (CloudServiceChecker.isCloudServiceLegal(ctx)) {
            boolean hasAgreeUserAgreement = hasAgreeUserAgreement(ctx);
            if (hasAgreeUserAgreement) {
                openOneModuleSwitch(ctx, module);
            } else {
                CloudJumpHelper.jumpCloudModuleGuidePage(ctx, module);
            }
        }
    }

    /**
     * The reply to "open_one_module_switch" is discarded, so the caller cannot tell whether the
     * switch was opened.
     */
    public static void openOneModuleSwitch(Context ctx, String module) {
        if (ctx == null || !CloudServiceChecker.isCloudServiceLegal(ctx)) {
            Log.e(TAG, "openModuleCloudSwitch context invalidate");
            return;
        }
        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            Log.e(TAG, "openModuleCloudSwitch uri invalidate");
            return;
        }
        Bundle extras = VisionUtils.createStringBundle("module", module);
        doRemoteCall(ctx, baseUri, "get_cloud_status", "open_one_module_switch", extras);
    }

    /**
     * Writes one int through the "set_cloud_switch_status" method with no arg. True only means the
     * provider returned a bundle, whose contents are not checked. Unlike queryCloudStatus, the
     * module is sent for every key, LOGIN and SPACE included.
     */
    public static boolean setSwitchState(Context context, String module, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)
                || !CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query context null or key null");
            return false;
        }

        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            return false;
        }
        Bundle bundle = new Bundle();

        bundle.putString("module", module);
        bundle.putString("key", key);
        bundle.putInt("value", value);
        Bundle result = doRemoteCall(context, baseUri, "set_cloud_switch_status", null, bundle);
        return result != null;
    }

    /**
     * Batch form of queryCloudStatus using "query_select" without a fromServer flag. The caller's
     * own key array is sent and then read back entry by entry, so empty entries are skipped,
     * missing values become -1 and duplicate keys collapse into one map entry. Returns null for an
     * empty array or a failed call.
     */
    public static Map<String, Integer> query(Context context, String module, String[] keys) {
        if (context == null || keys == null || keys.length <= 0
                || !CloudServiceChecker.isCloudServiceLegal(context)) {
            CloudLogUtils.e(TAG, "query params invalidate");
            return null;
        }

        Uri baseUri = Uri.parse("content://ocloudstatus/cloud_status");
        if (baseUri == null) {
            return null;
        }

        Bundle extras = new Bundle();
        extras.putStringArray("key", keys);
        extras.putString("module", module);
        Bundle values = doRemoteCall(context, baseUri, "get_cloud_status",
                "query_select", extras);
        HashMap<String, Integer> hashMap = null;
        if (values != null) {
            hashMap = new HashMap<>(keys.length);
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    int val = values.getInt(key, -1);
                    CloudLogUtils.d(TAG, " query result key :" + key + " value:" + val);
                    hashMap.put(key, val);
                }
            }
        }
        return hashMap;
    }

    /**
     * Acquires an unstable provider client, so a crash of the remote process surfaces as an
     * exception here instead of taking the caller down, then runs call(method, arg, extras) and
     * closes the client. Ordinary exceptions are logged and turn into a null result, while any
     * other Throwable still closes the client before being rethrown. Null therefore means the
     * service check failed, no resolver or provider was found, or the call failed or returned
     * null.
     */
    public static Bundle doRemoteCall(Context context, Uri uri, String method, String arg, Bundle extras) {
        Bundle result = null;
        ContentProviderClient contentProviderClient = null;
        if (context == null || !CloudServiceChecker.isCloudServiceLegal(context)) {
            return null;
        }
        try {
            try {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    CloudLogUtils.e(TAG, "doRemoteCall error by contentResolver null");
                    return null;
                }
                contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri);
                if (contentProviderClient != null) {
                    result = contentProviderClient.call(method, arg, extras);
                } else {
                    CloudLogUtils.e(TAG, "doRemoteCall error by ContentProviderClient null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CloudLogUtils.e(TAG, "doRemoteCall error : " + e.getMessage());
            }
            // The client holds a reference to the provider, so it is released on the normal path
            // as well as on the rethrow path.
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
            return result;
        } catch (Throwable th) {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
            throw th;
        }
    }
}
