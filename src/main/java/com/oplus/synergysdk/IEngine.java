/*
 * Binder interface with four blocking calls that each return a boolean: give an engine session a
 * binder, request a manager session answered through an IRequestSessionCallback, pass a Bundle,
 * and register an IEngineStatusCallback. Stub.asInterface hands a caller either the service's own
 * object or a Proxy. The Proxy writes the interface token and the arguments into a Parcel and
 * sends it under a numbered code. Stub.onTransact checks the token, reads the arguments in the
 * same order, calls the matching abstract method and replies with an exception header and 1 or 0.
 * Default answers false to every call.
 */
package com.oplus.synergysdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEngine extends IInterface {
    /**
     * Written first in every request and checked by onTransact. Proxy and Stub repeat this string
     * as a literal, so all copies must match or each call fails the check.
     */
    public static final String DESCRIPTOR = "com.oplus.synergysdk.IEngine";

    class _Parcel {
    }

    public static abstract class Stub extends Binder implements IEngine {
        /**
         * Proxy and onTransact use the literals 1 to 4 rather than these constants, so changing a
         * value here does not change what is sent or dispatched.
         */
        public static final int TRANSACTION_registerEngineStatusCallback = 4;
        public static final int TRANSACTION_requestIManagerSession = 2;
        public static final int TRANSACTION_setBundle = 3;
        public static final int TRANSACTION_setIEngineSession = 1;

        public static class Proxy implements IEngine {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.oplus.synergysdk.IEngine";
            }

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            /**
             * Sends sessionId and then the binder under code 1, and returns true only when the
             * reply's int is non-zero. Both Parcels are recycled in finally, even when transact or
             * readException throws.
             */
            public boolean setIEngineSession(int sessionId, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.oplus.synergysdk.IEngine");
                    data.writeInt(sessionId);
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(1, data, reply, 0);
                    // Must come before readInt, because the reply starts with the header written
                    // by writeNoException; an exception sent by the other side is rethrown here.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean requestIManagerSession(int sessionId, IRequestSessionCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.oplus.synergysdk.IEngine");
                    data.writeInt(sessionId);
                    // Writes the callback's binder, or a null binder when callback is null; the
                    // Stub side turns a null binder back into a null callback.
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean setBundle(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;
                try {
                    data.writeInterfaceToken("com.oplus.synergysdk.IEngine");
                    // Nullability marker: 1 followed by the Bundle's contents, or 0 alone, which
                    // onTransact reads back as null.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(3, data, reply, 0);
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

            public boolean registerEngineStatusCallback(IEngineStatusCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.oplus.synergysdk.IEngine");
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registering this object under the descriptor lets queryLocalInterface return it to
         * callers in the same process.
         */
        public Stub() {
            attachInterface(this, "com.oplus.synergysdk.IEngine");
        }

        /**
         * A null binder gives null. A local object implementing IEngine is returned as is, so its
         * calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.oplus.synergysdk.IEngine");
            if (localInterface == null || !(localInterface instanceof IEngine)) {
                return new Proxy(binder);
            }
            return (IEngine) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean sessionResult;
            boolean result;
            boolean callbackResult;
            // Only call codes from 1 to 16777215 (IBinder's FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION) must carry the token. enforceInterface throws
            // SecurityException when the token is missing or different.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.synergysdk.IEngine");
            }
            switch (code) {
                case 1:
                    // Arguments are read in the order Proxy wrote them, int then binder. The
                    // boolean goes back as 1 or 0 after the no-exception header.
                    sessionResult = setIEngineSession(data.readInt(), data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(sessionResult ? 1 : 0);
                    return true;
                case 2:
                    // The received binder becomes a callback through that type's own
                    // Stub.asInterface, so a null binder gives null and a local one is used
                    // directly.
                    result = requestIManagerSession(data.readInt(), com.oplus.synergysdk.IRequestSessionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 3:
                    Bundle bundle;
                    // Reads the marker written by Proxy.setBundle: 0 passes null to setBundle, and
                    // anything else rebuilds the Bundle from the rest of the Parcel.
                    if (data.readInt() != 0) {
                        bundle = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    result = setBundle(bundle);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case 4:
                    callbackResult = registerEngineStatusCallback(com.oplus.synergysdk.IEngineStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(callbackResult ? 1 : 0);
                    return true;
                // IBinder.INTERFACE_TRANSACTION lies outside the checked range and asks which
                // interface this is; the reply is the descriptor alone.
                case 1598968902:
                    reply.writeString("com.oplus.synergysdk.IEngine");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Does nothing: every call returns false, and asBinder returns null, so there is no binder to
     * send.
     */
    public static class Default implements IEngine {
        public IBinder asBinder() {
            return null;
        }

        public boolean registerEngineStatusCallback(IEngineStatusCallback callback) throws RemoteException {
            return false;
        }

        public boolean requestIManagerSession(int sessionId, IRequestSessionCallback callback) throws RemoteException {
            return false;
        }

        public boolean setBundle(Bundle bundle) throws RemoteException {
            return false;
        }

        public boolean setIEngineSession(int sessionId, IBinder binder) throws RemoteException {
            return false;
        }
    }

    boolean registerEngineStatusCallback(IEngineStatusCallback callback) throws RemoteException;

    boolean requestIManagerSession(int sessionId, IRequestSessionCallback callback) throws RemoteException;

    boolean setBundle(Bundle bundle) throws RemoteException;

    boolean setIEngineSession(int sessionId, IBinder binder) throws RemoteException;
}
