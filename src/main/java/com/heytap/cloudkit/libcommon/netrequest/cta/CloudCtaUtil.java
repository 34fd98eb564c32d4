/*
 * Switches CTA acceptance in two places at once: the flag the CTA interceptor checks, and the
 * tracking manager's network switch.
 */
package com.heytap.cloudkit.libcommon.netrequest.cta;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudCheckCTAInterceptor;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;

public class CloudCtaUtil {

  public static void setAcceptCtaMark(boolean accept) {
    CloudCheckCTAInterceptor.setAcceptCta(accept);
    CloudTrackManager.getInstance().setEnableRequestNet(accept);
  }
}
