/*
 * Record built with an empty string, a fresh empty ArrayMap and 0.0f. INSTANCE is one shared copy,
 * but the public constructor allows more.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import androidx.collection.ArrayMap;

import org.jetbrains.annotations.NotNull;

public final class NullRecord extends OperatingRecord {
    @NotNull
    public static final  NullRecord INSTANCE = new NullRecord();
    public NullRecord(){
        super("",new ArrayMap<>(),0.0f);
    }
}
