/*
 * Wraps database create, read, update and delete calls as static methods that copy a dao type, a
 * table type, a where clause and its arguments into request builders and run them. It also builds
 * SQL fragment strings: a parenthesized list of literal ids, a column IN list of placeholders, and
 * OR-joined LIKE placeholders. The fragment builders return an empty StringBuilder when given no
 * items or no column, so callers can check the length before appending the fragment.
 */
package com.oplus.gallery.business_lib.model.data.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.BulkInsertValuesConverter;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.QueryReqUtils;
import com.oplus.aiunit.vision.StringBuilderHelper;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.gallery.foundation.dbaccess.convert.ContentValuesConvert;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;

import java.util.List;

public class BaseProviderUtils {
    /**
     * Same query with no row limit.
     */
    public static Cursor query(int daoType, int tableType, String[] projection, String where,
                               String[] whereArgs, String sortOrder) {
        return query(daoType,tableType, projection, where, whereArgs, sortOrder, null);
    }

    public static Cursor query(int daoType, int tableType, String[] projection, String where,
                               String[] whereArgs, String sortOrder, String limit) {
        // The generic execution result is cast to a Cursor, which the caller owns and must close.
        return (Cursor) VisionUtils.execQuery(QueryReqUtils.createQueryBuilder(daoType, tableType)
                .setProjection(projection)
                .setWhere(where)
                .setWhereArgs(whereArgs)
                .setOrderBy(sortOrder)
                .setLimit(limit));
    }

    public static Uri insert(int daoType, int tableType, ContentValues values) {
        // The values are wrapped in a converter and the built request runs at once, returning the
        // inserted row URI.
        return CommonUtils.buildInsertReq(daoType, tableType).setConvert(new ContentValuesConvert(values))
                .build().exec();
    }

    public static int bulkInsert(int daoType, int tableType, ContentValues[] values) {
        return CommonUtils2.newBulkInsertBuilder(daoType, tableType)
                .setConvert(new BulkInsertValuesConverter(values, 2)).build().exec();
    }

    /**
     * The where clause goes to the builder and its arguments are set separately, so placeholders
     * stay bound rather than concatenated into the SQL.
     */
    public static int update(int daoType, int tableType, ContentValues values, String where, String[] whereArgs) {
        return LogAndStringHelper.buildUpdateReq(daoType,tableType, where).setWhareArgs(whereArgs)
                .setConvert(new ContentValuesConvert(values))
                .build().exec();
    }

    public static int delete(int daoType, int tableType, String where, String[] whereArgs) {
        return new DeleteReq.Builder().setDaoType(daoType).setTableType(tableType)
                .setWhere(where)
                .setWhereArgs(whereArgs)
                .build()
                .exec();
    }

    /**
     * Writes literal values, not placeholders: [1, 2, 3] becomes "(1,2,3)". The loop leaves a
     * trailing comma, which is stripped before the closing parenthesis. A null or empty list gives
     * an empty builder.
     */
    public static StringBuilder getWhereList(List<Integer> list) {
        StringBuilder where = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            where.append("(");
            for (int i = 0; i < list.size(); i++) {
                where.append(list.get(i)).append(",");
            }
            if (where.lastIndexOf(",") == where.length() - 1) {
                CommonUtils.deleteCharFromEnd(where, -1);
            }
            where.append(")");
        }
        return where;
    }

    /**
     * Builds one placeholder per argument: number 3 with column "a" gives "a IN (?,?,?)". The
     * trailing comma from the last loop step is stripped before closing.
     */
    public static StringBuilder getWhereForInKeyword(int number, String column) {
        StringBuilder where = new StringBuilder();
        if (number != 0 && !TextUtils.isEmpty(column)) {
            StringBuilderHelper.append(where, column," IN ","(");
            // appendAndSum appends "?" and "," and returns the next index
            for (int i = 0; i < number; i = LogFormatUtils.appendAndSum(where, "?", ",", i, 1)) {
            }
            if (where.lastIndexOf(",") == where.length() - 1) {
                CommonUtils.deleteCharFromEnd(where, -1);
            }
            where.append(")");
        }
        return where;
    }

    /**
     * For number 2 and column "c" the loop builds "c LIKE ? OR c LIKE ? OR ". The last " OR" sits
     * at length-4 to length-1, so it is deleted and a single trailing space is left: "c LIKE ? OR
     * c LIKE ? ".
     */
    public static StringBuilder getWhereForLikeKeyword(int number, String column) {
        StringBuilder where = new StringBuilder();
        if (number == 0 || TextUtils.isEmpty(column)) {
            return where;
        }
        for (int i = 0; i < number; i++) {
            where.append(column).append(" LIKE ").append("?").append(" OR ");
        }
        if (where.lastIndexOf("OR") == where.length() - 3) {
            where.delete(where.length() - 3 - 1, where.length() - 1);
        }
        return where;
    }
}
