/*
 * Declares a Binder interface through which a caller asks another process for a thumbnail Bitmap.
 * The Proxy writes the descriptor token, five scalar arguments and a flagged OptionsParcelable
 * into a Parcel and sends transaction 1. Stub.onTransact reads them back in the same order, calls
 * the local getThumbnail, then writes a no-exception marker, a presence flag and the bitmap. The
 * write order in Proxy and the read order in Stub must stay identical, because the Parcel carries
 * no field names. Default answers every call with null and has no binder.
 */
package com.oplus.ocs.gallery.thumbnail;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenCapabilityProvider extends IInterface {
    String DESCRIPTOR = "com.oplus.ocs.gallery.thumbnail.IOpenCapabilityProvider";

    static class _Parcel {
    }

    Bitmap getThumbnail(int i, String str, long j, int i2, int i3, OptionsParcelable optionsParcelable) throws RemoteException;

    /**
     * Subclasses implement getThumbnail. The constructor registers this object under DESCRIPTOR,
     * so asInterface in the same process returns it directly instead of wrapping it in a Proxy.
     */
    public static abstract class Stub extends Binder implements IOpenCapabilityProvider {
        public static final int TRANSACTION_getThumbnail = 1;

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one
         * under DESCRIPTOR, and otherwise a Proxy that forwards calls over the binder.
         */
        public static IOpenCapabilityProvider asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IOpenCapabilityProvider.DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IOpenCapabilityProvider)) ? new Proxy(iBinder) : (IOpenCapabilityProvider) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, IOpenCapabilityProvider.DESCRIPTOR);
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 must start with the descriptor token. enforceInterface rejects a
            // parcel written for another interface before any argument is read.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IOpenCapabilityProvider.DESCRIPTOR);
            }
            // Code 1598968902 is answered with the descriptor string alone, without calling
            // getThumbnail.
            if (i == 1598968902) {
                parcel2.writeString(IOpenCapabilityProvider.DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                int readInt = parcel.readInt();
                String readString = parcel.readString();
                long readLong = parcel.readLong();
                int readInt2 = parcel.readInt();
                int readInt3 = parcel.readInt();
                OptionsParcelable optionsParcelable = null;
                // A leading int of 0 means the options were sent as null. Any other value means a
                // serialized OptionsParcelable follows.
                if (parcel.readInt() != 0) {
                    optionsParcelable = (OptionsParcelable) OptionsParcelable.CREATOR.createFromParcel(parcel);
                }
                Bitmap thumbnail = getThumbnail(readInt, readString, readLong, readInt2, readInt3, optionsParcelable);
                parcel2.writeNoException();
                // The reply uses the same flag scheme, 1 followed by the bitmap or 0 for null, and
                // Proxy reads a 0 back as a null result.
                if (thumbnail != null) {
                    parcel2.writeInt(1);
                    thumbnail.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
        }

        public static class Proxy implements IOpenCapabilityProvider {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public String getInterfaceDescriptor() {
                return IOpenCapabilityProvider.DESCRIPTOR;
            }

            public Bitmap getThumbnail(int i, String str, long j, int i2, int i3, OptionsParcelable optionsParcelable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(IOpenCapabilityProvider.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    obtain.writeLong(j);
                    obtain.writeInt(i2);
                    obtain.writeInt(i3);
                    if (optionsParcelable != null) {
                        obtain.writeInt(1);
                        optionsParcelable.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception that the remote side wrote in place of
                    // writeNoException, before the result flag is read.
                    obtain2.readException();
                    return obtain2.readInt() != 0 ? (Bitmap) Bitmap.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    public static class Default implements IOpenCapabilityProvider {
        public IBinder asBinder() {
            return null;
        }

        public Bitmap getThumbnail(int i, String str, long j, int i2, int i3, OptionsParcelable optionsParcelable) throws RemoteException {
            return null;
        }
    }
}
