/*
 * A single shared IntFunction that returns a new String array of the requested size. For example,
 * apply(3) gives three null slots, and a negative size throws NegativeArraySizeException.
 */
package com.oplus.aiunit.vision;

import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum;

import java.util.function.IntFunction;

public final class StringArrayFactory implements IntFunction {
    public static final StringArrayFactory INSTANCE = new StringArrayFactory();

    @Override // java.util.function.IntFunction
    public final Object apply(int size) {
        Uri[] uris = PersonAlbum.notifyUris;
        return new String[size];
    }
}
