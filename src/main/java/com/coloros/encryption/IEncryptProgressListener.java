/*
 * Defines a Binder interface through which an encryption job reports to a listener, possibly in
 * another process, that it started, how far it has progressed, and how it finished (a result plus
 * a reason code). Stub is the receiving side. Its onTransact checks the interface token, maps
 * transaction codes 1 to 3 onto the three callbacks, and writes an empty no-exception reply. Proxy
 * is the calling side. Each of its methods writes the token and int arguments into a Parcel, sends
 * the matching code synchronously, and rethrows any exception sent back. asInterface chooses
 * between the in-process object and a Proxy.
 */
package com.coloros.encryption;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEncryptProgressListener extends IInterface {
    /**
     * Each request starts with this token. The receiver checks it with enforceInterface, so both
     * sides must use the identical string.
     */
    public static final String DESCRIPTOR = "com.coloros.encryption.IEncryptProgressListener";

    void onFinished(int result, int reason) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onStarted() throws RemoteException;

    public static abstract class Stub extends Binder implements IEncryptProgressListener {
        /**
         * These codes must equal the literals that Proxy passes to transact and that onTransact
         * switches on. Renumbering one side alone routes a call to the wrong callback.
         */
        public static final int TRANSACTION_onFinished = 3;
        public static final int TRANSACTION_onProgress = 2;
        public static final int TRANSACTION_onStarted = 1;

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, IEncryptProgressListener.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process that returns a listener from
         * queryLocalInterface is used directly, without parceling. Any other binder is wrapped in
         * a Proxy.
         */
        public static IEncryptProgressListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IEncryptProgressListener.DESCRIPTOR);
            if (iin == null || !(iin instanceof IEncryptProgressListener)) {
                return new Proxy(obj);
            }
            return (IEncryptProgressListener) iin;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The range 1 to 16777215 covers user-defined calls, which carry the token. System
            // codes such as INTERFACE_TRANSACTION lie outside it and are not checked.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IEncryptProgressListener.DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION asks only for the descriptor, which is answered here without
            // invoking any callback.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        onStarted();
                        reply.writeNoException();
                        return true;
                    case 2:
                        onProgress(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 3:
                        // Arguments are read in the order Proxy.onFinished writes them: result
                        // first, then reason.
                        onFinished(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Unknown codes go to Binder, which handles remaining system codes and
                        // returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(IEncryptProgressListener.DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IEncryptProgressListener {
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return IEncryptProgressListener.DESCRIPTOR;
            }

            @Override // com.coloros.encryption.IEncryptProgressListener
            public void onStarted() throws RemoteException {
                // Both Parcels come from a shared pool. They are recycled in finally so a failed
                // transact does not leak them.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IEncryptProgressListener.DESCRIPTOR);
                    // Flag 0 makes the call synchronous, so the caller blocks until the listener's
                    // onStarted returns.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows on this side any exception the listener side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.coloros.encryption.IEncryptProgressListener
            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IEncryptProgressListener.DESCRIPTOR);
                    _data.writeInt(progress);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.coloros.encryption.IEncryptProgressListener
            public void onFinished(int result, int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IEncryptProgressListener.DESCRIPTOR);
                    // The write order must match the reads in onTransact case 3. Swapping them
                    // would swap result and reason.
                    _data.writeInt(result);
                    _data.writeInt(reason);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Callbacks here do nothing. Because asBinder returns null, an instance has no binder of its
     * own to hand to another process.
     */
    public static class Default implements IEncryptProgressListener {
        @Override // com.coloros.encryption.IEncryptProgressListener
        public void onFinished(int result, int reason) throws RemoteException {
        }

        @Override // com.coloros.encryption.IEncryptProgressListener
        public void onProgress(int progress) throws RemoteException {
        }

        @Override // com.coloros.encryption.IEncryptProgressListener
        public void onStarted() throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
