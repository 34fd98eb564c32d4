/*
 * Click handler that forwards a tap on a chip to CollageMenuPanelFragment.selectChip, passing that
 * chip and an index fixed at construction.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.garberex.appcompat.chip.COUIChip;
import com.oplus.gallery.collagepage.CollageMenuPanelFragment;

public final class ChipClickListener implements View.OnClickListener {
    public final int type;
    public final CollageMenuPanelFragment fragment;
    public final COUIChip chip;

    /**
     * The argument order differs from the field order: fragment and chip come first and type comes
     * last.
     */
    public ChipClickListener(CollageMenuPanelFragment fragment, COUIChip chip, int type) {
        this.type = type;
        this.fragment = fragment;
        this.chip = chip;
    }

    @Override
    public final void onClick(View view) {
        // type maps onto the selectChip argument. Values 0 and 1 pass through unchanged, and every
        // other value, for example 2 or 7, passes 2.
        switch (this.type) {
            case 0: {
                CollageMenuPanelFragment fragment = this.fragment;
                COUIChip chip = this.chip;
                fragment.selectChip(chip, 0);
                return;
            }
            case 1: {
                CollageMenuPanelFragment fragment = this.fragment;
                COUIChip chip = this.chip;
                fragment.selectChip(chip, 1);
                return;
            }
            default: {
                CollageMenuPanelFragment fragment = this.fragment;
                COUIChip chip = this.chip;
                fragment.selectChip(chip, 2);
                return;
            }
        }
    }
}
