// Stand-in for the phone's nearby-share service interface (a binder interface). A plain Android
// phone runs no such service, so only a service in this process can be reached through a binder.
package com.oplus.oshare;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOplusOshareService extends IInterface {
    void cancelTask(OplusOshareDevice device);

    boolean isSendOn();

    void pause();

    void registerCallback(IOplusOshareCallback callback);

    void resume();

    void scan();

    void sendData(Intent intent, OplusOshareDevice target);

    void stop();

    void switchSend(boolean isOn);

    void unregisterCallback(IOplusOshareCallback callback);

    abstract class Stub extends Binder implements IOplusOshareService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service behind the binder where it lives in this process, else null. */
        public static IOplusOshareService asInterface(IBinder binder) {
            return binder instanceof IOplusOshareService ? (IOplusOshareService) binder : null;
        }
    }
}
