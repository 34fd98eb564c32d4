/*
 * Defines the Binder callback that carries the results of a widget session back from another
 * process. Stub on the receiving side maps each call code to one of five handlers, and Proxy on
 * the sending side packs arguments in the order the stub reads them. All five proxy calls are sent
 * one-way, so the sender never waits and the stub writes no reply for them. The _Parcel helper
 * writes a list as a count followed by a presence flag and data for each element, which is the
 * layout the stub reads back with createTypedArrayList.
 */
package com.oplus.aiwidgets.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.oplus.aiwidgets.sdk.data.AIWidgetInfo;
import com.oplus.aiwidgets.sdk.data.AIWidgetMessage;
import com.oplus.aiwidgets.sdk.data.AIWidgetResponse;

import java.util.List;

public interface IAIWidgetResolverCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback";

    /**
     * Does nothing for every callback, and asBinder returns null, so it has no binder to pass
     * across processes.
     */
    public static class Default implements IAIWidgetResolverCallback {
        @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
        public void onAbort(long sessionId, AIWidgetMessage aboutMessage) throws RemoteException {
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
        public void onComplete(long sessionId, AIWidgetMessage aboutMessage) throws RemoteException {
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
        public void onError(int errno) throws RemoteException {
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
        public void onRefresh() throws RemoteException {
        }

        @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
        public void onResponse(long sessionId, List<AIWidgetInfo> infos, List<AIWidgetResponse> responses) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    void onAbort(long sessionId, AIWidgetMessage aboutMessage) throws RemoteException;

    void onComplete(long sessionId, AIWidgetMessage aboutMessage) throws RemoteException;

    void onError(int errno) throws RemoteException;

    void onRefresh() throws RemoteException;

    void onResponse(long sessionId, List<AIWidgetInfo> infos, List<AIWidgetResponse> responses) throws RemoteException;

    public static abstract class Stub extends Binder implements IAIWidgetResolverCallback {
        /**
         * These codes must agree with the literals Proxy passes to transact; onResponse is 1 and
         * onError is 5 even though they are declared in another order.
         */
        public static final int TRANSACTION_onAbort = 2;
        public static final int TRANSACTION_onComplete = 3;
        public static final int TRANSACTION_onError = 5;
        public static final int TRANSACTION_onRefresh = 4;
        public static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Attaching under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIWidgetResolverCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process, or one attached under a different descriptor, is
            // wrapped in a Proxy; a null binder gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IAIWidgetResolverCallback)) {
                return (IAIWidgetResolverCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            AIWidgetMessage completeMessage;
            AIWidgetMessage abortMessage;
            // Codes from 1 to 16777215 must begin with a token equal to DESCRIPTOR, or
            // enforceInterface throws; the descriptor query code lies outside that range.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    long responseSessionId = data.readLong();
                    // createTypedArrayList reads the count written by _Parcel.writeParcelableList
                    // and returns null for -1. For each element it reads a flag, where 0 gives a
                    // null entry and a nonzero flag means the element's data follows; a list
                    // [info, null] arrives as 2, 1, info's fields, 0.
                    List<AIWidgetInfo> infos = data.createTypedArrayList(AIWidgetInfo.CREATOR);
                    // responses must be read after infos because the proxy wrote infos first into
                    // the same parcel.
                    List<AIWidgetResponse> responses = data.createTypedArrayList(AIWidgetResponse.CREATOR);
                    onResponse(responseSessionId, infos, responses);
                    return true;
                case 2:
                    long abortSessionId = data.readLong();
                    // A nonzero flag means an AIWidgetMessage follows; zero passes null to
                    // onAbort, which is what the proxy writes when its message is null.
                    if (data.readInt() != 0) {
                        abortMessage = AIWidgetMessage.CREATOR.createFromParcel(data);
                    } else {
                        abortMessage = null;
                    }
                    onAbort(abortSessionId, abortMessage);
                    return true;
                case 3:
                    long completeSessionId = data.readLong();
                    if (data.readInt() != 0) {
                        completeMessage = AIWidgetMessage.CREATOR.createFromParcel(data);
                    } else {
                        completeMessage = null;
                    }
                    onComplete(completeSessionId, completeMessage);
                    return true;
                case 4:
                    // Only the interface token comes with this code.
                    onRefresh();
                    return true;
                case 5:
                    int errno = data.readInt();
                    onError(errno);
                    return true;
                case 1598968902:
                    // Replies to a descriptor query with DESCRIPTOR.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IAIWidgetResolverCallback {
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

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
            public void onResponse(long sessionId, List<AIWidgetInfo> infos, List<AIWidgetResponse> responses) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // The token comes first, then the session id, infos and responses, in the
                    // exact order case 1 of onTransact reads them.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(sessionId);
                    // A null list is sent as -1 and arrives as null; an empty list is sent as 0
                    // and arrives empty.
                    _Parcel.writeParcelableList(data, infos, 0);
                    _Parcel.writeParcelableList(data, responses, 0);
                    // Flag 1 makes the call one-way with no reply parcel, so it returns without
                    // waiting for onResponse to run, and exceptions thrown there do not come back
                    // to this caller.
                    this.mRemote.transact(1, data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
            public void onAbort(long sessionId, AIWidgetMessage aboutMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(sessionId);
                    // The 1 or 0 presence int lets a null message cross the process boundary;
                    // onTransact reads it before deciding whether to build an AIWidgetMessage.
                    if (aboutMessage != null) {
                        data.writeInt(1);
                        aboutMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
            public void onComplete(long sessionId, AIWidgetMessage aboutMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(sessionId);
                    if (aboutMessage != null) {
                        data.writeInt(1);
                        aboutMessage.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
            public void onRefresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.oplus.aiwidgets.sdk.IAIWidgetResolverCallback
            public void onError(int errno) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The error number travels as a single int, read back by case 5.
                    data.writeInt(errno);
                    this.mRemote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    public static class _Parcel {
        /**
         * Writes the count, or -1 for a null list, then for each element either a 1 followed by
         * its data or a 0 when the element is null; an element that is not Parcelable makes the
         * cast throw ClassCastException. An empty list writes only 0.
         */
        public static void writeParcelableList(Parcel dest, List list, int parcelableFlags) {
            if (list == null) {
                dest.writeInt(-1);
                return;
            }
            int N = list.size();
            dest.writeInt(N);
            for (int i = 0; i < N; i++) {
                Parcelable p = (Parcelable) list.get(i);
                if (p != null) {
                    dest.writeInt(1);
                    p.writeToParcel(dest, parcelableFlags);
                } else {
                    dest.writeInt(0);
                }
            }
        }
    }
}
