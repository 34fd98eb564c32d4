/*
 * Stack index constants. ONE to THREE are zero-based (0, 1, 2), while ALL uses -1, which is
 * outside any valid index.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

public final class FindRecordParamsKt {
    public static final int STACK_INDEX_ALL = -1;
    public static final int STACK_INDEX_ONE = 0;
    public static final int STACK_INDEX_TWO = 1;
    public static final int STACK_INDEX_THREE = 2;
}
