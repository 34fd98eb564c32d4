/*
 * Step status STATUS_FINISH, value 192, sitting between STATUS_START at 128 and FAILED at 256.
 */
package com.oplus.andes.photos.kit.monitor;

public final class StepStatusFinish extends StepStatus {

    @org.jetbrains.annotations.NotNull
    public static final StepStatusFinish INSTANCE = new StepStatusFinish();

    public StepStatusFinish() {
        super(192, "STATUS_FINISH");
    }

}
