/*
 * Checks free space before writes and, when space is short, shows a storage dialog. The static
 * dialogShowing flag allows one dialog at a time. checkStorageEnough prefers phone storage and
 * falls back to a mounted card. checkCacheStorageEnough checks only the phone and returns a cache
 * directory. Every show path returns early while the flag is set and sets it after showing, and
 * nothing in this class clears it; each dialog is given a dismiss listener.
 * getCleanUpActivityIntent and startCleanUpActivity open the brand's clean-up screen or the system
 * storage settings.
 */
package com.oplus.gallery.basebiz.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oplus.aiunit.vision.DismissDispatcher;
import com.oplus.aiunit.vision.DismissFlagResetListener;
import com.oplus.aiunit.vision.CleanUpAndSyncClickListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

public class StorageTipsHelper {
    /**
     * Set to true once a dialog is shown, and while true every show call returns at once.
     */
    public static volatile boolean dialogShowing = false;

    /**
     * Returns a directory with at least limitBytes free, or null after asking show for a no-space
     * dialog. The phone directory is created before the space check, even when the card ends up
     * being used. strId is the dialog's title format string.
     */
    public static File checkStorageEnough(Context context, long limitBytes, int strId) {
        OplusEnvironment.StorageType storageType = OplusEnvironment.StorageType.PHONE_STORAGE;
        File dir = FileOperationUtils.createDir(storageType, null);
        if (StorageLimitHelper.hasEnoughStorageSpace(storageType, limitBytes)) {
            return dir;
        }
        if (!OplusEnvironment.isExternalMounted()) {
            GLog.w("StorageHelper", "checkStorageEnough show phone storage no space dialog.");
            show(context, storageType, StorageLimitHelper.State.NO_SPACE, strId);
            return null;
        }
        // The phone is full but a card is mounted, so the card is used only if it also has
        // limitBytes free.
        OplusEnvironment.StorageType storageType2 = OplusEnvironment.StorageType.SDCARD_STORAGE;
        File cardDir = FileOperationUtils.createDir(storageType2, null);
        if (!StorageLimitHelper.hasEnoughStorageSpace(storageType2, limitBytes)) {
            GLog.w("StorageHelper", "checkStorageEnough show sdcard storage no space dialog.");
            show(context, storageType2, StorageLimitHelper.State.NO_SPACE, strId);
            return null;
        }
        return cardDir;
    }

    /**
     * Only phone storage is checked, and the result comes from StorageLimitHelper.createCacheDir.
     * On null, no dialog appears if one is already up.
     */
    public static File checkCacheStorageEnough(Context context, long limitBytes, int strId) {
        OplusEnvironment.StorageType storageType = OplusEnvironment.StorageType.PHONE_STORAGE;
        if (!StorageLimitHelper.hasEnoughStorageSpace(storageType, limitBytes)) {
            GLog.w("StorageHelper", "checkCacheStorageEnough show phone storage no space dialog.");
            show(context, storageType, StorageLimitHelper.State.NO_SPACE, strId);
            return null;
        }
        return StorageLimitHelper.createCacheDir(context);
    }

    public static boolean isShowing() {
        return dialogShowing;
    }

    /**
     * Passing 0 as strId selects the default not-enough-space title in the four-argument overload.
     */
    public static void show(Context context, OplusEnvironment.StorageType type, StorageLimitHelper.State state) {
        show(context, type, state, 0);
    }

    /**
     * Picks a storage label from the type, then builds the dialog for the state. Any other type or
     * state returns without showing anything or touching the flag.
     */
    public static void show(Context context, OplusEnvironment.StorageType type, StorageLimitHelper.State state, int strId) {
        String message;
        String storage;
        if (dialogShowing) {
            return;
        }
        // 0 is the sentinel for the default title, as the three-argument overload passes.
        if (strId == 0) {
            strId = R.string.common_disk_space_not_enough;
        }
        switch (type) {
            case PHONE_STORAGE:
                // Tablets get their own label for internal storage.
                if (ConfigAbilityWrapper.getBoolean("is_tablet", false, false)) {
                    storage = context.getResources().getString(R.string.common_tablet_storage);
                    break;
                } else {
                    storage = context.getResources().getString(R.string.common_phone_storage);
                    break;
                }
            case SDCARD_STORAGE:
                storage = context.getResources().getString(R.string.common_card_storage);
                break;
            default:
                return;
        }
        switch (state) {
            case NO_SPACE:
                // strId must be a format string that takes one argument, the storage label, e.g.
                // the default title filled with the phone label.
                message = context.getResources().getString(strId, storage);
                new ConfirmDialog.Builder(context).setPositiveButton(R.string.common_clean_up, new CleanUpAndSyncClickListener(context, 2)).setNegativeButton(R.string.common_cancel, null).setOnDismissListener(DismissFlagResetListener.storageTipsOnDismiss).setTitle(message).build().show();
                // Set after show(), so later calls are skipped until something clears the flag.
                dialogShowing = true;
                return;
            case BROKEN:
                // A broken disk offers only an OK button and no clean-up action.
                message = context.getResources().getString(R.string.common_disk_broken, storage);
                new ConfirmDialog.Builder(context).setNegativeButton(R.string.common_ok, null).setTitle(message).setOnDismissListener(DismissFlagResetListener.storageTipsOnDismissAlt).build().show();
                dialogShowing = true;
                return;
            default:
                return;
        }
    }

