/*
 * Step status NONE, value 64; the step statuses shown rise in steps of 64 up to SUCCESS.
 */
package com.oplus.andes.photos.kit.monitor;

public final class StepStatusNone extends StepStatus {

    @org.jetbrains.annotations.NotNull
    public static final StepStatusNone INSTANCE = new StepStatusNone();

    public StepStatusNone() {
        super(64, "NONE");
    }

}
