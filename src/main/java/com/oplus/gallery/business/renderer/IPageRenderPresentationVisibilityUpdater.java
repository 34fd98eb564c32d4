/*
 * Receives an int visibility value to apply to the page's render presentation.
 */
package com.oplus.gallery.business.renderer;

public interface IPageRenderPresentationVisibilityUpdater {
    void updatePresentationVisibility(int visibility);
}
