/*
 * Runnable that carries a proxy, a key and a byte payload to a later run and then passes them to
 * one of two static ClientProxy entry points, chosen by the task type fixed at construction.
 */
package com.oplus.aiunit.vision;

import com.oplus.channel.client.ClientProxy;

public final class ClientProxyCallTask implements Runnable {
    public final byte[] payload;
    public final ClientProxy proxy;
    public final int taskType;
    public final String key;

    public ClientProxyCallTask(ClientProxy proxy, String key, byte[] payload, int taskType) {
        this.taskType = taskType;
        this.proxy = proxy;
        this.key = key;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type 0 selects runPayloadTask. Every other value, negative ones included, falls through
        // to runFallbackPayloadTask.
        switch (this.taskType) {
            case 0:
                ClientProxy.runPayloadTask(this.proxy, this.key, this.payload);
                return;
            default:
                ClientProxy.runFallbackPayloadTask(this.proxy, this.key, this.payload);
                return;
        }
    }
}
