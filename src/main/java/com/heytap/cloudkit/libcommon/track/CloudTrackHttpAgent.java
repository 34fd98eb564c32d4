/*
 * Stores log-type tracking events and uploads them over HTTP in batches. add passes each event to
 * a TrackEventRunnable on the statistics pool. When network requests are enabled, commit schedules
 * a DeferredFlagActionRunnable with this agent and the force flag. uploadTracks reads up to one
 * batch of LOG rows from the shared track table, sends them through CloudTrackUtils.upload,
 * deletes them on success, and repeats while full batches keep coming. The enable flag comes from
 * CloudConfig in init, or directly from setEnableRequestNet.
 */
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackDao;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil;
import com.oplus.aiunit.vision.DeferredFlagActionRunnable;
import com.oplus.aiunit.vision.TrackEventRunnable;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.List;

/**
 * Description: CloudTrack 统计，通过 HTTP 上报日志类埋点
 */
public class CloudTrackHttpAgent implements ICloudTrackAgent {
    private static final String TAG = "CloudTrack";

    /**
     * 是否请求网络
     */
    public boolean mEnableRequestNet = false;


    /**
     * Rows are queried by the ordinal of LOG, so which rows match depends on CloudTrackType's
     * declaration order. The method returns without deleting when the batch is empty or the upload
     * fails, so unsent rows stay for a later call.
     */
    @WorkerThread
    public final void uploadTracks(int minTrackUploadCount) {
        // 从数据库获取日志类数据，每次最多 minTrackUploadCount 条
        List<CloudTrackEntity> trackEntities = CloudTrackDaoHolder.trackDao.query(CloudTrackType.LOG.ordinal(), minTrackUploadCount);
        CloudKitLogUtil.d(TAG, LogMessageBuilder.newLogBuilder("query size = ")
                .append(trackEntities.size())
                .append(",minTrackUploadCount = ")
                .append(minTrackUploadCount)
                .toString());
        if (trackEntities.isEmpty()) {
            return;
        }
        // Both a failed response and an exception during upload come back here as false.
        boolean uploadResult = CloudTrackUtils.upload(trackEntities);
        CloudKitLogUtil.d(TAG, "upload result = " + uploadResult);
        if (!uploadResult) {
            return;
        }
        // 上传成功后删除已上报的数据
        int x = CloudTrackDaoHolder.trackDao.delete(trackEntities);
        CloudKitLogUtil.d(TAG, "delete result = " + x);
        // Another round runs only on a full batch. With a limit of 50, 50 rows uploaded and
        // deleted start another round, while 30 rows mean the table is drained. A delete count of
        // 0 ends the loop, so rows that cannot be removed are not sent again.
        if (x > 0 && trackEntities.size() == minTrackUploadCount) {
            // 继续上传
            this.uploadTracks(minTrackUploadCount);
        }
    }

    /**
     * uploadTracks under the short name that the SDK's deferred commit calls.
     */
    @WorkerThread
    public final void a(int minTrackUploadCount) {
        // Behaves exactly like uploadTracks with the same batch size.
        uploadTracks(minTrackUploadCount);
    }

    @WorkerThread
    @Override
    public void init(Application application, boolean enableLog) {
        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();
        // Without a CloudConfig the flag keeps its current value, which is false unless
        // setEnableRequestNet changed it.
        if (null == cloudConfig) {
            return;
        }

        mEnableRequestNet = cloudConfig.isEnableRequestNet();
    }

    @WorkerThread
    @Override
    public void setEnableRequestNet(boolean enableRequestNet) {
        mEnableRequestNet = enableRequestNet;
    }

    @WorkerThread
    @Override
    public void add(CloudTrackEvent event) {
        // 存库
        CloudThreadPoolUtil.executeStatRunnable(new TrackEventRunnable(event,0));
    }

    @WorkerThread
    @Override
    public void commit(boolean forceUpload) {
        CloudKitLogUtil.d(TAG, LogMessageBuilder.newLogBuilder("commit mEnableRequestNet = ")
                .append(mEnableRequestNet)
                .append("forceUpload = ")
                .append(forceUpload)
                .toString());
        // With requests disabled nothing is scheduled, and stored rows wait until a commit after
        // enabling.
        if (!mEnableRequestNet) {
            return;
        }
        // 异步上传数据库中的数据
        CloudThreadPoolUtil.executeStatRunnable(new DeferredFlagActionRunnable(this, forceUpload,1));
    }

    /**
     * CloudTrack 数据表维护
     */
    public static class CloudTrackDaoHolder{

        /**
         * 从 公共库中获取 CloudTrackDao 操作句柄
         */
        public static final CloudTrackDao trackDao = ((CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC)).getCloudTrackDao();

    }

    /**
     * CloudTrackDaoHolder under the short name that the SDK's deferred commit reads: a is its track
     * table handle.
     */
    public static final class a_2 {
        /**
         * This is the same DAO instance as CloudTrackDaoHolder.trackDao, taken when this class is
         * first initialized.
         */
        public static final CloudTrackDao a = CloudTrackDaoHolder.trackDao;
    }

}
