/*
 * Maps a fixed integer index to the value returned from get. Indexes 0 and 1 give the current
 * media-access permission check from PermissionHelper, 2 and 3 give a new empty ArrayList, and the
 * rest give fixed message strings. The constants bind indexes 0 to 29, and get switches on the
 * stored index each time it is called.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.basebiz.permission.helper.PermissionHelper;
import com.oplus.ocs.ipu.location.tools.LocationUtils;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * Supplies log messages and a few other values, chosen by index.
 */
public final class MessageSupplier implements Supplier {

    /**
     * get returns the boxed result of isAllowAccessMedia at call time, not a message string.
     */
    public static final MessageSupplier MODULE_A = new MessageSupplier(0);

    /**
     * Makes the same call as index 0; both constants return the permission state read when get
     * runs.
     */
    public static final MessageSupplier MODULE_B = new MessageSupplier(1);

    /**
     * Each get builds a fresh empty ArrayList, so one caller can change it without affecting other
     * callers.
     */
    public static final MessageSupplier EMPTY_LIST_A = new MessageSupplier(2);

    /**
     * Behaves exactly like index 2.
     */
    public static final MessageSupplier EMPTY_LIST_B = new MessageSupplier(3);

    /**
     * Indexes 4 to 6 return plain strings about address lookup and last known location parsing.
     */
    public static final MessageSupplier ADDRESS_LOOKUP_TAG = new MessageSupplier(4);

    public static final MessageSupplier ADDRESS_LOOKUP_SUCCESS = new MessageSupplier(5);

    public static final MessageSupplier LAST_KNOWN_LOCATION_TAG = new MessageSupplier(6);

    /**
     * Indexes 7 to 10 return messages for the disputing area replace check, from a missing proxy
     * to a matched common area.
     */
    public static final MessageSupplier DISPUTING_PROXY_NULL = new MessageSupplier(7);

    public static final MessageSupplier DISPUTING_AREAS_EMPTY = new MessageSupplier(8);

    public static final MessageSupplier DISPUTING_COMMON_AREA = new MessageSupplier(9);

    public static final MessageSupplier DISPUTING_COMMON_MATCHED = new MessageSupplier(10);

    /**
     * Indexes 11 to 17 return messages for interception, for the replace string and disputing key
     * checks, and for a missing common config.
     */
    public static final MessageSupplier SENSOR_AREA_LOADING = new MessageSupplier(11);

    public static final MessageSupplier REPLACE_CONFIG_MISSING = new MessageSupplier(12);

    public static final MessageSupplier REPLACE_AREA = new MessageSupplier(13);

    public static final MessageSupplier DISPUTING_KEY_CONFIG_MISSING = new MessageSupplier(14);

    public static final MessageSupplier DISPUTING_KEY_SENSOR_AREA = new MessageSupplier(15);

    public static final MessageSupplier DISPUTING_KEY_SENSOR_COUNTRY = new MessageSupplier(16);

    public static final MessageSupplier COMMON_CONFIG_MISSING = new MessageSupplier(17);

    /**
     * Indexes 18 to 23 return fixed strings about sensor area parsing and address lookups.
     */
    public static final MessageSupplier PARSE_SENSOR_AREA_LIST = new MessageSupplier(18);

    public static final MessageSupplier PARSE_SENSOR_AREA_LIST_DONE = new MessageSupplier(19);

    public static final MessageSupplier ADDRESS_INFO_NULL = new MessageSupplier(20);

    public static final MessageSupplier SENSOR_AREA_NOT_INIT = new MessageSupplier(21);

    public static final MessageSupplier PARSE_ASSET_CONFIG = new MessageSupplier(22);

    public static final MessageSupplier PARSE_ASSET_CONFIG_DONE = new MessageSupplier(23);

    /**
     * The message for index 24 joins three string literals into one sentence that names a system
     * font file.
     */
    public static final MessageSupplier FONT_CREATED = new MessageSupplier(24);

    public static final MessageSupplier ELEMENT_INVISIBLE = new MessageSupplier(25);

    public static final MessageSupplier GRADIENT_PRODUCED = new MessageSupplier(26);

