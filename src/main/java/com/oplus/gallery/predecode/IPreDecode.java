/*
 * Binder interface, in the standard AIDL shape, with two calls for image data across processes.
 * Stub.asInterface turns an IBinder into an IPreDecode, giving the local object in-process or a
 * Proxy otherwise; the Proxy writes the interface token and arguments to a Parcel, and the
 * service's Stub.onTransact reads them back in the same order and calls its own implementation.
 * setImageInfo is sent one-way with no reply, while getBitmap waits for a reply holding a presence
 * flag and the bitmap.
 */
package com.oplus.gallery.predecode;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPreDecode extends IInterface {

    /**
     * Interface token that Proxy writes first and onTransact checks; both sides must use the same
     * string or the call fails.
     */
    String DESCRIPTOR = "com.oplus.gallery.predecode.IPreDecode";

    Bitmap getBitmap(String uriString, String uriToCacheString,
                     long bindObserver, int timeOut) throws RemoteException;

    void setImageInfo(String uriString, String sizeString,
                      long originWidthHeightSpan, boolean isGif) throws RemoteException;

    /**
     * Default implementation for IPreDecode.
     */
    class Default implements IPreDecode {
        @Override
        public void setImageInfo(String imagePath, String dateTaken, long fileSize,
                                 boolean isLandscape) throws RemoteException {
        }

        @Override
        public Bitmap getBitmap(String imagePath, String newSize, long override,
                                int pad) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Stub for IPreDecode.
     */
    abstract class Stub extends Binder implements IPreDecode {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must stay identical in Stub and Proxy,
         * since the code alone selects the onTransact branch.
         */
        public static final int TRANSACTION_setImageInfo = (Binder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_getBitmap = (Binder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null; a binder whose local interface is an IPreDecode is returned as is,
         * with no marshalling; any other binder is wrapped in a new Proxy.
         */
        public static IPreDecode asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof IPreDecode)) {
                return ((IPreDecode) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user call codes carry the token; system codes such as INTERFACE_TRANSACTION
            // skip the check, and enforceInterface throws SecurityException on a mismatched token.
            if ((code >= Binder.FIRST_CALL_TRANSACTION)
                    && (code <= Binder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_setImageInfo: {
                    String imagePath = data.readString();
                    String dateTaken = data.readString();
                    long fileSize = data.readLong();
                    // The boolean arrives as an int, with any non-zero value read as true,
                    // matching the 1 or 0 that Proxy writes.
                    boolean isLandscape = (0 != data.readInt());
                    // Nothing is written to reply, because the one-way Proxy call passes no reply
                    // parcel.
                    this.setImageInfo(imagePath, dateTaken, fileSize, isLandscape);
                    return true;
                }
                case TRANSACTION_getBitmap: {
                    String newSize = data.readString();
                    String path = data.readString();
                    long override = data.readLong();
                    int pad = data.readInt();
                    Bitmap _result = this.getBitmap(newSize, path, override, pad);
                    // The no-exception header must come before the payload, since Proxy calls
                    // readException first; then a 1 or 0 flag says whether bitmap data follows.
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IPreDecode {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setImageInfo(String oldSize, String newSize, long fileSize,
                                     boolean pad) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, so they are
                // returned even when transact throws and must not be used afterwards.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(oldSize);
                    data.writeString(newSize);
                    data.writeLong(fileSize);
                    data.writeInt(((pad) ? (1) : (0)));
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // service.
                    mRemote.transact(Stub.TRANSACTION_setImageInfo, data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public Bitmap getBitmap(String imagePath, String newSize, long override,
                                    int pad) throws RemoteException {
                Bitmap _result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(imagePath);
                    data.writeString(newSize);
                    data.writeLong(override);
                    data.writeInt(pad);
                    mRemote.transact(Stub.TRANSACTION_getBitmap, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply, before
                    // the flag and bitmap are read.
                    reply.readException();
                    if ((0 != reply.readInt())) {
                        Parcelable.Creator<Bitmap> creator =
                                Bitmap.CREATOR;
                        _result = creator.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    class _Parcel {

    }
}
