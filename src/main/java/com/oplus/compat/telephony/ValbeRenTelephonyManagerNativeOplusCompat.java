/*
 * Calls vendor telephony manager methods by reflection for Q: each public call first gets the
 * manager instance through its static getDefault(context), then invokes the named method on it
 * with the subscription or slot argument. The nested holder binds the method handles when first
 * used, and the remaining methods return class, method and result-key names as plain strings.
 */
package com.oplus.compat.telephony;

import android.content.Context;

import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

public class ValbeRenTelephonyManagerNativeOplusCompat {


  public static Object oplusIsVolteEnabledByPlatformForQ(Context context,
      int subId) {
    // Passing null as receiver makes getDefault a static call; the instance it returns is the
    // receiver for the VoLTE query.
    return ColorOsTelephonyRefs.getColorIsVolteEnabledByPlatform()
        .call(ColorOsTelephonyRefs.getGetDefault().call(null, context), context, subId);
  }

  public static Object oplusIsImsRegisteredForQ(Context context,
      int subId) {
    return ColorOsTelephonyRefs.getColorIsImsRegistered()
        .call(ColorOsTelephonyRefs.getGetDefault().call(null, context), context, subId);
  }

  public static String getSubscriberIdGeminiForQ(Context context, int subId) {
    // Unlike the VoLTE and IMS calls, context is not forwarded here; only subId is.
    return (String) ColorOsTelephonyRefs.getGetSubscriberIdGemini()
        .call(ColorOsTelephonyRefs.getGetDefault().call(null, context), subId);
  }

  public static Object getSimSerialNumberGeminiForQ(Context context, int slotIndex) {
    return ColorOsTelephonyRefs.getGetSimSerialNumberGemini()
        .call(ColorOsTelephonyRefs.getGetDefault().call(null, context), slotIndex);
  }

  /**
   * Reflection handles on android.telephony.ColorOSTelephonyManager; the fields are
   * bound by name when the class is loaded.
   */
  public static class ColorOsTelephonyRefs {
    static {
      // Runs on first use of any getter, so each handle below is bound before a getter returns it.
      RefClass.load(ColorOsTelephonyRefs.class,
          "android.telephony.ColorOSTelephonyManager");
    }

    private static RefMethod<Boolean> colorIsVolteEnabledByPlatform;
    private static RefMethod<Boolean> colorIsImsRegistered;
    private static RefMethod<Object> getDefault;
    private static RefMethod<String> getSubscriberIdGemini;
    private static RefMethod<String> getSimSerialNumberGemini;
    private static RefMethod<String[]> colorGetQcomLTECDMAImei;

    public static RefMethod getColorIsVolteEnabledByPlatform() {
      return colorIsVolteEnabledByPlatform;
    }

    public static RefMethod getColorIsImsRegistered() {
      return colorIsImsRegistered;
    }

    public static RefMethod getGetDefault() {
      return getDefault;
    }

    public static RefMethod getGetSubscriberIdGemini() {
      return getSubscriberIdGemini;
    }

    public static RefMethod getGetSimSerialNumberGemini() {
      return getSimSerialNumberGemini;
    }
  }


  /**
   * Same class name the holder loads above.
   */
  public static Object getComponentNameForCompat() {
    return "android.telephony.ColorOSTelephonyManager";
  }

  public static Object getOplusIsVolteEnabledByPlatformForCompat() {
    return "colorIsVolteEnabledByPlatform";
  }

  public static Object getOplusIsImsRegisteredForCompat() {
    return "colorIsImsRegistered";
  }

  public static Object getOplusGetQcomLTECDMAImeiForCompat() {
    return "colorGetQcomLTECDMAImei";
  }

  /**
   * Result-key strings, separate from the method names they resemble.
   */
  public static Object getOplusGetQccomLtecdmaImeiResultForCompat() {
    return "color_get_qcom_ltecdma_imei";
  }

  public static Object getOplusIsImsRegisteredResultForCompat() {
    return "color_is_ims_registered_result";
  }

}
