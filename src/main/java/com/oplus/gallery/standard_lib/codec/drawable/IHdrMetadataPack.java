package com.oplus.gallery.standard_lib.codec.drawable;

import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * The base hdr image metadata data contract
 */
public interface IHdrMetadataPack extends Parcelable {

    /**
     * obtain the hdr type of hdr metadata pack
     *
     * @return the hdr type
     */
    @NotNull
    HdrImageType getHdrType();

    int size();

    /**
     * obtains hdr metadata data provider as a generic object type
     *
     * @return the metadata object
     */
    @NotNull
    Object getMetadata();

    /**
     * create a deeply copied object of the Hdr Metadata
     *
     * @return the new object copied from raw object
     */
    @NotNull
    IHdrMetadataPack copy();
}
