/*
 * Defines a binder callback through which a device search reports a result code and a list of
 * DeviceInfo objects across processes. A caller turns an IBinder into this interface with
 * Stub.asInterface. That returns the local object when the binder lives in the same process, and
 * otherwise wraps it in a Proxy. Proxy writes the interface token, the result code and the typed
 * list into a Parcel and sends one transaction. On the receiving side, Stub.onTransact checks the
 * token, reads the values back in the same order and calls onDeviceSearched. A static default
 * implementation, held in Proxy, takes calls that the remote binder does not handle.
 */
package com.android.dlna.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * 设备查找回调
 * Device search callback
 * @hide
 */
public interface IDeviceSearchListener extends IInterface {
    /** Default implementation that does nothing. */
    public static class Default implements IDeviceSearchListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onDeviceSearched(int resultCode, List<DeviceInfo> devices) throws RemoteException {
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IDeviceSearchListener {
        /**
         * Token written first by Proxy and checked by enforceInterface; both sides must use the
         * same string, or the receiving side rejects the call.
         */
        private static final String DESCRIPTOR = "com.android.dlna.service.sdk.IDeviceSearchListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDeviceSearchListener interface,
         * generating a proxy if needed.
         */
        public static IDeviceSearchListener asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // Non-null only when the binder was created in this process by a Stub with this
            // descriptor, so the call goes straight to the object without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IDeviceSearchListener))) {
                return ((IDeviceSearchListener)iin);
            }
            return new Proxy(obj);
        }

        public static IDeviceSearchListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IDeviceSearchListener impl) {
            // Only the first non-null implementation is kept; later calls, and any call with null,
            // return false and leave the stored one unchanged.
            if (Stub.Proxy.sDefaultImpl != null) {
                    return false;
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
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
            if (code == TRANSACTION_onDeviceSearched) {
                data.enforceInterface(DESCRIPTOR);
                int resultCode;
                resultCode = data.readInt();
                java.util.List<com.android.dlna.service.sdk.DeviceInfo> devices;
                // Read order mirrors the Proxy's write order, the int first and then the typed
                // list; a null list written by the proxy comes back as null.
                devices = data.createTypedArrayList(com.android.dlna.service.sdk.DeviceInfo.CREATOR);
                this.onDeviceSearched(resultCode, devices);
                reply.writeNoException();
                return true;
            } else if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply,
                    flags);
        }

        public static final int TRANSACTION_onDeviceSearched = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static class Proxy implements IDeviceSearchListener {
            private IBinder mRemote;
            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceSearched(int resultCode, java.util.List<com.android.dlna.service.sdk.DeviceInfo> devices) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeTypedList(devices);
                    // Flags 0 make a blocking two-way call. A false result means the remote Stub
                    // did not handle the code, and that is the only case where the default
                    // implementation takes over.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceSearched, data, reply, 0);
                    if ((!_status&&Stub.getDefaultImpl()!=null)) {
                        Stub.getDefaultImpl().onDeviceSearched(resultCode, devices);
                        return;
                    }
                    // Rethrows on this side any exception that the remote onDeviceSearched
                    // reported through the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, including on the early return
                    // through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public static IDeviceSearchListener sDefaultImpl;
        }
    }

    public void onDeviceSearched(int resultCode, java.util.List<com.android.dlna.service.sdk.DeviceInfo> devices) throws RemoteException;
}
