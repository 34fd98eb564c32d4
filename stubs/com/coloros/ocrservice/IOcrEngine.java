// Stand-in for the OCR service's OCR engine (a binder interface in the AIDL form: interface, Stub, Proxy).
package com.coloros.ocrservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.graphics.Bitmap;

public interface IOcrEngine extends IInterface {
    String DESCRIPTOR = "com.coloros.ocrservice.IOcrEngine";

    void ocr(Bitmap bitmap, int flags, boolean priority, IOcrObserver observer) throws RemoteException;

    void ocrWithPriority(Bitmap bitmap, int flags, boolean priority, IOcrObserver observer) throws RemoteException;

    void ocrWithPath(String path, int flags, boolean priority, IOcrObserver observer) throws RemoteException;

    void ocrPathWithPriority(String path, int flags, boolean priority, IOcrObserver observer) throws RemoteException;

    int getOcrVersionCode() throws RemoteException;

    abstract class Stub extends Binder implements IOcrEngine {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOcrEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOcrEngine ? (IOcrEngine) local : new Proxy(binder);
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
            switch (code) {
                case FIRST_CALL_TRANSACTION + 0: {
                    data.enforceInterface(DESCRIPTOR);
                    ocr(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt() != 0, IOcrObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    ocrWithPriority(data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt() != 0, IOcrObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface(DESCRIPTOR);
                    ocrWithPath(data.readString(), data.readInt(), data.readInt() != 0, IOcrObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 3: {
                    data.enforceInterface(DESCRIPTOR);
                    ocrPathWithPriority(data.readString(), data.readInt(), data.readInt() != 0, IOcrObserver.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 4: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getOcrVersionCode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IOcrEngine {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void ocr(Bitmap bitmap, int flags, boolean priority, IOcrObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);
                    data.writeInt(priority ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ocrWithPriority(Bitmap bitmap, int flags, boolean priority, IOcrObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bitmap != null) {
                        data.writeInt(1);
                        bitmap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(flags);
                    data.writeInt(priority ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ocrWithPath(String path, int flags, boolean priority, IOcrObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeInt(flags);
                    data.writeInt(priority ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ocrPathWithPriority(String path, int flags, boolean priority, IOcrObserver observer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeInt(flags);
                    data.writeInt(priority ? 1 : 0);
                    data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getOcrVersionCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.FIRST_CALL_TRANSACTION + 4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
