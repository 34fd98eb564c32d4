// Stand-in for the cloud SDK's transfer file record: one upload or download task, stored by Room in
// the CloudIOFile table (its columns are fixed by the first commit's generated DAOs).
package com.heytap.cloudkit.libsync.service;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;

public class CloudIOFile {
    private long id;
    private String recordId;
    private String module;
    private String zone;
    private int type;
    private String fileUri;
    private String md5;
    private String cloudId;
    private String filePath;
    private String shareInfo;
    private String cacheUri;
    private String cloudThumbInfo;
    private int priority;
    private String extra;
    private String serverExtra;
    private String checkPayload;
    private int limitType;
    private long fileSize;
    private int status;
    private String sliceRuleId;
    private String spaceId;
    private String ioUrl;
    private String completeUrl;
    private int errorCode;
    private int subErrorCode;
    private String errorMsg;
    private long updateTime;
    private int ignoreSpaceLogic;
    private String serverMd5;
    private int subDownloadType;
    private int isSupportRange;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getCacheUri() {
        return cacheUri;
    }

    public void setCacheUri(String cacheUri) {
        this.cacheUri = cacheUri;
    }

    public String getCloudThumbInfo() {
        return cloudThumbInfo;
    }

    public void setCloudThumbInfo(String cloudThumbInfo) {
        this.cloudThumbInfo = cloudThumbInfo;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getServerExtra() {
        return serverExtra;
    }

    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSliceRuleId() {
        return sliceRuleId;
    }

    public void setSliceRuleId(String sliceRuleId) {
        this.sliceRuleId = sliceRuleId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getIoUrl() {
        return ioUrl;
    }

    public void setIoUrl(String ioUrl) {
        this.ioUrl = ioUrl;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public void setCompleteUrl(String completeUrl) {
        this.completeUrl = completeUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIgnoreSpaceLogic() {
        return ignoreSpaceLogic;
    }

    public void setIgnoreSpaceLogic(int ignoreSpaceLogic) {
        this.ignoreSpaceLogic = ignoreSpaceLogic;
    }

    public String getServerMd5() {
        return serverMd5;
    }

    public void setServerMd5(String serverMd5) {
        this.serverMd5 = serverMd5;
    }

    public int getSubDownloadType() {
        return subDownloadType;
    }

    public void setSubDownloadType(int subDownloadType) {
        this.subDownloadType = subDownloadType;
    }

    public int getIsSupportRange() {
        return isSupportRange;
    }

    public void setIsSupportRange(int isSupportRange) {
        this.isSupportRange = isSupportRange;
    }

    public static CloudIOFile createUploadFile(String module, String zone, String fileUri, String md5) {
        CloudIOFile file = new CloudIOFile();
        file.type = CloudIOType.UPLOAD.getType();
        file.module = module;
        file.zone = zone;
        file.fileUri = fileUri;
        file.md5 = md5;
        return file;
    }

    public static CloudIOFile createUploadShareFile(String module, String zone, String fileUri, String md5, String shareInfo) {
        CloudIOFile file = createUploadFile(module, zone, fileUri, md5);
        file.shareInfo = shareInfo;
        return file;
    }

    public static CloudIOFile createDownloadFile(String recordId, String module, String zone, String md5, String cloudId, String filePath) {
        CloudIOFile file = new CloudIOFile();
        file.type = CloudIOType.DOWNLOAD.getType();
        file.recordId = recordId;
        file.module = module;
        file.zone = zone;
        file.md5 = md5;
        file.cloudId = cloudId;
        file.filePath = filePath;
        return file;
    }

    public static CloudIOFile createDownloadShareFile(String recordId, String module, String zone, String md5, String cloudId,
            String filePath, String shareInfo) {
        CloudIOFile file = createDownloadFile(recordId, module, zone, md5, cloudId, filePath);
        file.shareInfo = shareInfo;
        return file;
    }

    public static CloudIOFile createDownloadShareThumbFile(String recordId, String module, String zone, String md5, String cloudId,
            String filePath, String shareInfo, String cloudThumbInfo) {
        CloudIOFile file = createDownloadShareFile(recordId, module, zone, md5, cloudId, filePath, shareInfo);
        file.cloudThumbInfo = cloudThumbInfo;
        return file;
    }

    /** Copies every field of the other file into this one. */
    public void set(CloudIOFile other) {
        id = other.id;
        recordId = other.recordId;
        module = other.module;
        zone = other.zone;
        type = other.type;
        fileUri = other.fileUri;
        md5 = other.md5;
        cloudId = other.cloudId;
        filePath = other.filePath;
        shareInfo = other.shareInfo;
        cacheUri = other.cacheUri;
        cloudThumbInfo = other.cloudThumbInfo;
        priority = other.priority;
        extra = other.extra;
        serverExtra = other.serverExtra;
        checkPayload = other.checkPayload;
        limitType = other.limitType;
        fileSize = other.fileSize;
        status = other.status;
        sliceRuleId = other.sliceRuleId;
        spaceId = other.spaceId;
        ioUrl = other.ioUrl;
        completeUrl = other.completeUrl;
        errorCode = other.errorCode;
        subErrorCode = other.subErrorCode;
        errorMsg = other.errorMsg;
        updateTime = other.updateTime;
        ignoreSpaceLogic = other.ignoreSpaceLogic;
        serverMd5 = other.serverMd5;
        subDownloadType = other.subDownloadType;
        isSupportRange = other.isSupportRange;
    }

    /** The key that identifies one transfer: the data type and the columns that the DAOs match rows on. */
    public String getKey(CloudDataType cloudDataType) {
        StringBuilder sb = new StringBuilder();
        sb.append(cloudDataType == null ? "" : cloudDataType.getType()).append('_').append(type).append('_').append(module)
                .append('_').append(zone).append('_').append(md5).append('_').append(shareInfo);
        if (type == CloudIOType.UPLOAD.getType()) {
            sb.append('_').append(fileUri);
        } else {
            sb.append('_').append(filePath).append('_').append(cloudId).append('_').append(cloudThumbInfo);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CloudIOFile{id=" + id + ", recordId='" + recordId + "', module='" + module + "', zone='" + zone + "', type=" + type
                + ", md5='" + md5 + "', cloudId='" + cloudId + "', fileSize=" + fileSize + ", status=" + status + ", errorCode="
                + errorCode + ", subErrorCode=" + subErrorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
