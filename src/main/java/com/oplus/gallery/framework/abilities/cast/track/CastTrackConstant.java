/*
 * Gathers the string constants for cast tracking into nested holder classes: a type code, event
 * codes, field names for event data, stored preference names and error-type values. Nothing here
 * has state or behaviour; every member is a static final String or an INSTANCE object, and each
 * holder's private constructor keeps that INSTANCE the only object of its class. Each counter
 * field name in Key has a matching Pref name ending in _key, so a counter added to one holder
 * needs its partner in the other.
 */
package com.oplus.gallery.framework.abilities.cast.track;

import org.jetbrains.annotations.NotNull;

public final class CastTrackConstant {
    /**
     * Both event codes in EventId begin with these same seven digits, so changing this value
     * leaves them out of step unless they are changed too.
     */
    @NotNull
    public static final String TYPE_CAST = "2006022";
    /**
     * Created once when the class loads; every constant is static, so a value can be read without
     * going through this object.
     */
    @NotNull
    public static final CastTrackConstant INSTANCE = new CastTrackConstant();

    private CastTrackConstant() {
    }

    /**
     * Event codes: the type code above followed by a three-digit suffix, for example 2006022
     * followed by 003 gives O_CONTENT_ERROR_INFO.
     */
    public static final class EventId {
        @NotNull
        public static final String O_CONTENT_ERROR_INFO = "2006022003";
        @NotNull
        public static final String O_CONTENT_STATISTICS = "2006022002";
        @NotNull
        public static final EventId INSTANCE = new EventId();

        private EventId() {
        }
    }

    /**
     * Field names for event data. Code that reads these constants gets the string value, so
     * editing a value changes the key it uses, while renaming a constant does not.
     */
    public static final class Key {
        @NotNull
        public static final String ADD_VOLUME_COUNT = "add_volume_count";
        @NotNull
        public static final String AUTO_EXIT_O_CONTENT_COUNT = "auto_exit_o_content_count";
        @NotNull
        public static final String ERROR_MSG = "error_msg";
        @NotNull
        public static final String ERROR_TYPE = "error_type";
        @NotNull
        public static final String FAST_FORWARD_COUNT = "fast_forward_count";
        @NotNull
        public static final String FAST_REWIND_COUNT = "fast_rewind_count";
        /**
         * The value spells manul, unlike the matching Pref name, so Key and Pref strings cannot be
         * derived from one another by adding or removing a suffix.
         */
        @NotNull
        public static final String MANUAL_CHANGE_TO_O_CONTENT_COUNT = "manul_change_to_o_content_count";
        @NotNull
        public static final String MANUAL_EXIT_O_CONTENT_COUNT = "manul_exit_o_content_count";
        @NotNull
        public static final String MINUS_VOLUME_COUNT = "minus_volume_count";
        @NotNull
        public static final String MIRROR_AUTO_CHANGE_TO_O_CONTENT_COUNT = "mirror_auto_change_to_o_content_count";
        @NotNull
        public static final String O_CONTENT_CHANGE_TO_MIRROR_COUNT = "o_content_change_to_mirror_count";
        @NotNull
        public static final String PLAYBACK_PAUSE_COUNT = "playback_pause_count";
        @NotNull
        public static final String PLAYBACK_RESUME_COUNT = "playback_resume_count";
        @NotNull
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }

    /**
     * Most counter names here are a Key value plus _key, for example auto_exit_o_content_count
     * becomes auto_exit_o_content_count_key. The two manual ones differ in spelling, and the
     * remote-control ones also add an o_content_remote_control_ prefix.
     */
    public static final class Pref {
        @NotNull
        public static final String AUTO_EXIT_O_CONTENT_COUNT_KEY = "auto_exit_o_content_count_key";
        @NotNull
        public static final String CAST_FILE_NAME = "pref_cast_file_name";
        @NotNull
        public static final String LAST_SEND_TIME_KEY = "last_send_time_key";
        @NotNull
        public static final String MANUAL_CHANGE_TO_O_CONTENT_COUNT_KEY = "manual_change_to_o_content_count_key";
        @NotNull
        public static final String MANUAL_EXIT_O_CONTENT_COUNT_KEY = "manual_exit_o_content_count_key";
        @NotNull
        public static final String MIRROR_AUTO_CHANGE_TO_O_CONTENT_COUNT_KEY = "mirror_auto_change_to_o_content_count_key";
        @NotNull
        public static final String O_CONTENT_CHANGE_TO_MIRROR_COUNT_KEY = "o_content_change_to_mirror_count_key";
        @NotNull
        public static final String O_CONTENT_REMOTE_CONTROL_ADD_VOLUME_COUNT_KEY = "o_content_remote_control_add_volume_count_key";
        @NotNull
        public static final String O_CONTENT_REMOTE_CONTROL_FAST_FORWARD_COUNT_KEY = "o_content_remote_control_fast_forward_count_key";
        @NotNull
        public static final String O_CONTENT_REMOTE_CONTROL_FAST_REWIND_COUNT_KEY = "o_content_remote_control_fast_rewind_count_key";
        @NotNull
        public static final String O_CONTENT_REMOTE_CONTROL_MINUS_VOLUME_COUNT_KEY = "o_content_remote_control_minus_volume_count_key";
        @NotNull
        public static final String O_CONTENT_REMOTE_CONTROL_PLAYBACK_PAUSE_COUNT_KEY = "o_content_remote_control_playback_pause_count_key";
        @NotNull
        public static final String O_CONTENT_REMOTE_CONTROL_PLAYBACK_RESUME_COUNT_KEY = "o_content_remote_control_playback_resume_count_key";
        @NotNull
        public static final Pref INSTANCE = new Pref();

        private Pref() {
        }
    }

    /**
     * Error-type codes are held as strings, not ints, so they must be compared with equals. The
     * four values run from "0" to "3" with no gaps.
     */
    public static final class Value {
        @NotNull
        public static final String ERROR_TYPE_HEY_CAST_ERROR = "3";
        @NotNull
        public static final String ERROR_TYPE_START_O_CONTENT = "2";
        @NotNull
        public static final String ERROR_TYPE_SYNERGY_CHANNEL_CONNECT = "1";
        @NotNull
        public static final String ERROR_TYPE_SYNERGY_QUERY_DEVICE = "0";
        @NotNull
        public static final Value INSTANCE = new Value();

        private Value() {
        }
    }
}
