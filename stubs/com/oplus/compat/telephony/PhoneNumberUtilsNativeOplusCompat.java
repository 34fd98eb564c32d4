// Stand-in for the system compat library's older-OS path: hands on to PhoneNumberUtils.
package com.oplus.compat.telephony;

import android.telephony.PhoneNumberUtils;

public class PhoneNumberUtilsNativeOplusCompat {
    public static Object cdmaCheckAndProcessPlusCodeCompat(String dialStr) {
        return PhoneNumberUtils.cdmaCheckAndProcessPlusCode(dialStr);
    }
}
