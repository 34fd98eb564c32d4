/*
 * Defines a binder callback with three argument-less events that report how a DLNA permission
 * request ended: allowed, disallowed or canceled. Stub.asInterface hands back the local object for
 * a binder in the same process and a Proxy otherwise. Each Proxy method sends only the interface
 * token under its own transaction code. Stub.onTransact maps that code back to the matching method
 * on the receiving object and then writes an empty success reply. A single static default
 * implementation, held in Proxy and set once through Stub.setDefaultImpl, takes any call that the
 * remote binder reports as unhandled.
 */
package com.android.dlna.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 处理Dlna权限回调
 * DLNA permission callback
 * @hide
 */
public interface IDlnaPermissionResultListener extends IInterface {
    /** Default implementation that does nothing. */
    public static class Default implements IDlnaPermissionResultListener {
        @Override
        public IBinder asBinder() {
            // Returning null means this no-op object is not backed by any binder, so it can only
            // be used in-process, for example as the default implementation.
            return null;
        }

        @Override
        public void onPermissionAllowed() throws RemoteException {
        }

        @Override
        public void onPermissionCanceled() throws RemoteException {
        }

        @Override
        public void onPermissionDisallowed() throws RemoteException {
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IDlnaPermissionResultListener {
        /**
         * Interface token that every Proxy call writes first and every Stub transaction verifies;
         * both ends must carry the identical string.
         */
        private static final String DESCRIPTOR = "com.android.dlna.service.sdk.IDlnaPermissionResultListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it directly instead of building a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDlnaPermissionResultListener interface,
         * generating a proxy if needed.
         */
        public static IDlnaPermissionResultListener asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // Non-null only for a Stub created in this process with this descriptor; in that case
            // calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IDlnaPermissionResultListener))) {
                return ((IDlnaPermissionResultListener)iin);
            }
            return new Proxy(obj);
        }

        public static IDlnaPermissionResultListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IDlnaPermissionResultListener impl) {
            // First non-null implementation wins; a second call, or a call with null, returns
            // false without replacing anything.
            if (Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            // Each code selects one callback. All three first verify the token, which throws if
            // the caller wrote a different descriptor, before running the method and writing an
            // empty success reply.
            switch (code) {
            case TRANSACTION_onPermissionAllowed: {
                data.enforceInterface(DESCRIPTOR);
                this.onPermissionAllowed();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPermissionDisallowed: {
                data.enforceInterface(DESCRIPTOR);
                this.onPermissionDisallowed();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onPermissionCanceled: {
                data.enforceInterface(DESCRIPTOR);
                this.onPermissionCanceled();
                reply.writeNoException();
                return true;
            }
            // Answers descriptor queries from the binder framework without reading the data
            // parcel.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            default: {
                // Codes not listed here go to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        /**
         * The three codes are consecutive offsets from FIRST_CALL_TRANSACTION: allowed is +0,
         * disallowed +1 and canceled +2. Proxy and Stub must agree on them, so changing an offset
         * would route calls to the wrong method in a peer built with the old values.
         */
        public static final int TRANSACTION_onPermissionAllowed = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_onPermissionDisallowed = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public static final int TRANSACTION_onPermissionCanceled = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Client-side view of a remote listener; each call parcels the token, performs a blocking
         * transaction on mRemote and recycles both parcels.
         */
        public static class Proxy implements IDlnaPermissionResultListener {
            private IBinder mRemote;
            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPermissionAllowed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A false result means the remote side did not handle the code; only then, and
                    // only if a default implementation is set, is that implementation called
                    // locally instead of reading the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPermissionAllowed, data, reply, 0);
                    if ((!_status&&Stub.getDefaultImpl()!=null)) {
                        Stub.getDefaultImpl().onPermissionAllowed();
                    } else {
                        // Rethrows any exception the remote method reported; on success the reply
                        // carries nothing else.
                        reply.readException();
                    }
                } finally {
                // Parcels are returned to the pool whichever branch ran, and also when
                // readException throws.
                reply.recycle();
                data.recycle();
                }
            }
            @Override
            public void onPermissionDisallowed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPermissionDisallowed, data, reply, 0);
                    if ((!_status&&Stub.getDefaultImpl()!=null)) {
                        Stub.getDefaultImpl().onPermissionDisallowed();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public void onPermissionCanceled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPermissionCanceled, data, reply, 0);
                    if ((!_status&&Stub.getDefaultImpl()!=null)) {
                        Stub.getDefaultImpl().onPermissionCanceled();
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shared by every Proxy of this interface and read through Stub.getDefaultImpl, so one
             * setting affects all of them.
             */
            public static IDlnaPermissionResultListener sDefaultImpl;
        }
    }

    public void onPermissionAllowed() throws RemoteException;

    public void onPermissionDisallowed() throws RemoteException;

    public void onPermissionCanceled() throws RemoteException;
}
