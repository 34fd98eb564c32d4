/*
 * A checkbox for toolbar action views that behaves like COUICheckBox but clears all padding in
 * each of its three constructors. Padding from a style or from XML attributes is therefore
 * overridden with zero on every side.
 */
package com.oplus.gallery.standard_lib.ui.toolbar.actionview;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.checkbox.COUICheckBox;

import org.jetbrains.annotations.Nullable;

public final class MenuCheckBox extends COUICheckBox {
    public MenuCheckBox(@Nullable Context context) {
        super(context);
        setPadding(0,0,0,0);
    }

    public MenuCheckBox(@Nullable Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setPadding(0,0,0,0);
    }

    public MenuCheckBox(@Nullable Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        setPadding(0,0,0,0);
    }
}
