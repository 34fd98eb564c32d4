/*
 * Binder interface with one call, onEngineStatusChanged, that carries an engine string and an int
 * status and returns a boolean. Stub.asInterface gives the local object or a Proxy. The Proxy
 * parcels the token, string and int under code 1. Stub.onTransact checks the token, reads the
 * values back in that order and replies with an exception header and 1 or 0. Default returns
 * false.
 */
package com.oplus.synergysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEngineStatusCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.synergysdk.IEngineStatusCallback";

    public static abstract class Stub extends Binder implements IEngineStatusCallback {
        public static final int TRANSACTION_onEngineStatusChanged = 1;

        public static class Proxy implements IEngineStatusCallback {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.synergysdk.IEngineStatusCallback";
            }

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Flags is 0, so the call is synchronous and the caller blocks until the other side's
             * method returns. A null engine string is written and read back as null.
             */
            public boolean onEngineStatusChanged(String engine, int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;
                try {
                    data.writeInterfaceToken("com.oplus.synergysdk.IEngineStatusCallback");
                    data.writeString(engine);
                    data.writeInt(status);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    // The result starts true and drops to false only on a 0 reply, which is the
                    // same as testing for non-zero.
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, "com.oplus.synergysdk.IEngineStatusCallback");
        }

        public static IEngineStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.oplus.synergysdk.IEngineStatusCallback");
            // A local object of some other interface type also falls through to a Proxy here.
            if (localInterface == null || !(localInterface instanceof IEngineStatusCallback)) {
                return new Proxy(binder);
            }
            return (IEngineStatusCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is checked only for call codes 1 to 16777215; the interface query code is
            // answered without it.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.synergysdk.IEngineStatusCallback");
            }
            boolean onEngineStatusChanged;
            switch (code) {
                case 1:
                    // Reads the string before the int, the order Proxy wrote them.
                    onEngineStatusChanged = onEngineStatusChanged(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(onEngineStatusChanged ? 1 : 0);
                    return true;
                case 1598968902:
                    reply.writeString("com.oplus.synergysdk.IEngineStatusCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IEngineStatusCallback {
        public IBinder asBinder() {
            return null;
        }

        public boolean onEngineStatusChanged(String engine, int status) throws RemoteException {
            return false;
        }
    }

    boolean onEngineStatusChanged(String engine, int status) throws RemoteException;
}
