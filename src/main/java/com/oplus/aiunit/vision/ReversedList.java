/*
 * A reversed view over a backing list: index i reads element size-1-i, so index 0 of [a, b, c]
 * returns c. Changes to the backing list show through.
 */
package com.oplus.aiunit.vision;

import java.util.AbstractList;
import java.util.List;

public final class ReversedList extends AbstractList<Object> {
    public final List list;

    public ReversedList(List list) {
        this.list = list;
    }

    @Override // java.util.AbstractList, java.util.List
    public Object get(int i) {
        return this.list.get((this.list.size() - i) - 1);
    }

    @Override // java.util.AbstractCollection
    public int size() {
        return this.list.size();
    }
}
