/*
 * Runnable that holds a host and an IP and, when run, passes both to the manager's
 * updateServerHostThread, so the update happens on whichever thread or executor runs the task.
 */
package com.oplus.aiunit.vision;

import com.heytap.httpdns.serverHost.ServerHostManager;

public final class ServerHostUpdateTask implements Runnable {
    public final ServerHostManager manager;
    public final String host;
    public final String ip;

    public ServerHostUpdateTask(ServerHostManager serverHostManager, String host, String ip) {
        this.manager = serverHostManager;
        this.host = host;
        this.ip = ip;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.manager.updateServerHostThread(this.host, this.ip);
    }
}
