/*
 * okhttp callback that logs each upload outcome and reports it to an optional listener. A response
 * counts as success only if it is successful with code 200; otherwise a failure is reported with
 * code -1000 and a message.
 */
package com.oplus.aiunit.vision;

import android.util.Log;

import com.qualevel.statistic.uploader.StatisticUpLoadListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UploadCallback implements Callback {

    public final StatisticUpLoadListener listener;

    public UploadCallback(StatisticUploader statisticUploader, StatisticUpLoadListener statisticUpLoadListener) {
        this.listener = statisticUpLoadListener;
    }

    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException iOException) {
        VisionUtils.logExceptionMessage(iOException, VisionUtils.newLogBuilder("onFailure: "), "StatisticUploaderImpl");
        StatisticUpLoadListener statisticUpLoadListener = this.listener;
        if (statisticUpLoadListener != null) {
            // -1000 is sent for both network failures and bad HTTP responses, so the message is
            // the only way to tell them apart.
            statisticUpLoadListener.upLoadFail(-1000, iOException.getLocalizedMessage());
        }
    }

    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) throws IOException {
        // string() consumes the body to log it in full, so the body cannot be read a second time
        // from this response.
        Log.e("StatisticUploaderImpl", VisionUtils.newLogBuilder("onResponse: ").append(response.body().string()).toString());
        if (response.isSuccessful() && response.code() == 200) {
            StatisticUpLoadListener statisticUpLoadListener = this.listener;
            if (statisticUpLoadListener != null) {
                statisticUpLoadListener.upLoadSuccess();
                return;
            }
            return;
        }
        StatisticUpLoadListener statisticUpLoadListener2 = this.listener;
        if (statisticUpLoadListener2 != null) {
            statisticUpLoadListener2.upLoadFail(-1000, response.message());
        }
    }
}
