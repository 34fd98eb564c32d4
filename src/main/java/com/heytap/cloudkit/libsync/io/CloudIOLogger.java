/*
 * Thin logging wrappers that prefix every tag with "IO." and forward to CloudKitLogUtil, plus
 * helpers that flatten a CloudIOFile's identifying fields into one log string.
 */
package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOLogger {

    /**
     * Prepended to each caller tag, so "CloudIOConfig" is logged as "IO.CloudIOConfig".
     */
    private static final String PRE_TAG = "IO.";

    public CloudIOLogger() {
    }

    public static void d(String tag, String msg) {
        CloudKitLogUtil.d(PRE_TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudKitLogUtil.e(PRE_TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        CloudKitLogUtil.i(PRE_TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        CloudKitLogUtil.w(PRE_TAG + tag, msg);
    }

    /**
     * Returns an empty string for null so callers can append the result without a check. Otherwise
     * it returns space-led "key:value" pairs covering ids, module, zone, type, size, location,
     * md5, share, thumb and cache info.
     */
    public static String getPrintLog(CloudIOFile cloudIOFile) {
        if (cloudIOFile == null) {
            return "";
        }

        return " recordId:" + cloudIOFile.getRecordId() + " "
                + "cloudId:" + cloudIOFile.getCloudId() + " "
                + "module:" + cloudIOFile.getModule() + " "
                + "zone:" + cloudIOFile.getZone() + " "
                + "type:" + cloudIOFile.getType() + " "
                + "size:" + cloudIOFile.getFileSize() + " "
                + "fileUri:" + cloudIOFile.getFileUri() + " "
                + "filePath:" + cloudIOFile.getFilePath() + " "
                + "md5:" + cloudIOFile.getMd5() + " "
                + "shareInfo:" + cloudIOFile.getShareInfo() + " "
                + "thumbInfo:" + cloudIOFile.getCloudThumbInfo() + " "
                + "cacheUri:" + cloudIOFile.getCacheUri();
    }

    /**
     * A null file gives an empty string even when dataType is set, so the data type is dropped
     * too.
     */
    public static String getPrintLog(CloudDataType dataType, CloudIOFile cloudIOFile) {
        if (cloudIOFile == null) {
            return "";
        }

        // The data type sits directly before the leading space of the single-argument output,
        // giving "<dataType> recordId:... ".
        return dataType + getPrintLog(cloudIOFile);
    }
}
