// Stand-in for the camera image processing SDK's key group base (BaseInitKey).
package com.oplus.ocs.camera.ipusdk.processunit;

public class BaseInitKey {
}
