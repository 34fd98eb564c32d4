/*
 * Writes one named Bitmap into a fixed Parcel on each accept call. caseId 0 uses the gallery
 * ICameraTransBitmap stub, and any other value uses the one in the com.oppo package.
 */
package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.oplus.gallery.bitmap.ICameraTransBitmap;

import java.util.function.BiConsumer;

public final class BitmapParcelWriter implements BiConsumer {
    public final int caseId;
    public final Parcel parcel;

    public BitmapParcelWriter(Parcel parcel, int i) {
        this.caseId = i;
        this.parcel = parcel;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object key, Object bitmap) {
        // The key must be a String and the value a Bitmap, or the cast throws ClassCastException
        // before anything is written.
        switch (this.caseId) {
            case 0:
                ICameraTransBitmap.Stub.writeEntry(this.parcel, (String) key, (Bitmap) bitmap);
                return;
            default:
                com.oppo.gallery3d.bitmap.ICameraTransBitmap.Stub.writeBitmapEntry(this.parcel, (String) key, (Bitmap) bitmap);
                return;
        }
    }
}
