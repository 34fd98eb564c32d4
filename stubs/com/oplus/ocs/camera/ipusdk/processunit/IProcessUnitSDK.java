// Stand-in for the camera image processing SDK's unit contract: parameters in, a run, results out.
package com.oplus.ocs.camera.ipusdk.processunit;

import android.content.Context;

public interface IProcessUnitSDK {
    <T> void setInitParameter(RequestKey<T> key, T value);

    <T> void setProcessParameter(RequestKey<T> key, T value);

    Object getProcessResult(RequestKey<?> key);

    int init(Context context);

    int initWithoutAPS(Context context);

    int processImage();

    void uninit();
}
