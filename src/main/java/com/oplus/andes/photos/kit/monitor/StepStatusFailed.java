/*
 * Step status FAILED, value 256, reported by SqliteRetrieval when a SQL recall fails or times out.
 */
package com.oplus.andes.photos.kit.monitor;

public final class StepStatusFailed extends StepStatus {

    @org.jetbrains.annotations.NotNull
    public static final StepStatusFailed INSTANCE = new StepStatusFailed();

    public StepStatusFailed() {
        super(256, "FAILED");
    }

}
