// Stand-in for the phone's nearby-share listener (a binder interface).
package com.oplus.oshare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface IOplusOshareCallback extends IInterface {
    void onDeviceChanged(List<OplusOshareDevice> devices);

    void onSendSwitchChanged(boolean isOn);

    /**
     * Unlike generated AIDL stubs, no onTransact override here.
     */
    abstract class Stub extends Binder implements IOplusOshareCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
