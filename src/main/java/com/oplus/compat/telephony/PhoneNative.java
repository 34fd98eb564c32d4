/*
 * Exposes the preferred network mode as a constant, taking it from the platform Phone field on S,
 * the wrapper on 11.3, otherwise a compat helper.
 */
package com.oplus.compat.telephony;

import androidx.annotation.RequiresApi;

import com.android.internal.telephony.Phone;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.telephony.PhoneWrapper;

public class PhoneNative {

  /**
   * Set once at class initialization; the Object result is unboxed, so it must be an Integer.
   */
  @RequiresApi(api = 29)
  public static int PREFERRED_NT_MODE = (Integer) getPreferredNtMode();

  /**
   * Resolves the preferred network type mode from the source available on the running platform.
   */
  @OplusCompatibleMethod
  public static Object getPreferredNtMode(){
    if (VersionUtils.isS()){
      return Phone.PREFERRED_NT_MODE;
    } else if (VersionUtils.isOsVersion11_3()){
      return PhoneWrapper.PREFERRED_NT_MODE;
    } else {
      return PhoneNativeOplusCompat.getPreferredNtModeCompat();
    }
  }
}