    /**
     * Uses the brand phone-manager clean-up action when that package is installed, with the
     * caller's package in enter_from. Otherwise it falls back to the system storage settings
     * action.
     */
    public static Intent getCleanUpActivityIntent(Context context) {
        Intent intent = new Intent();
        // The OP-brand package and action apply only outside the CN region when the OP-brand
        // property is set.
        boolean isOPBrand = !ConfigAbilityWrapper.getBoolean("is_region_cn", false, true) && AppBrandConstants.Property.getPROPERTY_IS_OP_BRAND();
        if (PackageInfoUtils.isPackageExist(context, isOPBrand ? AppBrandConstants.Package.getPACKAGE_NAME_PHONE_MANAGER_ONEPLUS() : AppBrandConstants.Package.getPACKAGE_NAME_PHONE_MANAGER())) {
            intent.setAction(isOPBrand ? AppBrandConstants.Action.getACTION_FILE_CLEANUP_ONEPLUS() : AppBrandConstants.Action.getACTION_FILE_CLEANUP());
            intent.putExtra("enter_from", context.getPackageName());
        } else {
            intent.setAction(AppBrandConstants.Action.getACTION_PHONE_SETTING_STORAGE());
        }
        return intent;
    }

    /**
     * Exceptions from startActivity, e.g. no activity matching the intent, are logged and
     * swallowed.
     */
    public static void startCleanUpActivity(Context context) {
        try {
            context.startActivity(getCleanUpActivityIntent(context));
        } catch (Exception e) {
            GLog.e("StorageHelper", "toCleanUp, start clean up failed!", e);
        }
    }

    /**
     * Shows the copy, create-album or export-video shortage dialog only on a live activity. A
     * context that is not an Activity makes the cast throw.
     */
    public void show(Context context, int albumSize, long totalSize, StorageLimitHelper.Scene scene) {
        String message;
        String title;
        Activity activity = (Activity) context;
        // Only show on a live activity
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (dialogShowing) {
            return;
        }
        // totalSize is turned into a size string with a unit, which goes into the message.
        String unitValue = FilePathUtils.getUnitValue(context, totalSize);
        switch (scene) {
            case COPY_TO:
            case CREATE_ALBUM:
                // A positive count picks the plural form and is also the shown number, e.g. 3
                // gives the many-items title with 3.
                if (albumSize > 0) {
                    title = context.getResources().getQuantityString(R.plurals.base_copy_not_enough_storage_item, albumSize, Integer.valueOf(albumSize));
                } else {
                    title = context.getResources().getString(R.string.base_copy_not_enough_storage);
                }
                message = context.getString(R.string.base_copy_storage_message, unitValue);
                break;
            case EXPORT_VIDEO:
                title = context.getResources().getString(R.string.base_export_video_not_enough_storage_title);
                message = context.getString(R.string.base_export_video_storage_message, unitValue);
                break;
            // Other scenes still show a dialog, with an empty title and message.
            default:
                message = "";
                title = "";
                break;
        }
        // The dismiss callback goes through a DismissDispatcher bound to this instance.
        new ConfirmDialog.Builder(context).setMessage(message).setPositiveButton(R.string.base_copy_clean_up, new CleanUpAndSyncClickListener(context, 1)).setNegativeButton(R.string.common_cancel, null).setOnDismissListener(new DismissDispatcher(this, 1)).setTitle(title).build().show();
        dialogShowing = true;
    }
}
