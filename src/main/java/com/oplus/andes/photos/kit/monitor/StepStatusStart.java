/*
 * Step status STATUS_START, value 128, exposed through the single shared INSTANCE field.
 */
package com.oplus.andes.photos.kit.monitor;

public final class StepStatusStart extends StepStatus {

    @org.jetbrains.annotations.NotNull
    public static final StepStatusStart INSTANCE = new StepStatusStart();

    public StepStatusStart() {
        super(128, "STATUS_START");
    }

}
