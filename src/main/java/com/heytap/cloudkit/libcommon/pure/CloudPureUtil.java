/*
 * Builds system property keys and a service name, choosing between fixed strings and templates
 * filled with a tag decoded from shouldReplaceStr. The choice depends on the OS check. isOsPure
 * reads a constant and a version through CloudReflectUtil once, then caches the answer in two
 * volatile flags. Most key methods take the flag as a parameter; getIoIfaceServiceName calls
 * isOsPure itself. The template branch depends on shouldReplaceStr being set first; while it is
 * empty, those keys come back as an empty string.
 */
package com.heytap.cloudkit.libcommon.pure;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;

import java.nio.charset.Charset;

public class CloudPureUtil {


    /**
     * osCheckDone marks that osPureFlag holds a final answer; both start false until the first
     * isOsPure call.
     */
    public static volatile boolean osCheckDone = false;
    public static volatile boolean osPureFlag = false;
    public static String shouldReplaceStr;


    /**
     * Decodes shouldReplaceStr as Base64 text in UTF-8, takes its first two characters a and b,
     * and fills the prefix's %s with "abba". For example, decoded text starting "xy" turns
     * "ro.%s.regionmark" into "ro.xyyx.regionmark". The decoded text needs at least two
     * characters, and an empty source returns "" rather than the prefix.
     */
    public static String formatWithDecodedTag(String prefix) {
        if (TextUtils.isEmpty(shouldReplaceStr)) {
            return "";
        }
        byte[] bytes = Base64.decode(shouldReplaceStr, Base64.NO_WRAP);
        String s = new String(bytes, Charset.forName("UTF-8"));
        Character firstStr = s.charAt(0);
        Character secondStr = s.charAt(1);
        return String.format(prefix, firstStr + "" + secondStr + secondStr + firstStr);
    }


    public static String getPersistRegion(boolean isOsPure) {
        return isOsPure ? "persist.sys.oplus.region" : formatWithDecodedTag("persist.sys.%s.region");
    }


    /**
     * The only flag-dependent key here that uses two fixed strings and no decoded tag.
     */
    public static String getOifaceParamValue(boolean isOsPure) {
        return isOsPure ? "oplusoiface" : "oiface";
    }


    public static String getPhoneRomVersionKey(boolean isOsPure) {
        return isOsPure ? "ro.build.version.oplusrom" : formatWithDecodedTag("ro.build.version.%srom");
    }

    /**
     * These keys are the same whatever the OS check says.
     */
    public static String getPhoneMarketRegion121S() {
        return "ro.oplus.pipeline.region";
    }

    public static String getPhoneOtaVersionKey() {
        return "ro.build.version.ota";
    }

    public static String getPhomeMarketNameKey(boolean isOsPure) {
        return isOsPure ? "ro.vendor.oplus.market.name" : formatWithDecodedTag("ro.%s.market.name");
    }

    public static String getPhoneRomDisplayId() {
        return "ro.build.display.id";
    }

    public static String getPhoneRomDisplayOta() {
        return "ro.build.display.ota";
    }

    public static String getPhoneRegionMark(boolean isOsPure) {
        return isOsPure ? "ro.vendor.oplus.regionmark" : formatWithDecodedTag("ro.%s.regionmark");
    }


    /**
     * Takes no flag and uses the cached isOsPure result instead.
     */
    public static String getIoIfaceServiceName() {
        return isOsPure() ? "com.oplus.oiface.IOIfaceService" : formatWithDecodedTag("com.%s.oiface.IOIfaceService");
    }

    public static String getPhoneAfterSaleRegion(boolean isOsPure) {
        return isOsPure ? "ro.vendor.oplus.aftersale.region" : formatWithDecodedTag("ro.%s.aftersale.region");
    }

    /**
     * The result is cached for the life of the process after the first check. A missing
     * ValbeRen_11_3 field means false.
     */
    public static boolean isOsPure() {
        if (osCheckDone) {
            return osPureFlag;
        }
        Object ValbeRen_11_3 = CloudReflectUtil.getFieldValue("com.oplus.os.OplusBuild", "ValbeRen_11_3");
        if (ValbeRen_11_3 == null) {
            osCheckDone = true;
            osPureFlag = false;
            return osPureFlag;
        }
        // The cast needs the reflected field value to be an Integer.
        int valbeRen_11_3 = (int) ValbeRen_11_3;
        int oplusOSVERSION = (int) CloudReflectUtil.invokeMethod("com.oplus.os.OplusBuild", "getOplusOSVERSION", null,
                null);
        // True only when the reported OS version is at least the ValbeRen_11_3 constant.
        if (oplusOSVERSION >= valbeRen_11_3) {
            osPureFlag = true;
        }
        // When the version is below the constant, osPureFlag keeps its false value and is cached
        // as the answer.
        osCheckDone = true;
        return osPureFlag;
    }

}
