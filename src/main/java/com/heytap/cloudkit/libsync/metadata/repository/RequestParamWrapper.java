/*
 * Builds the request bodies that CloudMetaDataRepository sends by copying the given values into a
 * request bean with setters. The report and upload builders wrap their bean in a RequestParam, and
 * the repository calls getParam on it before sending.
 */
package com.heytap.cloudkit.libsync.metadata.repository;

import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudBackupTransparent;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudParallelFullRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudRecoveryRequest;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudReportSysVersionRequest;

import java.util.List;

public class RequestParamWrapper {

    /**
     * pageSize is stored as the batch size. The repository passes its parallel page count here, so
     * each of N parallel pages carries batch size N alongside its own page number.
     */
    public static CloudParallelFullRecoveryRequest getDownloadParallelMetaDataParam(String zone, String requestSource, long sysVersion, boolean fullRecovery, String transparent, int recordTypeVersion, int pageNumber, int pageSize) {
        CloudParallelFullRecoveryRequest param = new CloudParallelFullRecoveryRequest();
        param.setPageNo(pageNumber);
        param.setBatchSize(pageSize);
        param.setRequestSource(requestSource);
        param.setSysVersion(sysVersion);
        param.setTransparent(transparent);
        param.setZone(zone);
        param.setFullRecovery(fullRecovery);
        param.setRecordTypeVersion(recordTypeVersion);
        return param;
    }

    /**
     * Sets the same fields as the parallel builder, without page number or batch size.
     */
    public static CloudRecoveryRequest getDownloadSinglePageMetaDataParam(String zone, String requestSource, long sysVersion, boolean fullRecovery, String transparent, int recordTypeVersion) {
        CloudRecoveryRequest param = new CloudRecoveryRequest();
        param.setRequestSource(requestSource);
        param.setSysVersion(sysVersion);
        param.setTransparent(transparent);
        param.setZone(zone);
        param.setFullRecovery(fullRecovery);
        param.setRecordTypeVersion(recordTypeVersion);
        return param;
    }

    public static RequestParam<CloudReportSysVersionRequest> getReportMetaDataSysVersionParam(String zone, long sysVersion, long totalCount) {
        final CloudReportSysVersionRequest param = new CloudReportSysVersionRequest();
        param.setZone(zone);
        param.setSysVersion(sysVersion);
        param.setTotalCount(totalCount);
        // This report always sends an empty transparent value.
        param.setTransparent("");
        return new RequestParam<>(param);
    }

    public static RequestParam<CloudBackupRequest> getUploadBatchMetaDataParam(String zone, String requestSource, List<CloudMetaDataRecord> metaDataList, long localRecordSysVersion, int recordTypeVersion) {
        final CloudBackupRequest param = new CloudBackupRequest();
        param.setRecords(metaDataList);
        param.setRequestSource(requestSource);
        param.setZone(zone);
        // The transparent value is the JSON form of a CloudBackupTransparent holding only
        // sysVersion; if the serializer returns null, an empty string is sent instead.
        CloudBackupTransparent transparent = new CloudBackupTransparent();
        transparent.setSysVersion(localRecordSysVersion);
        final String transparentJson = CloudGsonUtil.toJson(transparent);
        param.setTransparent(transparentJson != null ? transparentJson : "");
        param.setRecordTypeVersion(recordTypeVersion);
        return new RequestParam<>(param);
    }
}
