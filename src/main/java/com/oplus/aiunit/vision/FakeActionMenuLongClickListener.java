/*
 * A shared long-click listener that does nothing but consume every long click.
 */
package com.oplus.aiunit.vision;

import android.view.View;

/**
 * Consumes every long click.
 */
public final class FakeActionMenuLongClickListener implements View.OnLongClickListener {
    public static final FakeActionMenuLongClickListener INSTANCE = new FakeActionMenuLongClickListener();

    @Override
    public final boolean onLongClick(final View v) {
        // Returning true marks the long click as handled, so no further long-click handling
        // follows.
        return true;
    }
}
