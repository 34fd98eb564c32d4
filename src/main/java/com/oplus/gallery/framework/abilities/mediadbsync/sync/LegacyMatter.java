/*
 * Collects, between resets, the IDs of recently mark-deleted items and the recorded sync
 * operations in two hash sets, so duplicates collapse and order is not kept.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.sync;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LegacyMatter {
    @NotNull
    public Set<Long> recentMarkDeleteIds = new HashSet<>();
    @NotNull
    public Set<SyncOperation> recentSyncOperations = new HashSet<>();

    /**
     * Null or empty input is ignored; otherwise the IDs are merged into the existing set.
     */
    public final void addRecentMarkDeleteIds(@Nullable Set<Long> latest) {
        boolean isEmpty = true;
        if (latest != null && !latest.isEmpty()) {
            isEmpty = false;
        }
        if (isEmpty) {
            return;
        }
        this.recentMarkDeleteIds.addAll(latest);
    }

    @NotNull
    public final Set<Long> getRecentMarkDeleteIds() {
        return this.recentMarkDeleteIds;
    }

    @NotNull
    public final Set<SyncOperation> getRecentSyncOperation() {
        return this.recentSyncOperations;
    }

    public final void recordSyncOperation(@Nullable SyncOperation operation) {
        if (operation == null) {
            return;
        }
        this.recentSyncOperations.add(operation);
    }

    public final void reset() {
        if (!this.recentMarkDeleteIds.isEmpty()) {
            this.recentMarkDeleteIds.clear();
        }
        if (!this.recentSyncOperations.isEmpty()) {
            this.recentSyncOperations.clear();
        }
    }
}
