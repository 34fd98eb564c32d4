// Stand-in for the camera image processing SDK's frontblur unit (see BaseProcessUnitSDK).
package com.oplus.ocs.camera.ipusdk.processunit.frontblur;

import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessUnitSDK;

public class FrontBlurProcessUnitSDK extends BaseProcessUnitSDK {
}
