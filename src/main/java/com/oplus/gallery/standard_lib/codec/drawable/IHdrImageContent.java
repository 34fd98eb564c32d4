package com.oplus.gallery.standard_lib.codec.drawable;

import android.graphics.Bitmap;

import org.jetbrains.annotations.NotNull;

/**
 * The base hdr image data contract
 */
public interface IHdrImageContent {
    /**
     * obtains hdr gain map provided as bitmap
     *
     * @return the gain map bitmap
     */
    @NotNull
    Bitmap getGrayImage();

    /**
     * obtains hdr metadata corresponding to this bitmap
     *
     * @return the hdr metadata corresponding to this bitmap
     */
    @NotNull
    IHdrMetadataPack getMetadata();
}
