// Stand-in for the cloud SDK's error value: an inner code, a message (a format template for
// createByFormat), the business error kind and the server's sub codes.
package com.heytap.cloudkit.libcommon.netrequest.error;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

/**
 * Error values. The constants act as templates whose messages hold %s slots. Each factory copies a
 * template into a new object, so callers that set sub codes or free space on the copy leave the
 * shared constant unchanged. isSuccess looks only at the business code.
 */
public class CloudKitError {
    public static final CloudKitError NO_ERROR = new CloudKitError(0, "success", CloudBizError.SUCCESS);
    public static final CloudKitError DOWNLOAD_BIG_FILE_ABORT_SLICE = new CloudKitError(1, "download big file abort slice code:%s msg:%s", CloudBizError.MANUAL_STOP);
    public static final CloudKitError DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL = new CloudKitError(2, "download big file cache dir fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_CODE_RSP_FAIL = new CloudKitError(3, "download big file code rsp fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_GET_MD5_NULL = new CloudKitError(4, "download big file get md5 null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_GET_SIZE_FAIL = new CloudKitError(5, "download big file get size fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_NOT_MATCH_MD5 = new CloudKitError(6, "download big file not match md5 code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_NO_LOCAL_SPACE = new CloudKitError(7, "download big file no local space code:%s msg:%s", CloudBizError.NO_LOCAL_SPACE);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION = new CloudKitError(8, "download big file save slice exception code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL = new CloudKitError(9, "download big file save slice fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR = new CloudKitError(10, "download big file save slice network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(11, "download big file slice future fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL = new CloudKitError(12, "download big file slice md5 fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL = new CloudKitError(13, "download big file slice rsp body null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL = new CloudKitError(14, "download big file slice rsp fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR = new CloudKitError(15, "download big file slice rsp head error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL = new CloudKitError(16, "download big file slice rsp md5 null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(17, "download big file stop slice code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_EXCEED_LIMIT = new CloudKitError(18, "download exceed limit code:%s msg:%s", CloudBizError.LIMIT_STOP);
    public static final CloudKitError DOWNLOAD_NOT_LOCAL_SPACE = new CloudKitError(19, "download not local space code:%s msg:%s", CloudBizError.NO_LOCAL_SPACE);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL = new CloudKitError(20, "download small file cache dir fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_MD5_FAIL = new CloudKitError(21, "download small file md5 fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE = new CloudKitError(22, "download small file no local space code:%s msg:%s", CloudBizError.NO_LOCAL_SPACE);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_BODY_NULL = new CloudKitError(23, "download small file rsp body null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(24, "download small file rsp fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR = new CloudKitError(25, "download small file rsp head error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_MD5_NULL = new CloudKitError(26, "download small file rsp md5 null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(27, "download small file rsp network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError DOWNLOAD_SMALL_FILE_SAVE_FAIL = new CloudKitError(28, "download small file save fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_BACKUP_IMPL_ALREADY_RUNNING = new CloudKitError(29, "error backup impl already running code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_BACKUP_NETWORK_EXCEPTION = new CloudKitError(30, "error backup network exception code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError ERROR_BACKUP_RESPONSE = new CloudKitError(31, "error backup response code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_BACKUP_RESPONSE_NULL = new CloudKitError(32, "error backup response null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_BACKUP_STOPPED_LIMIT = new CloudKitError(33, "error backup stopped limit code:%s msg:%s", CloudBizError.LIMIT_STOP);
    public static final CloudKitError ERROR_BACKUP_STOPPED_MANUAL = new CloudKitError(34, "error backup stopped manual code:%s msg:%s", CloudBizError.MANUAL_STOP);
    public static final CloudKitError ERROR_CALL_SERVICE = new CloudKitError(35, "error call service code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_CONTEXT_NULL = new CloudKitError(36, "error context null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_GET_META_DATA = new CloudKitError(37, "error get meta data code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_GET_META_DATA_NETWORK_EXCEPTION = new CloudKitError(38, "error get meta data network exception code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError ERROR_GET_META_DATA_RSP_DATA_NULL = new CloudKitError(39, "error get meta data rsp data null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_GET_META_DATA_RSP_NULL = new CloudKitError(40, "error get meta data rsp null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_GET_SERVER_COUNT = new CloudKitError(41, "error get server count code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION = new CloudKitError(42, "error get server count network exception code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError ERROR_INPUT_PARAM = new CloudKitError(43, "error input param code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_NOT_INIT_COMPLETE = new CloudKitError(44, "error not init complete code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_OTHER = new CloudKitError(45, "error other code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_QUERY_META_DATA = new CloudKitError(46, "error query meta data code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_QUERY_META_DATA_NETWORK_EXCEPTION = new CloudKitError(47, "error query meta data network exception code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_DATA_NULL = new CloudKitError(48, "error query meta data rsp data null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_NULL = new CloudKitError(49, "error query meta data rsp null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_RECOVERY_IMPL_ALREADY_RUNNING = new CloudKitError(50, "error recovery impl already running code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_RECOVERY_NETWORK_EXCEPTION = new CloudKitError(51, "error recovery network exception code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError ERROR_RECOVERY_RESPONSE = new CloudKitError(52, "error recovery response code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_RECOVERY_STOPPED_LIMIT = new CloudKitError(53, "error recovery stopped limit code:%s msg:%s", CloudBizError.LIMIT_STOP);
    public static final CloudKitError ERROR_RECOVERY_STOPPED_MANUAL = new CloudKitError(54, "error recovery stopped manual code:%s msg:%s", CloudBizError.MANUAL_STOP);
    public static final CloudKitError ERROR_REGION_NOT_SUPPORTED = new CloudKitError(55, "error region not supported code:%s msg:%s", CloudBizError.SWITCH_NOT_SUPPORT);
    public static final CloudKitError ERROR_REPORT_SYNC_END = new CloudKitError(56, "error report sync end code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION = new CloudKitError(57, "error report sync end network exception code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError ERROR_SERVER_SHUTDOWN = new CloudKitError(58, "error server shutdown code:%s msg:%s", CloudBizError.SERVER_SHUTDOWN);
    public static final CloudKitError GET_FILE_RSP_DOWNLOAD_URL_NULL = new CloudKitError(59, "get file rsp download url null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_FILE_RSP_FAIL = new CloudKitError(60, "get file rsp fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_FILE_RSP_NETWORK_ERROR = new CloudKitError(61, "get file rsp network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError GET_FILE_RSP_NULL = new CloudKitError(62, "get file rsp null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_LAST_SLICE_RULE_FAIL = new CloudKitError(63, "get last slice rule fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_LAST_SYNC_TIME_FAIL = new CloudKitError(64, "get last sync time fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_OPERATION_ERROR = new CloudKitError(65, "get operation error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_SECOND_SWITCH_FAIL = new CloudKitError(66, "get second switch fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError GET_SYNC_STATE_FAIL = new CloudKitError(67, "get sync state fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_APPLY_IPC_ERROR = new CloudKitError(68, "io apply ipc error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_BINDER_SERVICE_ERROR = new CloudKitError(69, "io binder service error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_CALL_SERVICE_ERROR = new CloudKitError(70, "io call service error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_FILE_APPLY_SPACE_DATA_NULL = new CloudKitError(71, "io file apply space data null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_FILE_APPLY_SPACE_RSP_ERROR = new CloudKitError(72, "io file apply space rsp error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_FILE_APPLY_SPACE_SPACEAPPLY_NULL = new CloudKitError(73, "io file apply space spaceapply null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_FILE_EXIST_RSP_ERROR = new CloudKitError(74, "io file exist rsp error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_FILE_EXIST_RSP_NULL_ERROR = new CloudKitError(75, "io file exist rsp null error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_FILE_SIZE_ZERO = new CloudKitError(76, "io file size zero code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_INPUT_PARAM = new CloudKitError(77, "io input param code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_QUERY_EXCEPTION_ERROR = new CloudKitError(78, "io query exception error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_QUERY_IPC_ERROR = new CloudKitError(79, "io query ipc error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError IO_REPEAT_FILE_TRANSFER_ERROR = new CloudKitError(80, "io repeat file transfer error code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError PREPARE_UPLOAD_FAIL = new CloudKitError(81, "prepare upload fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError PREPARE_UPLOAD_NETWORK_ERROR = new CloudKitError(82, "prepare upload network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError READ_FILE_SIZE = new CloudKitError(83, "read file size code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError RSP_SPACE_ID_EMPTY = new CloudKitError(84, "rsp space id empty code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SET_LAST_SYNC_TIME_FAIL = new CloudKitError(85, "set last sync time fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SET_SECOND_SWITCH_FAIL = new CloudKitError(86, "set second switch fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SET_SECOND_SWITCH_NOT_SUPPORT_FAIL = new CloudKitError(87, "set second switch not support fail code:%s msg:%s", CloudBizError.SWITCH_NOT_SUPPORT);
    public static final CloudKitError SET_SECOND_SWITCH_PRAM_FAIL = new CloudKitError(88, "set second switch pram fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SET_SWITCH_FAIL = new CloudKitError(89, "set switch fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SET_SYNC_STATE_FAIL = new CloudKitError(90, "set sync state fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError STOP_DOWNLOAD_LIMIT = new CloudKitError(91, "stop download limit code:%s msg:%s", CloudBizError.LIMIT_STOP);
    public static final CloudKitError STOP_DOWNLOAD_MANUAL = new CloudKitError(92, "stop download manual code:%s msg:%s", CloudBizError.MANUAL_STOP);
    public static final CloudKitError STOP_UPLOAD_LIMIT = new CloudKitError(93, "stop upload limit code:%s msg:%s", CloudBizError.LIMIT_STOP);
    public static final CloudKitError STOP_UPLOAD_MANUAL = new CloudKitError(94, "stop upload manual code:%s msg:%s", CloudBizError.MANUAL_STOP);
    public static final CloudKitError SWITCH_CLOUD_DISABLE_FAIL = new CloudKitError(95, "switch cloud disable fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SWITCH_GET_SWITCH_FAIL = new CloudKitError(96, "switch get switch fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SWITCH_GET_VERSION_FAIL = new CloudKitError(97, "switch get version fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError SWITCH_NOT_SUPPORT_FAIL = new CloudKitError(98, "switch not support fail code:%s msg:%s", CloudBizError.SWITCH_NOT_SUPPORT);
    public static final CloudKitError SWITCH_REGION_NOT_SUPPORT_FAIL = new CloudKitError(99, "switch region not support fail code:%s msg:%s", CloudBizError.SWITCH_NOT_SUPPORT);
    public static final CloudKitError SWITCH_RESPONSE_FAIL = new CloudKitError(100, "switch response fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_ABORT_SLICE = new CloudKitError(101, "upload big file abort slice code:%s msg:%s", CloudBizError.MANUAL_STOP);
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_FAIL = new CloudKitError(102, "upload big file complete fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR = new CloudKitError(103, "upload big file complete network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_RSP_NULL = new CloudKitError(104, "upload big file complete rsp null code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY = new CloudKitError(105, "upload big file complete url empty code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_GET_MD5_FAIL = new CloudKitError(106, "upload big file get md5 fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_FAIL = new CloudKitError(107, "upload big file init fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_NETWORK_ERROR = new CloudKitError(108, "upload big file init network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_RSP_EMPTY = new CloudKitError(109, "upload big file init rsp empty code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_IO_URL_EMPTY = new CloudKitError(110, "upload big file io url empty code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL = new CloudKitError(111, "upload big file last slice future fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FAIL = new CloudKitError(112, "upload big file slice fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(113, "upload big file slice future fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR = new CloudKitError(114, "upload big file slice network error code:%s msg:%s", CloudBizError.NETWORK);
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_SIZE_FAIL = new CloudKitError(115, "upload big file slice size fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(116, "upload big file stop slice code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY = new CloudKitError(117, "upload cloud ignore space id empty code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_EXCEED_LIMIT = new CloudKitError(118, "upload exceed limit code:%s msg:%s", CloudBizError.LIMIT_STOP);
    public static final CloudKitError UPLOAD_NOT_FIND_LOCAL_FILE = new CloudKitError(119, "upload not find local file code:%s msg:%s", CloudBizError.NO_FIND_LOCAL_FILE);
    public static final CloudKitError UPLOAD_NO_CLOUD_SPACE = new CloudKitError(120, "upload no cloud space code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(121, "upload small file rsp fail code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_ID_EMPTY = new CloudKitError(122, "upload small file rsp id empty code:%s msg:%s", CloudBizError.FAIL);
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(123, "upload small file rsp network error code:%s msg:%s", CloudBizError.NETWORK);

    private int innerErrorCode;
    private String errorMsg;
    private int bizErrorCode;
    private int subServerErrorCode;
    private int bizSubErrorCode;
    private long freeSpace;

    public CloudKitError(int innerErrorCode, String errorMsg, CloudBizError bizError) {
        this.innerErrorCode = innerErrorCode;
        this.errorMsg = errorMsg;
        // Only the numeric code of the business kind is kept. createByTemplate maps it back
        // through getByCode, which falls back to FAIL for a code it does not know.
        this.bizErrorCode = bizError.getCode();
    }

    public static CloudKitError createSuccess() {
        return createByTemplate(NO_ERROR);
    }

    public static CloudKitError createSuccess(String message) {
        CloudKitError error = createByTemplate(NO_ERROR);
        error.errorMsg = message;
        return error;
    }

    public static CloudKitError createByTemplate(CloudKitError template) {
        // The copy keeps the inner code, message, business kind and both sub codes, but not
        // freeSpace, which starts again at 0.
        CloudKitError error = new CloudKitError(template.innerErrorCode, template.errorMsg, CloudBizError.getByCode(template.bizErrorCode));
        error.subServerErrorCode = template.subServerErrorCode;
        error.bizSubErrorCode = template.bizSubErrorCode;
        return error;
    }

    public static CloudKitError createByFormat(CloudKitError template, Object... args) {
        CloudKitError error = createByTemplate(template);
        String msg = template.errorMsg;
        int i = 0;
        // Fills %s slots left to right. For example, the UPLOAD_NO_CLOUD_SPACE template with args
        // (5, "x", 9) gives "upload no cloud space code:5 msg:x", and the loop below appends " 9".
        // With only (5), it gives "code:5 msg:%s", so the unused slot stays in the text.
        // quoteReplacement keeps any $ or \ in an argument literal.
        while (msg != null && i < args.length && msg.contains("%s")) {
            msg = msg.replaceFirst("%s", java.util.regex.Matcher.quoteReplacement(String.valueOf(args[i++])));
        }
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        for (; i < args.length; i++) {
            // Arguments left over once no %s remains are each appended after a single space.
            sb.append(' ').append(args[i]);
        }
        error.errorMsg = sb.toString();
        return error;
    }

    /** A stop error keeps the stop reason and carries the limit code as its business sub code. */
    public static CloudKitError createStopError(CloudKitError stopError, int limitErrorCode) {
        CloudKitError error = createByTemplate(stopError);
        // The business sub code of the copy becomes the limit code, while the stop kind and
        // message come from the template.
        error.bizSubErrorCode = limitErrorCode;
        return error;
    }

    public static CloudKitError createNotLoginError() {
        return new CloudKitError(-2, "account not login", CloudBizError.FAIL);
    }

    public static void setServerRspInfo(CloudKitError error, CloudBaseResponse<?> response) {
        if (error != null && response != null) {
            // Only the response's code is copied, into the sub server code; a null error or a null
            // response leaves nothing changed.
            error.subServerErrorCode = response.code;
        }
    }

    public boolean isSuccess() {
        // A createSuccess error with any message counts as success, and createNotLoginError, with
        // kind FAIL, does not.
        return bizErrorCode == CloudBizError.SUCCESS.getCode();
    }

    public int getInnerErrorCode() {
        return innerErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getBizErrorCode() {
        return bizErrorCode;
    }

    public int getSubServerErrorCode() {
        return subServerErrorCode;
    }

    public void setSubServerErrorCode(int subServerErrorCode) {
        this.subServerErrorCode = subServerErrorCode;
    }

    public int getBizSubErrorCode() {
        return bizSubErrorCode;
    }

    public void setBizSubErrorCode(int bizSubErrorCode) {
        this.bizSubErrorCode = bizSubErrorCode;
    }

    /** The free cloud space reported with a space error, in bytes. */
    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    @Override
    public String toString() {
        return "CloudKitError{innerErrorCode=" + innerErrorCode + ", errorMsg='" + errorMsg + "', bizErrorCode="
                + bizErrorCode + ", subServerErrorCode=" + subServerErrorCode + ", bizSubErrorCode=" + bizSubErrorCode + '}';
    }
}
