// Stand-in for the camera image processing SDK's unit base. The camera's processing service is
// not on this host: parameters are kept, init and runs answer ERROR_NOT_AVAILABLE, and the run
// reports that code under "result_code"; other results read as their keys' defaults.
package com.oplus.ocs.camera.ipusdk.processunit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseProcessUnitSDK implements IProcessUnitSDK {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final Map<String, Object> initParameters = new HashMap<>();
    private final Map<String, Object> processParameters = new HashMap<>();
    private final Map<String, Object> results = new HashMap<>();

    /** A vendor tag of the camera configuration: none is known here. */
    public static String getVendorTagConfig(String key) { return null; }

    @Override
    public <T> void setInitParameter(RequestKey<T> key, T value) { initParameters.put(key.getName(), value); }

    @Override
    public <T> void setProcessParameter(RequestKey<T> key, T value) { processParameters.put(key.getName(), value); }

    @Override
    public Object getProcessResult(RequestKey<?> key) {
        return results.containsKey(key.getName()) ? results.get(key.getName()) : key.getDefaultValue();
    }

    @Override
    public int init(Context context) { return ERROR_NOT_AVAILABLE; }

    @Override
    public int initWithoutAPS(Context context) { return ERROR_NOT_AVAILABLE; }

    @Override
    public int processImage() {
        results.put("result_code", ERROR_NOT_AVAILABLE);
        return ERROR_NOT_AVAILABLE;
    }

    @Override
    public void uninit() {
        initParameters.clear();
        processParameters.clear();
        results.clear();
    }
}
