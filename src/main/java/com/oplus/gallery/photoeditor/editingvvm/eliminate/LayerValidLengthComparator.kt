/*
 * Orders integer ranges by lower bound only; upper bounds are ignored, so ranges with equal starts
 * compare equal.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.util.Range

private class LayerValidLengthComparator<T> : Comparator<Range<Int>> {
    override fun compare(o1: Range<Int>, o2: Range<Int>) = compareValues(o1.lower, o2.lower)
}
