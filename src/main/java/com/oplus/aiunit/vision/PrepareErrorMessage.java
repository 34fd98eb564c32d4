/*
 * Builds a lazy log message for an IllegalArgumentException raised while preparing a layer
 * pipeline. Mode 0 names getLayerHdrType and any other mode names prepareAlgoSource.
 */
package com.oplus.aiunit.vision;

import kotlin.jvm.functions.Function0;

public final class PrepareErrorMessage implements Function0 {

    public final int mode;
    public final java.lang.IllegalArgumentException exception;

    public PrepareErrorMessage(java.lang.IllegalArgumentException exception, int mode) {
        this.mode = mode;
        this.exception = exception;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // The exception message is read only when invoke runs; a null message is printed
                // as the text null.
                return "[prepareLayerPipeline] getLayerHdrType error exception = " + this.exception.getMessage();
            default:
                return "[prepareLayerPipeline] prepareAlgoSource error exception = " + this.exception.getMessage();
        }
    }
}
