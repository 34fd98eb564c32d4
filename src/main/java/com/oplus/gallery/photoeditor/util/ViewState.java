/*
 * Bit-flag view states, each a distinct power of two, so several can be OR-ed into one int and
 * tested with a mask.
 */
package com.oplus.gallery.photoeditor.util;

import org.jetbrains.annotations.NotNull;

public final class ViewState {

    @NotNull
    public static final ViewState INSTANCE = new ViewState();

    public static final int NORMAL = 1;

    public static final int INVISIBLE = 2;

    public static final int PRESSED = 4;

    public static final int DISABLED = 8;

    public static final int UNCLICKABLE = 16;

    public static final int DISABLED_STYLE_ONLY = 32;

    public static final int BACKGROUND_DISABLED = 64;

}
