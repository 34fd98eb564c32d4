/*
 * Helpers for files exchanged through a content provider during sync, where each operation (add,
 * update, delete, syncdelete, overwrite, upload, download) is described by two Bundle keys: one
 * for the file's content Uri and one for its expected MD5. checkDataMD5 verifies each Uri present
 * in a Bundle against its MD5 through checkMD5. deleteBundleFile removes one file named by such a
 * Bundle, deleteFile removes a single Uri, and makeUri builds a new timestamped Uri. On missing
 * input the methods log and return false, null or nothing instead of throwing.
 */
package com.heytap.cloud.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.MiscUtils2;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileProviderUtils {
    /**
     * The keys come in URI/MD5 pairs per operation; checkDataMD5 and deleteBundleFile read the URI
     * keys in the order add, update, delete, syncdelete, overwrite, upload, download.
     */
    public static final String ADD_METADATA_MD5 = "add_metadata_md5";

    public static final String ADD_METADATA_URI = "add_metadata_uri";

    public static final String DELETE_METADATA_MD5 = "delete_metadata_md5";

    public static final String DELETE_METADATA_URI = "delete_metadata_uri";

    public static final String DOWNLOAD_SMALL_BINARY_FILE_MD5 = "download_small_binary_file_md5";

    public static final String DOWNLOAD_SMALL_BINARY_FILE_URI = "download_small_binary_file_uri";

    public static final String OVERWRITE_METADATA_MD5 = "overwrite_metadata_md5";

    public static final String OVERWRITE_METADATA_URI = "overwrite_metadata_uri";

    public static final String SYNCDELETE_METADATA_MD5 = "syncdelete_metadata_md5";

    public static final String SYNCDELETE_METADATA_URI = "syncdelete_metadata_uri";

    /**
     * Equals the directory segment that makeUri writes into each Uri, though makeUri spells that
     * path out in full instead of using this constant.
     */
    public static final String SYNC_DIR = "sync_data";

    public static final String UPDATE_METADATA_MD5 = "update_metadata_md5";

    public static final String UPDATE_METADATA_URI = "update_metadata_uri";

    public static final String UPLOAD_SMALL_BINARY_FILE_MD5 = "upload_small_binary_file_md5";

    public static final String UPLOAD_SMALL_BINARY_FILE_URI = "upload_small_binary_file_uri";

    private static final String TAG = "FileProviderUtils";

    /**
     * Checks the seven operations in a fixed order and returns false at the first one whose Uri is
     * set but whose MD5 is missing or does not match the file; operations with no Uri are skipped.
     * A non-empty Bundle holding none of the Uri keys therefore returns true, while a null context
     * or an empty Bundle returns false. Example: a Bundle with add_metadata_uri and a matching
     * MD5, plus update_metadata_uri with no MD5, returns false at the update step.
     */
    public static boolean checkDataMD5(Context context, Bundle bundle) {
        if (context == null) {
            CloudLogUtils.w(TAG, "checkDataMD5 context is null");
            return false;
        }
        if (bundle == null || bundle.isEmpty()) {
            CloudLogUtils.w(TAG, "checkDataMD5 bundle is empty");
            return false;
        }
        // Each Uri is logged before its check, so the log shows which operations were reached
        // before a failure.
        String uriStr = bundle.getString(ADD_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 add uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(ADD_METADATA_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        uriStr = bundle.getString(UPDATE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 update uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(UPDATE_METADATA_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        uriStr = bundle.getString(DELETE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 delete uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(DELETE_METADATA_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        uriStr = bundle.getString(SYNCDELETE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 syncdelete uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(SYNCDELETE_METADATA_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        uriStr = bundle.getString(OVERWRITE_METADATA_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 overwrite uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(OVERWRITE_METADATA_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        uriStr = bundle.getString(UPLOAD_SMALL_BINARY_FILE_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 upload uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(UPLOAD_SMALL_BINARY_FILE_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        uriStr = bundle.getString(DOWNLOAD_SMALL_BINARY_FILE_URI);
        CloudLogUtils.w(TAG, "checkDataMD5 download uriStr = " + uriStr);
        if (!TextUtils.isEmpty(uriStr)) {
            String md5 = bundle.getString(DOWNLOAD_SMALL_BINARY_FILE_MD5);
            if (TextUtils.isEmpty(md5) || !checkMD5(context, Uri.parse(uriStr), md5)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkMD5(Context context, Uri uri, String md5) {
        if (context == null) {
            CloudLogUtils.w(TAG, "checkMD5 context is null");
            return false;
        }
        if (uri == null) {
            CloudLogUtils.w(TAG, "checkMD5 uri is null");
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            CloudLogUtils.w(TAG, "checkMD5 md5 is empty");
            return false;
        }
        // The file's MD5 comes from MD5Utils reading the Uri's content, and String.equals makes
        // the comparison case-sensitive, so the expected value must use the same letter case that
        // MD5Utils returns; a null result never matches.
        String mMD5 = MD5Utils.getMD5(context, uri);
        if (md5.equals(mMD5)) {
            return true;
        }
        CloudLogUtils.w(TAG, "checkMD5 md5 = " + md5 + ", fileMD5 = " + mMD5);
        return false;
    }

    /**
     * Deletes at most one file: the first non-empty Uri found in the order add, update, delete,
     * syncdelete, overwrite, upload, download, after which it returns. Example: a Bundle with both
     * add_metadata_uri and upload_small_binary_file_uri deletes only the add file. The count of
     * deleted rows is ignored.
     */
    public static void deleteBundleFile(Context context, Bundle bundle) {
        if (context == null) {
            CloudLogUtils.e(TAG, "deleteBundleFile context is null");
            return;
        }
        if (bundle == null || bundle.isEmpty()) {
            CloudLogUtils.e(TAG, "deleteBundleFile bundle is empty");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Without a resolver nothing can be deleted, and this case returns without logging.
        if (contentResolver == null) {
            return;
        }
        String uriStr = bundle.getString(ADD_METADATA_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
            return;
        }
        uriStr = bundle.getString(UPDATE_METADATA_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
            return;
        }
        uriStr = bundle.getString(DELETE_METADATA_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
            return;
        }
        uriStr = bundle.getString(SYNCDELETE_METADATA_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
            return;
        }
        uriStr = bundle.getString(OVERWRITE_METADATA_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
            return;
        }
        uriStr = bundle.getString(UPLOAD_SMALL_BINARY_FILE_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
            return;
        }
        uriStr = bundle.getString(DOWNLOAD_SMALL_BINARY_FILE_URI);
        if (!TextUtils.isEmpty(uriStr)) {
            contentResolver.delete(Uri.parse(uriStr), null, null);
        }
    }

    public static void deleteFile(Context context, Uri uri) {
        if (context == null) {
            CloudLogUtils.e(TAG, "deleteFile context is null");
            return;
        }
        if (uri == null) {
            CloudLogUtils.w(TAG, "deleteFile uri is null");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return;
        }
        // Passes no selection, so the provider decides what the Uri alone identifies; the number
        // of rows deleted is discarded.
        contentResolver.delete(uri, null, null);
    }

    /**
     * Requires all three strings to be non-empty; otherwise it logs them and returns null. The
     * last path segment is the text the helper builds from the second and third arguments, with an
     * extra '_result_' marker when the flag is true, followed by a 17-digit timestamp: four year
     * digits, two each for month, day, hour, minute and second, and three for milliseconds. The
     * first argument becomes the directory above that segment. Two calls with identical arguments
     * within one millisecond yield the same Uri.
     */
    public static Uri makeUri(String str, String str2, String str3, boolean z) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
            StringBuilder stringBuilder;
            if (z) {
                stringBuilder = MiscUtils2.concatFour(str2, "_", str3, "_result_");
                stringBuilder.append(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date(
                        System.currentTimeMillis())));
                str2 = stringBuilder.toString();
            } else {
                stringBuilder = LogTextBuilderUtils.newBuilderWithTriple(str2, "_", str3);
                stringBuilder.append(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date(
                        System.currentTimeMillis())));
                str2 = stringBuilder.toString();
            }
            return Uri.parse("content://com.heytap.cloud.FileProvider/sync/sync_data/" + str + "/" + str2);
        }
        // The log labels the three arguments as module, syncType and operation, matching their
        // roles as the directory and the name parts of the Uri.
        CloudLogUtils.e(TAG,
                CommonMathUtils.buildStringBuilder("makeUri module = ", str, ", syncType = ", str2, ", operation = ").append(
                        str3).toString());
        return null;
    }
}
