package com.oplus.gallery.foundation.util.multiprocess;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hands a Bitmap to another process through a binder (as an AIDL interface with one method, getBitmap): the
 * sender puts a {@link TransBitmapBinder} in a Bundle, the receiver reads it back with
 * {@code ITransBitmap.Stub.asInterface(binder).getBitmap()}.
 */
public interface ITransBitmap extends IInterface {

    /**
     * @return the Bitmap sent; null when the remote side gave none.
     */
    Bitmap getBitmap() throws RemoteException;

    /**
     * The binder side, extended by the sender.
     */
    abstract class Stub extends Binder implements ITransBitmap {
        static final String DESCRIPTOR = "com.oplus.gallery.foundation.util.multiprocess.ITransBitmap";
        static final int TRANSACTION_GET_BITMAP = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind obj: the Stub itself in the same process, a proxy in another; null for null.
         */
        public static ITransBitmap asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            final IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransBitmap) {
                return (ITransBitmap) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_GET_BITMAP) {
                data.enforceInterface(DESCRIPTOR);
                final Bitmap result = getBitmap();
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITransBitmap {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bitmap getBitmap() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_BITMAP, data, reply, 0);
                    reply.readException();
                    return (reply.readInt() != 0) ? Bitmap.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
