// Stand-in for the payment SDK's state of one download of the payment app: the address (a), the
// file path (d), the state code (g, 1 ok, 3 failed) and the dialog showing it (i).
package com.oplus.pay.opensdk.download;

import android.app.Activity;
import android.app.Dialog;

import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;

public class DownloadState {
    /** Progress shown by the status dialog. */
    public static final ProgressInfo progressInfo = new ProgressInfo();
    public static Dialog i;

    public String a;
    public String d;
    public int g;
    public boolean cancelled;
    public int currentState;
    public int leftTime;

    public void changeState(Activity activity, int state) {
        currentState = state;
    }

    public static void a(DownloadState state, Activity activity, String message, int code) {
        notifyState(state, activity, message, code);
    }

    public static void notifyState(DownloadState state, Activity activity, String message, int code) {
        PayLogUtil.d("download state " + state.currentState + " " + message + " " + code);
    }

    public static void notifyDownloadResult(DownloadState state, Activity activity, String message, int code) {
        PayLogUtil.d("download result " + state.currentState + " " + message + " " + code);
    }

    public static class ProgressInfo {
        private String percent = "";
        private int progress;

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
