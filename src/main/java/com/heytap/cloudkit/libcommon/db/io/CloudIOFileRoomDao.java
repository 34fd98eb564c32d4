/*
 * Declares the SQL that Room generates code for over the CloudIOFile table: selects, inserts,
 * updates and deletes. Rows are addressed by module, by module and zone, or by the full upload key
 * (file_uri) or download key (file_path, cloud_id, thumb_info). Updates and deletes return the
 * number of rows affected. Each query method is marked @Transaction, so Room runs it inside a
 * transaction. The table is written both as CloudIOFile and cloudIOFile; SQLite treats these names
 * case-insensitively, so both refer to the same table.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

@Dao
public interface CloudIOFileRoomDao {

    /**
     * No ORDER BY, so callers must not rely on row order.
     */
    @Query("select * from CloudIOFile")
    @Transaction
    List<CloudIOFile> queryAll();

    @Query("select * from CloudIOFile where module=:module")
    @Transaction
    List<CloudIOFile> queryByModule(String module);

    /**
     * Overload told apart from the single-argument version only by the extra zone parameter.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone")
    @Transaction
    List<CloudIOFile> queryByModule(String module, String zone);


    /**
     * Strict comparison: a row whose update_time equals ts is not returned.
     */
    @Query("SELECT * FROM CloudIOFile WHERE update_time < :ts")
    @Transaction
    List<CloudIOFile> queryExpireCloudIOFiles(long ts);

    /**
     * With REPLACE, SQLite deletes any row that conflicts on a key and inserts the new one; the
     * returned long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertFile(CloudIOFile cloudIOFile);


    /**
     * Every key column is compared with "=", so a row whose key column is NULL, or a NULL
     * argument, never matches, and the update reports 0 rows.
     */
    @Query("UPDATE cloudIOFile SET cloud_id=:setCloudId, check_payload=:setCheckPayload WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadCloudId(String setCloudId, String setCheckPayload, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Download key: file_path together with cloud_id and thumb_info, not file_uri.
     */
    @Query("UPDATE cloudIOFile SET cache_uri=:setCacheUri WHERE module=:module AND zone=:zone  AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateDownloadCacheUri(String setCacheUri, String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Sets the transfer URL and the size together for the row matched by the download key.
     */
    @Query("UPDATE cloudIOFile SET io_url=:setIoUrl, file_size=:setSize WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateDownloadIoUrlAndSize(String setIoUrl, long setSize, String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Nine-column download status update; it also overwrites priority, extra, record_id and
     * limit_type.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, limit_type=:setLimitType " +
            "WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateDownloadStatus(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                             int setPriority, String setExtra, String setRecordId, int setLimitType,
                             String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Overload with only the five status and error columns; other columns keep their stored
     * values.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime " +
            "WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateDownloadStatus(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                             String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Same columns as the nine-column status update plus file_size, all written in one statement.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, limit_type=:setLimitType, file_size=:setFileSize " +
            "WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateDownloadStatusForUrl(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                                   int setPriority, String setExtra, String setRecordId, int setLimitType, long setFileSize,
                                   String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Can return several rows when duplicates share the upload key; the caller picks the first.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and type=:type and file_uri=:fileUri and md5=:md5 and share_info=:shareInfo")
    @Transaction
    List<CloudIOFile> queryUploadFileList(String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Download-key lookup; the same NULL rule applies, so a NULL thumb_info or cloud_id never
     * matches.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and type=:type and file_path=:filePath and md5=:md5 and cloud_id=:cloudId and thumb_info=:thumbInfo and share_info=:shareInfo")
    @Transaction
    List<CloudIOFile> queryDownloadFileList(String module, String zone, int type, String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * LIMIT without ORDER BY leaves unspecified which rows are returned; in SQLite a negative
     * limitSize means no upper bound.
     */
    @Query("SELECT * FROM CloudIOFile WHERE module =:module limit :limitSize")
    @Transaction
    List<CloudIOFile> queryCloudIOFiles(String module, int limitSize);


    /**
     * Counts all rows of every module and zone.
     */
    @Query("select count(*) from CloudIOFile")
    @Transaction
    int queryCount();

    /**
     * A row with NULL space_id is also excluded, because NULL != '' is not true in SQL.
     */
    @Query("select * from CloudIOFile where status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    List<CloudIOFile> queryUnSuccessUploadFiles(int successStatus, int uploadType, String emptySpaceId);

    /**
     * Same filter as queryUnSuccessUploadFiles, restricted to one module.
     */
    @Query("select * from CloudIOFile where module=:module and status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    List<CloudIOFile> queryUnSuccessUploadFilesByModule(String module, int successStatus, int uploadType, String emptySpaceId);

    /**
     * Overload adding a zone match to the module filter.
     */
    @Query("select * from CloudIOFile where module=:module and zone=:zone and status !=:successStatus and type=:uploadType and space_id !=:emptySpaceId")
    @Transaction
    List<CloudIOFile> queryUnSuccessUploadFilesByModule(String module, String zone, int successStatus, int uploadType, String emptySpaceId);

    /**
     * Removes every row and returns how many were deleted.
     */
    @Query("DELETE from cloudIOFile")
    @Transaction
    int deleteAll();

    @Query("DELETE from cloudIOFile WHERE module=:module")
    @Transaction
    int deleteByModule(String module);

    /**
     * Deletes only rows matching both module and zone.
     */
    @Query("DELETE from cloudIOFile WHERE module=:module and zone=:zone")
    @Transaction
    int deleteByModule(String module, String zone);

    /**
     * Deletes the rows matching the full download key and returns the count.
     */
    @Query("DELETE from cloudIOFile WHERE module=:module AND zone=:zone AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int deleteDownload(String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Deletes the rows matching the upload key (file_uri, without cloud_id or thumb_info).
     */
    @Query("DELETE from cloudIOFile WHERE module=:module AND zone=:zone  AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int deleteUpload(String module, String zone, int type, String fileUri, String md5, String shareInfo);


    /**
     * Download-key variant; the upload variant below matches on file_uri instead.
     */
    @Query("UPDATE cloudIOFile SET slice_rule_id=:setSliceRuleId WHERE module=:module AND zone=:zone  AND type=:type AND file_path=:filePath AND md5=:md5 AND cloud_id =:cloudId AND thumb_info=:thumbInfo AND share_info=:shareInfo")
    @Transaction
    int updateDownloadSliceRuleId(String setSliceRuleId, String module, String zone, int type,  String filePath, String md5, String cloudId, String thumbInfo, String shareInfo);

    /**
     * Upload-key variant of the slice rule update.
     */
    @Query("UPDATE cloudIOFile SET slice_rule_id=:setSliceRuleId WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadSliceRuleId(String setSliceRuleId, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Sets space_id for the row matched by the upload key.
     */
    @Query("UPDATE cloudIOFile SET space_id=:setSpaceId WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadSpaceId(String setSpaceId, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Room expands spaceIds into one bound placeholder per element; a row whose space_id equals
     * any listed id receives setEmptySpaceId.
     */
    @Query("UPDATE cloudIOFile SET space_id=:setEmptySpaceId WHERE space_id in (:spaceIds)")
    @Transaction
    int clearUploadSpaceId(String setEmptySpaceId, List<String> spaceIds);

    /**
     * Five-column upload status update; priority, extra, record_id, space_id and limit columns
     * keep their values.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime  WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadStatus(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                             String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Eleven-column upload status update, also writing space_id and ignore_space_logic in the same
     * statement.
     */
    @Query("UPDATE cloudIOFile SET status=:status, error_code=:setErrorCode, sub_error_code=:setSubErrorCode, error_msg=:setErrorMsg, update_time=:setUpdateTime, priority=:setPriority, extra=:setExtra, record_id=:setRecordId, space_id=:setSpaceId, limit_type=:setLimitType, ignore_space_logic=:setIgnoreSpaceLogic " +
            "WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadStatus(int status, int setErrorCode, int setSubErrorCode, String setErrorMsg, long setUpdateTime,
                             int setPriority, String setExtra, String setRecordId, String setSpaceId, int setLimitType, int setIgnoreSpaceLogic,
                             String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Changes only file_size for the row matched by the upload key.
     */
    @Query("UPDATE cloudIOFile SET file_size=:setSize WHERE module=:module AND zone=:zone  AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadFileSize(long setSize, String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Writes all five upload fields in a single statement.
     */
    @Query("UPDATE cloudIOFile SET space_id=:spaceId, cloud_id=:cloudId, check_payload=:checkPayload, io_url=:ioUrl, complete_url=:completeUrl WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadInfo(String spaceId, String cloudId, String checkPayload, String ioUrl, String completeUrl,
                             String module, String zone, int type, String fileUri, String md5, String shareInfo);

    /**
     * Updates both upload URLs, leaving space_id and cloud_id untouched.
     */
    @Query("UPDATE cloudIOFile SET io_url=:ioUrl, complete_url=:completeUrl WHERE module=:module AND zone=:zone AND type=:type AND file_uri=:fileUri AND md5=:md5 AND share_info=:shareInfo")
    @Transaction
    int updateUploadUrl(String ioUrl, String completeUrl, String module, String zone, int type, String fileUri, String md5, String shareInfo);

}
