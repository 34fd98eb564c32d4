/*
 * Gets told when a service connection is made or lost.
 */
package com.oplus.aiwidgets.sdk;

public interface IServiceStatusListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
