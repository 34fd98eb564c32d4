package com.heytap.synergy.sdk.bean;

/**
 * Codes are grouped by thousands: 1xxx phone to pc, 2xxx pc to phone, 3xxx play on pc. Values in a
 * group are not contiguous, so compare against the constants, not ranges.
 */
public class FileTransferState {
    /**
     * phone to pc file transfer status
     */

    // send file preview to pc done
    public static final int SEND_FILE_PREVIEW_TO_PC_DONE=1002;
    // send file preview to pc fail
    public static final int SEND_FILE_PREVIEW_TO_PC_FAIL=1003;
    // send file to pc cancel
    public static final int SEND_FILE_TO_PC_CANCLE=1005;
    // send file to pc done
    public static final int SEND_FILE_TO_PC_DONE=1006;

    /**
     * pc to phone file transfer status
     */

    // send file to phone cancel
    public static final int SEND_FILE_TO_PHONE_CANCLE=2002;
    // send file to phone done
    public static final int SEND_FILE_TO_PHONE_DONE=2003;

    /**
     * play file on pc status
     */

    // play file on pc cancel
    public static final int PLAY_FILE_ON_PC_CANCLE=3002;
    // play file on pc done
    public static final int PLAY_FILE_ON_PC_DONE=3003;

}
