/*
 * Defines the Binder interface a client uses to drive a widget provider from another process. Stub
 * runs on the serving side: asInterface returns the local object when one is attached under
 * DESCRIPTOR and otherwise wraps the binder in a Proxy, and onTransact turns each call code back
 * into a method call. Proxy runs on the calling side and writes the same fields in the same order
 * that onTransact reads them. setup is the only call that waits, returning a long; queryWidgets,
 * cancel and teardown each send a long session id one-way.
 */
package com.oplus.aiwidgets.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.aiwidgets.sdk.data.AIWidgetRequest;

public interface IAIWidgetProvider extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.aiwidgets.sdk.IAIWidgetProvider";

    /**
     * Does nothing for every call: setup returns 0 and asBinder returns null, so it has no binder
     * to hand to another process.
     */
    public static class Default implements IAIWidgetProvider {
        @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
        public void cancel(long sessionId) throws RemoteException {
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
        public void queryWidgets(long sessionId, AIWidgetRequest request) throws RemoteException {
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
        public long setup(IAIWidgetResolverCallback callback) throws RemoteException {
            return 0L;
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
        public void teardown(long sessionId) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    void cancel(long sessionId) throws RemoteException;

    void queryWidgets(long sessionId, AIWidgetRequest request) throws RemoteException;

    long setup(IAIWidgetResolverCallback callback) throws RemoteException;

    void teardown(long sessionId) throws RemoteException;

    public static class _Parcel {
    }

    public static abstract class Stub extends Binder implements IAIWidgetProvider {
        /**
         * Call codes shared by onTransact and Proxy must match on both sides, and Proxy passes
         * them to transact as literals rather than through these constants.
         */
        public static final int TRANSACTION_cancel = 3;
        public static final int TRANSACTION_queryWidgets = 2;
        public static final int TRANSACTION_setup = 1;
        public static final int TRANSACTION_teardown = 4;

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface find this object through
            // queryLocalInterface in the same process and skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIWidgetProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns an object only when the binder was attached locally
            // under this descriptor; a null binder gives null, and any other binder is wrapped in
            // a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IAIWidgetProvider)) {
                return (IAIWidgetProvider) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 to 16777215 must begin with the caller's interface token, and
            // enforceInterface throws when it does not equal DESCRIPTOR; the descriptor query code
            // lies outside this range and skips the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    long result = setup(IAIWidgetResolverCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                case 2:
                    long querySessionId = data.readLong();
                    // A leading nonzero int means an AIWidgetRequest follows, and zero means the
                    // request is null, matching what Proxy.queryWidgets writes.
                    AIWidgetRequest request = data.readInt() != 0 ? AIWidgetRequest.CREATOR.createFromParcel(data) : null;
                    // Nothing is written to reply here or in the next two cases, because the proxy
                    // sends them one-way with no reply parcel.
                    queryWidgets(querySessionId, request);
                    return true;
                case 3:
                    long cancelSessionId = data.readLong();
                    cancel(cancelSessionId);
                    return true;
                case 4:
                    long teardownSessionId = data.readLong();
                    teardown(teardownSessionId);
                    return true;
                case 1598968902:
                    // Answers a descriptor query by writing DESCRIPTOR into the reply.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IAIWidgetProvider {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
            public long setup(IAIWidgetResolverCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token is checked by enforceInterface on the other side, and the callback
                    // travels as a binder that onTransact turns back into an
                    // IAIWidgetResolverCallback.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongInterface(callback);
                    this.mRemote.transact(1, data, reply, 0);
                    // readException rethrows here any exception the stub reported, and it must
                    // come before readLong because the reply starts with that status.
                    reply.readException();
                    return reply.readLong();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
            public void queryWidgets(long sessionId, AIWidgetRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(sessionId);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 1 sends the call one-way with no reply parcel, so it returns without
                    // waiting, and exceptions inside the remote queryWidgets are not passed back.
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
            public void cancel(long sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(sessionId);
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetProvider
            public void teardown(long sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(sessionId);
                    this.mRemote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
