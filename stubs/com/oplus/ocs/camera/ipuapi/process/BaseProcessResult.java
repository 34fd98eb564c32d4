// Stand-in for the camera image processing API's result base: the run's code (0 is success).
package com.oplus.ocs.camera.ipuapi.process;

public class BaseProcessResult {
    private int resultCode = -1;

    public int getResultCode() { return resultCode; }

    public void setResultCode(int resultCode) { this.resultCode = resultCode; }

    public boolean isSuccess() { return resultCode == 0; }
}
