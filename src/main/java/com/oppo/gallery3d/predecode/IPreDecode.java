/*
 * Defines a two-call binder interface for sending image requests to another process. setImageInfo,
 * code 1, is one-way: the proxy sends two strings, a long and a boolean written as 1 or 0, and
 * reads nothing back. getBitmap, code 2, sends two strings, a long and an int. It waits for a
 * reply that holds an exception header, a 0/1 flag and, when the flag is 1, the bitmap. Stub reads
 * each request in the order Proxy writes it.
 */
package com.oppo.gallery3d.predecode;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPreDecode extends IInterface {
    String DESCRIPTOR = "com.oppo.gallery3d.predecode.IPreDecode";

    Bitmap getBitmap(String fileName, String event, long seq, int eventType) throws RemoteException;

    void setImageInfo(String srcPath, String destPath, long seq, boolean domino) throws RemoteException;

    static class _Parcel {
    }

    public static abstract class Stub extends Binder implements IPreDecode {
        /**
         * Proxy and onTransact use the literals 1 and 2 rather than these constants, so a change
         * here must be matched in both places.
         */
        public static final int TRANSACTION_getBitmap = 2;
        public static final int TRANSACTION_setImageInfo = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPreDecode asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IPreDecode)) {
                return new Proxy(obj);
            }
            return (IPreDecode) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check runs only for user codes, so the descriptor query handled below is
            // answered without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code != 1) {
                if (code == 2) {
                    // Java evaluates arguments left to right, so the parcel is read as string,
                    // string, long, int, which is the order Proxy.getBitmap writes them.
                    Bitmap _result = getBitmap(data.readString(), data.readString(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    // A flag of 0 tells the proxy that no bitmap follows, so a null result reaches
                    // the caller as null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            } else {
                // This is a one-way request, so nothing is written to reply. Any nonzero int is
                // read as true, which matches the 1 or 0 the proxy writes.
                setImageInfo(data.readString(), data.readString(), data.readLong(), data.readInt() != 0);
                return true;
            }
        }

        public static class Proxy implements IPreDecode {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IPreDecode.DESCRIPTOR;
            }

            @Override // com.oppo.gallery3d.predecode.IPreDecode
            public void setImageInfo(String srcRealPath, String key, long showSeq, boolean moveForward) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(srcRealPath);
                    _data.writeString(key);
                    _data.writeLong(showSeq);
                    _data.writeInt(moveForward ? 1 : 0);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting and no
                    // reply parcel is passed. A failure inside the remote setImageInfo is not seen
                    // here.
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            @Override // com.oppo.gallery3d.predecode.IPreDecode
            public Bitmap getBitmap(String srcRealPath, String key, long showSeq, int source) throws RemoteException {
                Bitmap bitmap;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(getInterfaceDescriptor());
                    _data.writeString(srcRealPath);
                    _data.writeString(key);
                    _data.writeLong(showSeq);
                    _data.writeInt(source);
                    // Flag 0 blocks until the remote side has written the reply.
                    this.mRemote.transact(2, _data, _reply, 0);
                    // Consumes the exception header the stub writes first. It must be read before
                    // the flag, or the flag would be read from the wrong position.
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        bitmap = Bitmap.CREATOR.createFromParcel(_reply);
                    } else {
                        bitmap = null;
                    }
                    return bitmap;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Has no remote end: setImageInfo does nothing, and asBinder and getBitmap return null.
     */
    public static class Default implements IPreDecode {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void setImageInfo(String srcRealPath, String key, long showSeq, boolean moveForward) throws RemoteException {
        }

        @Override
        public Bitmap getBitmap(String srcRealPath, String key, long showSeq, int source) throws RemoteException {
            return null;
        }
    }
}