    public static final MessageSupplier SHAPE_NO_DIVIDER = new MessageSupplier(27);

    public static final MessageSupplier IMAGE_FINISHED = new MessageSupplier(28);

    /**
     * Index 29 has no case of its own in get and reaches the default branch.
     */
    public static final MessageSupplier LOCATION_NO_DIVIDER = new MessageSupplier(29);

    /**
     * Fixed at construction and not checked, so any int is accepted; values outside 0 to 28 all
     * fall to the default message.
     */
    public final int index;

    public MessageSupplier(int id) {
        this.index = id;
    }

    @Override
    public final Object get() {
        // Every branch returns, so get never falls through; a new constant needs its own case
        // before default, or it gets the default message.
        switch (index) {
            case 0:
                // Reads the permission state on each call, so a supplier created early still
                // reports the current state.
                return PermissionHelper.INSTANCE.isAllowAccessMedia();
            case 1:
                return PermissionHelper.INSTANCE.isAllowAccessMedia();
            case 2:
                return new ArrayList<>();
            case 3:
                return new ArrayList<>();
            case 4:
                return "getAddressFromLocation";
            case 5:
                return "getAddressFromLocation, Success!";
            case 6:
                return "parceLastKnownLocation";
            case 7:
                return "getCommonConfigDisputingAreaReplace, mProxy is null";
            case 8:
                return "getCommonConfigDisputingAreaReplace, sensorAreas is empty or null";
            case 9:
                return "getCommonConfigDisputingAreaReplace, in common sensor area";
            case 10:
                return "getCommonConfigDisputingAreaReplace,Matched check, in common sensor are";
            case 11:
                return "intercept, sensor area is loading";
            case 12:
                return "checkAndObtainReplaceString, mConfig.mSensorAreaReplaceConfig is null or  getAreas is empty";
            case 13:
                return "checkAndObtainReplaceString, get area replace";
            case 14:
                return "checkAndObtainDisputingAreaKey, mConfig.mSensorAreaConfig is null or  getAreas is empty";
            case 15:
                return "checkAndObtainDisputingAreaKey,Matched check, here is sensor area";
            case 16:
                return "checkAndObtainDisputingAreaKey,Matched check, sensor area in sensor country";
            case 17:
                return "proceed , commonAreaConfig is null || isCountryOnly() is false";
            case 18:
                {
                    AtomicBoolean sensorAreaInit = LocationUtils.INIT_SENSOR_AREA;
                    return "parseSensorAreaList";
                }
            case 19:
                {
                    AtomicBoolean sensorAreaInit = LocationUtils.INIT_SENSOR_AREA;
                    return "parseSensorAreaList X";
                }
            case 20:
                {
                    AtomicBoolean sensorAreaInit = LocationUtils.INIT_SENSOR_AREA;
                    return "getAddressInfoByAddress address is null";
                }
            case 21:
                {
                    AtomicBoolean sensorAreaInit = LocationUtils.INIT_SENSOR_AREA;
                    return "getAddressInfoByAddress sInitSensorArea is false";
                }
            case 22:
                {
                    AtomicBoolean sensorAreaInit = LocationUtils.INIT_SENSOR_AREA;
                    return "parseSensorAreaConfigFromAsset";
                }
            case 23:
                {
                    AtomicBoolean sensorAreaInit = LocationUtils.INIT_SENSOR_AREA;
                    return "parseSensorAreaConfigFromAsset X";
                }
            case 24:
                {
                    String fontPath = WatermarkTypefaceGenerator.FONT_SANS_PATH;
                    return "create LonelyPlanet," + "/system/fonts/" + "SysSans-En-Regular.ttf" + " typeface successful";
                }
            case 25:
                return "processElement, invisible";
            case 26:
                return "producedGradientBackground, gradient background produced.";
            case 27:
                return "processShape, preContent is null, no need to add divider.";
            case 28:
                return "processImage, finish";
            default:
                // Reached by index 29 and by any index without a case, including negative ones.
                return "setLocationText, address is null, remove preDivider.";
        }
    }
}
