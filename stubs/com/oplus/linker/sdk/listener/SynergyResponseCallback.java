// Stand-in for the link SDK's app-side reply listener.
package com.oplus.linker.sdk.listener;

import com.oplus.linker.api.Response;

public interface SynergyResponseCallback {
    void onCallback(Response synergyResponse);
    void onWebSocketConnected();
    void onWebSocketDisConnected();
}
