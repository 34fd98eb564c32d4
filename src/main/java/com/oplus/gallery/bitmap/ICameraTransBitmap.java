/*
 * Exposes one cross-process call over Android Binder that returns a map of names to bitmaps. A
 * client turns an IBinder into this interface with Stub.asInterface, which gives back the local
 * object when the binder lives in the same process and otherwise wraps it in Proxy. Proxy sends
 * the interface token, and Stub.onTransact checks it and calls the server's getCameraBitmap. The
 * reply holds an entry count, with -1 for a null map, followed by the entries. Proxy reads each
 * entry as a key, a presence flag and, when the flag is nonzero, a bitmap, so the writer and the
 * reader must keep this order.
 */
package com.oplus.gallery.bitmap;

import com.oplus.aiunit.vision.BitmapParcelWriter;

import java.util.stream.IntStream;

public interface ICameraTransBitmap extends android.os.IInterface {
  public static final String DESCRIPTOR = "com.oplus.gallery.bitmap.ICameraTransBitmap";

  public java.util.Map<String, android.graphics.Bitmap> getCameraBitmap() throws android.os.RemoteException;

  public static class _Parcel {}

  public static abstract class Stub extends android.os.Binder implements ICameraTransBitmap {
    /**
     * Only call code of the interface, and Proxy and onTransact must agree on it.
     */
    public static final int TRANSACTION_getCameraBitmap = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;

    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can find
      // it for callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    public static ICameraTransBitmap asInterface(android.os.IBinder obj) {
      if (obj == null) {
        return null;
      }

      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A binder in the same process yields the implementation itself, so no parceling happens.
      if ((iin != null) && (iin instanceof ICameraTransBitmap)) {
        return (ICameraTransBitmap) iin;
      }

      return new Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    public static void writeEntry(android.os.Parcel parcel, String string, android.graphics.Bitmap bitmap) {
      writeBitmapEntry(parcel, string, bitmap);
    }

    // Writes a key followed by a presence flag and, if present, the bitmap itself.
    private static void writeBitmapEntry(android.os.Parcel parcel, String string, android.graphics.Bitmap bitmap) {
      parcel.writeString(string);
      // A null bitmap is written as flag 0 with no bitmap data, which the reader turns back into a
      // null value for that key.
      if (bitmap != null) {
        parcel.writeInt(1);
        bitmap.writeToParcel(parcel, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      } else {
        parcel.writeInt(0);
      }
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
        int flags) throws android.os.RemoteException {
      // Codes 1 through LAST_CALL_TRANSACTION must begin with the interface token;
      // INTERFACE_TRANSACTION lies outside that range, so a descriptor query is answered without
      // one.
      if ((code >= 1) && (code <= android.os.IBinder.LAST_CALL_TRANSACTION)) {
        data.enforceInterface(DESCRIPTOR);
      }

      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          return true;
        case TRANSACTION_getCameraBitmap:
          java.util.Map<String, android.graphics.Bitmap> _result = this.getCameraBitmap();
          reply.writeNoException();
          // A count of -1 makes Proxy return null instead of a map, while a count of 0 gives an
          // empty map.
          if (_result == null) {
            reply.writeInt(-1);
          } else {
            reply.writeInt(_result.size());
            _result.forEach(new BitmapParcelWriter(reply, 0));
          }
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static class Proxy implements ICameraTransBitmap {
      private android.os.IBinder mRemote;

      public Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public java.util.Map<String, android.graphics.Bitmap> getCameraBitmap() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.util.Map<String, android.graphics.Bitmap> _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make this a blocking two-way call that waits for the reply.
          mRemote.transact(Stub.TRANSACTION_getCameraBitmap, _data, _reply, 0);
          // Rethrows any exception the remote side wrote in place of a result.
          _reply.readException();
          int size = _reply.readInt();
          // For size -1 the result is null and range(0, -1) is empty, so no entry is read and put
          // is never called on null; for size 2, two entries are read.
          _result = size < 0 ? null : new java.util.HashMap<>();
          // Arguments are evaluated left to right, so the key is read before the flag and the
          // bitmap, matching the written order; a repeated key keeps the later bitmap.
          IntStream.range(0, size).forEach(i -> _result.put(_reply.readString(),
              _reply.readInt() != 0 ? android.graphics.Bitmap.CREATOR.createFromParcel(_reply) : null));
        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
  }

  /**
   * Fallback implementation that returns null for both the map and the binder.
   */
  public static class Default implements ICameraTransBitmap {
    @Override
    public java.util.Map<String, android.graphics.Bitmap> getCameraBitmap() throws android.os.RemoteException {
      return null;
    }

    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
