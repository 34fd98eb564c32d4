/*
 * An image button whose opacity follows its enabled state: every setEnabled call applies alpha 1.0
 * when enabled and 0.28 when disabled.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * custom image action button
 */
public class ImageActionButton extends AppCompatImageButton {

    public ImageActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.28f);
    }
}
