package com.oplus.cast.service.sdk.config;

/**
 * DeviceType Class Definition
 */
public class DeviceType {
    /** miracast type */
    public static final String MIRACAST = "Miracast";

    /** google cast type */
    public static final String GOOGLECAST = "GoogleCast";

    /** lelink type */
    public static final String LELINK = "lelink";

    /** platinum type */
    public static final String PLATINUM = "Platinum";

    /** oaf scanned tv type */
    public static final String OAFSCANNEDTV = "OAF_SCANNED_TV";

    /** synergy vehicle type */
    public static final String SYNERGYCAR = "SYNERGY_CAR";

    /** synergy pad type */
    public static final String SYNERGYPAD = "SYNERGY_PAD";

    /** synergy pc type */
    public static final String SYNERGYPC = "SYNERGY_PC";

    /** synergy television type */
    public static final String SYNERGYTV = "SYNERGY_TV";
}
