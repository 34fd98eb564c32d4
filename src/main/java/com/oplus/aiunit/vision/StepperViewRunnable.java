/*
 * Runs one of two static COUIStepperView methods on the stored view: c when caseId is 0, and a for
 * any other value.
 */
package com.oplus.aiunit.vision;

import com.garberex.appcompat.stepper.COUIStepperView;

public final class StepperViewRunnable implements Runnable {
    public final int caseId;
    public final COUIStepperView view;

    public StepperViewRunnable(COUIStepperView stepperView, int i) {
        this.caseId = i;
        this.view = stepperView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.caseId) {
            case 0:
                COUIStepperView.c(this.view);
                return;
            default:
                COUIStepperView.a(this.view);
                return;
        }
    }
}
