/*
 * Stores and looks up file-transfer task rows by forwarding every call to the Room DAO of the
 * database chosen by the constructor's database type. Tasks are not matched by id but by a tuple
 * of their own fields. Uploads use module, zone, type, file URI, md5 and share info. Downloads use
 * module, zone, type, file path, md5, cloud id, thumb info and share info. Methods that accept
 * either kind branch on the task's type: only the upload type takes the upload key, and every
 * other type takes the download key. Results are Room's affected-row counts, inserted row ids or
 * row lists.
 */
package com.heytap.cloudkit.libcommon.db.io;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

public class CloudIOFileDaoImpl implements ICloudIOFileDao {
    /**
     * Chooses which CloudDataBase instance all calls go to; it is fixed once the object is built.
     */
    public final CloudDataBaseType dataBaseType;

    public CloudIOFileDaoImpl(CloudDataBaseType dataBaseType) {
        this.dataBaseType = dataBaseType;
    }

    /**
     * Looks the database up on every call instead of holding a reference, so each operation uses
     * whatever instance CloudDataBase.getInstance currently returns for this type.
     */
    public final CloudDataBase getDataBase() {
        return CloudDataBase.getInstance(dataBaseType);
    }

    @Override
    public int clearUploadSpaceId(List<String> spaceIdList) {
        // Writes the empty string as the new space id, which is exactly the value the
        // unsuccessful-upload queries below exclude with "space_id != ''". Rows cleared here
        // therefore drop out of those results. Returns how many rows changed.
        return getDataBase().getCloudIOFileRoomDao().clearUploadSpaceId("", spaceIdList);
    }

