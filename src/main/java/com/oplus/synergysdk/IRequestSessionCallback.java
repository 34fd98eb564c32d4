/*
 * Binder interface with one call, onSessionCreated, that delivers a session id and a possibly null
 * ManagerSessionWrapper and returns a boolean. The Proxy parcels the token, the id, a nullability
 * marker and the wrapper's contents under code 1. Stub.onTransact checks the token, rebuilds the
 * arguments through ManagerSessionWrapper.CREATOR and replies with an exception header and 1 or 0.
 * Stub.asInterface returns a same-process object directly and wraps any other binder in a Proxy.
 * Default returns false.
 */
package com.oplus.synergysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.synergy.bean.ManagerSessionWrapper;

public interface IRequestSessionCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.synergysdk.IRequestSessionCallback";

    class _Parcel {
    }

    public static abstract class Stub extends Binder implements IRequestSessionCallback {
        public static final int TRANSACTION_onSessionCreated = 1;

        public static class Proxy implements IRequestSessionCallback {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.synergysdk.IRequestSessionCallback";
            }

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Writes 1 and then the wrapper through its own writeToParcel, or 0 alone for null.
             * The receiving side reads with the matching CREATOR, so writeToParcel and CREATOR
             * have to agree on the layout.
             */
            public boolean onSessionCreated(int sessionId, ManagerSessionWrapper managerSessionWrapper) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;
                try {
                    data.writeInterfaceToken("com.oplus.synergysdk.IRequestSessionCallback");
                    data.writeInt(sessionId);
                    if (managerSessionWrapper != null) {
                        data.writeInt(1);
                        managerSessionWrapper.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking two-way call. A RemoteException from the link,
                    // or an exception rethrown by readException, still recycles both Parcels in
                    // finally.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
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
            attachInterface(this, "com.oplus.synergysdk.IRequestSessionCallback");
        }

        public static IRequestSessionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.oplus.synergysdk.IRequestSessionCallback");
            if (localInterface == null || !(localInterface instanceof IRequestSessionCallback)) {
                return new Proxy(binder);
            }
            return (IRequestSessionCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.synergysdk.IRequestSessionCallback");
            }
            boolean onSessionCreated;
            switch (code) {
                case 1:
                    // Java evaluates arguments left to right, so the first readInt is sessionId
                    // and the second is the marker. A marker of 0 passes null; anything else lets
                    // CREATOR read the wrapper from the bytes that follow.
                    onSessionCreated = onSessionCreated(data.readInt(), data.readInt() != 0 ? (ManagerSessionWrapper) ManagerSessionWrapper.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(onSessionCreated ? 1 : 0);
                    return true;
                // IBinder.INTERFACE_TRANSACTION is answered with the descriptor and needs no
                // token.
                case 1598968902:
                    reply.writeString("com.oplus.synergysdk.IRequestSessionCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IRequestSessionCallback {
        public IBinder asBinder() {
            return null;
        }

        public boolean onSessionCreated(int sessionId, ManagerSessionWrapper managerSessionWrapper) throws RemoteException {
            return false;
        }
    }

    boolean onSessionCreated(int sessionId, ManagerSessionWrapper managerSessionWrapper) throws RemoteException;
}
