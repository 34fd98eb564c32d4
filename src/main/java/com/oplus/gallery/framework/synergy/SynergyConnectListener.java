/*
 * Callback pair invoked when the synergy connection is made and when it drops.
 */
package com.oplus.gallery.framework.synergy;

public interface SynergyConnectListener {

    /**
     * 连接上的回调
     */
    void onSynergyConnect();

    /**
     * 断连的回调
     */
    void onSynergyDisConnect();
}
