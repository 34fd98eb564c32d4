/*
 * Callback carrying a boolean outcome once a show request has been answered.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift;

public interface ShowResponseCallback {
    void onResponseResult(boolean result);
}
