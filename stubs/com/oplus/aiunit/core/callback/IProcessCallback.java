// Stand-in for the on-device AI service SDK's process callback of a running unit (a binder there).
package com.oplus.aiunit.core.callback;

import com.oplus.aiunit.core.ParamPackage;

public interface IProcessCallback {
    String name();

    int onCallback(ParamPackage paramPackage);

    abstract class Stub implements IProcessCallback {
    }
}
