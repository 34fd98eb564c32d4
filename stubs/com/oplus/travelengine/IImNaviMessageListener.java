// Stand-in for the travel engine service's IM navigation message listener (a binder interface in the AIDL form: interface, Stub, Proxy).
package com.oplus.travelengine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.oplus.travelengine.common.entity.ImNaviMessageDetails;

public interface IImNaviMessageListener extends IInterface {
    String DESCRIPTOR = "com.oplus.travelengine.IImNaviMessageListener";

    void onImNaviMessage(int errCode, ImNaviMessageDetails details) throws RemoteException;

    abstract class Stub extends Binder implements IImNaviMessageListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IImNaviMessageListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IImNaviMessageListener ? (IImNaviMessageListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case FIRST_CALL_TRANSACTION + 0: {
                    data.enforceInterface(DESCRIPTOR);
                    onImNaviMessage(data.readInt(), data.readInt() != 0 ? ImNaviMessageDetails.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IImNaviMessageListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onImNaviMessage(int errCode, ImNaviMessageDetails details) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errCode);
                    if (details != null) {
                        data.writeInt(1);
                        details.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
