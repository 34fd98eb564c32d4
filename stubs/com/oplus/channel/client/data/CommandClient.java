// Stand-in for the card channel's command to the host (a name and its payload).
package com.oplus.channel.client.data;

public class CommandClient {
    public final String action;
    public final byte[] payload;

    public CommandClient(String action, byte[] payload) {
        this.action = action;
        this.payload = payload;
    }
}
