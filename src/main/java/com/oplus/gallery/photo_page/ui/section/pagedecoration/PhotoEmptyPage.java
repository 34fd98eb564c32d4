/*
 * Photo-page implementation of the empty-page contract, exposing its tip-title resource id through
 * getTipsTitleResId.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration;

@SuppressWarnings({"PMD"})
public final class PhotoEmptyPage implements IEmptyPage {
    @Override
    public int getTipsTitleResId() {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
