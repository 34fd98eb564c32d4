/*
 * Runnable that sends one command with its request bytes through a ClientProxy, taking either the
 * tracked or the untracked send path according to type.
 */
package com.oplus.aiunit.vision;

import com.oplus.channel.client.ClientProxy;
import com.oplus.channel.client.data.CommandClient;

public final class ClientProxyCommandRunnable implements Runnable {
    public final int type;
    public final ClientProxy proxy;
    public final CommandClient command;
    public final byte[] req;

    public ClientProxyCommandRunnable(ClientProxy proxy, CommandClient command, byte[] req, int type) {
        this.type = type;
        this.proxy = proxy;
        this.command = command;
        this.req = req;
    }

    @Override
    public final void run() {
        // Only type 0 sends untracked; every other value, not just 1, takes the tracked path.
        switch (this.type) {
            case 0:
                ClientProxy.doSendCommandUntrack(this.proxy, this.command, this.req);
                return;
            default:
                ClientProxy.doSendCommandTrack(this.proxy, this.command, this.req);
                return;
        }
    }
}
