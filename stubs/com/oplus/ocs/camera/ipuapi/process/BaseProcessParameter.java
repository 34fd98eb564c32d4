// Stand-in for the camera image processing API's run parameter base.
package com.oplus.ocs.camera.ipuapi.process;

public class BaseProcessParameter {
}
