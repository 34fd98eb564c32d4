// Stand-in for the camera image processing API's init parameter marker.
package com.oplus.ocs.camera.ipuapi.process;

public interface InitParameter {
}
