/*
 * Runs a bound Android service that exposes recycle-bin operations through an ISyncGallery3d
 * binder. recycle, restore and deleteRecycled each hand their list to BatchProcess.doBatch. Each
 * callback logs the size of the list it is given and calls RecycleDataManager with the application
 * context. That context is captured in onCreate and is the only state the calls share. Every
 * result goes back to the client as a list of item strings.
 */
package com.oppo.gallery3d.sync;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.coloros.cloud.agent.gallery.sync.ISyncGallery3d;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.recyclebinpage.RecycleDataManager;
import com.oplus.gallery.standard_lib.scheduler.BatchProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type Sync gallery 3d service.
 *
 */
public class SyncGallery3dService extends Service {
    private static final String TAG = "SyncGallery3dService";
    public Context context;
    /**
     * This single binder is handed to every client by onBind. Each method passes its list, 0 and a
     * callback to BatchProcess.doBatch and returns what doBatch returns.
     */
    public final ISyncGallery3d.Stub binder = new ISyncGallery3d.Stub() {
        @Override
        @SuppressLint("BinderClearCallDetector")
        public List<String> recycle(List<String> list, final String fromDirectory) throws RemoteException {
            return BatchProcess.doBatch(list, 0, dataList -> {
                GLog.v(SyncGallery3dService.TAG, LogTextBuilderUtils.newLogBuilder("recycle ").append(dataList.size())
                        .append("items from ").append(fromDirectory).toString());
                // Clears the caller's identity so RecycleDataManager runs under this service's own
                // identity. Restoring it in finally keeps the binder thread's identity correct
                // even if recycleByData throws.
                long token = Binder.clearCallingIdentity();
                try {
                    return RecycleDataManager.recycleByData(SyncGallery3dService.this.context, (List<String>) dataList, fromDirectory);
                } finally {
                    Binder.restoreCallingIdentity(token);
                }
            });
        }

        @Override
        public List<String> restore(List<String> list, final String fromDirectory) throws RemoteException {
            return BatchProcess.doBatch(list, 0, dataList -> {
                GLog.v(SyncGallery3dService.TAG, LogTextBuilderUtils.newLogBuilder("restore ").append(dataList.size())
                        .append("items from ").append(fromDirectory).toString());
                // Every key of the returned map is reported back as a failure. A null or empty map
                // gives an empty fail list.
                Map<String, Long> backupMap = RecycleDataManager.restoreByData(SyncGallery3dService.this.context, (List<String>) dataList);
                List<String> failList = new ArrayList<>();
                if (!(backupMap == null || backupMap.isEmpty())) {
                    failList.addAll(backupMap.keySet());
                }
                return failList;
            });
        }

        @Override
        public List<String> deleteRecycled(List<String> list, final String fromDirectory) throws RemoteException {
            return BatchProcess.doBatch(list, 0, dataList -> {
                GLog.v(SyncGallery3dService.TAG, LogTextBuilderUtils.newLogBuilder("deleteRecycled ").append(dataList.size())
                        .append("items from ").append(fromDirectory).toString());
                // The list that deleteRecycledByData returns is passed straight back as this
                // callback's result.
                return RecycleDataManager.deleteRecycledByData(SyncGallery3dService.this.context, (List<String>) dataList, fromDirectory);
            });
        }
    };

    @Override
    public void onCreate() {
        GLog.v(TAG, "onCreate");
        // The binder methods read this field, so it must be set before they run. The application
        // context outlives this service instance.
        this.context = getApplicationContext();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        GLog.v(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        GLog.v(TAG, "onBind");
        // Every bind gets the same binder instance.
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        GLog.v(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
