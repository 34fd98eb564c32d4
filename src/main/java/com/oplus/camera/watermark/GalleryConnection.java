/*
 * Defines a Binder IPC contract with one call, sendResData, which carries three strings and two
 * string arrays and returns an int. Stub is the receiving side: a service subclasses it, and
 * onTransact unpacks the incoming Parcel and calls the subclass's sendResData. Proxy is the
 * calling side: it packs the same arguments, in the same order, into a Parcel and sends them
 * through transact. asInterface chooses between the local object and a Proxy, and Default answers
 * 0 without contacting any process.
 */
package com.oplus.camera.watermark;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GalleryConnection extends IInterface {
    /**
     * Proxy writes this string as the interface token and Stub checks it, so both ends must hold
     * the same value or enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.oplus.camera.watermark.GalleryConnection";

    int sendResData(String str, String str2, String str3, String[] strArr, String[] strArr2) throws RemoteException;

    public static abstract class Stub extends Binder implements GalleryConnection {
        /**
         * Proxy passes this code to transact and onTransact dispatches on it, so the two must stay
         * in step.
         */
        public static final int TRANSACTION_sendResData = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so a caller
            // of asInterface in the same process gets it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when one is registered under
         * DESCRIPTOR, and otherwise a Proxy that marshals each call.
         */
        public static GalleryConnection asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface binderQueryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (binderQueryLocalInterface == null || !(binderQueryLocalInterface instanceof GalleryConnection)) {
                return new Proxy(binder);
            }
            return (GalleryConnection) binderQueryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 through 16777215 are caller-defined calls, so only those must begin with a
            // matching interface token; code 1 falls in this range.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // This code only asks for the descriptor, so it is answered without calling
            // sendResData.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            }
            // Arguments are read in the exact order Proxy wrote them; swapping two reads would
            // hand one string to the wrong parameter.
            int iSendResData = sendResData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.createStringArray(), parcel.createStringArray());
            // The no-exception marker must come before the result because Proxy calls
            // readException before readInt.
            parcel2.writeNoException();
            parcel2.writeInt(iSendResData);
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements GalleryConnection {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return GalleryConnection.DESCRIPTOR;
            }

            @Override // com.oplus.camera.watermark.GalleryConnection
            public int sendResData(String str, String str2, String str3, String[] strArr, String[] strArr2) throws RemoteException {
                Parcel parcelObtain = Parcel.obtain();
                Parcel parcelObtain2 = Parcel.obtain();
                try {
                    // The token goes first because Stub's enforceInterface reads it before any
                    // argument.
                    parcelObtain.writeInterfaceToken(GalleryConnection.DESCRIPTOR);
                    parcelObtain.writeString(str);
                    parcelObtain.writeString(str2);
                    parcelObtain.writeString(str3);
                    parcelObtain.writeStringArray(strArr);
                    parcelObtain.writeStringArray(strArr2);
                    // Flags 0 makes this a blocking call that waits for the reply parcel to be
                    // filled.
                    this.mRemote.transact(1, parcelObtain, parcelObtain2, 0);
                    parcelObtain2.readException();
                    return parcelObtain2.readInt();
                } finally {
                    parcelObtain2.recycle();
                    parcelObtain.recycle();
                }
            }
        }
    }

    public static class Default implements GalleryConnection {
        @Override // com.oplus.camera.watermark.GalleryConnection
        public int sendResData(String str, String str2, String str3, String[] strArr, String[] strArr2) throws RemoteException {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
