// Stand-in for the camera image processing SDK's watermark unit (see BaseProcessUnitSDK).
package com.oplus.ocs.camera.ipusdk.processunit.watermark;

import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessUnitSDK;

public class WatermarkProcessUnitSDK extends BaseProcessUnitSDK {
}
