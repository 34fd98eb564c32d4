// Stand-in for the cloud SDK's data space kinds (private, public, shared, SDK special), keyed by a type string.
package com.heytap.cloudkit.libsync.service;

public enum CloudDataType {
    PRIVATE("private"),
    PUBLIC("public"),
    SHARE("share"),
    CK_SPECIAL("ck_special");

    /** Receives each data type in turn from forEach. */
    public interface CloudDataTypeAction {
        void forEach(CloudDataType type);
    }

    private final String type;

    CloudDataType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The data type whose type string is given, or null. */
    public static CloudDataType get(String type) {
        for (CloudDataType value : values()) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return null;
    }

    public static void forEach(CloudDataTypeAction action) {
        for (CloudDataType value : values()) {
            action.forEach(value);
        }
    }
}
