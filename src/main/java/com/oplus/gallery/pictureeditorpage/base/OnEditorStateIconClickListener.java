package com.oplus.gallery.pictureeditorpage.base;

import android.view.View;

/**
 * Listener Call when StateIcon clicked.
 */
public interface OnEditorStateIconClickListener {
    /**
     * Editor StateIcon is clicked.
     *
     * @param view  StateIcon that clicked.
     * @param index Index of the clicked StateIcon.
     */
    void onEditorStateIconClick(View view, int index);
}
