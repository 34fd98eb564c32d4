// Stand-in for the camera image processing SDK's filter unit (see BaseProcessUnitSDK).
package com.oplus.ocs.camera.ipusdk.processunit.filter;

import com.oplus.ocs.camera.ipusdk.processunit.BaseProcessUnitSDK;

public class FilterProcessUnitSDK extends BaseProcessUnitSDK {
}
