// Stand-in for the camera image processing SDK's key group base (BaseProcessKey).
package com.oplus.ocs.camera.ipusdk.processunit;

public class BaseProcessKey {
}
