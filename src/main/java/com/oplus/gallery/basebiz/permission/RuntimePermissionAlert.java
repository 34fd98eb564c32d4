/*
 * Gets the all-files (manage external storage) permission on Android R and later, by choosing
 * between an in-app dialog, a guide activity and a direct grant callback. The choice rests on
 * RuntimePermissionUtils.hasManageExternalStorage and on a boolean stored through SPUtils under
 * "key_show_manager_external_guide". That flag is set to true when the guide activity is launched
 * and reset to false once the permission is held. A separate static flag, kept only in memory,
 * records whether the access activity is showing and is never read by the dialog logic here.
 */
package com.oplus.gallery.basebiz.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oplus.aiunit.vision.KeyDismissListener;
import com.oplus.aiunit.vision.ManageStorageSelectedListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.uikit.activity.PermissionsGuideActivity;
import com.oplus.gallery.foundation.ui.dialog.SecurityDialog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;

/**
 * alert dialog utils.
 */
public class RuntimePermissionAlert {
    /**
     * Static and kept only in memory for the process, not in preferences. It is read by
     * isIsManagerExternalActivityShowing and written by its setter, and since it is public,
     * callers may also write it directly.
     */
    public static boolean managerExternalActivityShowing = false;

    /**
     * inter to permission guide activity.
     *
     * @param activity launch activity
     */
    public static void intentToPermissionGuideActivity(Activity activity, boolean fromCameraKeyguard) {
        // The flag is stored before the activity starts. A later showManageExternalStorageDialog
        // call made while the permission is still missing then skips the dialog and opens the
        // guide activity again.
        setShowManagerExternalGuideActivityStatus(activity, true);
        Intent intent = new Intent(activity, PermissionsGuideActivity.class);
        intent.putExtra("from_camera_keyguard", fromCameraKeyguard);
        // The guide type 1 and request code 0 are passed as they stand, so the result comes back
        // to the caller's onActivityResult with request code 0.
        intent.putExtra("key_permission_guide_type", 1);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * 是否存在AllFileAccessActivity。
     *
     * @return true:存在;false:不存在
     */
    public static boolean isIsManagerExternalActivityShowing() {
        return managerExternalActivityShowing;
    }

    /**
     * 是否显示过AllFile引导页。
     *
     * @return true:显示了;false:没有显示
     */
    public static boolean isShowManagerExternalGuideActivity(Context context) {
        // False when the key was never written, so the first request while the permission is
        // missing shows the dialog rather than the guide activity.
        return SPUtils.getBoolean(context, null, "key_show_manager_external_guide", false);
    }

    /**
     * 设置AllFileAccessActivity存在的状态。
     *
     * @param flag true:存在;false:不存在
     */
    public static void setIsManagerExternalActivityShowing(boolean flag) {
        managerExternalActivityShowing = flag;
    }

    /**
     * 设置AllFile引导页显示状态。
     *
     * @param context context
     */
    public static void setShowManagerExternalGuideActivityStatus(Context context, boolean show) {
        SPUtils.setBoolean(context, null, "key_show_manager_external_guide", show);
    }

    /**
     * show manage external storage permission dialog.
     *
     * @param activity            launcher activity
     * @param isFullscreenKeyGuard is from fullscreen keyguard mode
     * @param custom              dialog to dismiss once the permission is granted
     * @param cancelClickListener permission dialog listener
     * @return the shown permission dialog, or null if none is shown
     */
    public static SecurityDialog showManageExternalStorageDialog(Activity activity, boolean isFullscreenKeyGuard,
                                                                 SecurityDialog custom, ManageExternalStorageListener cancelClickListener) {
        // Below Android R it returns null at once, without dismissing custom or notifying the
        // listener.
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            return null;
        }
        if (activity == null) {
            return null;
        }
        // There are three outcomes. If the permission is missing and the flag is false, the dialog
        // is shown and returned. If it is missing and the flag is true, the guide activity is
        // launched and null is returned. If the permission is held, the flag is cleared, custom is
        // dismissed, hasManageExternalCallBack is called and null is returned.
        if (!RuntimePermissionUtils.hasManageExternalStorage()) {
            if (!isShowManagerExternalGuideActivity(activity)) {
                String title = activity.getResources().getString(R.string.base_all_file_permission_title);
                String message = activity.getResources().getString(R.string.base_all_file_permission_detail);
                String positive = activity.getResources().getString(R.string.base_all_file_permission_open);
                String negtive = activity.getResources().getString(R.string.base_all_file_permission_refuse);
                // The dialog has no checkbox and no statement text, and touching outside does not
                // cancel it. Button choices go to ManageStorageSelectedListener and key events go
                // to KeyDismissListener, and both receive the caller's listener.
                SecurityDialog managerFileDialog = (SecurityDialog) new SecurityDialog.Builder(activity, com.support.appcompat.R.style.COUIAlertDialog_Security)
                        .setPositiveString(positive)
                        .setNegativeString(negtive)
                        .setHasCheckBox(false)
                        .setShowStatementText(false)
                        .setOnSelectedListener(new ManageStorageSelectedListener(
                                isFullscreenKeyGuard, cancelClickListener, activity))
                        .setMessage(message)
                        .setCanceledOnTouchOutside(false)
                        .setOnKeyListener(new KeyDismissListener(
                                activity, cancelClickListener, 0))
                        .setTitle(title)
                        .build();
                return (SecurityDialog) managerFileDialog.show();
            } else {
                intentToPermissionGuideActivity(activity, isFullscreenKeyGuard);
            }
        } else {
            // Resetting the flag means that if the permission is later revoked, the next call
            // starts again from the dialog instead of the guide activity.
            setShowManagerExternalGuideActivityStatus(activity, false);
            // Either argument may be null. Each step runs only for what was passed.
            if (custom != null) {
                custom.dismiss();
            }

            if (cancelClickListener != null) {
                cancelClickListener.hasManageExternalCallBack();
            }
        }
        return null;
    }

    /**
     * full permission callback listener.
     */
    public interface ManageExternalStorageListener {
        /**
         * cancel permission dialog click.
         */
        void onClick();

        /**
         * has all permission callback.
         */
        void hasManageExternalCallBack();
    }
}
