/*
 * Forwards focus changes to one of two static handlers chosen by the constructor's kind. Kind 0
 * treats the target as a COUIFloatingButton, and any other value treats it as an EditText array
 * for DateSelector.
 */
package com.oplus.aiunit.vision;

import android.view.View;
import android.widget.EditText;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;
import com.google.android.material.datepicker.DateSelector;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Held as Object because its real type depends on kind; a mismatch throws ClassCastException
     * on the first focus change.
     */
    public final Object target;
    public final int kind;

    public FocusChangeListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                COUIFloatingButton.a((COUIFloatingButton) this.target, view, z);
                return;
            default:
                DateSelector.a((EditText[]) this.target, view, z);
                return;
        }
    }
}
