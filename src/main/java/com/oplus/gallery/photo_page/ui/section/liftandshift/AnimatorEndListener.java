/*
 * One-method callback run when an animation ends, taking no arguments.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

public interface AnimatorEndListener {
    void onEnd();
}
