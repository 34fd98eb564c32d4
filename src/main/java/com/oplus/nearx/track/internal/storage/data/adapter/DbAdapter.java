/*
 * Stores tracking counters through a content-provider accessor at URIs that DbParams builds for
 * one app id. The activity start count is written as a JSON object and read back as a string
 * array. Per-module record counts are added to or reset by inserting ContentValues.
 */
package com.oplus.nearx.track.internal.storage.data.adapter;

import android.content.ContentValues;
import android.content.Context;

import com.oplus.aiunit.vision.AbstractContentAccessor;
import com.oplus.aiunit.vision.ContentProviderAccessor;
import com.oplus.nearx.track.internal.utils.TrackExtKt;

import org.json.JSONException;
import org.json.JSONObject;

public class DbAdapter {
    public static DbAdapter instance;
    public final DbParams params;
    public AbstractContentAccessor dbHelper;

    public DbAdapter(Context context, String appId) {
        params = DbParams.getInstance(appId);
        dbHelper = new ContentProviderAccessor(context);
    }


    /**
     * Only the first call's context and appId are used; later calls get that same instance
     * whatever they pass.
     */
    public static DbAdapter getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new DbAdapter(context, appId);
        }
        return instance;
    }

    public void commitActivityCount(int count) {
        try {
            JSONObject json = new JSONObject()
                    .put("value", count);
            dbHelper.updateFromJson(params.getActivityStartCountUri(), json);
        } catch (JSONException e) {
            TrackExtKt.getLogger().e("DbAdapter", e.toString(), null);
        }
    }

    public int getActivityCount() {
        // The first returned string is taken as the count, and a null or empty result gives 0. A
        // non-numeric first entry makes Integer.parseInt throw NumberFormatException, which
        // nothing here catches.
        String[] results = dbHelper.queryParameters(params.getActivityStartCountUri(), 1);
        if (results != null && results.length > 0) {
            return Integer.parseInt(results[0]);
        }
        return 0;
    }


    /**
     * The module id goes in under the key appId, next to the data type, upload type and insert
     * size, and the int that the accessor's insert returns is passed back unchanged.
     */
    public int addAndGetRecordCount(long appModuleId, int type, int  uploadType, int insertSize) {
        ContentValues values = new ContentValues();
        values.put("appId", appModuleId);
        values.put("dataType", type);
        values.put("uploadType", uploadType);
        values.put("insertSize", insertSize);
        return dbHelper.insert(params.getRecordCountUri(), values);
    }

    public void resetRecordCountWithType(long appModuleId, int type,int uploadType) {
        ContentValues values = new ContentValues();
        values.put("appId", appModuleId);
        values.put("dataType", type);
        values.put("uploadType", uploadType);
        dbHelper.insert(params.getResetRecordCountWithTypeUri(), values);
    }
}
