/*
 * Base activity for the video editor pages: it gates every lifecycle hook (the xxxCheck methods)
 * on mHasPermission and drives the runtime-permission flow. onResume calls checkPermission, which
 * requests missing permissions with request code 0. onRequestPermissionsResult either re-runs
 * checkPermission or opens PermissionsGuideActivity with request code 133, whose result clears
 * requestingPermission. When permission arrives after creation, createChecked makes onCreateCheck
 * and onStartCheck run late, and only once. Outside the CN region a privacy-policy dialog may open
 * first. While it shows, checkPermission skips its requests; the dialog's callbacks call
 * applyPrivacyPermissionChoice, which re-enters onResume.
 */
package com.oplus.gallery.videoeditorpage.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.aiunit.vision.DelayedTask;
import com.oplus.aiunit.vision.ManageStorageCallback;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.addon.osense.CpuFrequencyManager;
import com.oplus.gallery.basebiz.permission.ExportPermissionManager;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.basebiz.permission.PrivacyPolicyCallback;
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.uikit.activity.PermissionsGuideActivity;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.template.editor.VideoEngineLimiter;
import com.oplus.gallery.foundation.ui.dialog.SecurityDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.codec.retriever.MeicamContextAliveCounter;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.base.dialog.RuntimePermissionRationaleAlert;
import com.oplus.gallery.videoeditorpage.resource.imageloader.ImageIconLoader;

import java.util.Arrays;
import java.util.Objects;

public abstract class VideoBaseActivity extends BaseActivity implements VideoEngineLimiter.LimitAble {
    private static final String TAG = "VideoBaseActivity";
    public static final int defaultRequestCode = 0;
    /**
     * Starts true and is recomputed in onCreate. All lifecycle xxxCheck hooks run only while this
     * is true.
     */
    public boolean mHasPermission = true;
    public boolean mIsLimited = false;
    /**
     * Records that onCreateCheck has run, so a late grant in checkPermission or
     * onRequestPermissionsResult does not run it a second time.
     */
    public boolean createChecked = false;
    /**
     * Prevents checkPermission from issuing another request while one is pending or while the user
     * is in the guide or rationale flow.
     */
    public boolean requestingPermission = false;
    /**
     * Set when the user is sent to the system settings page; if permission is still missing on
     * return, checkPermission finishes the activity.
     */
    public boolean mHasGoInfoPage = false;
    public boolean exportPermissionDialogShowing = false;
    /**
     * Reset in onPause, so the manage-storage dialog can be shown again on the next
     * checkPermission from onResume.
     */
    public boolean manageStorageDialogShowing = false;
    public SecurityDialog manageStorageDialog = null;

    public abstract void loadMain();

    public void onResumeCheck() { }

    public void onReStartCheck() { }

    public void onStopCheck() { }

    public void onDestroyCheck() { }

    public void onConfigurationChangedCheck() { }

    public void onPauseCheck() { }

    public void onCreateCheck() { }

    public void onStartCheck() { }

    @Override
    public boolean isActive() {
        // The double negation reduces to isAtLeast(RESUMED): the page counts as active only while
        // resumed.
        return !(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }

    @Override
    public void limitNow() {
        GLog.d(TAG, "limitNow");
        mIsLimited = true;
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final @Nullable Intent data) {
        CommonUtils2.logDebug("onActivityResult: requestCode = ", requestCode, TAG);
        super.onActivityResult(requestCode, resultCode, data);
        // 133 is the request code used when PermissionsGuideActivity is started from
        // onRequestPermissionsResult, so returning from it allows checkPermission to request
        // again.
        if (requestCode == 133) {
            requestingPermission = false;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.newLogBuilder("onConfigurationChanged, mHasPermission=")
            , this.mHasPermission, TAG);
        if (this.mHasPermission) {
            onConfigurationChangedCheck();
        }
    }

    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        CpuFrequencyManager.setAction(CpuFrequencyManager.Action.ACTIVITY_START, 1000);
        super.onCreate(savedInstanceState);
        ImageIconLoader.getInstance().init(getSession());
        GLog.d(TAG, "onCreate");
        // The privacy-policy dialog is checked for outside the CN region only, before permission
        // state is read.
        if (!FeatureUtils.isRegionCN()) {
            checkExportPermissionDialog();
        }
        this.mHasPermission = RuntimePermissionUtils.isNecessaryPermissionGranted(this);
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        // finish() does not return, so the permission check and onCreateCheck below still run for
        // a page that is closing.
        if (MeicamContextAliveCounter.INSTANCE.isClosing()) {
            GLog.w(TAG, 3, "onCreate: Cannot create a new video edit page when last page is not stop yet.");
            finish();
        } else {
            loadMain();
        }
        if (this.mHasPermission) {
            this.createChecked = true;
            onCreateCheck();
        }
        ResourceUtils.setCurrentLanguage();
    }

