// Stand-in for the network SDK's device/network state service (implemented by DeviceInfo).
package com.heytap.common.iinterface;

public interface IDevice {
    /** Carrier name, or DeviceInfo.WIFI on Wi-Fi. */
    String getCarrierName();

    String adg();

    String model();

    String brand();

    boolean isConnectNet();

    /** Where the DNS server's current key is read from (the HTTP DNS core hands it in). */
    kotlin.jvm.functions.Function0<String> getTapGlsbKey();

    void setTapGlsbKey(kotlin.jvm.functions.Function0<String> supplier);
}
