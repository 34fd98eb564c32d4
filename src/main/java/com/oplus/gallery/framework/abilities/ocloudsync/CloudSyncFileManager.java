/*
 * Singleton that turns gallery file lists into cancel, download and replace requests for
 * GallerySyncManager. Local rows are read through LocalSyncDataVisitor or CloudSyncFileUtils and
 * wrapped as UploadFileInfo or DownloadFileInfo. Large lists are split into batches before they
 * are handed over. The download and replace paths also write state back to the local rows after
 * queuing.
 */
package com.oplus.gallery.framework.abilities.ocloudsync;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.oplus.aiunit.vision.ListSizeLogSupplier;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.cloud.DownloadSpec;
import com.oplus.gallery.business_lib.cloud.TransferPriority;
import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.LocalInsertStateUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumConfigUtil;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.DownloadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.cloud.UploadFileInfo;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.db.LocalSyncDataVisitor;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;
import com.oplus.gallery.framework.abilities.ocloudsync.sync.GallerySyncManager;
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudSyncFileManager {
    private static final String TAG = "CloudSyncFileManager";
    public final Context appContext;

    public static volatile CloudSyncFileManager instance;

    /**
     * Keeps only the application context; creating the singleton also resets the local insert
     * status.
     */
    public CloudSyncFileManager(Context context) {
        this.appContext = context.getApplicationContext();
        LocalInsertStateUtils.resetInsertStatus();
    }

    /**
     * Double-checked lazy creation; the context argument matters only to the call that creates the
     * instance.
     */
    public static CloudSyncFileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudSyncFileManager.class) {
                if (instance == null) {
                    instance = new CloudSyncFileManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each sync start in this class ends here, as triggerSync with argument 0.
     */
    public void backupOrRecovery() {
        GallerySyncManager.Companion.getInstance().triggerSync(0);
    }

    public void cancelCloseDirUploadFiles() {
        // Builds the bucket id list from albums whose sync switch is off. An empty list means
        // there is nothing to cancel.
        StringBuilder whereList = BaseProviderUtils.getWhereList(SyncAlbumConfigUtil.getSwitchOffBucketIds(this.appContext, false));
        if (whereList.length() == 0) {
            return;
        }
        // Matches rows with _file_upload_status 1 and no _global_id that sit inside the
        // switched-off buckets.
        List<ImageFile> localImageFiles = LocalSyncDataVisitor.getLocalImageFiles(LogTextBuilderUtils.newLogBuilder("_file_upload_status = 1 AND _global_id IS NULL AND bucket_id IN ").append(whereList.toString()).toString(), null, null, 0, -1);
        GLog.i(TAG, LogTextBuilderUtils.newLogBuilder("cancelCloseDirUploadFiles，closeSyncDirList.size: ").append(localImageFiles.size()).toString());
        if (localImageFiles.size() > 0) {
            if (GProperty.DEBUG_CLOUD_CLUSTER) {
                GLog.v(TAG, null, new ListSizeLogSupplier(localImageFiles, 2));
            }
            ArrayList<UploadFileInfo> arrayList = new ArrayList<>();
            for (ImageFile imageFile : localImageFiles) {
                if (imageFile != null) {
                    arrayList.add(new UploadFileInfo(imageFile, null, 0));
                    // A batch is sent once it holds more than 100 entries, so full batches hold
                    // 101. For example, 250 files are cancelled as 101, then 101, then 48 in the
                    // final call.
                    if (arrayList.size() > 100) {
                        GallerySyncManager.Companion.getInstance().cancelUploadFiles(arrayList);
                        arrayList = new ArrayList<>();
                    }
                }
            }
            // Sends whatever is left after the last full batch.
            if (arrayList.size() > 0) {
                GallerySyncManager.Companion.getInstance().cancelUploadFiles(arrayList);
            }
        }
    }

    public void cancelDownloadFile(List<DownloadFileInfo> list) {
        GallerySyncManager.Companion.getInstance().cancelDownloadFiles(list);
    }

    /**
     * Null or empty input returns at once. Entries that are null or have an empty mFileId are
     * skipped; the rest are wrapped with the COMPRESSED spec and cancelled in batches of 101, like
     * uploads.
     */
    public void cancelDownloadFiles(List<ImageFile> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (GProperty.DEBUG_CLOUD_CLUSTER) {
            GLog.v(TAG, null, new ListSizeLogSupplier(list, 1));
        }
        ArrayList<DownloadFileInfo> arrayList = new ArrayList<>();
        for (ImageFile imageFile : list) {
            if (imageFile != null && !TextUtils.isEmpty(imageFile.mFileId)) {
                arrayList.add(new DownloadFileInfo(imageFile, DownloadSpec.COMPRESSED));
                if (arrayList.size() > 100) {
                    GallerySyncManager.Companion.getInstance().cancelDownloadFiles(arrayList);
                    arrayList = new ArrayList<>();
                }
            }
        }
        if (arrayList.size() > 0) {
            GallerySyncManager.Companion.getInstance().cancelDownloadFiles(arrayList);
        }
    }

    @WorkerThread
    public void cancelDownloadFilesByPath(List<Integer> list) {
        // Same lookup as downloadFilesByPath but with the flag true; a null or empty result means
        // nothing is cancelled.
        ArrayList<DownloadFileInfo> foregroundDownLoadFiles = CloudSyncFileUtils.getForegroundDownLoadFiles(list, true);
        if (foregroundDownLoadFiles == null || foregroundDownLoadFiles.isEmpty()) {
            return;
        }
        cancelDownloadFile(foregroundDownLoadFiles);
    }

    @WorkerThread
    public void downloadFilesByPath(List<Integer> list) {
        ArrayList<DownloadFileInfo> foregroundDownLoadFiles = CloudSyncFileUtils.getForegroundDownLoadFiles(list, false);
        // An empty list means nothing is queued and no row is updated.
        if (foregroundDownLoadFiles.isEmpty()) {
            return;
        }
        // Files are queued at MAX priority first. Each one is then given download state 1, with
        // _auto_download_origin set to 0.
        GallerySyncManager.Companion.getInstance().downloadForegroundFiles(TransferPriority.MAX, foregroundDownLoadFiles);
        Iterator<DownloadFileInfo> it = foregroundDownLoadFiles.iterator();
        while (it.hasNext()) {
            DownloadFileInfo next = it.next();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_auto_download_origin", (Integer) 0);
            CloudSyncFileUtils.updateDownloadFileState(next, 1, contentValues);
        }
    }

    @WorkerThread
    public void syncReplaceCloudFile(String str) {
        Context context;
        // The context is copied into the local only when the path is non-null.
        if (str == null || (context = this.appContext) == null) {
            GLog.i(TAG, "syncReplaceCloudFile, uri or context is empty.");
            return;
        }
        // Without a metadata recovery anchor, no row is changed and no sync is started.
        boolean hasMetadataRecoveryAnchor = CloudStatusPref.hasMetadataRecoveryAnchor(context);
        if (!hasMetadataRecoveryAnchor) {
            GLog.i(TAG, "syncReplaceCloudFile, anchor is null.");
            return;
        }
        ContentValues contentValues = new ContentValues();
        // Sets _operation to 2 on every row whose _data equals the given path and logs how many
        // rows changed, then starts a sync.
        contentValues.put("_operation", (Integer) 2);
        GLog.i(TAG, "syncReplaceCloudFile, updateImages count: " + LocalSyncDataVisitor.INSTANCE.update(contentValues, "_data=?", new String[]{str}));
        getInstance(ContextGetter.context).backupOrRecovery();
    }
}
