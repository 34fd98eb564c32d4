/*
 * Implements every IPageTransitionAdapter callback as an empty method, so a subclass overrides
 * only the enter or exit events it cares about.
 */
package com.oplus.gallery.business_lib.ui;

public class PageTransitionAdapter implements IPageTransitionAdapter {
    /**
     * Each empty body accepts and ignores the event, so an overriding subclass does not need to
     * call super.
     */
    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onEnterTransitionCancel() {
    }

    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onEnterTransitionEnd() {
    }

    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onEnterTransitionStart() {
    }

    /**
     * The progress value is dropped here; only an overriding subclass sees it.
     */
    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onEnterTransitionUpdate(float progress) {
    }

    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onExitTransitionCancel() {
    }

    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onExitTransitionEnd() {
    }

    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onExitTransitionStart() {
    }

    @Override // com.oplus.gallery.business_lib.ui.IPageTransitionAdapter
    public void onExitTransitionUpdate(float progress) {
    }
}
