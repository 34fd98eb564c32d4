package com.oplus.cast.service.sdk.config;

/**
 * ChannelState Class Definition
 */
public class ChannelState {
    /** the channel connected state */
    public static final int CONNECTED = 0;

    /** the channel disconnect state */
    public static final int DISCONNECT = 1;

    /** the channel nfc trigger disconnect state */
    public static final int NFC_TRIGGER_DISCONNECT = 2;

    /** the remote content is prepared */
    public static final int REMOTE_CONTENT_PREPARED = 3;

    /** the remote op trigger disconnect state */
    public static final int OP_TRIGGER_DISCONNECT = 4;

    /** the remote op trigger stop state */
    public static final int OP_TRIGGER_STOP = 5;

    /** the remote op trigger mirror prepared state */
    public static final int REMOTE_MIRROR_PREPARED = 6;

    /** switch from pip mode to normal mode of tv */
    public static final int TV_SWITCH_TO_NORMAL_MODE = 7;

    /** switch from normal mode to pip mode of tv */
    public static final int TV_SWITCH_TO_PIP_MODE = 8;
}
