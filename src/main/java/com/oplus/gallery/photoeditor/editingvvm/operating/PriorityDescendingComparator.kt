/*
 * Comparator that orders records from highest to lowest priority.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

internal class PriorityDescendingComparator : Comparator<OperatingRecord> {
    override fun compare(left: OperatingRecord, right: OperatingRecord): Int {
        // The operands are swapped to reverse natural order, so priorities 2 and 5 sort as 5, 2.
        return compareValues(right.priority(), left.priority())
    }
}
