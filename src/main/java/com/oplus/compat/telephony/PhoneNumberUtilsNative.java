/*
 * Routes CDMA plus-code processing of a dial string to the platform call on R or a compat helper
 * on Q, and throws on older versions.
 */
package com.oplus.compat.telephony;

import android.telephony.PhoneNumberUtils;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;

public class PhoneNumberUtilsNative {

  @RequiresApi(api = 29)
  public static String cdmaCheckAndProcessPlusCode(String dialStr)
          throws UnSupportedApiVersionException {
    // R is tested before Q, so only Q falls to the helper.
    if (VersionUtils.isR()){
      return PhoneNumberUtils.cdmaCheckAndProcessPlusCode(dialStr);
    } else if (VersionUtils.isQ()){
      return (String) PhoneNumberUtilsNativeOplusCompat
          .cdmaCheckAndProcessPlusCodeCompat(dialStr);
    } else {
      throw new UnSupportedApiVersionException("not supported before Q");
    }
  }
}
