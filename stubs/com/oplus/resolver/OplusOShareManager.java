// Stand-in for the outside system share library's nearby-share manager: tells its listener how many
// nearby devices it sees. The host has none, so it reports none found.
package com.oplus.resolver;

public class OplusOShareManager {
    public interface OShareListener {
        void onDevicesChange(boolean connected, int deviceCount);
    }

    private OShareListener listener;

    public void setOShareListener(OShareListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onDevicesChange(false, 0);
        }
    }
}
