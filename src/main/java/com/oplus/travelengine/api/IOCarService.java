/*
 * Defines a Binder interface for a travel service and the two sides that carry its calls between
 * processes. A client gets an object through Stub.asInterface. In the same process it receives the
 * local implementation. Otherwise it receives a Proxy that writes the interface token and
 * arguments into a Parcel and calls transact with a fixed code. On the service side,
 * Stub.onTransact reads the arguments back in the same order, calls the abstract method and writes
 * the reply, so Proxy and Stub must agree on every code and argument order.
 */
package com.oplus.travelengine.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.travelengine.IApiCallback;
import com.oplus.travelengine.IFeatureCallback;
import com.oplus.travelengine.IImNaviMessageListener;
import com.oplus.travelengine.common.entity.ImNotificationConfig;

public interface IOCarService extends IInterface {
    /**
     * Interface token that each Proxy call writes first and that onTransact checks. Both processes
     * must hold the same string, or enforceInterface rejects the call.
     */
    public static final String DESCRIPTOR = "com.oplus.travelengine.api.IOCarService";

    /**
     * Sent one-way with flag 1. The caller returns once the request is queued and never sees a
     * reply or a remote exception. The same holds for addressToCarFeatureAvailable and
     * travelEngineFeatureAvailable.
     */
    void addressCollectFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException;

    void addressToCarFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException;

    /**
     * The bundle may be null. It travels behind a 1/0 presence marker, and the service gets null
     * back when the marker is 0.
     */
    void apiCall(String str, Bundle bundle, IApiCallback iApiCallback) throws RemoteException;

    int checkOCarCastStatus() throws RemoteException;

    void getImNaviMessageDetails(IImNaviMessageListener iImNaviMessageListener) throws RemoteException;

    ImNotificationConfig getImNotificationConfig() throws RemoteException;

    String getPreferredMapApp() throws RemoteException;

    void naviFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException;

    void registerImNaviMessageListener(IImNaviMessageListener iImNaviMessageListener) throws RemoteException;

    void travelEngineFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException;

    class _Parcel {
    }

