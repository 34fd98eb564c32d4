/*
 * Holds shared phone clone constants: two int codes, a count of 100, a data-count key and several
 * fixed message strings, with no behavior.
 */
package com.oplus.gallery.phoneclonepage.br.bean;

import org.jetbrains.annotations.NotNull;

public final class PhoneCloneConstant {
    public static final int PHONE_CLONE_BACK_UP = 0;
    @NotNull
    public static final String PHONE_CLONE_CANCELED_PROGRESSED = "canceled progress";
    @NotNull
    public static final String PHONE_CLONE_RESTORE_PATH_ERROR = "restorePath not MakeDirectory";
    @NotNull
    public static final String PHONE_CLONE_NO_PENDING_DATA = "no pending data";
    @NotNull
    public static final String PHONE_CLONE_MESSAGE_DATA_NULL = "data is null";
    @NotNull
    public static final String PHONE_CLONE_MESSAGE_FAIL = "cause is fail";
    @NotNull
    public static final String PHONE_CLONE_MESSAGE_EXPORT_RETURN = "case is export return";
    @NotNull
    public static final String PHONE_CLONE_AI_DATA_COUNT = "ai_data_count";
    /**
     * Restore code 1 must stay different from PHONE_CLONE_BACK_UP (0), or the two codes could not
     * be told apart by value.
     */
    public static final int PHONE_CLONE_RESTORE = 1;
    public static final int PHONE_CLONE_TRACK_DATA_COUNT = 100;
    @NotNull
    public static final PhoneCloneConstant INSTANCE = new PhoneCloneConstant();
}
