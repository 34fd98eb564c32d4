/*
 * Receives start, progress and end notifications for a single page transition, with no cancel
 * event.
 */
package com.oplus.gallery.business_lib.ui;

public interface IPageTransitionController {

    void onTransitionEnd();

    void onTransitionStart();

    void onTransitionUpdate(float progress);
}