    /**
     * Service-side base class. An implementation extends Stub and supplies the ten service
     * methods, and the Binder framework routes incoming transactions through onTransact.
     */
    public static abstract class Stub extends Binder implements IOCarService {
        /**
         * Transaction codes that Proxy passes as literal numbers to transact. Changing a value
         * here without the matching Proxy call would send calls to the wrong case.
         */
        public static final int TRANSACTION_addressCollectFeatureAvailable = 8;
        public static final int TRANSACTION_addressToCarFeatureAvailable = 5;
        public static final int TRANSACTION_apiCall = 10;
        public static final int TRANSACTION_checkOCarCastStatus = 2;
        public static final int TRANSACTION_getImNaviMessageDetails = 7;
        public static final int TRANSACTION_getImNotificationConfig = 9;
        public static final int TRANSACTION_getPreferredMapApp = 1;
        public static final int TRANSACTION_naviFeatureAvailable = 3;
        public static final int TRANSACTION_registerImNaviMessageListener = 6;
        public static final int TRANSACTION_travelEngineFeatureAvailable = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when a
            // caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder is local and implements this interface,
         * it returns that object directly with no marshalling. In every other case it returns a
         * Proxy that forwards each call over IPC.
         */
        public static IOCarService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IOCarService)) {
                return (IOCarService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Codes 1 to 16777215 form the range for user calls, so only those demand the caller's
            // interface token. System codes such as INTERFACE_TRANSACTION skip the check.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is answered below with the descriptor alone, which lets a
            // remote caller ask which interface this binder serves.
            if (i != IBinder.INTERFACE_TRANSACTION) {
                switch (i) {
                    case 1:
                        String preferredMapApp = getPreferredMapApp();
                        // The no-exception header must come before the result, because Proxy calls
                        // readException before it reads the value.
                        parcel2.writeNoException();
                        parcel2.writeString(preferredMapApp);
                        return true;
                    case 2:
                        int checkOCarCastStatus = checkOCarCastStatus();
                        parcel2.writeNoException();
                        parcel2.writeInt(checkOCarCastStatus);
                        return true;
                    case 3:
                        naviFeatureAvailable(IFeatureCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 4:
                        // Code 4 arrives one-way, so nothing is written to the reply. Codes 5 and
                        // 8 are handled the same way.
                        travelEngineFeatureAvailable(IFeatureCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 5:
                        addressToCarFeatureAvailable(IFeatureCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 6:
                        registerImNaviMessageListener(IImNaviMessageListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 7:
                        getImNaviMessageDetails(IImNaviMessageListener.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    case 8:
                        addressCollectFeatureAvailable(IFeatureCallback.Stub.asInterface(parcel.readStrongBinder()));
                        return true;
                    case 9:
                        ImNotificationConfig imNotificationConfig = getImNotificationConfig();
                        parcel2.writeNoException();
                        // A leading int marks presence: 1 followed by the object's fields, or 0
                        // alone for null. Flag 1 tells writeToParcel that the object is a return
                        // value.
                        if (imNotificationConfig != null) {
                            parcel2.writeInt(1);
                            imNotificationConfig.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                        return true;
                    case 10:
                        // Arguments are read in the exact order Proxy.apiCall wrote them: the name
                        // string, then the 1/0 marker, then the Bundle only when the marker is
                        // nonzero, then the callback binder. Reordering either side misreads every
                        // field after the change.
                        apiCall(parcel.readString(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null, IApiCallback.Stub.asInterface(parcel.readStrongBinder()));
                        parcel2.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 10 go to the default Binder handling.
                        return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            parcel2.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * Client-side object that holds the remote binder and turns each method into a transact
         * call with the matching code.
         */
        public static class Proxy implements IOCarService {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public String getPreferredMapApp() throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, so they go back to
                // the pool even if transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // readException rethrows any exception the service reported, before the result
                    // is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public int checkOCarCastStatus() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void naviFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(iFeatureCallback);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void travelEngineFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                // One-way call with flag 1 and no reply parcel. It returns without waiting for the
                // service and cannot observe exceptions the service throws.
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(iFeatureCallback);
                    this.mRemote.transact(4, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void addressToCarFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(iFeatureCallback);
                    this.mRemote.transact(5, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void registerImNaviMessageListener(IImNaviMessageListener iImNaviMessageListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(iImNaviMessageListener);
                    this.mRemote.transact(6, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void getImNaviMessageDetails(IImNaviMessageListener iImNaviMessageListener) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(iImNaviMessageListener);
                    this.mRemote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void addressCollectFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeStrongInterface(iFeatureCallback);
                    this.mRemote.transact(8, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public ImNotificationConfig getImNotificationConfig() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(9, obtain, obtain2, 0);
                    obtain2.readException();
                    // Reads the presence marker written by onTransact case 9. A 0 gives null, and
                    // any other value gives a config rebuilt through its CREATOR.
                    return obtain2.readInt() != 0 ? ImNotificationConfig.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.oplus.travelengine.api.IOCarService
            public void apiCall(String str, Bundle bundle, IApiCallback iApiCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    // A null bundle is sent as a single 0, so the service side produces null
                    // instead of reading a Bundle.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongInterface(iApiCallback);
                    this.mRemote.transact(10, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Do-nothing implementation. Void methods return at once, checkOCarCastStatus returns 0, and
     * the getters and asBinder return null, so it has no binder to pass to another process.
     */
    class Default implements IOCarService {
        @Override // com.oplus.travelengine.api.IOCarService
        public void addressCollectFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public void addressToCarFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public void apiCall(String str, Bundle bundle, IApiCallback iApiCallback) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public int checkOCarCastStatus() throws RemoteException {
            return 0;
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public void getImNaviMessageDetails(IImNaviMessageListener iImNaviMessageListener) throws RemoteException {
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public ImNotificationConfig getImNotificationConfig() throws RemoteException {
            return null;
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public String getPreferredMapApp() throws RemoteException {
            return null;
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public void naviFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public void registerImNaviMessageListener(IImNaviMessageListener iImNaviMessageListener) throws RemoteException {
        }

        @Override // com.oplus.travelengine.api.IOCarService
        public void travelEngineFeatureAvailable(IFeatureCallback iFeatureCallback) throws RemoteException {
        }
    }
}
