// Stand-in for the cloud SDK's business error kinds, each with a numeric code.
package com.heytap.cloudkit.libcommon.netrequest.error;

public enum CloudBizError {
    SUCCESS(0),
    FAIL(1),
    NETWORK(2),
    MANUAL_STOP(3),
    LIMIT_STOP(4),
    NO_FIND_LOCAL_FILE(5),
    NO_LOCAL_SPACE(6),
    SERVER_SHUTDOWN(7),
    SWITCH_NOT_SUPPORT(8);

    private final int code;

    CloudBizError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static CloudBizError getByCode(int code) {
        for (CloudBizError value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return FAIL;
    }
}
