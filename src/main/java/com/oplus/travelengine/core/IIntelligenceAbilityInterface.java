/*
 * Declares a Binder interface with four calls: one fetches an IntelligenceAbilityConfig, and three
 * deliver an EngineAppEnterInfo, an EngineAppExitInfo or a StatusBarNotification. Callers get an
 * instance from Stub.asInterface, which returns either the in-process implementation or a Proxy.
 * The Proxy writes the interface token and a nullable parcelable, then transacts with a fixed
 * code. Stub.onTransact checks the token, rebuilds the argument through _Parcel, dispatches by
 * code and writes a no-exception header, followed by the config for code 1.
 */
package com.oplus.travelengine.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import com.oplus.travelengine.common.entity.EngineAppEnterInfo;
import com.oplus.travelengine.common.entity.EngineAppExitInfo;
import com.oplus.travelengine.common.entity.IntelligenceAbilityConfig;

public interface IIntelligenceAbilityInterface extends IInterface {
    public static final String DESCRIPTOR = "com.oplus.travelengine.core.IIntelligenceAbilityInterface";

    /**
     * Transaction 1 is the only call that returns data, and the result may be null, either from
     * the implementation or after unmarshalling.
     */
    IntelligenceAbilityConfig getIntelligenceAbilityConfig() throws RemoteException;

    /**
     * Enter, exit and notification each send one nullable parcelable and return nothing, yet the
     * caller still waits for the reply.
     */
    void onActivityEnter(EngineAppEnterInfo engineAppEnterInfo) throws RemoteException;

    void onActivityExit(EngineAppExitInfo engineAppExitInfo) throws RemoteException;

    void onNewAppNotification(StatusBarNotification statusBarNotification) throws RemoteException;

    /**
     * A no-op implementation: calls do nothing, and both the config getter and asBinder return
     * null, so it has no binder to hand out.
     */
    public static class Default implements IIntelligenceAbilityInterface {
        @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
        public IntelligenceAbilityConfig getIntelligenceAbilityConfig() throws RemoteException {
            return null;
        }

        @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
        public void onActivityEnter(EngineAppEnterInfo engineAppEnterInfo) throws RemoteException {
        }

        @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
        public void onActivityExit(EngineAppExitInfo engineAppExitInfo) throws RemoteException {
        }

        @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
        public void onNewAppNotification(StatusBarNotification statusBarNotification) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Helpers for the wire format every argument and result here uses: an int presence marker,
     * followed by the object's fields only when it is present.
     */
    public static class _Parcel {
        public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            // Any nonzero marker counts as present, and the creator then reads from the current
            // position, so the marker and payload must be read in that order.
            return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
        }

        public static void writeNullableParcelable(Parcel parcel, Parcelable parcelable, int i) {
            // Writes 1 and then the object, or only 0 for null; the flags value is passed straight
            // to writeToParcel.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Base class for the receiving side: an implementor overrides the four calls, and onTransact
     * unpacks each incoming parcel into one of them.
     */
    public static abstract class Stub extends Binder implements IIntelligenceAbilityInterface {
        /**
         * The codes do not follow declaration order (notification is 2, enter 3, exit 4). Proxy
         * methods pass the same numbers as literals, so changing one here alone would route calls
         * to the wrong method.
         */
        public static final int TRANSACTION_getIntelligenceAbilityConfig = 1;
        public static final int TRANSACTION_onActivityEnter = 3;
        public static final int TRANSACTION_onActivityExit = 4;
        public static final int TRANSACTION_onNewAppNotification = 2;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object when the caller shares its process.
            attachInterface(this, IIntelligenceAbilityInterface.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder with a local object registered under DESCRIPTOR gives
         * that object, so calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static IIntelligenceAbilityInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IIntelligenceAbilityInterface.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IIntelligenceAbilityInterface)) {
                return (IIntelligenceAbilityInterface) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 must begin with this interface's token; otherwise
            // enforceInterface throws SecurityException before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IIntelligenceAbilityInterface.DESCRIPTOR);
            }
            // This fixed code only returns the descriptor string and never reaches the
            // implementation.
            if (code == 1598968902) {
                reply.writeString(IIntelligenceAbilityInterface.DESCRIPTOR);
                return true;
            } else if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        // Each void call reads its one argument, runs the implementation, then
                        // writes the header that the Proxy consumes with readException.
                        onActivityExit((EngineAppExitInfo) _Parcel.readNullableParcelable(data, EngineAppExitInfo.CREATOR));
                        reply.writeNoException();
                        return true;
                    }
                    onActivityEnter((EngineAppEnterInfo) _Parcel.readNullableParcelable(data, EngineAppEnterInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                onNewAppNotification((StatusBarNotification) _Parcel.readNullableParcelable(data, StatusBarNotification.CREATOR));
                reply.writeNoException();
                return true;
            } else {
                IntelligenceAbilityConfig intelligenceAbilityConfig = getIntelligenceAbilityConfig();
                reply.writeNoException();
                // The header must precede the result so that readException on the Proxy consumes
                // it first; flag 1 is forwarded to the config's writeToParcel.
                _Parcel.writeNullableParcelable(reply, intelligenceAbilityConfig, 1);
                return true;
            }
        }

        /**
         * The client side for a binder in another process: each method fills a fresh parcel, makes
         * a blocking transact with flags 0, and checks the reply.
         */
        public static class Proxy implements IIntelligenceAbilityInterface {
            private IBinder mRemote;

            public String getInterfaceDescriptor() {
                return IIntelligenceAbilityInterface.DESCRIPTOR;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
            public IntelligenceAbilityConfig getIntelligenceAbilityConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IIntelligenceAbilityInterface.DESCRIPTOR);
                    this.mRemote.transact(1, data, reply, 0);
                    // readException rethrows whatever the remote side reported, and only after it
                    // returns is the config read, possibly as null.
                    reply.readException();
                    return (IntelligenceAbilityConfig) _Parcel.readNullableParcelable(reply, IntelligenceAbilityConfig.CREATOR);
                } finally {
                    // Both parcels are recycled here even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
            public void onNewAppNotification(StatusBarNotification statusBarNotification) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IIntelligenceAbilityInterface.DESCRIPTOR);
                    // The argument follows the token with flags 0, matching the order in which
                    // onTransact reads them.
                    _Parcel.writeNullableParcelable(data, statusBarNotification, 0);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
            public void onActivityEnter(EngineAppEnterInfo engineAppEnterInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IIntelligenceAbilityInterface.DESCRIPTOR);
                    _Parcel.writeNullableParcelable(data, engineAppEnterInfo, 0);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.oplus.travelengine.core.IIntelligenceAbilityInterface
            public void onActivityExit(EngineAppExitInfo engineAppExitInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IIntelligenceAbilityInterface.DESCRIPTOR);
                    _Parcel.writeNullableParcelable(data, engineAppExitInfo, 0);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
