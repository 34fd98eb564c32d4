// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.sdk.listener;

import com.oplus.synergy.api.Response;

/**
 * Invoked by SynergyResponseCallbackRouter, only while it holds this callback.
 */
public interface SynergyResponseCallback {
    void onCallback(Response synergyResponse);
    public void onWebSocketConnected();
    public void onWebSocketDisConnected();
}
