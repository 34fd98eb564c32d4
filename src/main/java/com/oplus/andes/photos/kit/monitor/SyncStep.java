/*
 * Synchronization search step that passes 512 and SYNC to SearchStep and is shared through
 * INSTANCE.
 */
package com.oplus.andes.photos.kit.monitor;

/**
 * 检索-同步步骤
 */
public final class SyncStep extends SearchStep {

    @org.jetbrains.annotations.NotNull
    public static final SyncStep INSTANCE = new SyncStep();

    public SyncStep() {
        super(512, "SYNC");
    }

}
