/*
 * Carries a yes-or-no answer to a screen-record authorization request across a Binder connection
 * as two calls that take no arguments. The receiving side subclasses Stub, whose onTransact maps
 * code 1 to onAllow and code 2 to onDisAllow. A caller wraps the remote IBinder with asInterface
 * and gets either that local object or a Proxy that writes the interface token and transacts. If a
 * Proxy transact returns false, the call goes to a process-wide fallback that setDefaultImpl
 * registers once.
 */
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IScreenRecordAuthorizeCallback extends IInterface {
    void onAllow() throws RemoteException;

    void onDisAllow() throws RemoteException;

    public static abstract class Stub extends Binder implements IScreenRecordAuthorizeCallback {
        /**
         * Proxy writes this token on every call and onTransact checks it with enforceInterface, so
         * both sides must use the identical string or the incoming call is refused.
         */
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IScreenRecordAuthorizeCallback";
        /**
         * These codes must stay in step with the literal 1 and 2 in onTransact and in the Proxy
         * transact calls, which do not reference the constants.
         */
        public static final int TRANSACTION_onAllow = 1;
        public static final int TRANSACTION_onDisAllow = 2;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so callers
            // in the same process skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, or the local object when it implements this interface.
         * Any other binder is wrapped in a new Proxy.
         */
        public static IScreenRecordAuthorizeCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IScreenRecordAuthorizeCallback)) {
                return new Proxy(iBinder);
            }
            return (IScreenRecordAuthorizeCallback) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 runs onAllow and code 2 runs onDisAllow. INTERFACE_TRANSACTION replies with
            // the descriptor, and any other code goes to Binder's own handling.
            if (i != 1) {
                if (i != 2) {
                    if (i != INTERFACE_TRANSACTION) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                // Checks the leading token before running the callback. The reply carries only the
                // marker that no exception occurred.
                parcel.enforceInterface(DESCRIPTOR);
                onDisAllow();
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            onAllow();
            parcel2.writeNoException();
            return true;
        }

        public static class Proxy implements IScreenRecordAuthorizeCallback {
            /**
             * One fallback is shared by every Proxy of this interface in the process; it is set
             * through Stub.setDefaultImpl and nothing here clears it.
             */
            public static IScreenRecordAuthorizeCallback sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.oplus.cast.service.sdk.IScreenRecordAuthorizeCallback
            public void onAllow() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flag 0 makes the transact wait for the reply. If transact returns false and
                    // a fallback is registered, the fallback handles the call and no reply is
                    // read.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAllow();
                        return;
                    }
                    // Rethrows here any exception the remote side wrote into the reply.
                    obtain2.readException();
                } finally {
                    // The finally block recycles both parcels even when transact or readException
                    // throws, and also after the early return to the fallback.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.cast.service.sdk.IScreenRecordAuthorizeCallback
            public void onDisAllow() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(2, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisAllow();
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IScreenRecordAuthorizeCallback iScreenRecordAuthorizeCallback) {
            // Only the first non-null implementation is kept. Later calls, or a null argument,
            // return false and leave the stored one unchanged.
            if (Proxy.sDefaultImpl == null && iScreenRecordAuthorizeCallback != null) {
                Proxy.sDefaultImpl = iScreenRecordAuthorizeCallback;
                return true;
            }
            return false;
        }

        public static IScreenRecordAuthorizeCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Both callbacks do nothing, and asBinder returns null, so this object is not tied to any
     * Binder.
     */
    public static class Default implements IScreenRecordAuthorizeCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.cast.service.sdk.IScreenRecordAuthorizeCallback
        public void onAllow() throws RemoteException {
        }

        @Override // com.oplus.cast.service.sdk.IScreenRecordAuthorizeCallback
        public void onDisAllow() throws RemoteException {
        }
    }
}
