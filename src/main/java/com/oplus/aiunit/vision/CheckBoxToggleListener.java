/*
 * Click listener that flips the checked state of one COUICheckBox each time its view is clicked.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.garberex.appcompat.checkbox.COUICheckBox;

public final class CheckBoxToggleListener implements View.OnClickListener {
    public final int kind;
    public final COUICheckBox checkBox;

    public CheckBoxToggleListener(COUICheckBox checkBox, int kind) {
        this.kind = kind;
        this.checkBox = checkBox;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        // Every branch does the same flip, for kind 0, for kind 1 and for any other value, so kind
        // never changes the outcome.
        if (i == 0) {
            COUICheckBox cOUICheckBox = this.checkBox;
            // Reads the current state and sets its negation, so a checked box becomes unchecked
            // and an unchecked one becomes checked.
            cOUICheckBox.setChecked(!cOUICheckBox.isChecked());
        } else if (i != 1) {
            COUICheckBox cOUICheckBox2 = this.checkBox;
            cOUICheckBox2.setChecked(!cOUICheckBox2.isChecked());
        } else {
            COUICheckBox cOUICheckBox3 = this.checkBox;
            cOUICheckBox3.setChecked(!cOUICheckBox3.isChecked());
        }
    }
}
