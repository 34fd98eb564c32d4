// Stand-in for the player library fork's set of int flags that can be added to.
package com.oplus.tbl.exoplayer2.util;

import android.util.SparseBooleanArray;

public class MutableFlags {
    private final SparseBooleanArray flags = new SparseBooleanArray();

    public void add(int flag) { flags.put(flag, true); }

    public boolean contains(int flag) { return flags.get(flag); }
}
