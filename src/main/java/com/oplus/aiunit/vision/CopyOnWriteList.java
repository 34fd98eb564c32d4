/*
 * Wraps a list so that reads go straight to it until the first write, which swaps in a private
 * ArrayList copy. The wrapped list is never changed through this class, and after the copy every
 * later read and write uses the copy.
 */
package com.oplus.aiunit.vision;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

public final class CopyOnWriteList<T> extends AbstractList<T> implements Serializable, RandomAccess {
    /**
     * Kept only so the identity check in each mutator can tell whether the copy has been made yet.
     */
    private final List<T> immutableList;
    public List<T> mutableList;
    public CopyOnWriteList(List<T> list) {
        this.immutableList = list;
        mutableList = list;
    }
    /**
     * Serialization writes a plain ArrayList snapshot of the current contents in place of this
     * wrapper.
     */
    private Object writeReplace() throws ObjectStreamException {
        return new ArrayList(mutableList);
    }

    /**
     * AbstractList routes add(T), clear and iterator removal through these overrides, so those
     * calls also trigger the copy.
     */
    @Override
    public void add(int i, T t) {
        // While the two references are the same object no write has happened yet, so the list is
        // copied before it is mutated.
        if (mutableList == immutableList) {
            mutableList = new ArrayList<T>(immutableList);
        }
        mutableList.add(i, t);
    }

    @Override
    public T get(int i) {
        return mutableList.get(i);
    }

    @Override
    public T remove(int i) {
        if (mutableList == immutableList) {
            mutableList = new ArrayList<T>(immutableList);
        }
        return mutableList.remove(i);
    }

    @Override
    public T set(int i, T t) {
        if (mutableList == immutableList) {
            mutableList = new ArrayList<T>(immutableList);
        }
        return mutableList.set(i, t);
    }

    @Override
    public int size() {
        return mutableList.size();
    }
}
