/*
 * Issues the metadata sync network calls for a container and zone. These calls pull records from
 * the cloud, upload record batches, read counts and metadata, and report sync progress. Downloads
 * are either one page or several pages fetched in parallel and merged. A single process-wide
 * instance keeps the in-flight Retrofit calls in two maps keyed by Utils.getKey(data type,
 * container, zone), so the stop methods can cancel them from another thread. Each request runs
 * synchronously through CloudHttpProxy.execute and its response is returned as is, except for
 * parallel full recovery, whose page responses are folded into one.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.heytap.cloudkit.libsync.bean.CloudQueryMetaDataRequest;
import com.heytap.cloudkit.libsync.metadata.CloudMetaDataSyncImpl;
import com.heytap.cloudkit.libsync.metadata.helper.Utils;
import com.heytap.cloudkit.libsync.metadata.track.CloudMetaDataTrack;
import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaCountRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudGetMetaDataRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudParallelFullRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryResponseData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportEndRspData;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSyncEndRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import retrofit2.Call;

public class CloudMetaDataRepository {
    private static final String TAG = "CloudMetaDataRepository";
    private static volatile CloudMetaDataRepository sInstance;

    /**
     * Holds one upload call per key; a second upload under the same key replaces the entry, so
     * stopUpload cancels only the latest one.
     */
    private final Map<String, Call<CloudBaseResponse<CloudBackupResponseData>>> mBackupCallMap = new ConcurrentHashMap<>();
    /**
     * Download calls are kept as a list per key because a parallel full recovery runs several page
     * requests under the same key at once; the lists are plain ArrayLists, so every change goes
     * through the synchronized helpers below.
     */
    private final Map<String, List<Call<CloudBaseResponse<CloudRecoveryResponseData>>>> mRecoveryCallMap = new ConcurrentHashMap<>();

    private CloudMetaDataRepository() {

    }

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the lock is
     * only taken while the field is still null.
     */
    public static CloudMetaDataRepository getInstance() {
        if (sInstance == null) {
            synchronized (CloudMetaDataRepository.class) {
                if (sInstance == null) {
                    sInstance = new CloudMetaDataRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Waits on each page future in submission order and folds the results into one response that
     * starts as code 200 with an empty record list. Records are appended in page order;
     * totalCount, hasMore, sysVersion and transparent are overwritten by each successful page, so
     * the last one in order wins. For example, remainderCounts 30, 50 and 10 on pages 1 to 3 give
     * 50.
     */
    private CloudBaseResponse<CloudRecoveryResponseData> getParallelMetaDataFullRecoveryRsp(List<Future<CloudBaseResponse<CloudRecoveryResponseData>>> response) {
        CloudBaseResponse<CloudRecoveryResponseData> parallelRsp = new CloudBaseResponse<>();
        parallelRsp.code = 200;
        parallelRsp.data = new CloudRecoveryResponseData();
        parallelRsp.data.setRecords(new ArrayList<>());
        //请求的remainderCount可能不一样,取最大的
        long tmpRemainderCount = 0L;
        for (Future<CloudBaseResponse<CloudRecoveryResponseData>> future : response) {
            try {
                CloudBaseResponse<CloudRecoveryResponseData> pageResponse = future.get();
                // A failed page sets code, errmsg and delayRetryTime, and a later failed page
                // overwrites them; records from successful pages are still appended until the data
                // is dropped below.
                if (pageResponse.code != 200) {
                    parallelRsp.code = pageResponse.code;
                    parallelRsp.errmsg = pageResponse.errmsg;
                    parallelRsp.delayRetryTime = pageResponse.delayRetryTime;
                } else {
                    CloudRecoveryResponseData data = pageResponse.data;
                    parallelRsp.data.getRecords().addAll(data.getRecords());
                    parallelRsp.data.setTotalCount(data.getTotalCount());
                    parallelRsp.data.setHasMore(data.isHasMore());
                    tmpRemainderCount = Math.max(tmpRemainderCount, data.getRemainderCount());
                    parallelRsp.data.setRemainderCount(tmpRemainderCount);
                    parallelRsp.data.setSysVersion(data.getSysVersion());
                    parallelRsp.data.setTransparent(data.getTransparent());
                }
            } catch (Exception e) {
                CloudKitLogUtil.e(TAG, "downloadParallelMetaDataFullRecovery exception " + e.getMessage());
            }
        }
        // With an error code the merged records are discarded and data is returned as null.
        if (parallelRsp.code != 200) {
            parallelRsp.data = null;
        }
        return parallelRsp;
    }

    //获取云端元数据,针对多页全量拉取优化
    public CloudBaseResponse<CloudRecoveryResponseData> downloadParallelMetaDataFullRecovery(String container, String zone, String requestSource, CloudDataType cloudDataType, long sysVersion, int recordTypeVersion, int maxParallelSize) {
        List<Future<CloudBaseResponse<CloudRecoveryResponseData>>> parallelRsp = new ArrayList<>();
        ThreadPoolExecutor executor = CloudThreadPoolUtil.getRecoveryMetaDataExecutor("MetaDataFullRecovery_" + container + "_" + zone, maxParallelSize);
        final int fromPageNumber = 1;
        String transparent = CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(cloudDataType, container, zone);
        final int toPageNumber = maxParallelSize;
        for (int currentPageNumber = fromPageNumber; currentPageNumber <= toPageNumber; currentPageNumber++) {
            final CloudParallelFullRecoveryRequest downloadParallelMetaDataParam = RequestParamWrapper.getDownloadParallelMetaDataParam(zone, requestSource, sysVersion, true, transparent, recordTypeVersion, currentPageNumber, toPageNumber);
            final Future<CloudBaseResponse<CloudRecoveryResponseData>> future = CloudThreadPoolUtil.executeCallable(executor, true, () -> {
                CloudKitLogUtil.i(TAG, "downloadParallelMetaDataFullRecovery request " + downloadParallelMetaDataParam);
                final Call<CloudBaseResponse<CloudRecoveryResponseData>> call =
                        CloudHostMgr.getCloudHostService(CloudHostService.class).downloadBatchMetaData(container, cloudDataType.getType(), downloadParallelMetaDataParam);
                // Registered before executing so stopDownload can cancel this page mid-flight; it
                // is removed again once the response is in.
                addRecoveryCall(cloudDataType, container, zone, call);
                CloudBaseResponse<CloudRecoveryResponseData> response = CloudHttpProxy.execute(call);
                if (response.code != 200) {
                    CloudKitLogUtil.e(TAG, "downloadParallelMetaDataFullRecovery rsp error " + response);
                } else {
                    CloudKitLogUtil.i(TAG, "downloadParallelMetaDataFullRecovery rsp request.sysVersion:" + sysVersion + ", pageNumber:" + downloadParallelMetaDataParam.getPageNo() + ", rsp.data:" + response.data);
                }
                removeRecoveryCall(cloudDataType, container, zone, call);
                return response;
            });
            parallelRsp.add(future);
        }
        return getParallelMetaDataFullRecoveryRsp(parallelRsp);
    }

    /**
     * Takes the parallel path only when fullRecovery is true and the server config gives a
     * positive batch size for this container. With no server config the size stays -1, so the
     * single-page path is used; incremental syncs always go single-page.
     */
    @WorkerThread
    public CloudBaseResponse<CloudRecoveryResponseData> downloadBatchMetaDataSync(String container, String zone, String requestSource, CloudDataType cloudDataType, long sysVersion, boolean fullRecovery, int recordTypeVersion) {
        int fullRecoveryBatchSize = -1;
        if (CloudAppContext.getCloudServerConfig() != null) {
            fullRecoveryBatchSize = CloudAppContext.getCloudServerConfig().getFullRecoveryBatchSize(container);
            CloudKitLogUtil.i(TAG, "downloadBatchMetaDataSync ServerConfig fullRecoveryBatchSize:" + fullRecoveryBatchSize);
        }

        CloudKitLogUtil.i(TAG, "downloadBatchMetaDataSync" + " fullRecoveryBatchSize:" + fullRecoveryBatchSize);
        if (fullRecoveryBatchSize > 0 && fullRecovery) {
            return downloadParallelMetaDataFullRecovery(container, zone, requestSource, cloudDataType, sysVersion, recordTypeVersion, fullRecoveryBatchSize);
        }

        return downloadSinglePageMetaDataSync(container, zone, requestSource, cloudDataType, sysVersion, fullRecovery, recordTypeVersion);
    }

    /**
     * Sends one recovery request. The transparent value is loaded from CloudMetaDataSyncImpl only
     * for a full recovery and is an empty string otherwise. The call is tracked under its key
     * while it runs, and the response is returned even when its code is not 200.
     */
    @WorkerThread
    public CloudBaseResponse<CloudRecoveryResponseData> downloadSinglePageMetaDataSync(String container, String zone, String requestSource, CloudDataType cloudDataType, long sysVersion, boolean fullRecovery, int recordTypeVersion) {
        String transparent = "";

        if (fullRecovery) {
            transparent = CloudMetaDataSyncImpl.getInstance().getFullRecoveryTransparent(cloudDataType, container, zone);
        }
        final CloudRecoveryRequest param = RequestParamWrapper.getDownloadSinglePageMetaDataParam(zone, requestSource, sysVersion, fullRecovery, transparent, recordTypeVersion);
        CloudKitLogUtil.i(TAG, "downloadSinglePageMetaDataSync request :" + param);
        final Call<CloudBaseResponse<CloudRecoveryResponseData>> call = CloudHostMgr.getCloudHostService(CloudHostService.class).downloadBatchMetaData(container, cloudDataType.getType(), param);
        addRecoveryCall(cloudDataType, container, zone, call);
        final CloudBaseResponse<CloudRecoveryResponseData> response = CloudHttpProxy.execute(call);
        if (response.code != 200) {
            CloudKitLogUtil.e(TAG, "downloadSinglePageMetaDataSync error " + response);
        }
        removeRecoveryCall(cloudDataType, container, zone, call);
        return response;
    }

    /**
     * Builds the request from oids, zone and requestSource; the overload below sends a
     * caller-built query instead.
     */
    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String container, String zone, String requestSource, CloudDataType cloudDataType, List<String> oids) {
        return CloudHttpProxy.execute(CloudHostMgr.getCloudHostService(CloudHostService.class).getMetaDataList(container, cloudDataType.getType(), new CloudGetMetaDataRequest(oids, zone, requestSource)));
    }

    public CloudBaseResponse<CloudGetMetaDataRspData> getMetaDataList(String container, CloudDataType cloudDataType, CloudQueryMetaDataRequest request) {
        return CloudHttpProxy.execute(CloudHostMgr.getCloudHostService(CloudHostService.class).getMetaDataList(container, cloudDataType.getType(), request));
    }

    @WorkerThread
    public CloudBaseResponse<Long> getServerMetaCount(String container, CloudDataType cloudDataType, String zone, String requestSource) {
        final CloudGetMetaCountRequest param = new CloudGetMetaCountRequest();
        param.setZone(zone);
        param.setRequestSource(requestSource);
        return CloudHttpProxy.execute(CloudHostMgr.getCloudHostService(CloudHostService.class).getServerMetaCount(container, cloudDataType.getType(), param));
    }

    /**
     * Reports the sysVersion and totalCount reached for a zone; the wrapper sends an empty
     * transparent value with them.
     */
    public CloudBaseResponse<String> reportMetaDataSysVersion(String container, String zone, CloudDataType cloudDataType, long sysVersion, long totalCount) {
        final RequestParam<CloudReportSysVersionRequest> param = RequestParamWrapper.getReportMetaDataSysVersionParam(zone, sysVersion, totalCount);
        final Call<CloudBaseResponse<String>> call = CloudHostMgr.getCloudHostService(CloudHostService.class).reportMetaDataSysVersion(container, cloudDataType.getType(), param.getParam());
        return CloudHttpProxy.execute(call);
    }

    public CloudBaseResponse<CloudReportEndRspData> reportSyncEnd(String container, CloudDataType cloudDataType, CloudReportSyncEndRequest param) {
        final Call<CloudBaseResponse<CloudReportEndRspData>> call = CloudHostMgr.getCloudHostService(CloudHostService.class).reportSyncEnd(container, cloudDataType.getType(), param);
        return CloudHttpProxy.execute(call);
    }

    /**
     * Returns at once for an empty key. Otherwise it tracks the stop with the container and zone
     * parsed from the key, then cancels every download call listed under it; the key must equal
     * the one Utils.getKey built when the calls were registered, or nothing is cancelled.
     */
    @WorkerThread
    public void stopDownload(String key, int total, int progress) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CloudMetaDataTrack.stopRecovery(Utils.getContainerFromFullKey(key), Utils.getZoneFromFullKey(key), total, progress);
        cancelRecoveryCall(key);
    }

    /**
     * Works like stopDownload, but for the single upload call under the key; the stop is tracked
     * even when no call is in flight.
     */
    @WorkerThread
    public void stopUpload(String key, int total, int progress) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CloudMetaDataTrack.stopBackup(Utils.getContainerFromFullKey(key), Utils.getZoneFromFullKey(key), total, progress);
        final Call<CloudBaseResponse<CloudBackupResponseData>> call = mBackupCallMap.get(key);
        if (call != null) {
            mBackupCallMap.remove(key);
            call.cancel();
            CloudKitLogUtil.i(TAG, "stopUpload, key = " + key);
        }
    }

    /**
     * computeIfAbsent creates the list on the first call for a key; the method lock keeps parallel
     * page tasks from changing the same ArrayList at once.
     */
    private synchronized void addRecoveryCall(CloudDataType cloudDataType, String container, String zone, Call<CloudBaseResponse<CloudRecoveryResponseData>> call) {
        final String key = Utils.getKey(cloudDataType, container, zone);
        mRecoveryCallMap.computeIfAbsent(key, k -> new ArrayList<>()).add(call);
    }

    /**
     * Cancels all calls in the key's list and drops the list; a call registered afterwards starts
     * a fresh list under the same key.
     */
    private synchronized void cancelRecoveryCall(String key) {
        final List<Call<CloudBaseResponse<CloudRecoveryResponseData>>> list = mRecoveryCallMap.get(key);
        if (list != null) {
            for (Call<CloudBaseResponse<CloudRecoveryResponseData>> call : list) {
                call.cancel();
            }
            mRecoveryCallMap.remove(key);
            CloudKitLogUtil.i(TAG, "stopDownload, key = " + key);
        }
    }

    /**
     * Removes one finished call; the list itself stays in the map even when it becomes empty.
     */
    private synchronized void removeRecoveryCall(CloudDataType cloudDataType, String container, String zone, Call<CloudBaseResponse<CloudRecoveryResponseData>> call) {
        final String key = Utils.getKey(cloudDataType, container, zone);
        final List<Call<CloudBaseResponse<CloudRecoveryResponseData>>> list = mRecoveryCallMap.get(key);
        if (list != null) {
            list.remove(call);
        }
    }

    /**
     * Uploads one batch and tracks its call under the key while it runs so stopUpload can cancel
     * it. The localRecordCount argument is handed to the wrapper as the sysVersion placed in the
     * request's transparent JSON.
     */
    @WorkerThread
    public CloudBaseResponse<CloudBackupResponseData> uploadBatchMetaDataSync(String container, String zone, String requestSource, CloudDataType cloudDataType, long localRecordCount, int recordTypeVersion, List<CloudMetaDataRecord> mDataList) {
        final RequestParam<CloudBackupRequest> param = RequestParamWrapper.getUploadBatchMetaDataParam(zone, requestSource, mDataList, localRecordCount, recordTypeVersion);
        final Call<CloudBaseResponse<CloudBackupResponseData>> call = CloudHostMgr.getCloudHostService(CloudHostService.class).uploadBatchMetaData(container, cloudDataType.getType(), param.getParam());
        mBackupCallMap.put(Utils.getKey(cloudDataType, container, zone), call);
        final CloudBaseResponse<CloudBackupResponseData> response = CloudHttpProxy.execute(call);
        // The entry is removed by key once the call returns, whatever the response code.
        mBackupCallMap.remove(Utils.getKey(cloudDataType, container, zone));
        return response;
    }
}
