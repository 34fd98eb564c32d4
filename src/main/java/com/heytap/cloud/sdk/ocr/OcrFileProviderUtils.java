/*
 * Builds content URIs under a fixed FileProvider authority for OCR and dictionary data, checks
 * that the file behind a URI has an expected MD5, and deletes such files through the
 * ContentResolver. The Bundle helpers read a URI string, and for checks its MD5, from
 * caller-chosen keys. The thin wrappers supply the OCR_DATA_* or DICT_DATA_* keys and pass them on
 * to checkMD5 or ContentResolver.delete. All methods are static and keep no state. Null or empty
 * inputs are logged and give false, null or no action rather than an exception.
 */
package com.heytap.cloud.sdk.ocr;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.MD5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OcrFileProviderUtils {

    /**
     * Directory segments placed right after "/sync/" in every URI built here.
     */
    public static final String OCR_DIR = "ocr_data";
    public static final String DICT_DIR = "dict_data";
    /**
     * Bundle keys that checkBundleDataMD5 and deleteBundleFile read the data URI string and its
     * MD5 from.
     */
    public static final String OCR_DATA_URI = "ocr_data_uri";
    public static final String OCR_DATA_MD5 = "ocr_data_md5";
    public static final String DICT_DATA_URI = "dict_data_uri";
    public static final String DICT_DATA_MD5 = "dict_data_md5";

    public static Uri makeUri(String dir, String module, String operation, String suffix, boolean isResult) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(operation) || TextUtils.isEmpty(suffix)) {
            CloudLogUtils.e("OcrFileProviderUtils", "makeUri module = " + module + ", syncType = " + operation + ", operation = " + suffix);
            return null;
        }

        String allPath = "content://com.heytap.cloud.FileProvider/sync/" + dir + "/" + module + "/";
        // Example: with operation "sync" and suffix "img", a result file is named
        // "sync_img_result_" plus the timestamp, and a non-result file is "sync_img" plus the
        // timestamp with no separator. Two calls with the same arguments in the same millisecond
        // give the same URI.
        if (isResult) {
            allPath += operation + "_" + suffix + "_result_"
                    + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        } else {
            allPath += operation + "_" + suffix
                    + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        }

        return Uri.parse(allPath);
    }

    public static Uri makeOcrUri(String module, String operation, String suffix, boolean isResult) {
        return makeUri(OCR_DIR, module, operation, suffix, isResult);
    }

    public static Uri makeDictUri(String module, String operation, String suffix, boolean isResult) {
        return makeUri(DICT_DIR, module, operation, suffix, isResult);
    }

    /**
     * Unlike makeUri, dimension is not checked. Passing the same value as a module to makeDictUri
     * gives the folder those files sit in, and the result keeps its trailing slash.
     */
    public static String makeDictFolder(String dimension) {
        return "content://com.heytap.cloud.FileProvider/sync/" + DICT_DIR + "/" + dimension + "/";
    }

    /**
     * Returns true only when all three inputs are present and MD5Utils.getMD5 of the URI's content
     * equals md5 under case-sensitive String.equals. A mismatch logs both values and returns
     * false.
     */
    public static boolean checkMD5(Context context, Uri uri, String md5) {
        if (context == null) {
            CloudLogUtils.w("OcrFileProviderUtils", "checkMD5 context is null");
            return false;
        }
        if (uri == null) {
            CloudLogUtils.w("OcrFileProviderUtils", "checkMD5 uri is null");
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            CloudLogUtils.w("OcrFileProviderUtils", "checkMD5 md5 is empty");
            return false;
        }
        final String fileMD5 = MD5Utils.getMD5(context, uri);
        if (md5.equals(fileMD5)) {
            return true;
        } else {
            CloudLogUtils.w("OcrFileProviderUtils", "checkMD5 md5 = " + md5 + ", fileMD5 = " + fileMD5);
            return false;
        }
    }

    /**
     * Returns false for a null context or a null or empty bundle. A bundle with no URI under
     * dataUriStr still returns true, because only a URI that is present gets verified. If a URI is
     * present, a missing MD5 or a mismatch returns false.
     */
    public static boolean checkBundleDataMD5(Context context, Bundle ocrBundle, String dataUriStr, String md5Str) {
        if (context == null) {
            CloudLogUtils.w("OcrFileProviderUtils", "checkDataMD5 context is null");
            return false;
        } else if (ocrBundle == null || ocrBundle.isEmpty()) {
            CloudLogUtils.w("OcrFileProviderUtils", "checkDataMD5 bundle is empty");
            return false;
        } else {
            String dataUriString = ocrBundle.getString(dataUriStr);
            CloudLogUtils.w("OcrFileProviderUtils", "checkDataMD5 add " + "uriStr = " + dataUriString);
            if (!TextUtils.isEmpty(dataUriString)) {
                String md5 = ocrBundle.getString(md5Str);
                if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(dataUriString), md5)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean checkOrcDataMD5(Context context, Bundle ocrBundle) {
        return checkBundleDataMD5(context, ocrBundle, OCR_DATA_URI, OCR_DATA_MD5);
    }

    public static boolean checkDictDataMD5(Context context, Bundle ocrBundle) {
        return checkBundleDataMD5(context, ocrBundle, DICT_DATA_URI, DICT_DATA_MD5);
    }

    /**
     * Deletes with no selection, and ignores the returned row count. A null context or null URI
     * only logs.
     */
    public static void deleteFile(Context context, Uri uri) {
        if (context == null) {
            CloudLogUtils.e("OcrFileProviderUtils", "deleteFile context is null");
            return;
        }
        if (uri == null) {
            CloudLogUtils.w("OcrFileProviderUtils", "deleteFile uri is null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Does nothing when the bundle has no non-empty string under dataUriString, so callers can
     * pass bundles that never carried that file.
     */
    public static void deleteBundleFile(Context context, Bundle bundle, String dataUriString) {
        if (context == null) {
            CloudLogUtils.e("OcrFileProviderUtils", "deleteBundleFile context is null");
            return;
        }
        if (bundle == null || bundle.isEmpty()) {
            CloudLogUtils.e("OcrFileProviderUtils", "deleteBundleFile bundle is empty");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            String uriStr = bundle.getString(dataUriString);
            if (!TextUtils.isEmpty(uriStr)) {
                resolver.delete(Uri.parse(uriStr), null, null);
            }
        }
    }

    public static void deleteOrcBundleFile(Context context, Bundle bundle) {
        deleteBundleFile(context, bundle, OCR_DATA_URI);
    }

    public static void deleteDictBundleFile(Context context, Bundle bundle) {
        deleteBundleFile(context, bundle, DICT_DATA_URI);
    }
}
