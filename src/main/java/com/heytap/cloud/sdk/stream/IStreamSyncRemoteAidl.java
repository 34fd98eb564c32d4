/*
 * Binder IPC interface in the standard AIDL shape, with four calls that each take a string, an int
 * and one or two maps. Proxy is the calling side: it writes arguments into a Parcel, runs transact
 * and reads the reply. Stub is the receiving side: onTransact reads the arguments in the same
 * order, calls the local implementation and writes the result back. Default returns false or null
 * everywhere and can be registered through setDefaultImpl as the fallback when transact returns
 * false. Transaction codes 1-4 and the descriptor string must match in both processes.
 */
package com.heytap.cloud.sdk.stream;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public interface IStreamSyncRemoteAidl extends IInterface {

    boolean execute(String str, int port, Map map) throws RemoteException;

    boolean execute2(String str, int port, Map map, boolean is) throws RemoteException;

    /**
     * output is the only argument sent back. Stub writes it into the reply after the call, and
     * Proxy reads it back into the caller's map, so entries the receiver adds reach the caller.
     */
    boolean execute3(String str, int port, Map input, Map output) throws RemoteException;

    /**
     * Returns null when the receiver returned null; a presence flag in the reply tells the two
     * cases apart.
     */
    Bundle execute4(String str, int port, Map map) throws RemoteException;

    /**
     * Implementation that does nothing; asBinder returns null because it is not backed by a
     * Binder.
     */
    class Default implements IStreamSyncRemoteAidl {

        public android.os.IBinder asBinder() {
            return null;
        }

        public boolean execute(String str, int port, Map map) throws RemoteException {
            return false;
        }

        public boolean execute2(String str, int port, Map map, boolean is) throws RemoteException {
            return false;
        }

        public boolean execute3(String str, int port, Map input, Map output) throws RemoteException {
            return false;
        }

        public Bundle execute4(String str, int port, Map map) throws RemoteException {
            return null;
        }
    }

    abstract class Stub extends Binder implements IStreamSyncRemoteAidl {
        private static final String DESCRIPTOR = "com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl";
        public static final int TRANSACTION_execute = 1;
        public static final int TRANSACTION_execute2 = 2;
        public static final int TRANSACTION_execute3 = 3;
        public static final int TRANSACTION_execute4 = 4;

        /**
         * Registers this object under the descriptor, so queryLocalInterface in the same process
         * returns it directly.
         */
        public Stub() {
            attachInterface(this, "com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
        }

        /**
         * A null binder gives null. A binder in the same process gives the Stub itself, so calls
         * are made directly without parceling; any other binder is wrapped in a Proxy.
         */
        public static IStreamSyncRemoteAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
            if (iin == null || !(iin instanceof IStreamSyncRemoteAidl)) {
                return new com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl.Stub.Proxy(obj);
            }
            return (IStreamSyncRemoteAidl) iin;
        }

        public static IStreamSyncRemoteAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only the first non-null registration succeeds. A second call throws
         * IllegalStateException, even with a null argument. A null argument before any
         * registration returns false.
         */
        public static boolean setDefaultImpl(IStreamSyncRemoteAidl impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on the transaction code: 1 to 4 map to execute to execute4. 1598968902 is
         * IBinder.INTERFACE_TRANSACTION, which is answered with the descriptor, and any other code
         * goes to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _arg2;
            boolean _result;
            boolean _result2;
            Bundle _result3;
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 1598968902) {
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                            return true;
                        }
                        // enforceInterface checks the token the Proxy wrote with
                        // writeInterfaceToken and throws SecurityException if it differs.
                        data.enforceInterface("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                        // Maps are read with this class's loader so Parcelable values inside them
                        // can be resolved from this app's classes.
                        _result3 = execute4(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()));
                        reply.writeNoException();
                        // Writes 1 followed by the Bundle, or 0 for null; Proxy.execute4 reads the
                        // same flag first. Flag 1 is PARCELABLE_WRITE_RETURN_VALUE.
                        if (_result3 != null) {
                            reply.writeInt(1);
                            _result3.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    }
                    data.enforceInterface("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    ClassLoader cl = getClass().getClassLoader();
                    HashMap _arg22 = data.readHashMap(cl);
                    // The second map is the output map: it is passed to execute3 and then written
                    // after the result, so changes the implementation makes are returned.
                    HashMap _arg3 = data.readHashMap(cl);
                    _result2 = execute3(_arg0, _arg1, _arg22, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    reply.writeMap(_arg3);
                    return true;
                }
                data.enforceInterface("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                String _arg02 = data.readString();
                int _arg12 = data.readInt();
                HashMap _arg23 = data.readHashMap(getClass().getClassLoader());
                // The boolean travels as an int, and any nonzero value is read as true.
                if (data.readInt() != 0) {
                    _arg2 = true;
                } else {
                    _arg2 = false;
                }
                _result = execute2(_arg02, _arg12, _arg23, _arg2);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            data.enforceInterface("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
            _result = execute(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeInt(_result ? 1 : 0);
            return true;
        }

        public static class Proxy implements IStreamSyncRemoteAidl {
            public static IStreamSyncRemoteAidl sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl";
            }

            /**
             * Arguments are written in the order Stub reads them. transact uses flags 0, so it
             * waits for the reply. If transact returns false and a default implementation is
             * registered, that implementation answers instead. readException rethrows an exception
             * reported by the remote side. The finally block recycles both parcels on every path,
             * including the fallback return.
             */
            public boolean execute(String config, int errorCode, Map params) throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                    _data.writeString(config);
                    _data.writeInt(errorCode);
                    _data.writeMap(params);
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().execute(config, errorCode, params);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean execute2(String config, int errorCode, Map params, boolean isMergeDirectory) throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                    _data.writeString(config);
                    _data.writeInt(errorCode);
                    _data.writeMap(params);
                    // Written as an int after the map, matching Stub's read order for code 2.
                    _data.writeInt(isMergeDirectory ? 1 : 0);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().execute2(config, errorCode, params, isMergeDirectory);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean execute3(String config, int errorCode, Map input, Map output) throws RemoteException {
                boolean _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                    _data.writeString(config);
                    _data.writeInt(errorCode);
                    _data.writeMap(input);
                    _data.writeMap(output);
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().execute3(config, errorCode, input, output);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    } else {
                        _result = false;
                    }
                    // Read after the result int, because Stub writes the boolean first and the
                    // output map second.
                    _reply.readMap(output, getClass().getClassLoader());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Bundle execute4(String config, int errorCode, Map input) throws RemoteException {
                Bundle _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl");
                    _data.writeString(config);
                    _data.writeInt(errorCode);
                    _data.writeMap(input);
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().execute4(config, errorCode, input);
                    }
                    _reply.readException();
                    // A nonzero flag means a Bundle follows; 0 means the remote returned null.
                    if (_reply.readInt() != 0) {
                        _result = Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
