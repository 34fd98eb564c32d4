// Stand-in for the phone's nearby-share start/stop listener (a binder interface).
package com.oplus.oshare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOplusOshareInitListener extends IInterface {
    void onShareInit();

    void onShareUninit();

    abstract class Stub extends Binder implements IOplusOshareInitListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
