/*
 * Bundles a bitmap with the ID-photo settings that belong to it: a size entry, a background entry,
 * a beauty entry and a crop rectangle. The bitmap goes to the ImagePack superclass, while the four
 * settings are nullable public fields of this subclass, each also reachable through a getter and
 * setter pair. Callers can read and write a setting either directly or through its accessors.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto;

import android.graphics.Bitmap;

import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropRect;
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoBackgroundEntry;
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry;
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack;

import org.jetbrains.annotations.Nullable;

public final class AiIDPhotoImagePack extends ImagePack {
    @Nullable
    public PhotoSizeEntry photoSizeEntry;

    @Nullable
    public PhotoBackgroundEntry photoBackgroundEntry;

    @Nullable
    public PhotoBeautyEntry photoBeautyEntry;

    @Nullable
    public CropRect cropRect;

    /**
     * Any of the four settings may be null, and readers must handle that. The constructor stores
     * the references as given, so later changes to a passed object show through this pack.
     */
    public AiIDPhotoImagePack(@Nullable Bitmap bitmap, @Nullable PhotoSizeEntry photoSizeEntry,
                              @Nullable PhotoBackgroundEntry photoBackgroundEntry, @Nullable PhotoBeautyEntry photoBeautyEntry,
                              @Nullable CropRect cropRect) {
        super(bitmap);
        this.photoSizeEntry = photoSizeEntry;
        this.photoBackgroundEntry = photoBackgroundEntry;
        this.photoBeautyEntry = photoBeautyEntry;
        this.cropRect = cropRect;
    }

    @Nullable
    public final CropRect getCropRect() {
        return this.cropRect;
    }

    @Nullable
    public final PhotoBackgroundEntry getPhotoBackgroundEntry() {
        return this.photoBackgroundEntry;
    }

    @Nullable
    public final PhotoBeautyEntry getPhotoBeautyEntry() {
        return this.photoBeautyEntry;
    }

    @Nullable
    public final PhotoSizeEntry getPhotoSizeEntry() {
        return this.photoSizeEntry;
    }

    /**
     * A setter and a direct field write change the same field, so the getter returns whichever
     * value was written last.
     */
    public final void setCropRect(@Nullable CropRect cropRect) {
        this.cropRect = cropRect;
    }

    public final void setPhotoBackgroundEntry(@Nullable PhotoBackgroundEntry photoBackgroundEntry) {
        this.photoBackgroundEntry = photoBackgroundEntry;
    }

    public final void setPhotoBeautyEntry(@Nullable PhotoBeautyEntry photoBeautyEntry) {
        this.photoBeautyEntry = photoBeautyEntry;
    }

    public final void setPhotoSizeEntry(@Nullable PhotoSizeEntry photoSizeEntry) {
        this.photoSizeEntry = photoSizeEntry;
    }
}
