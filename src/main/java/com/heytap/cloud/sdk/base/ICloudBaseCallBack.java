/*
 * Carries a single callback, cloudServiceCallBack(Map), across Android Binder. Stub is the
 * receiving side: onTransact checks the interface token, decodes the map and calls the subclass's
 * cloudServiceCallBack. Proxy is the sending side: it writes the token and the map, makes a
 * synchronous transact and rethrows any exception the receiver reported. asInterface chooses
 * between the local stub and a new Proxy. A process-wide default implementation can take the call
 * when the remote side reports the code as unhandled.
 */
package com.heytap.cloud.sdk.base;

public interface ICloudBaseCallBack extends android.os.IInterface {
    java.lang.String DESCRIPTOR = "com.heytap.cloud.sdk.base.ICloudBaseCallBack";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements ICloudBaseCallBack {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, so
            // asInterface in the same process hands back the stub itself and calls skip parcelling
            // entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.cloud.sdk.base.ICloudBaseCallBack interface,
         * generating a proxy if needed.
         */
        public static ICloudBaseCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process; a binder from another
            // process yields null here and is wrapped in a Proxy below.
            android.os.IInterface iIn = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof ICloudBaseCallBack))) {
                return ((ICloudBaseCallBack) iIn);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                // DESCRIPTOR lets callers check which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_cloudServiceCallBack: {
                    // Throws SecurityException when the token the Proxy wrote with
                    // writeInterfaceToken does not match DESCRIPTOR, so parcels meant for another
                    // interface are rejected before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    java.util.Map _arg0;
                    // The class loader lets Parcel rebuild custom Parcelable or Serializable
                    // values stored in the map; every value must be of a type Parcel's value
                    // writer supports.
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    this.cloudServiceCallBack(_arg0);
                    // Writes the empty exception header that the Proxy's readException consumes
                    // before anything else in the reply.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall to Binder's default handling, which reports unknown
            // codes as unhandled and so lets the Proxy turn to its default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.heytap.cloud.sdk.base.ICloudBaseCallBack {
            private android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void cloudServiceCallBack(java.util.Map params) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    // Flag 0 makes the call synchronous: this thread blocks until the receiver has
                    // run cloudServiceCallBack and replied.
                    boolean _status = mRemote.transact(TRANSACTION_cloudServiceCallBack, _data, _reply, 0);
                    // A false status means the receiver did not handle the code; with a default
                    // implementation registered, the call goes to it and the reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().cloudServiceCallBack(params);
                        return;
                    }
                    // Rethrows, as a matching exception type, any exception the receiver wrote
                    // into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels came from Parcel.obtain's pool and are returned on every path,
                    // including the early return and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy of this interface in the process; it is set once through
             * Stub.setDefaultImpl.
             */
            public static com.heytap.cloud.sdk.base.ICloudBaseCallBack sDefaultImpl;
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 1; sender and receiver must use the same
         * value.
         */
        public static final int TRANSACTION_cloudServiceCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static boolean setDefaultImpl(com.heytap.cloud.sdk.base.ICloudBaseCallBack impl) {
            // Only the first non-null registration sticks: once one is set, every further call
            // throws, even one passing null, while a null argument before that returns false and
            // sets nothing.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.heytap.cloud.sdk.base.ICloudBaseCallBack getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    public void cloudServiceCallBack(java.util.Map params) throws android.os.RemoteException;

    /**
     * No-op implementation whose asBinder is null; it can be registered through setDefaultImpl so
     * that unhandled callbacks are dropped quietly.
     */
    public static class Default implements com.heytap.cloud.sdk.base.ICloudBaseCallBack {
        @Override
        public void cloudServiceCallBack(java.util.Map params) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
