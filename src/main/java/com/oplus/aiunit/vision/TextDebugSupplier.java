/*
 * Supplier of debug log text about a TextView. Mode 0 describes shape processing and any other
 * mode describes text processing.
 */
package com.oplus.aiunit.vision;

import android.widget.TextView;

import java.util.function.Supplier;

public final class TextDebugSupplier implements Supplier {
    public final int mode;
    public final int index;
    public final TextView textView;

    public TextDebugSupplier(int index, TextView textView, int mode) {
        this.mode = mode;
        this.index = index;
        this.textView = textView;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            case 0:
                int lastViewIndex = this.index;
                TextView view = this.textView;
                // A null view prints "false" and an empty text instead of throwing.
                return "processShape, lastViewIndex: " + lastViewIndex + ", textView is not null: " + (view != null) + ", text: " + (view != null ? view.getText() : "");
            default:
                // Here index is printed as the text source and getText is called with no null
                // check, so this mode needs a non-null textView.
                return "processText, textSource: " + this.index + ", text: " + this.textView.getText();
        }
    }
}
