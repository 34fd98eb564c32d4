// Stand-in for the network SDK's device/network state service (implemented by DeviceInfo).
package com.heytap.common.iinterface;

public interface IDevice {
    /** Carrier name, or DeviceInfo.WIFI on Wi-Fi. */
    String getCarrierName();

    String adg();

    String model();

    String brand();

    boolean isConnectNet();
}
