package com.oplus.gallery.olivesdk.view;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the image and video views that a live photo is built from.
 */
public interface OliveProvider {

    @NotNull
    public IOliveImage getOliveImage();

    @NotNull
    public IOliveVideo getOliveVideo();

}
