/*
 * Delivers a command made of two strings from one process to another over Binder through the
 * single call sendSynergyCmd. The receiving side subclasses Stub, and its onTransact reads the two
 * strings in order and calls the implementation. asInterface gives callers either that local
 * object or a Proxy that writes the token and both strings and then transacts with code 1. A Proxy
 * call whose transact returns false goes to a fallback registered once via setDefaultImpl. Default
 * ignores every command.
 */
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISynergyCmdListener extends IInterface {
    void sendSynergyCmd(String str, String str2) throws RemoteException;

    public static abstract class Stub extends Binder implements ISynergyCmdListener {
        /**
         * Proxy's writeInterfaceToken and onTransact's enforceInterface must use this same string,
         * or the incoming call is refused.
         */
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.ISynergyCmdListener";
        public static final int TRANSACTION_sendSynergyCmd = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when one is registered. Otherwise it
         * returns a Proxy around the binder.
         */
        public static ISynergyCmdListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISynergyCmdListener)) {
                return new Proxy(iBinder);
            }
            return (ISynergyCmdListener) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only code 1 and INTERFACE_TRANSACTION are answered here; other codes fall through to
            // Binder's own handling.
            if (i != 1) {
                if (i != INTERFACE_TRANSACTION) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            // Java evaluates arguments left to right, so the first string read becomes str and the
            // second becomes str2, matching the write order in Proxy. A null written by the caller
            // arrives as null.
            sendSynergyCmd(parcel.readString(), parcel.readString());
            parcel2.writeNoException();
            return true;
        }

        public static class Proxy implements ISynergyCmdListener {
            /**
             * One fallback is shared by every Proxy of this interface in the process, and only
             * setDefaultImpl assigns it.
             */
            public static ISynergyCmdListener sDefaultImpl;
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

            @Override // com.oplus.cast.service.sdk.ISynergyCmdListener
            public void sendSynergyCmd(String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Write order must match the two readString calls in onTransact; swapping them
                    // would swap the command's arguments on the receiving side.
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    // A false transact with a fallback registered resends the same two strings to
                    // the fallback and skips reading the reply.
                    if (!this.mRemote.transact(1, obtain, obtain2, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendSynergyCmd(str, str2);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    // Both parcels are recycled on every path, including exceptions and the
                    // fallback return.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(ISynergyCmdListener iSynergyCmdListener) {
            // Accepts only the first non-null listener and returns false for every later or null
            // argument.
            if (Proxy.sDefaultImpl == null && iSynergyCmdListener != null) {
                Proxy.sDefaultImpl = iSynergyCmdListener;
                return true;
            }
            return false;
        }

        public static ISynergyCmdListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements ISynergyCmdListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.cast.service.sdk.ISynergyCmdListener
        public void sendSynergyCmd(String str, String str2) throws RemoteException {
        }
    }
}
