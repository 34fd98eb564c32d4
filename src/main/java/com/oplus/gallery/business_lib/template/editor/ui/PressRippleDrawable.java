/*
 * Press ripple whose color comes from a resource rather than a constructor argument, so every
 * instance looks the same.
 */
package com.oplus.gallery.business_lib.template.editor.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import com.garberex.appcompat.statelistutil.COUIStateListUtil;
import com.garberex.appcompat.textviewcompatutil.COUITextPressMaskDrawable;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

/**
 * A RippleDrawable for foreground press effect.
 */
public final class PressRippleDrawable extends RippleDrawable {

    public PressRippleDrawable() {
        // The color is read through ContextGetter's context, which must be set before
        // construction; the transparent content layer leaves only the ripple visible inside the
        // mask.
        super(COUIStateListUtil.createColorStateList(ContextGetter.INSTANCE.getContext().getResources().getColor(R.color
                .base_editor_press_ripple_background, null), 0),
                new ColorDrawable(Color.TRANSPARENT), new COUITextPressMaskDrawable());
    }
}
