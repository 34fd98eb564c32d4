package com.oplus.gallery.business_lib.template.editor.anim;

/**
 * Exposes a source color value.
 */
public interface IBorderColor {
    /**
     * Return the source color.
     *
     * @return Color value in integer form.
     */
    int getSrcColor();
}