    @Override
    public int delete(CloudIOFile task) {
        // Any type other than upload falls to the download branch, whose key uses file path, cloud
        // id and thumb info instead of file URI.
        if (task.getType() == CloudIOType.UPLOAD.getType()) {
            return getDataBase().getCloudIOFileRoomDao().deleteUpload(task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
        } else {
            return getDataBase().getCloudIOFileRoomDao().deleteDownload(task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
        }
    }

    @Override
    public int deleteAll() {
        return getDataBase().getCloudIOFileRoomDao().deleteAll();
    }

    @Override
    public int deleteByModule(String module) {
        return getDataBase().getCloudIOFileRoomDao().deleteByModule(module);
    }

    @Override
    public long insertTask(CloudIOFile task) {
        // The Room insert uses REPLACE, so a row that conflicts on a key is replaced rather than
        // rejected; the returned value is the new row id.
        return getDataBase().getCloudIOFileRoomDao().insertFile(task);
    }

    @Override
    public List<CloudIOFile> query(String module, int limitCount) {
        // Returns at most limitCount rows of the module, in no defined order because the query has
        // no ORDER BY.
        return getDataBase().getCloudIOFileRoomDao().queryCloudIOFiles(module, limitCount);
    }

    @Override
    public List<CloudIOFile> queryAllCloudIOFiles() {
        return getDataBase().getCloudIOFileRoomDao().queryAll();
    }

    @Override
    public List<CloudIOFile> queryCloudIOFiles(String module) {
        return getDataBase().getCloudIOFileRoomDao().queryByModule(module);
    }

    @Override
    public int queryCount() {
        return getDataBase().getCloudIOFileRoomDao().queryCount();
    }

    /**
     * Finds the stored row matching this task's key, or null if none; an empty list and a null
     * list are treated the same.
     */
    @Override
    public CloudIOFile queryExistCloudIOFile(CloudIOFile task) {
        List<CloudIOFile> fileList;
        if (task.getType() == CloudIOType.UPLOAD.getType()) {
            fileList = getDataBase().getCloudIOFileRoomDao().queryUploadFileList(task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
        } else {
            fileList = getDataBase().getCloudIOFileRoomDao().queryDownloadFileList(task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
        }
        if (fileList == null || fileList.isEmpty()) {
            return null;
        }
        // More than one row for one key is not expected; it is only logged, and the first row the
        // query returned is used.
        if (fileList.size() > 1) {
            CloudKitLogUtil.e("CloudIOFileDaoImpl", "queryExistCloudIOFile size > 1 ");
        }
        return fileList.get(0);
    }

    @Override
    public List<CloudIOFile> queryExpireCloudIOFiles(long timestamp) {
        // Returns rows whose update_time is strictly earlier than timestamp; a row stamped exactly
        // at timestamp is kept out.
        return getDataBase().getCloudIOFileRoomDao().queryExpireCloudIOFiles(timestamp);
    }

    @Override
    public List<CloudIOFile> queryUnSuccessUploadFiles() {
        // Selects rows that are not SUCCESS, are of upload type and have a non-empty space id. For
        // example, a failed upload whose space id was cleared by clearUploadSpaceId is not
        // returned.
        return getDataBase().getCloudIOFileRoomDao().queryUnSuccessUploadFiles(CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType(), "");
    }

    @Override
    public List<CloudIOFile> queryUnSuccessUploadFilesByModule(String module) {
        // Same filter as queryUnSuccessUploadFiles, narrowed to one module.
        return getDataBase().getCloudIOFileRoomDao().queryUnSuccessUploadFilesByModule(module, CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType(), "");
    }

    @Override
    public int updateCloudId(String setCloudId, String setCheckPayload, CloudIOFile task) {
        // Always matches with the upload key, whatever the task's type.
        return getDataBase().getCloudIOFileRoomDao().updateUploadCloudId(setCloudId, setCheckPayload,
                task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
    }

    @Override
    public int updateDownloadCacheUri(String setCacheUri, CloudIOFile task) {
        // Always matches with the download key, so the task's file path, cloud id and thumb info
        // must equal the stored ones.
        return getDataBase().getCloudIOFileRoomDao().updateDownloadCacheUri(setCacheUri,
                task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
    }

    @Override
    public int updateDownloadIoUrlAndSize(String setIoUrl, long setSize, CloudIOFile task) {
        return getDataBase().getCloudIOFileRoomDao().updateDownloadIoUrlAndSize(setIoUrl, setSize,
                task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
    }

    @Override
    public int updateDownloadStatus(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                                    int priority, String extra, String setRecordId, int setLimitType, CloudIOFile task) {
        // Converts the status enum to its int code and uses the nine-column download overload,
        // which also writes priority, extra, record id and limit type.
        return getDataBase().getCloudIOFileRoomDao().updateDownloadStatus(status.getStatus(), setErrorCode, setSubErrorCode, setErrorMsg, setUpdateTime, priority, extra, setRecordId, setLimitType,
                task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
    }

    @Override
    public int updateDownloadStatusForUrl(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                                          int priority, String extra, String setRecordId, int setLimitType, long setFileSize, CloudIOFile task) {
        // Like updateDownloadStatus, but also writes file_size in the same statement.
        return getDataBase().getCloudIOFileRoomDao().updateDownloadStatusForUrl(status.getStatus(), setErrorCode, setSubErrorCode, setErrorMsg, setUpdateTime, priority, extra, setRecordId, setLimitType,
                setFileSize, task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
    }

    @Override
    public int updateSliceRuleId(String setSliceRuleId, CloudIOFile task) {
        // Same type split as delete: only the upload type uses the file-URI key.
        if (task.getType() == CloudIOType.UPLOAD.getType()) {
            return getDataBase().getCloudIOFileRoomDao().updateUploadSliceRuleId(setSliceRuleId,
                    task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
        } else {
            return getDataBase().getCloudIOFileRoomDao().updateDownloadSliceRuleId(setSliceRuleId,
                    task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
        }
    }

    @Override
    public int updateSpaceId(String spaceId, CloudIOFile task) {
        // Uses the upload key only.
        return getDataBase().getCloudIOFileRoomDao().updateUploadSpaceId(spaceId,
                task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
    }

    @Override
    public int updateStatus(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime, CloudIOFile task) {
        // Calls the five-column overloads, which write only status, error codes, message and
        // update time. Priority, extra, record id and limit columns keep their stored values.
        if (task.getType() == CloudIOType.UPLOAD.getType()) {
            return getDataBase().getCloudIOFileRoomDao().updateUploadStatus(status.getStatus(), setErrorCode, setSubErrorCode, setErrorMsg, setUpdateTime,
                    task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
        } else {
            return getDataBase().getCloudIOFileRoomDao().updateDownloadStatus(status.getStatus(), setErrorCode, setSubErrorCode, setErrorMsg, setUpdateTime,
                    task.getModule(), task.getZone(), task.getType(), task.getFilePath(), task.getMd5(), task.getCloudId(), task.getCloudThumbInfo(), task.getShareInfo());
        }
    }

    @Override
    public int updateUploadFileSize(long setFileSize, CloudIOFile task) {
        // Uses the upload key only and returns how many rows received the new size.
        return getDataBase().getCloudIOFileRoomDao().updateUploadFileSize(setFileSize,
                task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
    }

    @Override
    public int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl, CloudIOFile task) {
        // Writes space id, cloud id, check payload and both URLs in one UPDATE, so they change
        // together or not at all.
        return getDataBase().getCloudIOFileRoomDao().updateUploadInfo(spaceId, cloudId, checkPayload, ioUrl, completeUrl,
                task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
    }

    @Override
    public int updateUploadStatus(CloudIOStatus status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                                  int priority, String extra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic, CloudIOFile task) {
        // Writes eleven columns, including space id and the ignore-space flag, for the row matched
        // by the upload key.
        return getDataBase().getCloudIOFileRoomDao().updateUploadStatus(status.getStatus(), setErrorCode, setSubErrorCode, setErrorMsg, setUpdateTime,
                priority, extra, setRecordId, setSpaceId, setLimitType, setIgnoreSpaceLogic,
                task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
    }

    @Override
    public int updateUploadUrl(String ioUrl, String completeUrl, CloudIOFile task) {
        // Writes both URLs in one statement, matched by the upload key.
        return getDataBase().getCloudIOFileRoomDao().updateUploadUrl(ioUrl, completeUrl,
                task.getModule(), task.getZone(), task.getType(), task.getFileUri(), task.getMd5(), task.getShareInfo());
    }



    @Override
    public int deleteByModule(String module, String zone) {
        // Removes every row of the module in the given zone and returns the count.
        return getDataBase().getCloudIOFileRoomDao().deleteByModule(module, zone);
    }

    @Override
    public List<CloudIOFile> queryCloudIOFiles(String module, String zone) {
        // Returns the module's rows in one zone, in no defined order.
        return getDataBase().getCloudIOFileRoomDao().queryByModule(module, zone);
    }

    @Override
    public List<CloudIOFile> queryUnSuccessUploadFilesByModule(String module, String zone) {
        // Same filter as the one-argument version, also restricted to one zone.
        return getDataBase().getCloudIOFileRoomDao().queryUnSuccessUploadFilesByModule(module, zone, CloudIOStatus.SUCCESS.getStatus(), CloudIOType.UPLOAD.getType(), "");
    }

}