    public void checkExportPermissionDialog() {
        if (RuntimePermissionUtils.isRuntimePermissionAlertFirstShow()) {
            startExportPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mHasPermission) {
            onDestroyCheck();
        }
        // Pairs with the init call in onCreate; it runs whether or not permission was granted.
        ImageIconLoader.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.newLogBuilder("onPause, mHasPermission=")
                , this.mHasPermission, TAG);
        if (this.mHasPermission) {
            onPauseCheck();
        }
        // Cleared after onPauseCheck so the next checkPermission can show the manage-storage
        // dialog again.
        this.manageStorageDialogShowing = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
        final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        final boolean allGranted = RuntimePermissionUtils.isRequestPermissionAllGranted(grantResults);
        GLog.v(TAG, LogTextBuilderUtils.newBuilderWithInt("onRequestPermissionsResult, requestCode = "
            , requestCode, ", permissions = ").append(Arrays.toString(permissions)).append(", grantResults = ")
            .append(Arrays.toString(grantResults)).toString());
        // An empty or null permissions array, as from a cancelled request, is ignored, leaving
        // requestingPermission unchanged.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        switch (requestCode) {
            case defaultRequestCode:
                // Grant path: triggers a media database sync, then checkPermission sets
                // mHasPermission and runs any deferred create and start checks.
                if (allGranted) {
                    this.requestingPermission = false;
                    ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync();
                    checkPermission();
                } else {
                    // Stays true until onActivityResult sees code 133, so checkPermission does not
                    // prompt again while the guide is open.
                    this.requestingPermission = true;
                    Intent intent = new Intent(this, PermissionsGuideActivity.class);
                    startActivityForResult(intent, 133);
                }
                break;
            case 1:
                if (allGranted) {
                    this.requestingPermission = false;
                    GLog.d(TAG, "onPermissionEnable");
                    // Request code 1 runs the deferred checks directly, without re-running
                    // checkPermission.
                    if (!this.createChecked) {
                        this.createChecked = true;
                        onCreateCheck();
                        onStartCheck();
                    }
                } else {
                    this.requestingPermission = true;
                    new RuntimePermissionRationaleAlert()
                            .showDialog(this, new RuntimePermissionRationaleAlert.RationaleCallback() {
                                @Override
                                public void onSettingClick() {
                                    // Marks the trip to settings so that checkPermission finishes
                                    // the page if the user returns without granting.
                                    VideoBaseActivity.this.mHasGoInfoPage = true;
                                    RuntimePermissionUtils.goSystemSettingsPermissionPage(VideoBaseActivity.this
                                        , "android.permission.READ_PHONE_STATE");
                                }

                                @Override
                                public void onDismissClick() {
                                    VideoBaseActivity.this.finish();
                                }
                            });
                }
            // Case 1 falls through to this empty default, so both cases end here.
            default:
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.newLogBuilder("onRestart, mHasPermission=")
                , this.mHasPermission, TAG);
        if (this.mHasPermission) {
            onReStartCheck();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("onResume, mHasPermission=").append(this.mHasPermission).toString());
        checkPermission();
        if (this.mHasPermission) {
            onResumeCheck();
        }
        ResourceUtils.setCurrentLanguage();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.newLogBuilder("onStart, mHasPermission=")
                , this.mHasPermission, TAG);
        if (this.mHasPermission) {
            onStartCheck();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.newLogBuilder("onStop, mHasPermission=")
                , this.mHasPermission, TAG);
        if (this.mHasPermission) {
            onStopCheck();
        }
    }

    public final void checkPermission() {
        GLog.d(TAG, "onPermissionResult: ");
        // finish() does not stop this method; the checks and the dialog logic below still run.
        if (this.mHasGoInfoPage && !RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
            GLog.d(TAG, "onPermissionResult, mHasGoInfoPage = true, permission not granted, finish.");
            finish();
        }
        if (RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
            this.mHasPermission = true;
            GLog.d(TAG, "onPermissionEnable");
            // Handles permissions granted after onCreate: onCreateCheck and onStartCheck run here
            // once, because onStart already skipped its hook while mHasPermission was false.
            if (!this.createChecked) {
                this.createChecked = true;
                onCreateCheck();
                onStartCheck();
            }
        } else {
            boolean necessaryPermissionGranted = RuntimePermissionUtils.isNecessaryPermissionGranted(this);
            LogStringHelper.appendBooleanAndLogDebug(LogAndStringHelper.buildStringWithFlag(
                    "checkPermission, isNecessaryPermissionGranted = ", necessaryPermissionGranted
                    , ", mIsExportPermissionDialogShowing = "), this.exportPermissionDialogShowing, TAG);
            // While the privacy-policy dialog is open, no permission request is made; its
            // callbacks re-enter onResume, which calls this method again.
            if (this.exportPermissionDialogShowing) {
                GLog.d(TAG, "checkPermission, mIsExportPermissionDialogShowing return.");
            } else if (!necessaryPermissionGranted && !this.requestingPermission) {
                GLog.d(TAG, "checkPermission, requestPermissions storage");
                this.requestingPermission = true;
                GTrace.traceBegin("requestPermissions");
                // Requests only the permissions still missing, using defaultRequestCode so the
                // result lands in the first case of onRequestPermissionsResult.
                requestPermissions(RuntimePermissionUtils.getNecessaryPermissionNotGranted(this), defaultRequestCode);
                GTrace.traceEnd();
            } else if (necessaryPermissionGranted && !this.requestingPermission) {
                GLog.d(TAG, "checkPermission, requestPermissions READ_PHONE_STATE");
                this.requestingPermission = true;
            }
        }
        // From Android 11 on, check manageExternalStorage
        if (ApiLevelUtil.isAtLeastAndroidR() && !isFinishing() && !isDestroyed() &&
                !this.exportPermissionDialogShowing && !this.manageStorageDialogShowing &&
                RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
            // The previous dialog reference is passed back in on each call. The showing flag is
            // set only when a dialog is returned, and onPause clears it.
            this.manageStorageDialog = RuntimePermissionAlert.showManageExternalStorageDialog(this,
                    false, this.manageStorageDialog, new ManageStorageCallback(this));
            if (this.manageStorageDialog != null) {
                this.manageStorageDialogShowing = true;
            }
        }
    }

    public void startExportPermissionDialog() {
        // Set before the manager runs, so a checkPermission during onResume holds off runtime
        // requests until onPermitted or onCanceled clears it.
        this.exportPermissionDialogShowing = true;
        new ExportPermissionManager(this, new PrivacyPolicyCallback() {
            @Override
            public void onPermitted() {
                VideoBaseActivity.this.exportPermissionDialogShowing = false;
                applyPrivacyPermissionChoice(VideoBaseActivity.this, true);
            }

            @Override
            public void onCanceled() {
                VideoBaseActivity.this.exportPermissionDialogShowing = false;
                applyPrivacyPermissionChoice(VideoBaseActivity.this, false);
            }

            @Override
            public void onPermittedAccessMedia() {
                GLog.d(TAG, "onPermittedAccessMedia: ");
            }

            @Override
            public void onBack(final DialogInterface dialog) {
                // Back press is handed to a DelayedTask posted after 100 ms on the activity's
                // handler.
                VideoBaseActivity.this.getHandler().postDelayed(new DelayedTask(this, dialog, 10), 100L);
            }

            @Override
            public void onDialogShow() {
                GLog.d(TAG, "onDialogShow: ");
            }
        }).checkPermitPrivacyPolicy();
    }

    public static void applyPrivacyPermissionChoice(VideoBaseActivity activity, boolean enabled) {
        Objects.requireNonNull(activity);
        // Marks the first-show alert as done and then persists the value read back, so
        // checkExportPermissionDialog will not start the dialog again.
        RuntimePermissionUtils.setRuntimePermissionAlertFirstShowFlag(false);
        SPUtils.setBoolean(ContextGetter.context, null, "pref_runtime_permission_alert_first_show",
            RuntimePermissionUtils.isRuntimePermissionAlertFirstShow());
        // Stores the user's network choice both in NetworkPermissionManager and under the
        // "use_network_remind" preference.
        NetworkPermissionManager.setUseOpenNetwork(enabled);
        SPUtils.setBoolean(activity, null, "use_network_remind", enabled);
        // Calling onResume directly re-runs checkPermission now that the dialog flag is cleared,
        // and it also re-runs onResumeCheck when permission is held.
        activity.onResume();
    }
}
