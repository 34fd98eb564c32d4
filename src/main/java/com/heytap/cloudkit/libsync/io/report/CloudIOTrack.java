/*
 * Builds telemetry events for file upload and download and hands each one to the shared
 * CloudTrackManager instance. Each public method is static and keeps no state: it creates a
 * CloudTrackEvent.Builder, adds key/value pairs taken from a CloudIOFile, counts or an error
 * object, builds the event and adds it to the manager. All methods except stopReport use the
 * "development" event type with a named event, while stopReport sets the LOG track type with its
 * own key set. The start and finish transfer events share addReportCloudIO so both describe the
 * file with the same fields.
 */
package com.heytap.cloudkit.libsync.io.report;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackType;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOTrack {

    /**
     * Event type passed as the first builder argument by every method except stopReport.
     */
    private static final String EVENT_TYPE = "development";
    /**
     * These six keys are written only by stopReport's LOG event.
     */
    private static final String KEY_EVENT = "event";
    private static final String KEY_CONTAINER = "container";
    private static final String KEY_ZONE = "zone";
    private static final String KEY_OPCODE = "opCode";
    private static final String KEY_ERRTYPE = "errType";
    private static final String KEY_BIZERRTYPE = "bizErrType";

    private static final String KEY_MODULE = "module";
    private static final String KEY_SERVER_ERROR_CODE = "server_error_code";
    private static final String KEY_ERROR_MSG = "error_msg";

    private static final String KEY_DATA_TYPE = "data_type";
    private static final String KEY_RECORD_ID = "record_id";
    private static final String KEY_TYPE = "type";

    /**
     * File attributes written by addReportCloudIO, mostly only when the value is non-empty.
     */
    private static final String KEY_FILE_URI = "file_uri";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_MD5 = "md5";
    /**
     * Thumb and share are always written, as 0/1 flags rather than the underlying strings.
     */
    private static final String KEY_THUMB_INFO = "is_thumb";
    private static final String KEY_SHARE_INFO = "is_share";
    private static final String KEY_CLOUD_ID = "cloud_id";
    private static final String KEY_CHECK_PAYLOAD = "check_payload";


    private static final String KEY_REQUEST_ID = "requestId";
    private static final String KEY_CLOUDIOFILE_LISTENER = "cloudIOFileListener";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_SUB_ERROR_CODE = "sub_error_code";
    private static final String KEY_FILE_SIZE = "file_size";
    private static final String SUB_DOWNLOAD_TYPE = "sub_download_type";
    private static final String KEY_COUNT = "count";

    private static final String KEY_IO_URL = "io_url";

    /**
     * Records a cloud_space event with module, server code, message and the enum's int as status,
     * e.g. NO_SPACE writes status 0 and FAIL writes -1.
     */
    public static void cloudSpaceResult(CloudIOFile file, CloudSpaceResultType resultType,
                                        int serverCode, String msg) {

        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "cloud_space", true)
                .add(KEY_MODULE, file.getModule())
                .add(KEY_SERVER_ERROR_CODE, serverCode)
                .add(KEY_ERROR_MSG, msg)
                .add("status", resultType.type)
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    /**
     * Puts the server's md5 and size next to the client's computed md5 and size so a mismatch can
     * be compared in one event; this builder uses the two-argument form, unlike the other named
     * events.
     */
    public static void downloadFileInValidMd5(CloudIOFile file, String clientMd5, long clientFileSize) {
        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "download_file_illegal_md5")
                .add(KEY_MODULE, file.getModule())
                .add("server_md5", file.getServerMd5())
                .add("client_md5", clientMd5)
                .add("client_file_size", clientFileSize)
                .add("server_size", file.getFileSize())
                .add("cloudId", file.getCloudId())
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    /**
     * Count-only event; the caller supplies the count that exceeded its limit.
     */
    public static void fileDownloadFileCountExceed(int count) {
        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "file_download_count_exceed", true)
                .add(KEY_COUNT, count)
                .build();
        CloudTrackManager.getInstance().add(trackEvent);

    }

    /**
     * Records only module and size of a file reported as already existing.
     */
    public static void fileExist(CloudIOFile cloudIOFile) {

        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "file_exist", true)
                .add(KEY_MODULE, cloudIOFile.getModule())
                .add(KEY_FILE_SIZE, cloudIOFile.getFileSize())
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }


    public static void fileSliceRecordCountExceed(int count) {
        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "file_slice_record_count_exceed", true)
                .add(KEY_COUNT, count)
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    public static void fileTaskCountExceed(int count) {
        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "file_task_count_exceed", true)
                .add(KEY_COUNT, count)
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    /**
     * Records module, transfer type and size for the file_time_expire event.
     */
    public static void fileTimeExpire(CloudIOFile cloudIOFile) {
        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "file_time_expire", true)
                .add(KEY_MODULE, cloudIOFile.getModule())
                .add(KEY_TYPE, cloudIOFile.getType())
                .add(KEY_FILE_SIZE, cloudIOFile.getFileSize())
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    /**
     * Cost and transfer size are recorded raw; no speed is computed here, and the network type is
     * passed through as the caller's int.
     */
    public static void fileTransferSpeed(CloudIOFile cloudIOFile, CloudDataType cloudDataType, int netWorkType,
                                         long cost, long transferSize) {


        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder(EVENT_TYPE, "file_transfer_speed", true)
                .add(KEY_MODULE, cloudIOFile.getModule())
                .add(KEY_TYPE, cloudIOFile.getType())
                .add(KEY_DATA_TYPE, cloudDataType.getType())
                .add("net_type", netWorkType)
                .add("cost", cost)
                .add("transfer_size", transferSize)
                .build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    /**
     * Adds the file description shared by the start and finish events. data_type, type, module and
     * both 0/1 flags are always written; record id, uri, path, md5, cloud id and check payload
     * only when non-empty; size only when positive. Example: an upload with empty cloud id,
     * non-empty thumb info and size 0 gets is_share 0, is_thumb 1 and no file_size key.
     */
    private static void addReportCloudIO(CloudTrackEvent.Builder trackEventBuilder, CloudIOFile cloudIOFile,
                                         CloudDataType cloudDataType) {
        if (!TextUtils.isEmpty(cloudIOFile.getRecordId())) {
            trackEventBuilder.add(KEY_RECORD_ID, cloudIOFile.getRecordId());
        }
        trackEventBuilder.add(KEY_DATA_TYPE, cloudDataType.getType());
        trackEventBuilder.add(KEY_TYPE, cloudIOFile.getType());
        trackEventBuilder.add(KEY_MODULE, cloudIOFile.getModule());

        if (!TextUtils.isEmpty(cloudIOFile.getFileUri())) {
            trackEventBuilder.add(KEY_FILE_URI, cloudIOFile.getFileUri());
        }
        if (!TextUtils.isEmpty(cloudIOFile.getFilePath())) {
            trackEventBuilder.add(KEY_FILE_PATH, cloudIOFile.getFilePath());
        }

        if (!TextUtils.isEmpty(cloudIOFile.getMd5())) {
            trackEventBuilder.add(KEY_MD5, cloudIOFile.getMd5());
        }

        if (!TextUtils.isEmpty(cloudIOFile.getCloudId())) {
            trackEventBuilder.add(KEY_CLOUD_ID, cloudIOFile.getCloudId());
        }

        if (!TextUtils.isEmpty(cloudIOFile.getCheckPayload())) {
            trackEventBuilder.add(KEY_CHECK_PAYLOAD, cloudIOFile.getCheckPayload());
        }

        // is_share is 1 exactly when cloud_id was written above, since both test getCloudId.
        if (!TextUtils.isEmpty(cloudIOFile.getCloudId())) {
            trackEventBuilder.add(KEY_SHARE_INFO, 1);
        } else {
            trackEventBuilder.add(KEY_SHARE_INFO, 0);
        }

        if (!TextUtils.isEmpty(cloudIOFile.getCloudThumbInfo())) {
            trackEventBuilder.add(KEY_THUMB_INFO, 1);
        } else {
            trackEventBuilder.add(KEY_THUMB_INFO, 0);
        }

        if (cloudIOFile.getFileSize() > 0) {
            trackEventBuilder.add(KEY_FILE_SIZE, cloudIOFile.getFileSize());
        }


        // Download-only fields: sub_download_type is always added for downloads, io_url only when
        // present; other types skip both.
        if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            trackEventBuilder.add(SUB_DOWNLOAD_TYPE, cloudIOFile.getSubDownloadType());
            if (!TextUtils.isEmpty(cloudIOFile.getIoUrl())) {
                trackEventBuilder.add(KEY_IO_URL, cloudIOFile.getIoUrl());
            }
        }
    }

    /**
     * Adds the common file fields first, then the optional request id and listener string, then
     * three codes from the error object and the file's own error message. ioTransferError is
     * dereferenced without a check, so callers must pass one.
     */
    public static void serviceFinishTransferFile(String requestId, CloudIOFile cloudIOFile,
                                                 CloudDataType cloudDataType, CloudKitError ioTransferError,
                                                 CloudIOFileListener cloudIOFileListener) {

        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(EVENT_TYPE, "service_finish_transferfile", true);
        addReportCloudIO(builder, cloudIOFile, cloudDataType);

        if (!TextUtils.isEmpty(requestId)) {
            builder.add(KEY_REQUEST_ID, requestId);
        }

        if (cloudIOFileListener != null) {
            // The listener is recorded by its toString, so the value depends on that class's
            // implementation.
            builder.add(KEY_CLOUDIOFILE_LISTENER, cloudIOFileListener.toString());
        }

        builder.add(KEY_ERROR_CODE, ioTransferError.getInnerErrorCode());
        builder.add(KEY_SUB_ERROR_CODE, ioTransferError.getBizSubErrorCode());
        builder.add(KEY_SERVER_ERROR_CODE, ioTransferError.getSubServerErrorCode());

        builder.add(KEY_ERROR_MSG, cloudIOFile.getErrorMsg());

        CloudTrackEvent trackEvent = builder.build();
        CloudTrackManager.getInstance().add(trackEvent);

    }

    /**
     * Carries the same request id, listener and file fields as the finish event but no error
     * codes, so the two can be paired.
     */
    public static void serviceStartTransferFile(String requestId, CloudIOFile cloudIOFile,
                                                CloudDataType cloudDataType, CloudIOFileListener cloudIOFileListener) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(EVENT_TYPE, "service_start_transferfile", true);

        if (!TextUtils.isEmpty(requestId)) {
            builder.add(KEY_REQUEST_ID, requestId);
        }

        if (cloudIOFileListener != null) {
            builder.add(KEY_CLOUDIOFILE_LISTENER, cloudIOFileListener.toString());
        }

        addReportCloudIO(builder, cloudIOFile, cloudDataType);
        CloudTrackEvent trackEvent = builder.build();
        CloudTrackManager.getInstance().add(trackEvent);
    }

    /**
     * Builds a LOG-type event with no EVENT_TYPE or name. opCode is 5010 when the file type equals
     * the upload type and 5020 for any other type, including download; the error and business
     * types are passed through unchanged.
     */
    public static void stopReport(CloudIOFile cloudIOFile, int errTytpe, int bizType) {
        int type = cloudIOFile.getType();
        int opCode = type == CloudIOType.UPLOAD.getType()
                ? 5010
                : 5020;

        CloudTrackEvent trackEvent = new CloudTrackEvent.Builder()
                .setTrackType(CloudTrackType.LOG)
                .add(KEY_EVENT, "ioStop")
                .add(KEY_CONTAINER, cloudIOFile.getModule())
                .add(KEY_ZONE, cloudIOFile.getZone())
                .add(KEY_OPCODE, opCode)
                .add(KEY_ERRTYPE, errTytpe)
                .add(KEY_BIZERRTYPE, bizType)
                .build();
        CloudTrackManager.getInstance().add(trackEvent);

    }

    /**
     * Each constant carries the int that cloudSpaceResult writes under the "status" key.
     */
    public enum CloudSpaceResultType {
        NO_SPACE(0),  //无空间
        SUCCESS(1),
        NETWORK_ERROR(2),
        FAIL(-1);

        public final int type;

        CloudSpaceResultType(int type) {
            this.type = type;
        }
    }
}
