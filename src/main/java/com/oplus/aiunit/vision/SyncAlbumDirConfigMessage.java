/*
 * Kotlin Function0 that builds a log message from three captured integers only when it is invoked.
 */
package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

public final class SyncAlbumDirConfigMessage implements Function0 {
    public final int localConfigVersion;
    public final int version;
    public final int size;

    /**
     * The arguments appear in the message in the same order. For example, (3, 5, 10) gives
     * "updateSyncAlbumDirConfig, localConfigVersion: 3 version: 5 size : 10".
     */
    public SyncAlbumDirConfigMessage(int i, int i2, int i3) {
        this.localConfigVersion = i;
        this.version = i2;
        this.size = i3;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.localConfigVersion;
        int i2 = this.version;
        int i3 = this.size;
        StringBuilder builder = new StringBuilder("updateSyncAlbumDirConfig, localConfigVersion: ").append(i).append(" version: ").append(i2).append(" size : ");
        builder.append(i3);
        return builder.toString();
    }
}
