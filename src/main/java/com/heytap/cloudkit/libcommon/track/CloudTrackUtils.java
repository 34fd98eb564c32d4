/*
 * Moves tracking events into storage and out to the server. insert turns an event into
 * ContentValues and writes them through the app's ContentResolver to a content URI built from the
 * package name, so the write goes through a content provider rather than a DAO. upload turns
 * stored entities into a request body with buildReportParams, sends it with
 * ICloudTrackService.report, and returns success as a boolean.
 */
package com.heytap.cloudkit.libcommon.track;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.CloudHostMgr;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Description: CloudTrack工具类
 */
public class CloudTrackUtils {
    public static final String TAG = "CloudTrackUtils";

    public static final String CLOUD_TRACK_URI_PATH = "/public/CloudTrackEntity";

    public static Uri contentUri = null;


    public static Uri getContentUri() {
        if (null == contentUri) {
            String packageName = CloudAppContext.getAppContext().getPackageName() + ".CloudAcrossProcDataProvider";
            contentUri = Uri.parse("content://" + packageName + CLOUD_TRACK_URI_PATH);
        }
        return contentUri;
    }

    @WorkerThread
    public static void insert(CloudTrackEvent event) {
        ContentValues contentValues = CloudTrackEntity.parseTrackEvent(event);
        // When parseTrackEvent returns null, nothing is written.
        if (contentValues == null) {
            return;
        }
        // insert
        try {
            // Any exception from the resolver is logged and swallowed, so the caller cannot tell
            // whether the row was stored.
            CloudAppContext.getAppContext().getContentResolver().insert(getContentUri(), contentValues);
        } catch (Exception e) {
            CloudKitLogUtil.e(TAG, "insert exception：" + e);
        }
    }

    /**
     * Builds {"eventTrackInfoList": [...]} with one map per entity whose content is non-empty.
     * Every value is read with optString, so content {"a":1,"b":"x"} becomes a:"1", b:"x".
     * Malformed content throws JSONException out of the method, which fails the whole batch.
     */
    public static Map<String, Object> buildReportParams(List<CloudTrackEntity> trackEntities) throws JSONException {

        // event params
        ArrayMap<String, Object> eventParams = new ArrayMap<>();
        // event
        ArrayList<ArrayMap<String, Object>> eventTrackInfoList = new ArrayList<>();

        for (int i = 0, len = trackEntities.size(); i < len; i++) {
            CloudTrackEntity entity = trackEntities.get(i);
            String trackContent = entity.getTrackContent();
            // Empty entries are skipped, so the list can be shorter than the input, or empty.
            if (TextUtils.isEmpty(trackContent)) {
                continue;
            }
            ArrayMap<String, Object> trackInfo = new ArrayMap<>();
            JSONObject jsonObject = new JSONObject(trackContent);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                trackInfo.put(key, jsonObject.optString(key));
            }
            eventTrackInfoList.add(trackInfo);
        }
        eventParams.put("eventTrackInfoList", eventTrackInfoList);
        return eventParams;
    }

    /**
     * 上传，直接在Worker线程中上报
     *
     * @param entities 待上报的数据
     * @return 是否上报成功
     */
    @WorkerThread
    public static boolean upload(List<CloudTrackEntity> entities) {
        // Any exception, including a JSONException while building the body, ends as false.
        try {
            Call<CloudBaseResponse<Object>> call = CloudHostMgr.getCloudLogService(ICloudTrackService.class)
                    .report(buildReportParams(entities));
            CloudBaseResponse<Object> body = CloudHttpProxy.execute(call);
            // Only a response code of 200 counts as success.
            boolean uploadResult = body.code == 200;
            CloudKitLogUtil.d(TAG, "upload track success = " + uploadResult);
            return uploadResult;
        } catch (Exception e) {
            CloudKitLogUtil.e(TAG, "upload error e = " + e);
            return false;
        }
    }


}
