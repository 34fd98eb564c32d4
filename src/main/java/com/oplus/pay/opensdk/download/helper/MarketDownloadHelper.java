package com.oplus.pay.opensdk.download.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.oplus.pay.opensdk.download.DownLoadConstants;

public class MarketDownloadHelper {
    /**
     * 启动相应应用市场
     */
    public static boolean jumpMarketItemDetail(Context context, String f_app_pkg) {
        String url = "market://details?id=" + f_app_pkg + "&caller=" + context.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        PackageManager pm = context.getPackageManager();
        int marketVersion = 0;
        // The old store package is probed first, so it wins when both are installed; marketVersion
        // 1 means old, 2 means new.
        try {
            pm.getApplicationInfo(DownLoadConstants.MARKET_PKG_NAME_OLD, 0);
            marketVersion = 1;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                pm.getApplicationInfo(DownLoadConstants.MARKET_PKG_NAME_NEW, 0);
                marketVersion = 2;
            } catch (PackageManager.NameNotFoundException e1) {
                return false;
            }
        }
        if (2 == marketVersion) {
            intent.setPackage(DownLoadConstants.MARKET_PKG_NAME_NEW);
        } else {
            intent.setPackage(DownLoadConstants.MARKET_PKG_NAME_OLD);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

}
