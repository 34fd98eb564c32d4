/*
 * Callback with no arguments, signalling that subject selection state changed.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

public interface SubjectSelectStateChangeListener {
    void onSubSelectStateChanged();
}
