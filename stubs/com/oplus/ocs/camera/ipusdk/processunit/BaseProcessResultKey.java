// Stand-in for the camera image processing SDK's key group base (BaseProcessResultKey).
package com.oplus.ocs.camera.ipusdk.processunit;

public class BaseProcessResultKey {
}
