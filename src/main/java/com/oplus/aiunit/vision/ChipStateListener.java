package com.oplus.aiunit.vision;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.state.StateEffectAnimator;
import com.garberex.appcompat.state.StatefulDrawableListener;

public final class ChipStateListener implements StatefulDrawableListener, StateEffectAnimator.StateEffectAnimatorListener {

    public final int mode;
    public final COUIChip chip;

    public ChipStateListener(COUIChip cOUIChip, int mode) {
        this.mode = mode;
        this.chip = cOUIChip;
    }

    @Override // com.garberex.appcompat.state.StatefulDrawableListener
    public void onDrawableUpdate() {
        // invalidate only schedules a redraw, so several drawable updates within one frame cost a
        // single draw.
        this.chip.invalidate();
    }

    @Override // com.garberex.appcompat.state.StateEffectAnimator.StateEffectAnimatorListener
    public void onValueUpdateListener(float f) {
        // mode 1 picks c; any other value picks b.
        switch (this.mode) {
            case 1:
                COUIChip.c(this.chip, f);
                return;
            default:
                COUIChip.b(this.chip, f);
                return;
        }
    }
}
