// Stand-in for the player library fork's one-argument callback.
package com.oplus.tbl.exoplayer2.util;

public interface Consumer<T> {
    void accept(T t);
}
