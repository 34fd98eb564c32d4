/*
 * Privacy tracking constants: a privacy type code, event IDs, event value codes and parameter key
 * names, grouped into nested final classes that each expose a single shared INSTANCE and otherwise
 * hold only static constants.
 */
package com.oplus.gallery.framework.abilities.authorizing;

import org.jetbrains.annotations.NotNull;

/**
 * Privacy tracking constants.
 *
 */
public final class PrivacyTrackConstant {
    @NotNull
    public static final PrivacyTrackConstant INSTANCE = new PrivacyTrackConstant();

    @NotNull
    public static final String TYPE_PRIVACY = "2006023";

    /**
     * The EventId of app.
     */
    public static final class EventId {
        @NotNull
        public static final EventId INSTANCE = new EventId();

        /**
         * Each event ID is TYPE_PRIVACY followed by a three-digit suffix, here 001 through 004.
         */
        @NotNull
        public static final String USER_NOTICE_AGREE = "2006023001";

        @NotNull
        public static final String FUNCTION_INDIVIDUAL_AGREE = "2006023002";

        @NotNull
        public static final String CANCEL_AUTHORIZATION = "2006023003";

        @NotNull
        public static final String USER_NOTICE_UPDATE_AGREE = "2006023004";
    }

    /**
     * The EventValue of app.
     */
    public static final class Value {
        /**
         * The agree and update-agree codes reuse the same numbers, 1 for all and 2 for basic only,
         * so a value alone does not tell which event it came from.
         */
        @NotNull
        public static final Value INSTANCE = new Value();

        /**
         * user agree all user notice.
         */
        public static final int USER_NOTICE_AGREE_STATE_ALL = 1;

        /**
         * user agree basic function only.
         */
        public static final int USER_NOTICE_AGREE_STATE_BASE = 2;

        /**
         * user agree all user notice.
         */
        public static final int USER_NOTICE_UPDATE_AGREE_STATE_ALL = 1;

        /**
         * user agree basic function only.
         */
        public static final int USER_NOTICE_UPDATE_AGREE_STATE_BASE = 2;
    }

    /**
     * The Key of app.
     */
    public static final class Key {
        @NotNull
        public static final Key INSTANCE = new Key();

        /**
         * Both agree-state keys are the same string "state", so notice and notice-update values
         * share one key name.
         */
        @NotNull
        public static final String USER_NOTICE_AGREE_STATE = "state";

        @NotNull
        public static final String USER_NOTICE_UPDATE_AGREE_STATE = "state";

        @NotNull
        public static final String FUNCTION_INDIVIDUAL_AGREE_TYPE = "type";
    }
}
