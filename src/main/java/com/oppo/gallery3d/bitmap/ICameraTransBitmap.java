/*
 * Defines a binder interface that fetches a map of named bitmaps from another process. Stub runs
 * on the serving side: onTransact checks the token, calls getCameraBitmap and writes the map into
 * the reply. Proxy is the client side: it sends a request that carries only the token. It reads
 * back a count, where -1 means a null map, and then, for each entry, a key, a 0/1 flag and, when
 * the flag is 1, the bitmap. Default answers null for everything.
 */
package com.oppo.gallery3d.bitmap;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.oplus.aiunit.vision.BitmapParcelWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface ICameraTransBitmap extends IInterface {
    String DESCRIPTOR = "com.oppo.gallery3d.bitmap.ICameraTransBitmap";

    static class _Parcel {
    }

    public static abstract class Stub extends Binder implements ICameraTransBitmap {
        public static final int TRANSACTION_getCameraBitmap = 1;

        public Stub() {
            super.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process and implements this
         * interface. Otherwise it wraps the binder in a Proxy, so calls go through transact. A
         * null binder gives null.
         */
        public static ICameraTransBitmap asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ICameraTransBitmap)) {
                return new Proxy(obj);
            }
            return (ICameraTransBitmap) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user-defined codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip this check. A mismatched token makes enforceInterface
            // throw.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCameraBitmap:
                    Map<String, Bitmap> bitmap = getCameraBitmap();
                    reply.writeNoException();
                    // A null map is sent as count -1, so the proxy can tell it apart from an empty
                    // map, which is sent as 0 with no entries after it.
                    if (bitmap == null) {
                        reply.writeInt(-1);
                    } else {
                        reply.writeInt(bitmap.size());
                        bitmap.forEach(new BitmapParcelWriter(reply, 1));
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ICameraTransBitmap {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            // com.oppo.gallery3d.bitmap.ICameraTransBitmap
            public Map<String, Bitmap> getCameraBitmap() throws RemoteException {
                Map<String, Bitmap> outMap;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(getInterfaceDescriptor());
                    // Flag 0 makes this a blocking call, so reply is filled in when transact
                    // returns.
                    this.mRemote.transact(Stub.TRANSACTION_getCameraBitmap, data, reply, 0);
                    reply.readException();
                    int size = reply.readInt();
                    if (size < 0) {
                        outMap = null;
                    } else {
                        outMap = new HashMap<>();
                    }
                    Map<String, Bitmap> result = outMap;
                    // For a count of -1, IntStream.range(0, -1) is empty, so put is never called
                    // on the null result. For a count of 2, the loop reads two key, flag and
                    // bitmap groups in order.
                    IntStream.range(0, size).forEach(i -> {
                        String key = reply.readString();
                        // A zero flag means the entry carries no bitmap, so its key maps to null.
                        Bitmap value = reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
                        result.put(key, value);
                    });
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Writes one entry in the layout the proxy reads: the key, then 1 and the bitmap, or just
         * 0 when the bitmap is null.
         */
        public static void writeBitmapEntry(Parcel p, String s, Bitmap b) {
            p.writeString(s);
            if (b != null) {
                p.writeInt(1);
                b.writeToParcel(p, 1);
                return;
            }
            p.writeInt(0);
        }
    }

    Map<String, Bitmap> getCameraBitmap() throws RemoteException;

    /**
     * Has no remote end: asBinder and getCameraBitmap both return null.
     */
    public static class Default implements ICameraTransBitmap {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Map<String, Bitmap> getCameraBitmap() throws RemoteException {
            return null;
        }
    }
}
