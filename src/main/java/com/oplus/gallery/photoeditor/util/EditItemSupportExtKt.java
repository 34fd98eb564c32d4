/*
 * Reports whether any bit of flag is also set in supportFlags.
 */
package com.oplus.gallery.photoeditor.util;

public final class EditItemSupportExtKt {
    public static final boolean isSupport(int supportFlags, int flag) {
        return (supportFlags & flag) != 0;
    }
}
