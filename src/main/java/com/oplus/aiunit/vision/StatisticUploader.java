/*
 * Uploads a batch of statistic records as one JSON POST. The constructor builds an OkHttpClient
 * into a static field. upLoad wraps the content strings into a {"data":[...]} body and prepares a
 * request builder with that body and the URL. It then hands this uploader, the listener and the
 * builder to a TaskDispatchRunnable on the AppExecutors main-thread executor. Empty input is
 * reported to the listener as a failure with code -1 instead of being sent.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qualevel.statistic.uploader.IStatisticUpLoader;
import com.qualevel.statistic.uploader.StatisticUpLoadListener;
import com.oplus.pay.opensdk.statistic.AppExecutors;
import com.oplus.pay.opensdk.statistic.di.NetworkProvider;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class StatisticUploader implements IStatisticUpLoader {
    /**
     * The field is static, so constructing another StatisticUploader replaces the client for every
     * instance.
     */
    public static OkHttpClient httpClient;

    public StatisticUploader(Context context) {
        httpClient = new NetworkProvider().provideOkHttpClient(context);
    }

    @Override
    public void upLoad(int typeID, String url, List<String> content, StatisticUpLoadListener listener) {
        // A null or empty list fails with code -1. When the listener is also null, the failure is
        // silent.
        if (content == null || content.isEmpty()) {
            if (listener != null) {
                listener.upLoadFail(-1, "数据为空");
            }
        } else {
            StringBuilder sb = LogMessageBuilder.newLogBuilder("{\"data\":[");
            if (content.size() > 0) {
                // Items are appended as-is, without quoting. For example, "{a}" and "{b}" give
                // {"data":[{a},{b}]} once the trailing comma is turned into ].
                for (String item : content) {
                    sb.append(item);
                    sb.append(",");
                }
                sb.setCharAt(sb.length() - 1, ']');
                sb.append("}");
            } else {
                sb.append("]}");
            }
            String upLoadContent = sb.toString();
            if (TextUtils.isEmpty(upLoadContent)) {
                if (listener != null) {
                    listener.upLoadFail(-1, "数据为空");
                }
                return;
            }

            // The body is labelled as UTF-8 JSON.
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            Log.e("StatisticUploaderImpl", "url:" + url + "---content:" + content);
            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.post(RequestBody.create(mediaType, upLoadContent));
            requestBuilder.url(url);

            AppExecutors.getInstance().getMainThread().execute(new TaskDispatchRunnable(this, listener, requestBuilder, 14));
        }
    }
}
