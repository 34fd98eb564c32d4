/*
 * Step status SUCCESS, value 320, reported by SqliteRetrieval after each collected SQL recall and
 * at batch end.
 */
package com.oplus.andes.photos.kit.monitor;

public final class StepStatusSuccess extends StepStatus {

    @org.jetbrains.annotations.NotNull
    public static final StepStatusSuccess INSTANCE = new StepStatusSuccess();

    public StepStatusSuccess() {
        super(320, "SUCCESS");
    }

}
