package com.oplus.cast.service.sdk.config;

/**
 * ErrorCode Class Definition
 */
public class ErrorCode {
    /** remote exception: the service is not bind */
    public static final int SERVICE_NOT_BIND = -1;
    /** remote exception: the service occur other exception */
    public static final int SERVICE_REMOTE_EXCEPTION = -2;

    /** the error code: send the internal cmd failed */
    public static final int ERROR_CODE_SEND_CMD_FAIL = -1;
    /** the error code: execute the remote cmd failed */
    public static final int ERROR_CODE_EXECUTE_CMD_FAIL = -2;
    /** the error code: the remote device failed */
    public static final int ERROR_CODE_REMOTE_TV_FAIL = -3;
    /** the error code: the channel is disconnected */
    public static final int ERROR_CODE_CHANNEL_DISCONNECTED = -4;

    //the error code constant are from 3000 to 3999
    /** the server control error code */
    public static final int CONTROL_ERROR_CODE_SERVER = 3001;
    /** the no uri permission error code */
    public static final int ERROR_CODE_CONTROL_NO_URI_PERMISSTION = 3002;
    /** the error code of wifi disconnected */
    public static final int ERROR_CODE_WIFI_DISCONNECTED = 3003;

    /** remote tv error message: play fail */
    public static final String ERROR_MSG_PLAY_FAIL = "play fail";

    /** remote tv error message: pause fail */
    public static final String ERROR_MSG_PAUSE_FAIL = "pause fail";

    /** remote tv error message: stop fail */
    public static final String ERROR_MSG_STOP_FAIL = "stop fail";

    /** remote tv error message: seek fail */
    public static final String ERROR_MSG_SEEK_FAIL = "seek fail";

    /** remote tv error message: set mute fail */
    public static final String ERROR_MSG_SETMUTE_FAIL = "set mute fail";

    /** remote tv error message: set volume fail */
    public static final String ERROR_MSG_SETVOLUME_FAIL = "set volume fail";

    /** remote tv error message: set uri fail */
    public static final String ERROR_MSG_SETURI_FAIL = "set uri fail";

    /** remote tv error message: query info fail */
    public static final String ERROR_MSG_QUERY_INFO_FAIL = "query info fail";

    /** remote tv error message: switch pre media fail */
    public static final String ERROR_MSG_SWITCH_PRE_MEDIA_FAIL = "switch previous media fail";

    /** remote tv error message: switch next media fail */
    public static final String ERROR_MSG_SWITCH_NEXT_MEDIA_FAIL = "switch next media fail";

    /** remote tv error message: get position fail */
    public static final String ERROR_MSG_GETPOSITION_FAIL = "get position fail";

    /** remote tv error message: get player state fail */
    public static final String ERROR_MSG_GETPLAYSTATE_FAIL = "get play state fail";

    /** remote tv error message: get uri fail */
    public static final String ERROR_MSG_GETURI_FAIL = "get uri fail";

    /** remote tv error message: rotate image fail */
    public static final String ERROR_MSG_ROTATE_IMAGE_FAIL = "rotate image fail";

    /** remote tv error message: scale image fail*/
    public static final String ERROR_MSG_SCALE_IMAGE_FAIL = "scale image fail";

    /** remote tv error message: sync cache fail */
    public static final String ERROR_MSG_SYNC_CACHE_FAIL = "sync cache fail";

    /** remote tv error message: transform image fail */
    public static final String ERROR_MSG_TRANSFORM_IMAGE_FAIL = "transform image fail";

    /** remote tv error message: translate image fail */
    public static final String ERROR_MSG_TRANSLATE_IMAGE_FAIL = "translate image fail";

    /** the error message: exceed the set timeout value */
    public static final String ERROR_MSG_TIMEOUT = "timeout";

    /** the error message : disconnect by TV */
    public static final String ERROR_MSG_DISCONNECT_BY_TV = "disconnect by TV";

    /** the error message: the deviceinfo is not prepared */
    public static final String ERROR_MSG_DEVICEINFO_NOT_PREPARED = "device info is not prepared";

    /** the error message: the channel connected is disconnected */
    public static final String ERROR_MSG_CHANNEL_DISCONNECTED = "channel is disconnected";

    /** remote tv error message: get current player fail */
    public static final String ERROR_MSG_GETPLAYER_FAIL = "get current player fail";

    /** the error message: the remote custom command fail */
    public static final String ERROR_MSG_REMOTECUSTOMIZECMD_FAIL = "remote customize command fail";

    /**
     * Defaults to 0, which matches none of the code constants. The negative constants overlap in
     * pairs: -1 is both SERVICE_NOT_BIND and ERROR_CODE_SEND_CMD_FAIL, and -2 is both
     * SERVICE_REMOTE_EXCEPTION and ERROR_CODE_EXECUTE_CMD_FAIL. A bare value cannot tell these
     * apart, so the reader must know which group it came from. Positive codes lie in 3000 to 3999.
     */
    public int errorCode = 0;

    /**
     * Returns 0 when no code has been set.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Stores any int without checking it against the constants, so values outside the listed codes
     * are kept as given.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
