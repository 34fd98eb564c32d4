/*
 * Shows a storage permission guide page whose texts and image depend on a guide type from the
 * intent, and closes the page once the needed permission is held. onCreate fills the empty view
 * and, for a camera-keyguard launch, shows the page over the lock screen and listens for
 * screen-off. onResume checks the permission each time the page comes to the front. Back without
 * the permission exits the whole gallery. In the keyguard case the screen-off receiver and onStop
 * both call tryFinishOnScreenOff, which closes the page once the device is no longer interactive.
 */
package com.oplus.gallery.basebiz.uikit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.oplus.aiunit.vision.PermissionGuideClickListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert;
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.systemcore.IntentUtils;
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils;

import org.jetbrains.annotations.NotNull;

public class PermissionsGuideActivity extends BaseActivity {
    /**
     * Intent extra holding one of the PERMISSION_GUIDE_TYPE values; onCreate reads it and defaults
     * to the write-storage type.
     */
    public static final String KEY_PERMISSION_GUIDE_TYPE = "key_permission_guide_type";

    public static final int PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE = 0;

    public static final int PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE = 1;

    /**
     * Used as the result code given to setResult just before onResume finishes the page.
     */
    public static final int REQUEST_CODE_PERMISSION_SETTING = 0x85;

    /**
     * Boolean intent extra. When true, the page shows over the lock screen and closes when the
     * screen turns off.
     */
    public static final String FROM_CAMERA_KEYGUARD = "from_camera_keyguard";

    /**
     * 权限空白页.
     */
    public PermissionEmptyView emptyView;

    /**
     * Set once in onCreate. Any value other than the two known types gets the generic storage
     * texts and no image. It also skips the permission checks in onResume and onBackPressed.
     */
    public int guideType;

    public boolean fromCameraKeyguard = false;

    /**
     * 是否已注册屏幕关闭监听.
     */
    public boolean receiverRegistered = false;

    /**
     * Registered only in onCreate when fromCameraKeyguard is true, and unregistered in onDestroy
     * only if receiverRegistered is set.
     */
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent yields an empty action, which is not screen-off and is ignored.
            String action = (intent != null) ? intent.getAction() : "";
            GLog.d("PermissionGuideActivity", "onReceive, action = " + action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                tryFinishOnScreenOff();
            }
        }
    };

    /**
     * 尝试再屏幕关闭后退出页面.
     */
    public final void tryFinishOnScreenOff() {
        // All three checks must hold: only keyguard launches close this way, a page already
        // finishing is not finished again, and while the screen is still interactive the page
        // stays.
        if (fromCameraKeyguard && !isFinishing() && !PowerManagerUtils.isInteractive()) {
            GLog.d("PermissionGuideActivity", "tryFinish");
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        GLog.d("PermissionGuideActivity", "finish");
    }

    @NotNull
    @Override
    public ActivitySystemBarStyle getSystemBarStyle() {
        return new PaddingActivitySystemBarStyle(this);
    }

    @Override
    public void onBackPressed() {
        // If the required permission is still missing, back exits the whole gallery instead of
        // returning. Once it is granted, normal back handling runs.
        if (guideType == PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE) {
            if (!RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
                ActivityLifecycle.INSTANCE.exitGallery();
                return;
            }
        } else if (guideType == PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE) {
            // The showing flag is cleared before either path, since both leave this page.
            RuntimePermissionAlert.setIsManagerExternalActivityShowing(false);
            if (!RuntimePermissionUtils.hasManageExternalStorage()) {
                ActivityLifecycle.INSTANCE.exitGallery();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_permission_guide);
        guideType = IntentUtils.getIntExtra(getIntent(), KEY_PERMISSION_GUIDE_TYPE, PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE);
        emptyView = findViewById(R.id.empty_page_view);
        emptyView.setOnButtonClickListener(new PermissionGuideClickListener(this));

        // Each text is chosen by guide type: write-storage, manage-all-files, or a generic storage
        // fallback for any other value. The action label uses the settings label for both
        // write-storage and the fallback.
        emptyView.setTitleText(getString(guideType == PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE ? com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_setting_subTitle
                : guideType == PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE ? com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_setting_subTitle_look_all_file :
                R.string.base_permission_lack_storage));
        emptyView.setSubtitleText(getString(guideType == PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE ? com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_setting_description_manage_media_content
                : guideType == PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE ?
                com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_setting_description_need_photo_video_manager :
                R.string.base_permission_request_storage_statement));
        emptyView.setActionText(getString(guideType == PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE ? R.string.base_permission_setting :
                guideType == PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE ? R.string.base_all_file_permission_open : R.string.base_permission_setting));
        // Only the two known types set an image; any other type keeps whatever the view already
        // shows.
        if (guideType == PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE) {
            emptyView.setImageRes(R.drawable.authority_photo_video_icon);
        } else if (guideType == PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE) {
            emptyView.setImageRes(R.drawable.authority_photo_video_find_all_file_icon);
        }

        fromCameraKeyguard = IntentUtils.getBooleanExtra(getIntent(), FROM_CAMERA_KEYGUARD, false);
        GLog.d("PermissionGuideActivity", "onCreate: mIsFromCameraKeyguard = " + fromCameraKeyguard);
        // setShowWhenLocked lets the page appear above the keyguard. receiverRegistered records
        // the registration so onDestroy unregisters only what was registered.
        if (fromCameraKeyguard) {
            setShowWhenLocked(true);
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            BroadcastDispatcher.INSTANCE.registerReceiver(this, screenOffReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLog.d("PermissionGuideActivity", "onDestroy");
        if (receiverRegistered) {
            BroadcastDispatcher.INSTANCE.unregisterReceiver(this, screenOffReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GLog.d("PermissionGuideActivity", "onPause");
        // Cleared on every pause whatever the guide type, as onBackPressed does for the
        // manage-all-files type.
        RuntimePermissionAlert.setIsManagerExternalActivityShowing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 已获得所需权限时关闭本页面
        if (guideType == PERMISSION_GUIDE_TYPE_WRITE_EXTERNAL_STORAGE) {
            // Runs on every resume, including the first. If the permission is already held at
            // launch, the page sets its result and closes at once.
            if (RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
                GLog.d("PermissionGuideActivity", "onResume, return from setting and get base runtime permission");
                setResult(REQUEST_CODE_PERMISSION_SETTING);
                finish();
            }
        } else if (guideType == PERMISSION_GUIDE_TYPE_MANAGE_EXTERNAL_STORAGE) {
            if (RuntimePermissionUtils.hasManageExternalStorage()) {
                GLog.d("PermissionGuideActivity", "onResume, hasManageExternalStorage true ");
                // Clears the stored flag for showing the manage-all-files guide, since the
                // permission is now held.
                if (RuntimePermissionAlert.isShowManagerExternalGuideActivity(this)) {
                    RuntimePermissionAlert.setShowManagerExternalGuideActivityStatus(this, false);
                }
                setResult(REQUEST_CODE_PERMISSION_SETTING);
                finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GLog.d("PermissionGuideActivity", "onStop");
        // Second route to the same check as the screen-off broadcast. If the page stops while the
        // device is non-interactive in the keyguard case, it closes here even without the
        // broadcast.
        tryFinishOnScreenOff();
    }
}
