/*
 * Builder starting from SyncState's shared default instance, with no setters of its own;
 * SyncState.dynamicMethod creates it with null.
 */
package com.google.android.gms.internal.photos_backup;

public final class SyncStateBuilder extends GeneratedBuilder implements MessageOrBuilder {
    private SyncStateBuilder() {
        super(SyncState.getDefaultInstance());
    }

    public SyncStateBuilder(SyncRequestFieldMap syncRequestFieldMap) {
        super(SyncState.getDefaultInstance());
    }
}
