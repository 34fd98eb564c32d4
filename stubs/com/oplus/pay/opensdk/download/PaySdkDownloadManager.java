// Stand-in for the payment SDK's offer to download or update the payment app. No payment app can
// be fetched here: the offers are only logged and nothing is shown or paid.
package com.oplus.pay.opensdk.download;

import android.app.Activity;

import com.oplus.pay.opensdk.statistic.helper.PayLogUtil;

public final class PaySdkDownloadManager {
    private PaySdkDownloadManager() {
    }

    public static void showDownloadHintDialog(Activity activity, String url, String token, String countryCode, int model) {
        PayLogUtil.d("download hint: payment app unavailable, country " + countryCode);
    }

    public static void showForcedUpdateDialog(Activity activity, String url, String token, String countryCode, String title,
            String btn) {
        PayLogUtil.d("forced update: payment app unavailable, country " + countryCode);
    }

    public static void showOptionalUpdateDialog(Activity activity, String url, String token, String countryCode, String title,
            String leftBtn, String rightBtn) {
        PayLogUtil.d("optional update: payment app unavailable, country " + countryCode);
    }

    /** The button of the download hint was pressed. */
    public static void a(Activity activity, String url, int which) {
        PayLogUtil.d("download hint button " + which);
    }

    /** The button of the optional update was pressed. */
    public static void b(Activity activity, String payToken, String orderNo, String appId, int which) {
        PayLogUtil.d("optional update button " + which + " order " + orderNo);
    }

    /** The button of the forced update was pressed. */
    public static void c(Activity activity, String payToken, String orderNo, String appId, int which) {
        PayLogUtil.d("forced update button " + which + " order " + orderNo);
    }
}
