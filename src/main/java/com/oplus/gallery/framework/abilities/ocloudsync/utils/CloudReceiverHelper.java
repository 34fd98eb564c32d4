/*
 * Registers package-broadcast receivers that watch only the cloud app's package and change this
 * app's sync state when it changes. Registration does nothing when cloud sync is unsupported. When
 * the cloud app's data is cleared, resetCloudSyncState resets the shared status manager and,
 * unless the app-setting switch is supported, also stops every sync and clears the sync info. An
 * install or removal of the cloud app is passed to the status manager. A component change starts a
 * background coroutine in the application scope, again only when the app-setting switch is
 * unsupported.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.aiunit.vision.StringPairLogMessageSupplier;
import com.oplus.aiunit.vision.StringValueLogMessageSupplier;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncDataManager;
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager;
import com.oplus.gallery.standard_lib.app.AppScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class CloudReceiverHelper {
    /**
     * The status manager is reset on every call; with the app-setting switch supported, that reset
     * is the whole effect, and the stop and clear steps below are skipped.
     */
    public static void resetCloudSyncState() {
        CloudSyncStatusManager.getInstance().reset();

        if (SwitchStateManager.INSTANCE.isSupportAppSettingSwitch()) {
            return;
        }
        GallerySyncManager.Companion.getInstance().stopAll();
        CloudSyncDataManager.getInstance().clearSyncInfoAsync(false, true);
    }

    /**
     * An early return here means neither receiver exists for the process, so later broadcasts
     * about the cloud app cause no reaction.
     */
    public static void registerCloudSyncReceiver(Context context) {
        if (!CloudSyncStatusManager.getInstance().isSupportCloudSync()) {
            GLog.d("CloudReceiverHelper", "registerCloudSyncReceiver, not support cloud sync!!");
            return;
        }

        // Package broadcasts carry a "package:" URI as their data, so the filter needs the
        // "package" data scheme or it would match none of these intents.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        BroadcastDispatcher.INSTANCE.registerReceiver(context, new AppDataClearReceiver(), intentFilter);
        // ACTION_PACKAGE_CHANGED gets its own filter and receiver, so its handling is kept apart
        // from the data-cleared, added and removed cases.
        IntentFilter chgFilter = new IntentFilter();
        chgFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        chgFilter.addDataScheme("package");
        BroadcastDispatcher.INSTANCE.registerReceiver(context, new PackageChangedReceiver(), chgFilter);
    }

    /**
     * Reacts only when the package in the intent equals getCloudPackageName, compared ignoring
     * case; broadcasts for every other package are logged and dropped.
     */
    public static final class AppDataClearReceiver extends BroadcastReceiver {
        private AppDataClearReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent serviceIntent) {
            Uri uri = serviceIntent.getData();
            if (null != uri) {
                // For data "package:com.example.app" the scheme-specific part is
                // "com.example.app", the bare package name used in the comparison below.
                String pkgName = uri.getSchemeSpecificPart();
                String action = serviceIntent.getAction();
                GLog.d("CloudReceiverHelper", null, new StringPairLogMessageSupplier(pkgName, action, 2));
                // An empty or null package name never matches, so such a broadcast is ignored
                // after logging.
                if (!TextUtils.isEmpty(pkgName) && pkgName.equalsIgnoreCase(
                        CloudSyncStatusManager.getInstance().getCloudPackageName())) {
                    switch (action) {
                        case Intent.ACTION_PACKAGE_DATA_CLEARED:
                            // Only a data clear triggers the full reset, stopping sync and
                            // clearing sync info where the switch allows it.
                            resetCloudSyncState();
                            break;
                        // Install and removal share one notification, so the status manager gets
                        // the same call either way.
                        case Intent.ACTION_PACKAGE_REMOVED:
                        case Intent.ACTION_PACKAGE_ADDED:
                            CloudSyncStatusManager.getInstance().notifyCloudAppPackageChange();
                            break;
                        // Any action other than the three handled ones is logged as an error and
                        // has no other effect.
                        default:
                            GLog.e("CloudReceiverHelper",
                                    "AppDataClearReceiver.onReceive error, pkgName:" + pkgName
                                            + ", action:" + action);
                            break;
                    }
                }
            } else {
                GLog.e("CloudReceiverHelper",
                        "AppDataClearReceiver.onReceive, data is null.");
            }
        }
    }

    /**
     * Handles only ACTION_PACKAGE_CHANGED for the cloud package; an intent with a different action
     * takes the else branch, so its "data is null" log also covers a wrong action.
     */
    public static final class PackageChangedReceiver extends BroadcastReceiver {
        private PackageChangedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent serviceIntent) {
            if (serviceIntent == null) {
                return;
            }
            Uri uri = serviceIntent.getData();
            if (uri != null && Intent.ACTION_PACKAGE_CHANGED.equals(serviceIntent.getAction())) {
                String pkgName = uri.getSchemeSpecificPart();
                GLog.d("CloudReceiverHelper", null, new StringValueLogMessageSupplier(pkgName, 6));
                String cloudPkgName = CloudSyncStatusManager.getInstance().getCloudPackageName();
                // The package name is checked again here even though the filter already limits the
                // action, so changes to other packages return without work.
                if (!TextUtils.isEmpty(pkgName) && pkgName.equalsIgnoreCase(cloudPkgName)) {
                    if (SwitchStateManager.INSTANCE.isSupportAppSettingSwitch()) {
                        return;
                    }
                    // The work runs on the IO dispatcher inside AppScope, so onReceive returns at
                    // once and the launched block outlives this call; the block receives the
                    // context and the cloud package name.
                    BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new CoroutineTaskBlock(context, cloudPkgName, 3));
                }
            } else {
                GLog.e("CloudReceiverHelper",
                        "PackageChangedReceiver.onReceive, data is null.");
            }
        }
    }
}
