/*
 * Shared constants: string keys and binder-type names, service action and package names, small
 * version codes, and long flag values. Every *_TYPE_* flag is a single bit, and the groups named
 * by prefix sit in disjoint bit ranges. Values from different groups can therefore be ORed into
 * one long and each one tested with a bitwise AND. Three groups pair each flag with a _BIT_MASK
 * holding the same bit counted from the group's lowest bit.
 */
package com.oplus.synergysdk;

public class Config {
    /**
     * Equals 1L << 50, above every other flag here.
     */
    public static final long ACTION_TYPE = 1125899906842624L;
    public static final String BINDER_TYPE_ENGINE = "BinderTypeEngine";
    public static final String BINDER_TYPE_HEYTAP_SYNERGY = "BinderTypeHeyTapSynergy";
    public static final String BINDER_TYPE_OPLUS_SYNERGY = "BinderTypeOplusSynergy";
    public static final String BIND_HEYTAP_SYNERGY_SERVICE_ACTION = "com.heytap.synergy.service.command";
    public static final String BIND_OPLUS_SYNERGY_CORE_SERVICE_ACTION = "com.oplus.synergy.action.bind";
    public static final String BIND_OPLUS_SYNERGY_SERVICE_ACTION = "com.oplus.synergy.service.command";
    /**
     * Plain integer codes, not bit flags; they rise in the same order as the version parts of
     * their names.
     */
    public static final int COLOR_OS_11_2 = 21;
    public static final int COLOR_OS_12_0 = 23;
    public static final int COLOR_OS_12_1 = 24;
    /**
     * The four ENGINE_TYPE values are bits 30 to 33 in turn: CAST is 1L << 30, HAND_OFF 1L << 31,
     * FILE_SHARE 1L << 32, and SYSTEM_SETTINGS_STATUS_SYNC 1L << 33. Every one after CAST is too
     * large for an int and needs the L suffix.
     */
    public static final long ENGINE_TYPE_CAST = 1073741824;
    public static final long ENGINE_TYPE_FILE_SHARE = 4294967296L;
    public static final long ENGINE_TYPE_HAND_OFF = 2147483648L;
    public static final long ENGINE_TYPE_SYSTEM_SETTINGS_STATUS_SYNC = 8589934592L;
    public static final String FILE_ENGINE_NAME = "com.oplus.linker.synergy.fileshareengine.engine.FileShareEngineService";
    public static final String HEY_SYNERGY_PKG_NAME = "com.oplus.synergy";
    public static final String HEY_TAP_PKG_NAME = "com.heytap.synergy";
    /**
     * LINK_PROTOCOL_TYPE values use bits 20 to 25, and each _BIT_MASK is its value shifted right
     * by 20. For example A2DP is 1L << 21, so its mask is 2.
     */
    public static final long LINK_PROTOCOL_TYPE_A2DP = 2097152;
    public static final long LINK_PROTOCOL_TYPE_A2DP_BIT_MASK = 2;
    public static final long LINK_PROTOCOL_TYPE_GOOGLE_CAST = 8388608;
    public static final long LINK_PROTOCOL_TYPE_GOOGLE_CAST_BIT_MASK = 8;
    public static final long LINK_PROTOCOL_TYPE_LE_LINK = 16777216;
    public static final long LINK_PROTOCOL_TYPE_LE_LINK_BIT_MASK = 16;
    public static final long LINK_PROTOCOL_TYPE_MIRACAST = 4194304;
    public static final long LINK_PROTOCOL_TYPE_MIRACAST_BIT_MASK = 4;
    public static final long LINK_PROTOCOL_TYPE_ONET = 33554432;
    public static final long LINK_PROTOCOL_TYPE_ONET_BIT_MASK = 32;
    public static final long LINK_PROTOCOL_TYPE_WX_VIDEO_CALL = 1048576;
    public static final long LINK_PROTOCOL_TYPE_WX_VIDEO_CALL_BIT_MASK = 1;
    /**
     * ONET_SCAN_DEVICE_TYPE values use bits 10 to 16, and each _BIT_MASK is its value shifted
     * right by 10. For example BRACELET is 4096, bit 12, so its mask is 4.
     */
    public static final long ONET_SCAN_DEVICE_TYPE_BRACELET = 4096;
    public static final long ONET_SCAN_DEVICE_TYPE_BRACELET_BIT_MASK = 4;
    public static final long ONET_SCAN_DEVICE_TYPE_COMPUTER = 8192;
    public static final long ONET_SCAN_DEVICE_TYPE_COMPUTER_BIT_MASK = 8;
    public static final long ONET_SCAN_DEVICE_TYPE_MOBILE_PHONE = 16384;
    public static final long ONET_SCAN_DEVICE_TYPE_MOBILE_PHONE_BIT_MASK = 16;
    public static final long ONET_SCAN_DEVICE_TYPE_NECK_MOUNTED_HEADPHONES = 1024;
    public static final long ONET_SCAN_DEVICE_TYPE_NECK_MOUNTED_HEADPHONES_BIT_MASK = 1;
    public static final long ONET_SCAN_DEVICE_TYPE_SMART_TV = 32768;
    public static final long ONET_SCAN_DEVICE_TYPE_SMART_TV_BIT_MASK = 32;
    public static final long ONET_SCAN_DEVICE_TYPE_SMART_WATCH = 65536;
    public static final long ONET_SCAN_DEVICE_TYPE_SMART_WATCH_BIT_MASK = 64;
    public static final long ONET_SCAN_DEVICE_TYPE_TWS_HEADPHONES = 2048;
    public static final long ONET_SCAN_DEVICE_TYPE_TWS_HEADPHONES_BIT_MASK = 2;
    public static final String OPSYNERGY_PKG_NAME = "com.oplus.linker";
    /**
     * QRCODE_HOST_TYPE values use bits 0 to 4, and each _BIT_MASK equals its value; for example
     * CAR is 8 with mask 8.
     */
    public static final long QRCODE_HOST_TYPE_CAR = 8;
    public static final long QRCODE_HOST_TYPE_CAR_BIT_MASK = 8;
    public static final long QRCODE_HOST_TYPE_PAD = 16;
    public static final long QRCODE_HOST_TYPE_PAD_BIT_MASK = 16;
    public static final long QRCODE_HOST_TYPE_PC = 1;
    public static final long QRCODE_HOST_TYPE_PC_BIT_MASK = 1;
    public static final long QRCODE_HOST_TYPE_PHONE = 4;
    public static final long QRCODE_HOST_TYPE_PHONE_BIT_MASK = 4;
    public static final long QRCODE_HOST_TYPE_TV = 2;
    public static final long QRCODE_HOST_TYPE_TV_BIT_MASK = 2;
    public static final String SYNERGY_SDK_VERSION = "SynergySdkVersion";
    /**
     * TRIGGER_TYPE values are bits 40 to 45: SHARE is 1L << 40, then METIS 41, NFC 42, QRCODE 43,
     * UI_SWITCH 44 and SYSTEM_SETTINGS_STATUS_SYNC 45.
     */
    public static final long TRIGGER_TYPE_METIS = 2199023255552L;
    public static final long TRIGGER_TYPE_NFC = 4398046511104L;
    public static final long TRIGGER_TYPE_QRCODE = 8796093022208L;
    public static final long TRIGGER_TYPE_SHARE = 1099511627776L;
    public static final long TRIGGER_TYPE_SYSTEM_SETTINGS_STATUS_SYNC = 35184372088832L;
    public static final long TRIGGER_TYPE_UI_SWITCH = 17592186044416L;
}
