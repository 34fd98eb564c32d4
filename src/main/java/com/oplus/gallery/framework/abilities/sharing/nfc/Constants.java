/*
 * Groups the NFC integration constants: int codes for share type, scene and errors, string key
 * names, and enums whose int values are read through getType. Each holder class has only static
 * final fields plus a singleton INSTANCE, so callers read the constants directly without creating
 * objects.
 */
package com.oplus.gallery.framework.abilities.sharing.nfc;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Constants used when integrating NFC.
 *
 */
public final class Constants {
    /**
     * Share types are numbered from 0, while the scene codes below are numbered from 1.
     */
    public static final class ShareType {
        public static final int SHARE_TYPE_FILE = 0;
        public static final int SHARE_TYPE_IMAGE = 1;

        @NotNull
        public static final ShareType INSTANCE = new ShareType();
    }

    public static final class NfcScene {
        public static final int SCENE_SELECT = 1;
        public static final int SCENE_SHARE = 2;

        @NotNull
        public static final NfcScene INSTANCE = new NfcScene();
    }

    /**
     * Key values differ from the constant names in places, for example KEY_NFC_ERROR_CODE is
     * "errorCode", so match on the value, not the name.
     */
    public static final class OafNfcKey {
        @NotNull
        public static final String KEY_NFC_CONTRACT_EVENT = "nfc_contract_event";

        @NotNull
        public static final String KEY_NFC_ERROR_CODE = "errorCode";

        @NotNull
        public static final String KEY_IS_SEND_BY_NFC = "isSendByNfc";

        @NotNull
        public static final String KEY_NFC_EVENT_ROLE = "nfc_event_role";

        @NotNull
        public static final String KEY_TRANSMIT_READY_TARGET_DEVICE_ID = "transmit_ready_target_id";

        @NotNull
        public static final OafNfcKey INSTANCE = new OafNfcKey();
    }

    /**
     * Action carries no int value, so only its name or ordinal identifies an entry.
     */
    public enum Action {
        INTERCONNECT,
        SHARE,
        ;

        @NotNull
        public static EnumEntries<Action> getEntries() {
            return $ENTRIES;
        }

        /**
         * Built once from values() when the enum initializes; getEntries returns this same list on
         * every call.
         */
        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * UNKNOWN is 0, SENDER 1, RECEIVER 2; getType returns this stored value, which matches the
     * ordinal here only by coincidence.
     */
    public enum EventRoleType {
        UNKNOWN(0),
        SENDER(1),
        RECEIVER(2),
        ;

        private final int type;

        EventRoleType(int initialValue) {
            this.type = initialValue;
        }

        public final int getType() {
            return type;
        }

        @NotNull
        public static EnumEntries<EventRoleType> getEntries() {
            return $ENTRIES;
        }

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    /**
     * Error codes use the 1001 to 1003 range, well away from the small type and scene codes.
     */
    public static final class ErrorCode{
        public static final int ERROR_CODE_DATA_ERROR = 1001;
        public static final int ERROR_CODE_ACTION_EXECUTING = 1002;
        public static final int ERROR_CODE_NOT_SUPPORT_NFC = 1003;

        @NotNull
        public static final ErrorCode INSTANCE = new ErrorCode();
    }

    /**
     * Has one entry, CONTRACT_START, with type 1.
     */
    public enum ContractEventType {
        CONTRACT_START(1),
        ;

        private final int type;

        ContractEventType(int initialValue) {
            this.type = initialValue;
        }

        public final int getType() {
            return type;
        }

        @NotNull
        public static EnumEntries<ContractEventType> getEntries() {
            return $ENTRIES;
        }

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
