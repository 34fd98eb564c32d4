/*
 * Enumerates two group-photo optimization options, each carrying a fixed integer position, 0 or 1.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto;

public enum GPOptimizationOption {
    OPTION_EXPRESSION(0),
    OPTION_RESOLUTION(1);
    private final int pos;

    GPOptimizationOption(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
