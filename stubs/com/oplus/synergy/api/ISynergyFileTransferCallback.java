// Stand-in for the synergy SDK's newer package: the same type as the first commit's com.heytap.synergy one.
package com.oplus.synergy.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface for file transfer events. Proxy writes each call into a Parcel after the
 * descriptor token and sends it by transaction code; Stub.onTransact reads it on the receiving
 * side and calls the local implementation, and readException rethrows any exception the remote
 * side wrote. The codes must agree across the constants, the literals in Proxy and the switch in
 * onTransact: display state 1, saved 2, open 3, success 4, fail 5, file list 6. A FileInfo or
 * FilePosition argument goes as a 1 followed by the object, or as a lone 0 for null, so null
 * arrives as null; the saved result goes back as an int, 1 for true. The file list reply is a
 * count, or -1 for a null list, followed by each FileInfo with its own presence flag, which is the
 * layout createTypedArrayList reads back. asInterface returns null for a null binder, the local
 * object when the binder belongs to this process, and a Proxy otherwise. Default has empty methods
 * that return false and null.
 */
public interface ISynergyFileTransferCallback extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.synergy.api.ISynergyFileTransferCallback";

    public static class Default implements ISynergyFileTransferCallback {
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
        public void onDisplayStateChange(int i) {
        }

        @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
        public void onFileOpen(FileInfo fileInfo) {
        }

        @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
        public void onFileOpenFail(FileInfo fileInfo) {
        }

        @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
        public boolean onFileOpenSaved(String first, String second) {
            return false;
        }

        @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
        public void onFileOpenSuccess(FileInfo fileInfo) {
        }

        @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
        public List<FileInfo> onGetFileInfo(FilePosition filePosition) {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements ISynergyFileTransferCallback {
        public static final int TRANSACTION_onDisplayStateChange = 1;
        public static final int TRANSACTION_onFileOpen = 3;
        public static final int TRANSACTION_onFileOpenFail = 5;
        public static final int TRANSACTION_onFileOpenSaved = 2;
        public static final int TRANSACTION_onFileOpenSuccess = 4;
        public static final int TRANSACTION_onGetFileInfo = 6;

        public static class Proxy implements ISynergyFileTransferCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISynergyFileTransferCallback.DESCRIPTOR;
            }

            @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
            public void onDisplayStateChange(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISynergyFileTransferCallback.DESCRIPTOR);
                    data.writeInt(i);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
            public void onFileOpen(FileInfo fileInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISynergyFileTransferCallback.DESCRIPTOR);
                    if (fileInfo != null) {
                        data.writeInt(1);
                        fileInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
            public void onFileOpenFail(FileInfo fileInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISynergyFileTransferCallback.DESCRIPTOR);
                    if (fileInfo != null) {
                        data.writeInt(1);
                        fileInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
            public boolean onFileOpenSaved(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISynergyFileTransferCallback.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    boolean result = false;
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
            public void onFileOpenSuccess(FileInfo fileInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISynergyFileTransferCallback.DESCRIPTOR);
                    if (fileInfo != null) {
                        data.writeInt(1);
                        fileInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.synergy.api.ISynergyFileTransferCallback
            public List<FileInfo> onGetFileInfo(FilePosition filePosition) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISynergyFileTransferCallback.DESCRIPTOR);
                    if (filePosition != null) {
                        data.writeInt(1);
                        filePosition.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(FileInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, ISynergyFileTransferCallback.DESCRIPTOR);
        }

        public static ISynergyFileTransferCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISynergyFileTransferCallback.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISynergyFileTransferCallback)) {
                return new Proxy(iBinder);
            }
            return (ISynergyFileTransferCallback) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
            FileInfo failInfo;
            FileInfo successInfo;
            FileInfo openInfo;
            FilePosition filePosition;
            if (i >= 1 && i <= 16777215) {
                data.enforceInterface(ISynergyFileTransferCallback.DESCRIPTOR);
            }
            if (i == 1598968902) {
                reply.writeString(ISynergyFileTransferCallback.DESCRIPTOR);
                return true;
            }
            if (i != 6) {
                boolean result = false;
                switch (i) {
                    case 1:
                        onDisplayStateChange(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 2:
                        boolean onFileOpenSaved = onFileOpenSaved(data.readString(), data.readString());
                        reply.writeNoException();
                        if (onFileOpenSaved) {
                            result = true;
                        }
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    case 3:
                        if (data.readInt() != 0) {
                            openInfo = FileInfo.CREATOR.createFromParcel(data);
                        } else {
                            openInfo = null;
                        }
                        onFileOpen(openInfo);
                        reply.writeNoException();
                        return true;
                    case 4:
                        if (data.readInt() != 0) {
                            successInfo = FileInfo.CREATOR.createFromParcel(data);
                        } else {
                            successInfo = null;
                        }
                        onFileOpenSuccess(successInfo);
                        reply.writeNoException();
                        return true;
                    case 5:
                        if (data.readInt() != 0) {
                            failInfo = FileInfo.CREATOR.createFromParcel(data);
                        } else {
                            failInfo = null;
                        }
                        onFileOpenFail(failInfo);
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(i, data, reply, flags);
                }
            } else {
                if (data.readInt() != 0) {
                    filePosition = FilePosition.CREATOR.createFromParcel(data);
                } else {
                    filePosition = null;
                }
                List<FileInfo> onGetFileInfo = onGetFileInfo(filePosition);
                reply.writeNoException();
                if (onGetFileInfo == null) {
                    reply.writeInt(-1);
                    return true;
                }
                int size = onGetFileInfo.size();
                reply.writeInt(size);
                for (int index = 0; index < size; index++) {
                    reply.writeTypedObject(onGetFileInfo.get(index), 1);
                }
                return true;
            }
        }
    }

    void onDisplayStateChange(int i) throws RemoteException;

    void onFileOpen(FileInfo fileInfo) throws RemoteException;

    void onFileOpenFail(FileInfo fileInfo) throws RemoteException;

    boolean onFileOpenSaved(String first, String second) throws RemoteException;

    void onFileOpenSuccess(FileInfo fileInfo) throws RemoteException;

    List<FileInfo> onGetFileInfo(FilePosition filePosition) throws RemoteException;
}
