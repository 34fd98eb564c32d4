/*
 * Holds the process-wide cloud sync state: a cache of switch values plus a chain of checks that
 * decides whether album sync and shared album may run. Changes arrive through the setters or
 * refreshAllStatusAndDealChange and are funnelled through updateStatusAndDealChange. That method
 * acts only when the cached value really changed, then starts or stops sync, slimming or
 * shared-album work and tells registered switch listeners. A private handler thread runs the
 * startup tasks, login and shared-album updates and the debounced package-change message, fed by
 * the network listener, preference observers and a local permission broadcast.
 */
package com.oplus.gallery.framework.abilities.ocloudsync;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.oplus.aiunit.vision.AlbumSyncDisabledMessage;
import com.oplus.aiunit.vision.CloudSyncNetworkStateListener;
import com.oplus.aiunit.vision.CloudSyncObserver;
import com.oplus.aiunit.vision.CloudSyncRunnable;
import com.oplus.aiunit.vision.CloudSyncStatusTask;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.DispatchRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.cloudkitlib.metadata.RecoveryDataResult;
import com.oplus.gallery.basebiz.permission.GalleryNetworkStateListener;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.cloudsync.OnCloudSwitchListener;
import com.oplus.gallery.foundation.database.util.LocalInsertStateUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.abilities.ocloudsync.account.AccountManager;
import com.oplus.gallery.framework.abilities.ocloudsync.agent.CloudBaseUtilsAgent;
import com.oplus.gallery.framework.abilities.ocloudsync.agent.CloudStatusHelperAgent;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.SyncAgentContants;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.slimming.SlimmingUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.SwitchStateManager;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.sharealbum.sharedsync.SharedAlbumSyncManager;
import com.oplus.sharealbum.sharedsync.file.SharedFileIOManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudSyncStatusManager {
    /**
     * Read once when the class loads and defaults to true, so cloud sync is on unless the property
     * is set to false; isSupportCloudSync needs both this and mCloudSyncSupported.
     */
    public static final boolean DEBUG_ENABLED = GallerySystemProperties.getBoolean("debug.gallery.cloud.sync", true);
    private static final String TAG = "CloudSyncStatusManager";
    /**
     * Guarded by synchronizing on the list itself in the register, unregister and notify methods;
     * always lock it before touching it.
     */
    public final List<OnCloudSwitchListener> mSwitchListeners = new ArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile CloudSyncStatusManager sInstance;
    public final AccountManager mAccountManager = AccountManager.INSTANCE;
    /**
     * Field initializers run before the constructor body, so these authorization values are a
     * snapshot taken when the instance is built. They read through ContextGetter.context and so do
     * not need mContext.
     */
    public boolean mAuthorizationReconfirmed = isPrivacyAuthorized("authorization_reconfirmed");
    /**
     * Null until getCloudPackageName first resolves it; after that the resolved name is reused.
     */
    public String mCloudPackageName = null;
    public final CloudSyncStatusCache mCloudSyncStatusCache = new CloudSyncStatusCache(ContextGetter.context);
    public boolean mCloudSyncAuthorized = isCloudSyncAuthorized();
    /**
     * Fixed at construction, so a later change of user, container or children mode does not alter
     * it for this instance.
     */
    public final boolean mCloudSyncSupported;
    public final Context mContext;
    public GalleryNetworkStateListener mGalleryNetworkStateListener;
    /**
     * Bound to the worker thread's looper, so every task posted here runs one at a time, off the
     * caller's thread.
     */
    public Handler mHandler = null;
    public boolean mIsShareAlbumAuthorized = isShareAlbumAuthorized();
    public StatusListener mListener;
    /**
     * Volatile because the network listener, the handler thread and callers may read and write
     * these flags from different threads.
     */
    public volatile boolean mNetworkOpen = NetworkPermissionManager.isUseOpenNetwork();
    public volatile boolean mUploading = false;
    public volatile boolean mDownloading = false;

    public CloudSyncStatusManager() {
        // Both ways out of the constructor call GTrace.traceEnd; keep that true if you add another
        // return.
        GTrace.traceBegin("CloudSyncStatusManager.init");
        // The singleton lives as long as the process, so it keeps the application context rather
        // than whatever context ContextGetter holds.
        this.mContext = ContextGetter.context.getApplicationContext();
        this.mCloudSyncSupported = isSupportCloudSyncByEnvironment();
        HandlerThread worker = CommonMathUtils.createHandlerThread(TAG);
        this.mHandler = new Handler(worker.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // 1: the cloud app package changed, hand the status listener to the cloud side again
                if (msg.what == 1) {
                    GLog.d(TAG, "onCloudAppPackageChange");
                    StatusListener listener = CloudSyncStatusManager.this.mListener;
                    if (listener != null) {
                        CloudStatusHelperAgent.setListener(listener);
                    }
                }
            }
        };
        // Posted before the early return below, so task 0 runs even when cloud sync is
        // unsupported; it runs later on the worker thread, not inside the constructor.
        this.mHandler.post(new CloudSyncStatusTask(this, 0));
        // The network listener and the authorization observers are registered whether or not cloud
        // sync is supported.
        registerNetworkStateListeners();
        registerAuthorizationObserver();
        // When the environment rules out cloud sync, task 1 and the permission-granted receiver
        // are never set up.
        if (!this.mCloudSyncSupported) {
            GLog.w(TAG, "CloudSyncStatusManager, don't surpport cloud sync");
            GTrace.traceEnd();
            return;
        }
        this.mHandler.post(new CloudSyncStatusTask(this, 1));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oplus.gallery.permission_granted");
        // Uses LocalBroadcastManager, so only broadcasts sent inside this process reach the
        // receiver.
        LocalBroadcastManager.getInstance(this.mContext).registerReceiver(new CloudPermissionReceiver(), filter);
        GTrace.traceEnd();
    }

    /**
     * Double-checked locking: the unlocked read keeps later calls cheap, and the second check
     * inside the lock stops two threads from each building an instance.
     */
    public static CloudSyncStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudSyncStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudSyncStatusManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false when the config ability is missing or any of the three user-mode flags is
     * true. Otherwise the result depends only on the build-config edition flag.
     */
    public static boolean isSupportCloudSyncByEnvironment() {
        IConfigAbility configer = ((GalleryApplication) ContextGetter.context).getAppAbility(IConfigAbility.class);
        if (configer == null) {
            GLog.w(TAG, "isSupportCloudSyncByEnvironment config unknown");
            return false;
        }
        boolean supported;
        try {
            // Checked in order multi-user, container user, children mode. The first flag that is
            // true decides, and only that flag is logged.
            if (Boolean.TRUE.equals(configer.getBooleanConfig("is_multi_system_user", false))) {
                GLog.w(TAG, "isSupportCloudSyncByEnvironment isMultiSystemUser");
                supported = false;
            } else if (Boolean.TRUE.equals(configer.getBooleanConfig("is_container_user", false))) {
                GLog.w(TAG, "isSupportCloudSyncByEnvironment isContainerUser");
                supported = false;
            } else if (Boolean.TRUE.equals(configer.getBooleanConfig("is_children_mode", false))) {
                GLog.w(TAG, "isSupportCloudSyncByEnvironment isChildrenMode");
                supported = false;
            } else {
                supported = !BuildConfig.isRealmeEdition;
            }
        } catch (Throwable th) {
            try {
                configer.close();
            } catch (Throwable e) {
                th.addSuppressed(e);
            }
            throw th;
        }
        configer.close();
        return supported;
    }

    /**
     * A missing privacy ability counts as authorized (true), while a present ability that answers
     * null counts as not authorized (false). The ability is closed right after the single query.
     */
    public final boolean isPrivacyAuthorized(String privacyAgreement) {
        IPrivacyAuthorizingAbility privacyAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IPrivacyAuthorizingAbility.class);
        if (privacyAbility != null) {
            Boolean authorized = privacyAbility.isPrivacyAuthorized(privacyAgreement);
            IOUtils.closeQuietly(privacyAbility);
            if (authorized == null) {
                return false;
            }
            return authorized.booleanValue();
        }
        return true;
    }

    /**
     * Only a cached value of exactly 1 means allowed; 0 or any other number means mobile data sync
     * is off.
     */
    public boolean allowMobileDataSync() {
        return this.mCloudSyncStatusCache.getStatusFromCache(StatusType.MOBILE_DATA_SYNC, 0) == 1;
    }

    /**
     * With localState true, the enable check here skips the privacy-authorization step, and
     * authorization is handled by the branch below instead. With settleState false, the
     * open-network switch still has to be on.
     */
    public final void applyAlbumSyncState(boolean notify) {
        if (isAlbumSyncEnable(false, true)) {
            if (this.mCloudSyncAuthorized) {
                GLog.d(TAG, 3, "onAlbumSyncEnabled");
                // Switch states are pushed before the trigger receiver is registered and a sync is
                // started, so the sync runs with the current mobile-data and slimming settings.
                syncSwitchState();
                CloudSyncTriggerReceiver.registerReceiver(this.mContext);
                GallerySyncManager.Companion.getInstance().triggerSync(0);
            } else {
                // Enabled but not authorized: sync is stopped, and sync info is cleared only if
                // the authorization was already reconfirmed.
                stopAlbumSync(this.mAuthorizationReconfirmed, notify);
            }
        } else {
            // Disabled: sync is stopped with clearing forced, then clearSyncInfo is also called
            // directly.
            stopAlbumSync(true, notify);
            CloudSyncDataManager.getInstance().clearSyncInfo(notify, true);
        }
        // Runs on every path. It reports the switch-open state, which ignores the network switch,
        // so listeners may see ALBUM_SYNC true while sync itself was just stopped.
        notifySwitchListeners(OnCloudSwitchListener.SwitchType.ALBUM_SYNC, isAlbumSyncSwitchOpen());
        notifySwitchListeners(OnCloudSwitchListener.SwitchType.GPRS_SYNC, allowMobileDataSync());
    }

    /**
     * Only when the pending original-file download size is exactly 0 does it turn off showing
     * original downloading. The settings ability is closed on success, and also closed when the
     * setter throws, before the error is rethrown.
     */
    public void checkAllOriginFilesDownloadComplete() {
        long needToDownloadSize = ((Long) LocalSyncDataVisitor.getOriginFilesSizeNeedToDownload().getSecond()).longValue();
        if (needToDownloadSize == 0) {
            ISettingsAbility abilityBinder = ((GalleryApplication) this.mContext.getApplicationContext()).getAppAbility(ISettingsAbility.class);
            if (abilityBinder != null) {
                try {
                    abilityBinder.setAllowShowOriginalDownloading(false);
                } catch (Throwable th) {
                    try {
                        abilityBinder.close();
                    } catch (Throwable e) {
                        th.addSuppressed(e);
                    }
                    throw th;
                }
            }
            if (abilityBinder != null) {
                abilityBinder.close();
            }
        }
        GLog.d(TAG, 3, "checkAllOriginFilesDownloadComplete needToDownloadSize: " + needToDownloadSize);
    }

    /**
     * Always unregisters the trigger receiver and releases the sync manager; clearing sync info
     * happens only when notAuthorz is true.
     */
    public final void stopAlbumSync(boolean notAuthorz, boolean notify) {
        GLog.d(TAG, 3, new AlbumSyncDisabledMessage(notAuthorz, notify));
        CloudSyncTriggerReceiver.unregisterReceiver(this.mContext);
        GallerySyncManager.Companion.getInstance().release();
        if (notAuthorz) {
            CloudSyncDataManager.getInstance().clearSyncInfo(notify, true);
        }
    }

    /**
     * Each switch is pushed to SwitchStateManager only if the cache holds a record for it, so
     * values never set are not sent.
     */
    private void syncSwitchState() {
        if (!isAlbumSyncEnable()) {
            GLog.d(TAG, "syncSwitchState, isAlbumSyncEnable is false, return");
            return;
        }
        if (CloudSyncStatusCache.hasAllowMobilDataSyncRecord()) {
            GLog.d(TAG, "syncSwitchState, set AllowMobileDataSync Switch");
            SwitchStateManager.INSTANCE.setAllowMobileDataSync(allowMobileDataSync(), null);
        }
        if (CloudSyncStatusCache.hasSlimmingSwitchRecord()) {
            GLog.d(TAG, "syncSwitchState, set Slimming Switch");
            SwitchStateManager.INSTANCE.setOptimizeSpace(isSlimmingEnable(), null);
        }
    }

    /**
     * Status is checked and observers notified before listeners get the switch state. The
     * open-state check runs again after the listeners, so it sees any change they made.
     */
    public final void handleSharedAlbumChange() {
        ShareAlbumHelper.INSTANCE.checkStatus();
        notifySharedAlbumStatusChanged();
        notifySwitchListeners(OnCloudSwitchListener.SwitchType.SHARED_ALBUM, isSharedAlbumSwitchOpen());
        if (!isSharedAlbumSwitchOpen()) {
            SharedAlbumSyncManager.Companion.getInstance().stopSync();
            SharedFileIOManager.Companion.getInstance().stopAll(true);
        }
    }

    /**
     * The null check keeps the network listener from being added twice on this instance.
     */
    private void registerNetworkStateListeners() {
        GLog.d(TAG, "registerNetworkStateListeners");
        if (this.mGalleryNetworkStateListener == null) {
            this.mGalleryNetworkStateListener = new CloudSyncNetworkStateListener(this);
            NetworkPermissionManager.INSTANCE.addListener(this.mGalleryNetworkStateListener);
        }
    }

    /**
     * One observer watches all three authorization keys and is given the worker handler.
     */
    private void registerAuthorizationObserver() {
        GLog.d(TAG, 3, "registerAuthorizationObserver");
        CloudSyncObserver observer = new CloudSyncObserver(this, this.mHandler);
        MultiProcessSpUtil.registerSPObserver(this.mContext, "authorize_cloud_sync", "boolean", observer);
        MultiProcessSpUtil.registerSPObserver(this.mContext, "authorize_share_album", "boolean", observer);
        MultiProcessSpUtil.registerSPObserver(this.mContext, "authorization_reconfirmed", "boolean", observer);
    }

    /**
     * Entry point for every switch change. The cache write reports whether the value really
     * changed, so setting the same value twice does nothing the second time. For example,
     * ALBUM_SYNC going from 0 to 1 while logged in runs applyAlbumSyncState(false), and setting 1
     * again returns early.
     */
    public final void updateStatusAndDealChange(StatusType type, Integer value) {
        if (type == null) {
            GLog.w(TAG, "putCacheAndDealChange，type is null");
            return;
        }
        // The cache is updated before any reaction, so the checks called below already read the
        // new value.
        boolean isValueChanged = this.mCloudSyncStatusCache.putStatusToCache(type, value);
        if (!isValueChanged) {
            GLog.w(TAG, "putCacheAndDealChange，value not changed, return");
            return;
        }
        GLog.d(TAG, "putCacheAndDealChange type:" + type + ", value:" + value);
        switch (type) {
            case MOBILE_DATA_SYNC:
            case ALBUM_SYNC:
                // Album and mobile-data changes are ignored while logged out, but the new value
                // stays cached.
                if (this.mAccountManager.isLoginReadFromRemote()) {
                    applyAlbumSyncState(false);
                } else {
                    GLog.d(TAG, "putCacheAndDealChange, logout, don't need deal");
                }
                return;
            case SLIMMING:
                boolean isEnable = isSlimmingEnable();
                if (isEnable) {
                    // Resetting the last slim time to 0 before forcing a start means slimming is
                    // not skipped because of an earlier run.
                    CloudStatusPref.setLastSlimTime(this.mContext, 0L);
                    SlimmingUtils.forceStartSlimming(this.mContext);
                } else {
                    // Turning slimming off goes to CloudSyncFileManager.backupOrRecovery instead.
                    CloudSyncFileManager.getInstance(this.mContext).backupOrRecovery();
                }
                notifySwitchListeners(OnCloudSwitchListener.SwitchType.SLIMMING, isEnable);
                return;
            case SHARED_ALBUM:
                handleSharedAlbumChange();
                return;
            default:
                return;
        }
    }

    /**
     * Pulls every status at once and applies each through updateStatusAndDealChange, so only
     * changed values set off work. A null map aborts the whole refresh, including the private-safe
     * update at the end.
     */
    public final void refreshAllStatusAndDealChange() {
        GLog.d(TAG, "refreshAllStatusAndDealChange");
        Map<String, Integer> result = CloudStatusHelperAgent.queryAll();
        if (result == null) {
            GLog.d(TAG, "refreshAllStatusAndDealChange, result is null.");
            return;
        }
        if (GProperty.DEBUG) {
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("refreshAllStatusAndDealChange, status=").append(result.toString()).toString());
        }
        // Entries with null values, unknown keys or types flagged needIgnoreStatusFromCK are
        // skipped; the rest are applied in the map's iteration order.
        for (Map.Entry<String, Integer> entrys : result.entrySet()) {
            Integer value = entrys.getValue();
            if (value != null) {
                StatusType type = StatusType.getWithKey(entrys.getKey());
                if (type == null || type.needIgnoreStatusFromCK()) {
                    GLog.d(TAG, "refreshAllStatusAndDealChange, ignore " + type);
                } else {
                    updateStatusAndDealChange(StatusType.getWithKey(entrys.getKey()), value);
                }
            }
        }
        // Private-safe support is fetched by its own query after the loop and stored the same way.
        updatePrivateSafeCloudState();
    }

    /**
     * Resolved lazily and cached; a null or empty answer falls back to a fixed default package
     * name, so the result is never empty.
     */
    public String getCloudPackageName() {
        if (this.mCloudPackageName == null) {
            this.mCloudPackageName = CloudBaseUtilsAgent.getCloudPackageName();
            if (TextUtils.isEmpty(this.mCloudPackageName)) {
                this.mCloudPackageName = "com.heytap.cloud";
            }
        }
        return this.mCloudPackageName;
    }

    public boolean getDownloadOriginSyncState(Context context) {
        return isAlbumSyncEnable() && CloudStatusPref.getSyncStateDownloadOrigin(context, false);
    }

    /**
     * Returns 103 when the open-network switch is off and 1 when album sync is not enabled,
     * checked in that order; otherwise it returns the sync manager's metadata result.
     */
    public int getMetaDataResult() {
        if (!NetworkPermissionManager.isUseOpenNetwork()) {
            return 103;
        }
        if (!isAlbumSyncEnable()) {
            return 1;
        }
        return GallerySyncManager.Companion.getInstance().getMetaDataSyncResult();
    }

    public RecoveryDataResult getRecoveryData() {
        return GallerySyncManager.Companion.getInstance().getRecoveryData();
    }

    /**
     * Synchronized so concurrent callers do not run duplicate remote queries. A stored value of 0
     * or more is returned at once; a negative one leads to a query. That query happens only with
     * the network switch on and a login, and a successful count is stored, so later calls hit the
     * stored value. Every path that fails returns 0 and stores nothing.
     */
    public synchronized long getServerMediaMetadataCount() {
        long serverCount = CloudStatusPref.getServerMediaMetadataCount(this.mContext);
        if (serverCount >= 0) {
            return serverCount;
        }
        if (!NetworkPermissionManager.isUseOpenNetwork()) {
            GLog.d(TAG, "getServerMediaMetadataCount isUseOpenNetwork=false return");
            return 0;
        }
        if (!this.mAccountManager.isLogin()) {
            GLog.d(TAG, "getServerMediaMetadataCount isLogin=false return");
            return 0;
        }
        Long count = GallerySyncManager.Companion.getInstance().getMediaMetadataCount();
        if (count == null) {
            return 0;
        }
        CloudStatusPref.setServerMediaMetadataCount(this.mContext, count.longValue());
        return count.longValue();
    }

    /**
     * Only a cached 0 counts as closed, so any other value, such as 2, reads as open.
     */
    public boolean isAlbumSyncClosed() {
        return this.mCloudSyncStatusCache.getStatusFromCache(StatusType.ALBUM_SYNC, 0) == 0;
    }

    public boolean isAlbumSyncEnable() {
        return isAlbumSyncEnable(false, false);
    }

    /**
     * Gates are checked in this order: support, function switch, login, runtime permissions,
     * all-files access, then the network switch. After those come privacy authorization and the
     * cached album switch. settleState skips only the network check and localState skips only the
     * authorization check.
     */
    public boolean isAlbumSyncEnable(boolean settleState, boolean localState) {
        if (!isSupportCloudSync()) {
            GLog.d(TAG, "isAlbumSyncEnable, unsupported CloudSync");
            return false;
        } else if (!isCloudSyncFuncEnable()) {
            GLog.d(TAG, "isAlbumSyncEnable, cloud sync func disable");
            return false;
        } else if (!this.mAccountManager.isLogin()) {
            GLog.d(TAG, "isAlbumSyncEnable, not login");
            return false;
        } else if (!RuntimePermissionUtils.isNecessaryPermissionGranted(this.mContext)) {
            GLog.d(TAG, "isAlbumSyncEnable, necessary permission not enable.");
            return false;
        } else if (RuntimePermissionUtils.isAndroidRAndNoManageExternalStorageCanNotUserGallery()) {
            GLog.d(TAG, "isAlbumSyncEnable, ManageExternalStorage permission not enable.");
            return false;
        } else if (settleState || NetworkPermissionManager.isUseOpenNetwork()) {
            if (!localState && !this.mCloudSyncAuthorized) {
                GLog.d(TAG, "isAlbumSyncEnable, privacy agreement required not permitted");
                return false;
            }
            // The cached switch is consulted last, so it never decides the result while an earlier
            // gate fails.
            boolean isClosed = isAlbumSyncClosed();
            TextFormatter.logDebugWithFlag("isAlbumSyncEnable, isAlbumSyncClosed: ", isClosed, TAG);
            if (isClosed) {
                return false;
            }
            return true;
        } else {
            GLog.d(TAG, "isAlbumSyncEnable, not open network switch");
            return false;
        }
    }

    /**
     * Passes settleState true, so the open-network switch is ignored. With the network switch off,
     * logged in, authorized and a cached ALBUM_SYNC of 1, isAlbumSyncEnable() is false but this
     * returns true.
     */
    public boolean isAlbumSyncSwitchOpen() {
        return isAlbumSyncEnable(true, false);
    }

    public boolean isCloudServiceEnabled() {
        return PackageInfoUtils.isPackageEnabled(this.mContext, getCloudPackageName());
    }

    public boolean isCloudSyncAuthorized() {
        return isPrivacyAuthorized("authorize_cloud_sync");
    }

    public boolean isCloudSyncEnable() {
        return isSupportCloudSync() && isCloudSyncFuncEnable();
    }

    /**
     * A missing preference counts as enabled, because the default is true.
     */
    public boolean isCloudSyncFuncEnable() {
        return SPUtils.getBoolean(this.mContext, "CloudFunctionEnable", "function_enable", true);
    }

    public boolean isDownloading() {
        return this.mDownloading;
    }

    /**
     * True only while album sync is enabled and either volatile transfer flag is set; a flag left
     * set after sync is disabled does not count.
     */
    public boolean isExecutingCloudSync() {
        return isAlbumSyncEnable() && (isUploading() || isDownloading());
    }

    public boolean isShareAlbumAuthorized() {
        return isPrivacyAuthorized("authorize_share_album");
    }

    public boolean isShareAlbumOffLineHaveData() {
        return this.mCloudSyncStatusCache.getStatusFromCache(StatusType.SHARED_ALBUM_OFFLINE, 0) == 1;
    }

    /**
     * A cached value of 0 reads as online and 1 as offline with data; any other value makes both
     * methods false.
     */
    public boolean isShareAlbumOnline() {
        return this.mCloudSyncStatusCache.getStatusFromCache(StatusType.SHARED_ALBUM_OFFLINE, 0) == 0;
    }

    public boolean isSharedAlbumEnable() {
        return isSharedAlbumEnable(false, false);
    }

    /**
     * Same gate order as isAlbumSyncEnable up to login; after that come the network switch,
     * authorization, shared-album support and the cached switch. Authorization is read live from
     * the privacy ability on each call, not from the cached field.
     */
    public boolean isSharedAlbumEnable(boolean settleState, boolean localState) {
        if (!isSupportCloudSync()) {
            GLog.d(TAG, "isSharedAlbumEnable, unsupported CloudSync");
            return false;
        } else if (!isCloudSyncFuncEnable()) {
            GLog.d(TAG, "isSharedAlbumEnable, cloud sync func disable");
            return false;
        } else if (!this.mAccountManager.isLogin()) {
            GLog.w(TAG, "isSharedAlbumEnable, not login");
            return false;
        } else if (!settleState && !NetworkPermissionManager.isUseOpenNetwork()) {
            GLog.w(TAG, "isSharedAlbumEnable, not open network switch");
            return false;
        } else if (localState || getInstance().isShareAlbumAuthorized()) {
            if (!isSupportSharedAlbum()) {
                GLog.w(TAG, "isSharedAlbumEnable, unsupported");
                return false;
            }
            boolean z;
            // Only a cached value of exactly 1 means the shared album is on.
            if (this.mCloudSyncStatusCache.getStatusFromCache(StatusType.SHARED_ALBUM, 0) == 1) {
                z = true;
            } else {
                z = false;
            }
            return z;
        } else {
            GLog.w(TAG, "isSharedAlbumEnable, privacy agreement required not permitted");
            return false;
        }
    }

    public boolean isSharedAlbumSwitchOpen() {
        return isSharedAlbumEnable(true, false);
    }

    /**
     * Any non-zero value counts as enabled, unlike most other switches here, which need exactly 1.
     */
    public boolean isSlimmingEnable() {
        return this.mCloudSyncStatusCache.getStatusFromCache(StatusType.SLIMMING, 0) != 0;
    }

    public boolean isSupportCloudSync() {
        return this.mCloudSyncSupported && DEBUG_ENABLED;
    }

    public boolean isSupportPrivateSafeCloud() {
        return this.mCloudSyncStatusCache.getStatusFromCache(StatusType.PRIVATE_SAFE_CLOUD_SUPPORT, 0) == 1;
    }

    /**
     * Shared album also needs the region check to pass and children mode to be off, on top of
     * general cloud sync support.
     */
    public boolean isSupportSharedAlbum() {
        return isSupportCloudSync() && FeatureUtils.isRegionCN() && !FeatureUtils.isChildrenMode();
    }

    public boolean isUploading() {
        return this.mUploading;
    }

    /**
     * Debounced: removing any pending message first means a burst of calls leads to one handling.
     * For example, calls at 0 ms and 100 ms are handled once, about 400 ms after the first.
     */
    public void notifyCloudAppPackageChange() {
        this.mHandler.removeMessages(1);
        this.mHandler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Notifies every shared-album URI. The catch sits outside the loop, so an exception on one URI
     * skips the URIs after it.
     */
    @SuppressLint({"WrongConstant"})
    public void notifySharedAlbumStatusChanged() {
        try {
            for (Uri notifyUri : SyncAgentContants.getNotifyUris()) {
                this.mContext.getContentResolver().notifyChange(notifyUri, null, 32768);
            }
        } catch (Exception e) {
            GLog.e(TAG, "notifySharedAlbumStatusChanged, error:", e);
        }
    }

    /**
     * Nothing is backed up until the recycle-bin upgrade has ended; after that, a backup is
     * triggered only if album sync is enabled.
     */
    public void notifySyncGalleryDB(String opType, String path) {
        if (ApiDmManager.getRecycleBinDM().isUpgradeEnd()) {
            if (isAlbumSyncEnable()) {
                GallerySyncAgent.INSTANCE.triggerMetaDataBackup(opType, path);
            }
            return;
        }
        GLog.d(TAG, "notifySyncGalleryDB, is recycle upgrade not end");
    }

    /**
     * Hands the login change to the worker thread, so the caller returns before it is handled.
     */
    public void onLoginStatusChange(boolean isLogin) {
        this.mHandler.post(new CloudSyncRunnable(this, isLogin, 1));
    }

    /**
     * Null is ignored and a listener already present is not added again.
     */
    public void registerSwitchListener(OnCloudSwitchListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mSwitchListeners) {
            if (!mSwitchListeners.contains(listener)) {
                mSwitchListeners.add(listener);
            }
        }
    }

    /**
     * Album sync is switched off here only when app-setting switches are unsupported; it goes
     * through updateStatusAndDealChange, so the change is handled like any other. The network
     * listener is removed in either case.
     */
    public void reset() {
        GLog.d(TAG, "reset");
        if (!SwitchStateManager.INSTANCE.isSupportAppSettingSwitch()) {
            setAlbumSync(false);
        }
        GalleryNetworkStateListener listener = this.mGalleryNetworkStateListener;
        if (listener != null) {
            NetworkPermissionManager.INSTANCE.removeListener(listener);
        }
    }

    /**
     * Clears the stored sync status and the local insert state; the switch cache is left as it is.
     */
    public void resetStatus(Context context) {
        CloudStatusPref.resetSyncStatus(context);
        LocalInsertStateUtils.resetInsertStatus();
    }

    /**
     * Booleans are stored as 1 or 0, matching what the cache readers compare against.
     */
    public void setAlbumSync(boolean enable) {
        updateStatusAndDealChange(StatusType.ALBUM_SYNC, Integer.valueOf(enable ? 1 : 0));
    }

    public void setAllowMobileDataSync(boolean allow) {
        updateStatusAndDealChange(StatusType.MOBILE_DATA_SYNC, Integer.valueOf(allow ? 1 : 0));
    }

    /**
     * The broadcast extra is read back from the preference after the write rather than taken from
     * the argument.
     */
    public void setCloudSyncFuncEnable(boolean enable) {
        SPUtils.setBoolean(this.mContext, "CloudFunctionEnable", "function_enable", enable);
        Intent intent = new Intent("com.oplus.gallery.cloudsync.function.change");
        intent.putExtra("cloud_func_enable", isCloudSyncFuncEnable());
        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
    }

    /**
     * Plain volatile writes; nothing here checks whether album sync is enabled,
     * isExecutingCloudSync does that when read.
     */
    public void setDownloading(boolean downloading) {
        this.mDownloading = downloading;
    }

    public void setUploading(boolean uploading) {
        this.mUploading = uploading;
    }

    public void setDownloadOriginSyncState(Context context, boolean state) {
        CloudStatusPref.setSyncStateDownloadOrigin(context, state);
    }

    /**
     * Posted to the worker thread, so the shared-album change happens after this method returns.
     */
    public void setSharedAlbumEnable(boolean enable) {
        TextFormatter.logDebugWithFlag("setSharedAlbumEnable enable:", enable, TAG);
        this.mHandler.post(new CloudSyncRunnable(this, enable, 0));
    }

    public void setSlimmingEnable(boolean isEnable) {
        updateStatusAndDealChange(StatusType.SLIMMING, Integer.valueOf(isEnable ? 1 : 0));
    }

    public void unregisterSwitchListener(OnCloudSwitchListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mSwitchListeners) {
            mSwitchListeners.remove(listener);
        }
    }

    /**
     * Returns early while the list is empty, so it does not copy it. Otherwise the copy made under
     * the lock lets listeners register or unregister during the callbacks without breaking the
     * loop.
     */
    public final void notifySwitchListeners(OnCloudSwitchListener.SwitchType type, boolean isEnable) {
        List<OnCloudSwitchListener> listenerList;
        synchronized (mSwitchListeners) {
            if (mSwitchListeners.isEmpty()) {
                return;
            }
            listenerList = new ArrayList<>(mSwitchListeners);
        }
        // Listeners are called outside the lock on a snapshot copy
        for (OnCloudSwitchListener listener : listenerList) {
            listener.onCloudSwitchChange(type, isEnable);
        }
    }

    /**
     * PRIVATE_SAFE_CLOUD_SUPPORT has no case in updateStatusAndDealChange, so this call only
     * updates the cache and logs when the value changes.
     */
    private void updatePrivateSafeCloudState() {
        boolean isSupport = CloudStatusHelperAgent.queryPrivateSafeSyncState();
        GLog.d(TAG, "updatePrivateSafeCloudState, isSupport = " + isSupport);
        updateStatusAndDealChange(StatusType.PRIVATE_SAFE_CLOUD_SUPPORT, Integer.valueOf(isSupport ? 1 : 0));
    }

    /**
     * Receives the local broadcast sent once the gallery permissions are granted.
     */
    public class CloudPermissionReceiver extends BroadcastReceiver {
        /** The manager that registered this receiver. */
        public CloudSyncStatusManager getStatusManager() {
            return CloudSyncStatusManager.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GLog.d(TAG, "permission granted onReceive.");
            // The work is posted to the manager's worker thread rather than done in onReceive.
            CloudSyncStatusManager.this.mHandler.post(new DispatchRunnable(this, 19));
        }
    }
}
