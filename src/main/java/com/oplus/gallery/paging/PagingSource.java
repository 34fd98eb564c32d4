/*
 * Contract for a source that returns items for an index range and reports its item count. It also
 * registers and unregisters change callbacks, and holds a long version with a setter and a reload
 * method that returns a long.
 */
package com.oplus.gallery.paging;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface PagingSource<T> {
    @NotNull
    List<T> getItems(int startIndex, int endIndex);

    int getItemCount();

    void registerContentObserver(@NotNull Function0<Unit> notifyFunc);

    void unregisterContentObserver(@NotNull Function0<Unit> notifyFunc);

    long getVersion();

    void setVersion(long j);

    long reload();
}
