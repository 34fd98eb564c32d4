// Stand-in for the cloud SDK's transfer file table access (implemented by the first commit's
// CloudIOFileDaoImpl).
package com.heytap.cloudkit.libcommon.db.io;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libsync.service.CloudIOFile;
import java.util.List;

public interface ICloudIOFileDao {
    int clearUploadSpaceId(List<String> spaceIdList);
    int delete(CloudIOFile task);
    int deleteAll();
    int deleteByModule(String module);
    long insertTask(CloudIOFile task);
    List<CloudIOFile> query(String module, int limitCount);
    List<CloudIOFile> queryAllCloudIOFiles();
    List<CloudIOFile> queryCloudIOFiles(String module);
    int queryCount();
    CloudIOFile queryExistCloudIOFile(CloudIOFile task);
    List<CloudIOFile> queryExpireCloudIOFiles(long timestamp);
    List<CloudIOFile> queryUnSuccessUploadFiles();
    List<CloudIOFile> queryUnSuccessUploadFilesByModule(String module);
    int updateCloudId(String setCloudId, String setCheckPayload, CloudIOFile task);
    int updateDownloadCacheUri(String setCacheUri, CloudIOFile task);
    int updateDownloadIoUrlAndSize(String setIoUrl, long setSize, CloudIOFile task);
    int updateDownloadStatus(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int priority, String extra, String setRecordId, int setLimitType, CloudIOFile task);
    int updateDownloadStatusForUrl(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int priority, String extra, String setRecordId, int setLimitType, long setFileSize, CloudIOFile task);
    int updateSliceRuleId(String setSliceRuleId, CloudIOFile task);
    int updateSpaceId(String spaceId, CloudIOFile task);
    int updateStatus(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, CloudIOFile task);
    int updateUploadFileSize(long setFileSize, CloudIOFile task);
    int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl, CloudIOFile task);
    int updateUploadStatus(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, int priority, String extra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic, CloudIOFile task);
    int updateUploadUrl(String ioUrl, String completeUrl, CloudIOFile task);
    int deleteByModule(String module, String zone);
    List<CloudIOFile> queryCloudIOFiles(String module, String zone);
    List<CloudIOFile> queryUnSuccessUploadFilesByModule(String module, String zone);
}
