/*
 * Exposes the process's preference store (CloudSpManager) and the public track table to other
 * processes through ContentProvider calls. onCreate saves the context and registers a single track
 * path under the authority of CloudTrackUtils.getContentUri(). insert routes only that path to
 * insertTrack, which stores the row and starts an upload commit. call() maps eight method names to
 * typed get/set handlers, which read the key, value and data type from the bundle keys defined
 * here. The string and boolean handlers always use the PUBLIC store. The int and long handlers
 * pick PRIVATE only when the data-type string equals the PRIVATE type. query, getType, update and
 * delete return null or 0.
 */
package com.heytap.cloudkit.libcommon.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.sp.CloudSpManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libcommon.track.CloudTrackUtils;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public class CloudAcrossProcDataProvider extends ContentProvider {

    private static final String TAG = "CloudAcrossProcDataProvider";

    /**
     * These preference key names are shared with callers. This class itself compares only
     * CLOUD_SP_KEY_RSA_PUB_KEY.
     */
    public final static String CLOUD_SP_KEY_DUID = "cloudkit_key_saved_duid";
    public final static String CLOUD_SP_KEY_OUID = "cloudkit_key_saved_ouid";
    public final static String CLOUD_SP_KEY_GUID = "cloudkit_key_saved_guid";


    /**
     * 云控开关
     */
    public final static String CLOUD_SP_KEY_SHUTDOWN_SYNC = "cloudkit_key_shutdown_sync";

    public final static String CLOUD_SP_KEY_USERID = "cloud_sp_key_userid";

    /**
     * setString and getString compare this key case-insensitively and leave its value out of their
     * logs.
     */
    public final static String CLOUD_SP_KEY_RSA_PUB_KEY = "cloudkit_key_rsa_public_k";

    /**
     * 最新的上报时间
     */
    public final static String CLOUD_SP_KEY_LAST_CHECK_REPORT_TS =
        "cloudkit_key_last_log_check_report_ts";

    public final static String CLOUD_SP_KEY_LOG_CHECK_REPORT_COUNT =
        "cloudkit_key_log_check_report_count";

    /**
     * 最大的上报次数
     */
    public final static String CLOUD_SP_KEY_MAX_LOG_CHECK_REPORT_COUNT =
        "cloudkit_key_log_max_check_report_count";

    /**
     * These are the method names call() accepts. Any other name is passed to ContentProvider.call.
     */
    public final static String METHOD_SET_STRING = "setString";
    public final static String METHOD_GET_STRING = "getString";

    public final static String METHOD_SET_BOOLEAN = "setBoolean";
    public final static String METHOD_GET_BOOLEAN = "getBoolean";

    public final static String METHOD_SET_INT = "setInt";
    public final static String METHOD_GET_INT = "getInt";

    public final static String METHOD_SET_LONG = "setLong";
    public final static String METHOD_GET_LONG = "getLong";

    /**
     * BUNDLE_KEY_SP_VALUE carries the caller's value for set calls and the stored value in the
     * bundle returned by get calls. BUNDLE_KEY_SP_DATA_TYPE is read only by the int and long
     * handlers.
     */
    public final static String BUNDLE_KEY_SP_KEY = "bundle_key_spkey";
    public final static String BUNDLE_KEY_SP_VALUE = "bundle_key_spvalue";

    public final static String BUNDLE_KEY_SP_DATA_TYPE = "bundle_key_spdatatype";

    /**
     * This is built in onCreate and must exist before insert can match a URI.
     */
    private UriMatcher mUriMatcher;


    /**
     * Any URI other than the registered track path matches as NO_MATCH, and insert then returns
     * null.
     */
    private static final int CLOUD_TRACK_URI_CODE = 2;




    @Override
    public boolean onCreate() {

        // The context is stored first, before the matcher is built or any request is served.
        CloudAppContext.setContext(getContext());
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = CloudTrackUtils.getContentUri().getAuthority();
        // Only this path, under the authority of the track content URI, is recognised by insert.
        mUriMatcher.addURI(authority, "/public/CloudTrackEntity", CLOUD_TRACK_URI_CODE);


        CloudKitLogUtil.i(TAG, "CloudAcrossProcDataProvider onCreate: ProcessId:" + android.os.Process.myPid());
        return true;
    }



    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] strings, @Nullable String s, @Nullable String[] strings1, @Nullable String s1) {
        // Reads are not served through this provider. Values are fetched with call() instead.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }




    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        CloudKitLogUtil.d(TAG, "insert uri = " + uri);
        // Unmatched URIs are logged above and then fall through to the null return.
        switch (mUriMatcher.match(uri)) {
            case CLOUD_TRACK_URI_CODE:
                return insertTrack(values);
            default:
                break;
        }

        return null;
    }

    /**
     * The result is null for null values or a non-positive row id. Otherwise it is the track
     * content URI with the row id appended; for example, row id 42 gives the track URI followed by
     * /42.
     */
    private Uri insertTrack(ContentValues values) {

        if (values == null) {
            return null;
        }

        final CloudTrackEntity entity = CloudTrackEntity.parseContentValue(values);
        // The PUBLIC database instance is cast to CloudPublicBase to reach the track DAO.
        final CloudPublicBase cloudPublicBase = (CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC);


        final long insert_id = cloudPublicBase.getCloudTrackDao().insert(entity);
        // A row id of zero or below skips the upload commit and returns null.
        if (insert_id > 0) {

            CloudKitLogUtil.d(TAG, "insert track success row id = " + insert_id);
            //插入成功, 通知上传
            CloudTrackManager.getInstance().commit(false);

            Uri retUri = Uri.withAppendedPath(CloudTrackUtils.getContentUri(),
                String.valueOf(insert_id));
            return retUri;
        }
        return null;
    }


    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }


    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        // Every call is logged with the process id and method name, whichever branch handles it.
        CloudKitLogUtil.i(TAG, "CloudAcrossProcDataProvider: "
            + ", ProcessId: " + android.os.Process.myPid()
            + ", method:" + method);

        if (METHOD_SET_STRING.equals(method)) {
            return setString(extras);
        } else if (METHOD_GET_STRING.equals(method)) {
            return getString(extras);
        } else if (METHOD_GET_BOOLEAN.equals(method)) {
            return getBoolean(extras);
        } else if (METHOD_SET_BOOLEAN.equals(method)) {
            return setBoolean(extras);
        } else if (METHOD_SET_INT.equals(method)) {
            return setInt(extras);
        } else if (METHOD_GET_INT.equals(method)) {
            return getInt(extras);
        } else if (METHOD_SET_LONG.equals(method)) {
            return setLong(extras);
        } else if (METHOD_GET_LONG.equals(method)) {
            return getLong(extras);
        } else {
            // The base ContentProvider.call returns null for unknown methods.
            return super.call(method, arg, extras);
        }
    }

    /**
     * A missing extras bundle returns null. Otherwise the method returns an empty Bundle after
     * writing. If the value is absent, Bundle.getLong supplies 0.
     */
    private Bundle setLong(@Nullable Bundle extras) {
        if (extras == null) {
            CloudKitLogUtil.e(TAG, "setLong extras == null");
            return null;
        }

        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);
        final long keyValueValue = extras.getLong(BUNDLE_KEY_SP_VALUE);
        final String cloudDataType = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        // A null or unrecognised data-type string falls back to PUBLIC. Only an exact match with
        // PRIVATE's type selects the private store.
        CloudDataType cloudDataTypeP = CloudDataType.PUBLIC;
        if (CloudDataType.PRIVATE.getType().equals(cloudDataType)) {
            cloudDataTypeP = CloudDataType.PRIVATE;
        }


        CloudSpManager.setLong(keyValue, keyValueValue, cloudDataTypeP);

        CloudKitLogUtil.i(TAG, "setLong KeyValue: "
            + ", ProcessId: " + android.os.Process.myPid()
            + "," + keyValue + " " + keyValueValue
            + ",, " + cloudDataType);
        return new Bundle();
    }

    /**
     * The stored value goes back under BUNDLE_KEY_SP_VALUE, and the store is chosen the same way
     * as in setLong.
     */
    private Bundle getLong(@Nullable Bundle extras) {
        if (extras == null) {

            CloudKitLogUtil.e(TAG, "getLong keyValue: extras == null "
                + " ProcessId: " + android.os.Process.myPid());
            return null;
        }

        final Bundle retBundle = new Bundle();
        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);
        final String cloudDataType = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
        CloudDataType cloudDataTypeP = CloudDataType.PUBLIC;

        if (CloudDataType.PRIVATE.getType().equals(cloudDataType)) {
            cloudDataTypeP = CloudDataType.PRIVATE;
        }

        final long keyValueValue = CloudSpManager.getLong(keyValue, cloudDataTypeP);
        retBundle.putLong(BUNDLE_KEY_SP_VALUE, keyValueValue);

        CloudKitLogUtil.i(
            TAG,
            "getLong keyValue: "
                + ", ProcessId: " + android.os.Process.myPid()
                + "," + keyValue + " " + keyValueValue
                + " " + cloudDataType
        );
        return retBundle;
    }

    /**
     * A missing value is stored as 0, the Bundle.getInt default. The store is chosen as in
     * setLong.
     */
    private Bundle setInt(@Nullable Bundle extras) {
        if (extras == null) {
            CloudKitLogUtil.e(TAG, "setInt extras == null");
            return null;
        }

        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);
        final int keyValueValue = extras.getInt(BUNDLE_KEY_SP_VALUE);

        final String cloudDataType = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);

        CloudDataType cloudDataTypeP = CloudDataType.PUBLIC;
        if (CloudDataType.PRIVATE.getType().equals(cloudDataType)) {
            cloudDataTypeP = CloudDataType.PRIVATE;
        }

        CloudSpManager.setInt(keyValue, keyValueValue, cloudDataTypeP);

        CloudKitLogUtil.i(TAG, "setIntKeyValue: "
            + ", ProcessId: " + android.os.Process.myPid()
            + "," + keyValue + " " + keyValueValue
            + ",, " + cloudDataType);
        return new Bundle();
    }

    private Bundle getInt(@Nullable Bundle extras) {
        if (extras == null) {

            CloudKitLogUtil.e(TAG, "getIntkeyValue: extras == null "
                + " ProcessId: " + android.os.Process.myPid());
            return null;
        }

        final Bundle retBundle = new Bundle();
        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);
        final String cloudDataType = extras.getString(BUNDLE_KEY_SP_DATA_TYPE);
        // The default starts as PRIVATE and flips to PUBLIC unless the string matches. The outcome
        // is the same mapping setInt uses.
        CloudDataType cloudDataTypeP = CloudDataType.PRIVATE;
        if (!CloudDataType.PRIVATE.getType().equals(cloudDataType)) {
            cloudDataTypeP = CloudDataType.PUBLIC;
        }
        final int keyValueValue = CloudSpManager.getInt(keyValue, cloudDataTypeP);
        retBundle.putInt(BUNDLE_KEY_SP_VALUE, keyValueValue);

        CloudKitLogUtil.i(
            TAG,
            "setLong keyValue: "
                + ", ProcessId: " + android.os.Process.myPid()
                + "," + keyValue + " " + keyValueValue
                + " " + cloudDataType
        );
        return retBundle;
    }

    /**
     * The data-type key is not read here, so booleans always go to the PUBLIC store. A missing
     * value is written as false.
     */
    private Bundle setBoolean(@Nullable Bundle extras) {
        if (extras == null) {
            CloudKitLogUtil.e(TAG, "setBooleankeyValue extras == null");
            return null;
        }

        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);
        final boolean keyValueValue = extras.getBoolean(BUNDLE_KEY_SP_VALUE);

        CloudSpManager.setBoolean(keyValue, keyValueValue, CloudDataType.PUBLIC);
        CloudKitLogUtil.i(TAG, "setBooleankeyValue: "
            + ", ProcessId: " + android.os.Process.myPid()
            + "," + keyValue + " " + keyValueValue);
        return new Bundle();
    }

    private Bundle getBoolean(@Nullable Bundle extras) {

        Bundle retBundle = new Bundle();
        if (extras == null) {
            CloudKitLogUtil.e(TAG, "getBooleankeyValue: extras == null"
                + " ProcessId: " + android.os.Process.myPid());
            return null;
        }
        String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);

        // When the key is absent from the store, false is passed as the default.
        final boolean keyValueValue =
            CloudSpManager.getBoolean(keyValue, false, CloudDataType.PUBLIC);

        retBundle.putBoolean(BUNDLE_KEY_SP_VALUE, keyValueValue);

        CloudKitLogUtil.i(TAG, "getBooleankeyValue: "
            + ", ProcessId: " + android.os.Process.myPid()
            + "," + keyValue + " " + keyValueValue);

        return retBundle;
    }

    /**
     * Strings always go to the PUBLIC store, whatever data type the caller sends. A missing value
     * key passes a null string to CloudSpManager.
     */
    private Bundle setString(@Nullable Bundle extras) {

        if (extras == null) {
            CloudKitLogUtil.e(TAG, "setStringKeyValue extras == null");
            return null;
        }

        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);
        final String keyValueValue = extras.getString(BUNDLE_KEY_SP_VALUE);

        CloudSpManager.setString(keyValue, keyValueValue, CloudDataType.PUBLIC);

        // The value is logged for every key except the RSA public key, compared ignoring case.
        if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(keyValue)) {
            CloudKitLogUtil.i(TAG, "setStringKeyValue: "
                + ", ProcessId: " + android.os.Process.myPid()
                + "," + keyValue + " " + keyValueValue);
        }

        return new Bundle();
    }

    private Bundle getString(@Nullable Bundle extras) {

        Bundle retBundle = new Bundle();
        if (extras == null) {
            CloudKitLogUtil.e(TAG, "getString extras == null");
            return null;
        }
        final String keyValue = extras.getString(BUNDLE_KEY_SP_KEY);

        // The read ignores any data type in the bundle and always uses the PUBLIC store, the same
        // store setString writes to.
        final String keyValueValue = CloudSpManager.getString(keyValue, CloudDataType.PUBLIC);
        retBundle.putString(BUNDLE_KEY_SP_VALUE, keyValueValue);

        if (!CLOUD_SP_KEY_RSA_PUB_KEY.equalsIgnoreCase(keyValue)) {
            CloudKitLogUtil.i(TAG, "getCloudKeyValue: "
                + ", ProcessId: " + android.os.Process.myPid()
                + "," + keyValue + " " + keyValueValue);
        }
        return retBundle;
    }




}
