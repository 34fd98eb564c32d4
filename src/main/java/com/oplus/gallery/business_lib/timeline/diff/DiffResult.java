/*
 * Collects the result of comparing elements: three lists of changed elements for inserts, removals
 * and moves, plus a flag that asks for a full refresh. The lists are final and reused, so clear()
 * resets one instance between comparisons instead of a new one being built.
 */
package com.oplus.gallery.business_lib.timeline.diff;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 元素对比的结果；
 *
 */
public final class DiffResult {
    public final @NotNull List<ChangeElement> insertList = new ArrayList<>();
    public final @NotNull List<ChangeElement> removeList = new ArrayList<>();
    public final @NotNull List<ChangeElement> moveList = new ArrayList<>();
    /**
     * Not checked by isEmpty, so a result with only this flag set still reports itself as empty.
     */
    public boolean refreshAll;

    public final void clear() {
        refreshAll = false;

        insertList.clear();
        removeList.clear();
        moveList.clear();
    }

    public final @NotNull List<ChangeElement> getInsertList() {
        return insertList;
    }

    public final @NotNull List<ChangeElement> getMoveList() {
        return moveList;
    }

    public final boolean getRefreshAll() {
        return refreshAll;
    }

    public final @NotNull List<ChangeElement> getRemoveList() {
        return removeList;
    }

    public final boolean isEmpty() {
        return insertList.isEmpty() && removeList.isEmpty() && moveList.isEmpty();
    }

    public final void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    @Override
    public @NotNull String toString() {
        // Prints only list sizes, not elements, for example DiffResult: refreshAll[false],
        // insert[2], remove[0], move[1].
        StringBuilder append = new StringBuilder("DiffResult: refreshAll[").append(refreshAll)
                .append("], insert[");
        append.append(insertList.size()).append("], remove[");
        append.append(removeList.size()).append("], move[");
        return append.append(moveList.size()).append(']').toString();
    }
}
