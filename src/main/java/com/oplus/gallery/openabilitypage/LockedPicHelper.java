/*
 * Static helpers behind the locked-pictures providers. matchCallingPkg decides which caller is
 * allowed, and query, insert, update and delete each build a request for the same dao type 0 and
 * table type 17, run it at once and log the outcome. Selection, arguments, projection, sort order
 * and values pass through without checks.
 */
package com.oplus.gallery.openabilitypage;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.aiunit.vision.InsertReqFactory;
import com.oplus.aiunit.vision.QueryReqFactory;
import com.oplus.aiunit.vision.UpdateReqFactory;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;

public class LockedPicHelper {

    private static final String TAG = "LockedPicHelper";

    /**
     * Read once when the class loads; matchCallingPkg compares every caller against this value.
     */
    public static final String CAMERA_PACKAGE_NAME = AppBrandConstants.Package.getPACKAGE_NAME_CAMERA();

    /**
     * Returns false for null, because equals on a non-null constant never matches null.
     */
    public static boolean matchCallingPkg(String callingPkg) {
        return CAMERA_PACKAGE_NAME.equals(callingPkg);
    }

    public static Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // dao type 0, table type 17 (locked pictures)
        final Cursor cursor = (Cursor) VisionUtils.execQuery(QueryReqFactory.buildQueryReq(0, 17)
                .setProjection(projection)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .setOrderBy(sortOrder));
        // Logs a count of 0 when the cursor is null instead of calling getCount on it.
        GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("query, count: ").append(cursor != null ? cursor.getCount() : 0)
                .append(", selection: ").append(selection).toString());
        return cursor;
    }

    public static Uri insert(ContentValues values) {
        // Wraps the values in a ContentValuesConvert, and the Uri returned by exec is handed back
        // to the provider's insert.
        final Uri uri = InsertReqFactory.buildInsertReq(0, 17)
                .setConvert(new ContentValuesConvert(values))
                .build().exec();
        GLog.d(TAG, "insert, values: " + values
                + ", uri: " + uri);
        return uri;
    }

    public static int update(ContentValues values, String selection, String[] selectionArgs) {
        // The selection goes into the factory call, and the arguments and values are added after
        // it, before build and exec return the row count.
        final int updateCount = UpdateReqFactory.buildUpdateReq(0, 17, selection)
                .setWhareArgs(selectionArgs)
                .setConvert(new ContentValuesConvert(values))
                .build().exec();
        GLog.d(TAG, "update, updateCount: " + updateCount
                + ", selection: " + selection);
        return updateCount;
    }

    public static int delete(String selection, String[] selectionArgs) {
        // Uses the DeleteReq builder with the same dao and table type as the other three methods,
        // so all four act on one table.
        final int delCount = new DeleteReq.Builder()
                .setDaoType(0)
                .setTableType(17)
                .setWhere(selection)
                .setWhereArgs(selectionArgs)
                .build().exec();
        GLog.d(TAG, "delete, delCount: " + delCount
                + ", selection: " + selection);
        return delCount;
    }

}
