package com.oplus.gallery.business_lib.model.data.memories.userprofile.protocol;

/**
 * Result codes of the profile service; the code is the one carried in Result.code.
 */
public enum AIResultEnum {
    OK(0);

    private final int code;

    AIResultEnum(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
