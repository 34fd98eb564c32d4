/*
 * Exposes a generic command tunnel over Android Binder: each call names an operation, gives an int
 * priority and a parameter Map, and gets back a boolean. execute sends only the map. execute1 also
 * sends a result map, which the receiver may change and which is read back into the caller's map.
 * execute2 passes an ICloudBaseCallBack binder the receiver can call later. Stub decodes each
 * transaction in onTransact and dispatches to the subclass, while Proxy encodes the same fields in
 * the same order and decodes the reply. asInterface chooses between a local stub and a Proxy, and
 * a process-wide default implementation can take calls the remote side leaves unhandled.
 */
package com.heytap.cloud.sdk.base;

public interface ICloudBaseTunnelAidl extends android.os.IInterface {
    java.lang.String DESCRIPTOR = "com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl";

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements ICloudBaseTunnelAidl {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl interface,
         * generating a proxy if needed.
         */
        public static ICloudBaseTunnelAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder belongs to this process; otherwise the binder is
            // wrapped in a new Proxy.
            android.os.IInterface iIn = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iIn != null) && (iIn instanceof ICloudBaseTunnelAidl))) {
                return ((ICloudBaseTunnelAidl) iIn);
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
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Fields are read in the exact order the Proxy wrote them: operation, priority,
                // then params; a change to either side must be mirrored on the other or the fields
                // are misread.
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.util.Map _arg2;
                    _arg2 = data.readHashMap(getClass().getClassLoader());
                    boolean _result = this.execute(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false; the Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // The result map arrives as a fresh HashMap holding what the caller sent; the
                // subclass may change it, and its final contents go back after the boolean.
                case TRANSACTION_execute1: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.util.Map _arg2;
                    _arg2 = data.readHashMap(getClass().getClassLoader());
                    java.util.Map _arg3;
                    _arg3 = data.readHashMap(getClass().getClassLoader());
                    boolean _result = this.execute1(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    // Written after the boolean because the Proxy reads the int first and the map
                    // second.
                    reply.writeMap(_arg3);
                    return true;
                }
                case TRANSACTION_execute2: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.util.Map _arg2;
                    _arg2 = data.readHashMap(getClass().getClassLoader());
                    com.heytap.cloud.sdk.base.ICloudBaseCallBack _arg3;
                    // The caller's callback arrives as a binder: asInterface returns the original
                    // object when both sides share a process, a Proxy otherwise, and null when the
                    // caller passed none.
                    _arg3 = com.heytap.cloud.sdk.base.ICloudBaseCallBack.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.execute2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unrecognised codes go to Binder's default handling, which reports them as unhandled
            // to the Proxy.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl {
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
            public boolean execute(java.lang.String operation, int priority, java.util.Map params) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(operation);
                    _data.writeInt(priority);
                    _data.writeMap(params);
                    // Synchronous call: the thread blocks until the receiver's execute returns.
                    boolean _status = mRemote.transact(TRANSACTION_execute, _data, _reply, 0);
                    // When the receiver reports the code as unhandled and a default implementation
                    // exists, that implementation answers instead of the reply.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().execute(operation, priority, params);
                    }
                    // Must come before reading the int because the receiver writes the exception
                    // header first; a remote exception is rethrown here.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean execute1(java.lang.String operation, int priority, java.util.Map params, java.util.Map result) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(operation);
                    _data.writeInt(priority);
                    _data.writeMap(params);
                    // The caller's current result map is sent too, so the receiver starts from its
                    // entries.
                    _data.writeMap(result);
                    boolean _status = mRemote.transact(TRANSACTION_execute1, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().execute1(operation, priority, params, result);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                    // Reads the returned map so the reply is fully consumed, and copies its
                    // contents into result.
                    _reply.readMap(result, getClass().getClassLoader());
                } finally {
                    // Both pooled parcels are recycled on every path, including the early return
                    // to the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean execute2(java.lang.String operation, int priority, java.util.Map params, com.heytap.cloud.sdk.base.ICloudBaseCallBack callBack) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(operation);
                    _data.writeInt(priority);
                    _data.writeMap(params);
                    // A null callback is sent as a null binder, which the receiver turns back into
                    // null.
                    _data.writeStrongBinder(((callBack != null) ? (callBack.asBinder()) : (null)));
                    boolean _status = mRemote.transact(TRANSACTION_execute2, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().execute2(operation, priority, params, callBack);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Shared by every Proxy of this interface in the process; it is set through
             * Stub.setDefaultImpl.
             */
            public static com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl sDefaultImpl;
        }

        /**
         * With FIRST_CALL_TRANSACTION equal to 1, the three codes are 1, 2 and 3; onTransact
         * dispatches on them, so both sides must use the same numbering.
         */
        public static final int TRANSACTION_execute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_execute1 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_execute2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public static boolean setDefaultImpl(com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl impl) {
            // Once a default is set, any further call throws, null argument included; before that,
            // null returns false and leaves nothing registered.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public boolean execute(java.lang.String operation, int priority, java.util.Map params) throws android.os.RemoteException;

    public boolean execute1(java.lang.String operation, int priority, java.util.Map params, java.util.Map result) throws android.os.RemoteException;

    public boolean execute2(java.lang.String operation, int priority, java.util.Map params, com.heytap.cloud.sdk.base.ICloudBaseCallBack callBack) throws android.os.RemoteException;

    /**
     * Every call returns false and asBinder returns null, so when this is registered as the
     * default, unhandled calls report failure instead of throwing.
     */
    public static class Default implements com.heytap.cloud.sdk.base.ICloudBaseTunnelAidl {
        @Override
        public boolean execute(java.lang.String operation, int priority, java.util.Map params) throws android.os.RemoteException {
            return false;
        }

        @Override
        public boolean execute1(java.lang.String operation, int priority, java.util.Map params, java.util.Map result) throws android.os.RemoteException {
            return false;
        }

        @Override
        public boolean execute2(java.lang.String operation, int priority, java.util.Map params, com.heytap.cloud.sdk.base.ICloudBaseCallBack callBack) throws android.os.RemoteException {
            return false;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
