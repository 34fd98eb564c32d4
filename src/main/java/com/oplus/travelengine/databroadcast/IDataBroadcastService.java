/*
 * Declares a one-call Binder interface that carries a nullable Bundle to an implementor.
 * Stub.asInterface returns the in-process object or a Proxy. The Proxy writes the token, a
 * presence int and the Bundle, then sends transaction 1. Stub.onTransact checks the token,
 * rebuilds the Bundle and calls sendBroadcast. Default does nothing.
 */
package com.oplus.travelengine.databroadcast;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataBroadcastService extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.travelengine.databroadcast.IDataBroadcastService";

    void sendBroadcast(Bundle bundle) throws RemoteException;

    public static class Default implements IDataBroadcastService {
        @Override // com.oplus.travelengine.databroadcast.IDataBroadcastService
        public void sendBroadcast(Bundle bundle) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static class _Parcel {
    }

    public static abstract class Stub extends Binder implements IDataBroadcastService {
        /**
         * Code 1 is also hard-coded in the Proxy's transact call and in the onTransact branch, so
         * all three must change together.
         */
        public static final int TRANSACTION_sendBroadcast = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, IDataBroadcastService.DESCRIPTOR);
        }

        public static IDataBroadcastService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IDataBroadcastService.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IDataBroadcastService)) {
                return (IDataBroadcastService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 must start with this interface's token; enforceInterface
            // throws SecurityException otherwise, before any read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IDataBroadcastService.DESCRIPTOR);
            }
            // This fixed code only returns the descriptor and never reaches sendBroadcast.
            if (code == 1598968902) {
                reply.writeString(IDataBroadcastService.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A leading int of 0 yields null; any other value means a Bundle follows, matching
                // the way the Proxy writes it.
                sendBroadcast(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements IDataBroadcastService {
            private IBinder mRemote;

            public String getInterfaceDescriptor() {
                return IDataBroadcastService.DESCRIPTOR;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.oplus.travelengine.databroadcast.IDataBroadcastService
            public void sendBroadcast(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IDataBroadcastService.DESCRIPTOR);
                    // The 1 or 0 tells onTransact whether a Bundle follows, so it must precede the
                    // Bundle's own bytes.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make the call blocking; readException then rethrows any exception
                    // the remote side wrote instead of writeNoException.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
