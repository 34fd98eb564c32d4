/*
 * Holds the current connection type and validation flag in static volatile fields, which start as
 * WIFI and validated, and answers connectivity queries from them; whatever code writes these
 * fields decides what the checks report.
 */
package com.oplus.tbluniformeditor.common.network;

public class NetworkMonitor {

    public static volatile ConnectType mConnectType = ConnectType.WIFI;

    public static volatile boolean mValidated = true;

    public static boolean isMobileValidated() {
        return (mConnectType == ConnectType.MOBILE) && mValidated;
    }

    public static boolean isNetworkConnected() {
        // OTHER and MOBILE both count as connected here.
        return mConnectType != ConnectType.NONE;
    }

    public static boolean isNetworkValidated() {
        return isMobileValidated() || isWifiValidated();
    }

    public static boolean isWifiConnected() {
        return mConnectType == ConnectType.WIFI;
    }

    public static boolean isWifiValidated() {
        return (mConnectType == ConnectType.WIFI) && mValidated;
    }

    public enum ConnectType {
        NONE,
        MOBILE,
        WIFI,
        OTHER
    }

}
