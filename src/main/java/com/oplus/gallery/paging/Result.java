/*
 * Accessors for an item by index, the page's start and end, and a data size; none of them reads
 * stored state, and getDataSize always returns 0.
 */
package com.oplus.gallery.paging;

import org.jetbrains.annotations.Nullable;

public final class Result<Data> {
    @Nullable
    public final Data get(int index) {
        throw null;
    }

    public final int getPageEnd() {
        throw null;
    }

    public final int getPageStart() {
        throw null;
    }

    public final int getDataSize() {
        return 0;
    }
}
