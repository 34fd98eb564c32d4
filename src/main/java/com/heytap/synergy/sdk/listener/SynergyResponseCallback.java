/*
 * App-implemented listener receiving forwarded responses and websocket connect and disconnect
 * events.
 */
package com.heytap.synergy.sdk.listener;

import com.heytap.synergy.api.Response;

public interface SynergyResponseCallback {
    void onCallback(Response synergyResponse);
    public void onWebSocketConnected();
    public void onWebSocketDisConnected();
}
