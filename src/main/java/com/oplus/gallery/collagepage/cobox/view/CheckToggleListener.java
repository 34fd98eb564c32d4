/*
 * Click handler for an IconButton: flips its checked flag and refreshes its look, then reports the
 * new state to the checked-change listener and passes the click on to the plain click listener,
 * skipping whichever is null.
 */
package com.oplus.gallery.collagepage.cobox.view;

import android.view.View;

public class CheckToggleListener implements View.OnClickListener {
    public final IconButton iconButton;

    public CheckToggleListener(final IconButton iconButton) {
        this.iconButton = iconButton;
    }

    @Override
    public void onClick(final View v) {
        // The flag is flipped and the state refreshed before any listener runs, so both listeners
        // see the new value.
        iconButton.checked = !iconButton.checked;
        iconButton.updateState();

        final IconButton.OnCheckedChangeListener listener = iconButton.checkedChangeListener;
        if (listener != null) {
            listener.onCheckedChanged(iconButton, iconButton.checked);
        }

        final View.OnClickListener clickListener = iconButton.clickListener;
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
