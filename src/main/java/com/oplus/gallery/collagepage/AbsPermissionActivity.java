/*
 * Base activity that manages the storage-permission and privacy-dialog flow. Outside the CN
 * region, onCreate shows the export privacy dialog on the first run. Its permit or cancel callback
 * calls refreshPermissionState, which stores the choice and re-runs onResume.
 * requestStoragePermission asks for missing permissions under request code 0. If that is denied,
 * the activity opens PermissionsGuideActivity under code 133 and checks the permissions again when
 * it returns. Any path that finds the necessary permissions granted ends in
 * doAfterGrandPermission. The two public flags, mIsExportPermissionDialogShowing and
 * mIsPermissionDenied, gate requestStoragePermission so it never prompts while the dialog is open
 * or after a denial.
 */
package com.oplus.gallery.collagepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.DeferredTaskRunnable;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.permission.ExportPermissionManager;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.basebiz.permission.PrivacyPolicyCallback;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.uikit.activity.PermissionsGuideActivity;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;

import java.util.Arrays;

public class AbsPermissionActivity extends BaseActivity {
    private static final String TAG = "AbsPermissionActivity";
    /**
     * True from startExportPermissionDialog until onPermitted or onCanceled runs; onBack leaves it
     * true.
     */
    public boolean mIsExportPermissionDialogShowing = false;
    public static final int DEFAULT_INDEX = 0;
    public boolean mIsDoPermissionOK = false;
    /**
     * Set when a code-0 request is not fully granted. This class never sets it back to false, so
     * later requestStoragePermission calls stop prompting.
     */
    public boolean mIsPermissionDenied = false;

    /**
     * Proceeds only while RuntimePermissionUtils reports the first alert show.
     * refreshPermissionState clears that flag, so later calls return early.
     */
    public void checkExportPermissionDialog() {
        if (!RuntimePermissionUtils.isRuntimePermissionAlertFirstShow()) {
            return;
        }

        startExportPermissionDialog();
    }

    /**
     * Reached from onRequestPermissionsResult, onActivityResult and refreshPermissionState, each
     * time only after the necessary permissions check out. It queues an incremental media database
     * sync.
     */
    public void doAfterGrandPermission() {
        GLog.d(TAG, "doAfterGrandPermission");
        ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync();
    }

    public void requestStoragePermission(Context context) {
        boolean isNecessaryPermissionGranted = RuntimePermissionUtils.isNecessaryPermissionGranted(context);
        GLog.d(TAG, LogTextBuilderUtils
                .newLogBuilder("requestStoragePermission, mIsDeniedPermission = ").append(mIsPermissionDenied)
                .append(", mIsExportPermissionDialogShowing = ").append(mIsExportPermissionDialogShowing)
                .append(", isNecessaryPermissionGranted = ").append(isNecessaryPermissionGranted)
                .toString());
        // All three conditions must hold, and only the not-granted permissions are requested. The
        // answer comes back to onRequestPermissionsResult with request code 0.
        if (!mIsPermissionDenied && !mIsExportPermissionDialogShowing && !isNecessaryPermissionGranted) {
            String[] permissionList = RuntimePermissionUtils.getNecessaryPermissionNotGranted(context);
            requestPermissions(permissionList, 0);
        } else {
            GLog.d(TAG, "requestStoragePermission, return");
        }
    }

    public void startExportPermissionDialog() {
        // Set before the manager is built, so a requestStoragePermission call made while the
        // dialog is up does nothing.
        mIsExportPermissionDialogShowing = true;
        ExportPermissionManager exportPermissionManager = new ExportPermissionManager(this, new PrivacyPolicyCallback() {
            @Override
            public void onPermitted() {
                mIsExportPermissionDialogShowing = false;
                refreshPermissionState(AbsPermissionActivity.this, true);
            }

            @Override
            public void onCanceled() {
                mIsExportPermissionDialogShowing = false;
                refreshPermissionState(AbsPermissionActivity.this, false);
            }

            @Override
            public void onBack(DialogInterface dialog) {
                // Posts a DeferredTaskRunnable holding the dialog and 10 on the activity handler
                // after 100 ms; the showing flag is not changed here.
                AbsPermissionActivity.this.getHandler().postDelayed(new DeferredTaskRunnable(AbsPermissionActivity.this, dialog, 10), 100L);
            }

            @Override
            public void onDialogShow() {
                GLog.d(TAG, "onDialogShow: ");
            }

            @Override
            public void onPermittedAccessMedia() {
                GLog.d(TAG, "onPermittedAccessMedia: ");
            }
        });
        // This call starts the privacy check, whose outcome arrives through the callbacks above.
        exportPermissionManager.checkPermitPrivacyPolicy();
    }

    /**
     * Static and handed the activity explicitly. The order is: clear the first-show flag in
     * memory, persist it, record the network choice in NetworkPermissionManager and in the
     * use_network_remind preference, start the sync if permissions are already granted, and
     * finally re-run onResume.
     */
    public static void refreshPermissionState(AbsPermissionActivity activity, boolean isPermit) {
        GTrace.traceBegin("AbsPermissionActivity#checkPermission");
        RuntimePermissionUtils.setRuntimePermissionAlertFirstShowFlag(false);
        // Writes back the value just cleared, so the preference stores false.
        SPUtils.setBoolean(activity.getApplicationContext(), null, "pref_runtime_permission_alert_first_show",
                RuntimePermissionUtils.isRuntimePermissionAlertFirstShow());
        NetworkPermissionManager.setUseOpenNetwork(isPermit);
        SPUtils.setBoolean(activity, null, "use_network_remind", isPermit);
        if (RuntimePermissionUtils.isNecessaryPermissionGranted(activity.getApplicationContext())) {
            activity.doAfterGrandPermission();
        }
        // onResume is called directly so the activity's resume logic runs again with the updated
        // state.
        activity.onResume();
        GTrace.traceEnd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GLog.v(TAG, LogTextBuilderUtils.newBuilderWithInt("onRequestPermissionsResult, requestCode = ", requestCode,
                ", permissions = ").append(Arrays.toString(permissions))
                .append(", grantResults = ").append(Arrays.toString(grantResults)).toString());
        // Android delivers empty arrays when the request is interrupted; nothing is changed then.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        if (requestCode == 0) {
            boolean requestPermissionAllGranted = RuntimePermissionUtils.isRequestPermissionAllGranted(grantResults);
            LogAndStringHelper.logDebugWithFlag(
                    "onRequestPermissionsResult, isRequestPermissionAllGranted = ", requestPermissionAllGranted, TAG);
            if (requestPermissionAllGranted) {
                doAfterGrandPermission();
            } else {
                // Marking the denial first keeps requestStoragePermission from prompting again.
                // The guide's result returns to onActivityResult with code 133.
                mIsPermissionDenied = true;
                startActivityForResult(new Intent(this, PermissionsGuideActivity.class), 133);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        CommonUtils2.logDebug("onActivityResult, requestCode=", requestCode, TAG);
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted. Permissions are queried afresh, and onResume runs before
        // the sync is queued.
        if (requestCode == 133) {
            boolean isStoragePermissionGranted = RuntimePermissionUtils.isNecessaryPermissionGranted(this);
            LogAndStringHelper.logDebugWithFlag("onActivityResult isStoragePermissionGranted = ",
                    isStoragePermissionGranted, TAG);
            if (isStoragePermissionGranted) {
                onResume();
                doAfterGrandPermission();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the CN region no privacy dialog is shown and the flags stay false.
        if (!FeatureUtils.isRegionCN()) {
            checkExportPermissionDialog();
        }
    }
}
