// Stand-in for the camera image processing API's unit base: keeps the init state; the work goes
// through the unit's SDK (which answers "not available" here, see BaseProcessUnitSDK).
package com.oplus.ocs.camera.ipuapi.process;

import android.graphics.Bitmap;

import com.oplus.ocs.camera.ipusdk.processunit.IProcessUnitSDK;

public abstract class BaseProcessUnit<I extends InitParameter, P extends BaseProcessParameter, R extends BaseProcessResult> {
    /** Names of the functions a unit can be asked about (see isFunctionSupported); each unit adds its own. */
    public static class CommonFunctions {
    }

    private I initParameter;
    private boolean initialized;

    public abstract IProcessUnitSDK getIProcessUnitSDK();

    /** No camera function is offered on this host. */
    public boolean isFunctionSupported(String function) { return false; }

    public int init(I initParameter) {
        this.initParameter = initParameter;
        initialized = true;
        return 0;
    }

    public int initWithoutAPS(I initParameter) { return init(initParameter); }

    public abstract int init(I initParameter, Bitmap bitmap);

    public abstract int initWithoutAPS(I initParameter, Bitmap bitmap);

    /** Each unit hands its init parameter and source bitmap to its SDK. */
    public abstract void setInitParameter(I initParameter, Bitmap bitmap);

    /** Base step of a run: nothing to do before the unit's own work. */
    public R processImage(P processParameter, ProcessConfig processConfig) { return null; }

    public I getInitParameter() { return initParameter; }

    public boolean isInitialized() { return initialized; }

    public void uninit() {
        initialized = false;
        IProcessUnitSDK sdk = getIProcessUnitSDK();
        if (sdk != null) {
            sdk.uninit();
        }
    }
}
