/*
 * Holds the editing cache for an OLive photo: the photo object, a cover time in milliseconds, and
 * an OLiveDecode. All three fields are public and nullable and also have accessors. copy() builds
 * a shallow entry, and toString builds a log line from the photo's microsecond times and the
 * decoder's cover-changed flag.
 */
package com.oplus.gallery.pictureeditorpage.app.olive.data;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.olive_decoder.OLiveDecode;
import com.oplus.gallery.olive_decoder.OLivePhoto;
import com.oplus.gallery.pictureeditorpage.frame.data.EditCacheEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OLiveCacheEntry implements EditCacheEntry {
    @Nullable
    public OLivePhoto olivePhoto;
    /**
     * Stored in milliseconds, while the photo's own times printed by toString are in microseconds.
     */
    @Nullable
    public Long coverTimeMs;

    @Nullable
    public OLiveDecode oliveDecode;

    @Nullable
    public final OLivePhoto getOlivePhoto() {
        return this.olivePhoto;
    }

    @Nullable
    public final Long getCoverTimeMs() {
        return this.coverTimeMs;
    }

    public final void setOlivePhoto(@Nullable OLivePhoto olivePhoto) {
        this.olivePhoto = olivePhoto;
    }

    public final void setCoverTimeMs(@Nullable Long coverTimeMs) {
        this.coverTimeMs = coverTimeMs;
    }

    @NotNull
    public final OLiveCacheEntry copy() {
        // The copy shares the same OLivePhoto reference and boxed cover time. oliveDecode is not
        // carried over, so the copy's decoder stays null until setOliveDecode is called.
        OLiveCacheEntry copy = new OLiveCacheEntry();
        copy.setOlivePhoto(this.olivePhoto);
        copy.setCoverTimeMs(this.coverTimeMs);
        return copy;
    }

    @Override
    public void clear() {

    }

    @Nullable
    public final OLiveDecode getOliveDecode() {
        return this.oliveDecode;
    }

    public final void setOliveDecode(@Nullable OLiveDecode oLiveDecode) {
        this.oliveDecode = oLiveDecode;
    }


    @Override
    @NotNull
    public String toString() {
        // Each part that depends on a missing photo or decoder is printed as "null", because
        // StringBuilder.append writes "null" for a null object.
        StringBuilder sb = LogMessageBuilder.newLogBuilder("olivePhoto.coverTimeInUs=");
        OLivePhoto oLivePhoto = this.olivePhoto;
        Long valueOf = oLivePhoto != null ? Long.valueOf(oLivePhoto.getCoverTimeInUs()) : null;
        StringBuilder append = sb.append(valueOf).append(", olivePhoto.primaryPhotoTimeInUs=");
        OLivePhoto oLivePhoto2 = this.olivePhoto;
        Long valueOf2 = oLivePhoto2 != null ? Long.valueOf(oLivePhoto2.getPrimaryPhotoTimeInUs()) : null;
        StringBuilder append2 = append.append(valueOf2).append(", coverTimeMs=").append(this.coverTimeMs).append(", isCoverChanged = ");
        OLiveDecode oLiveDecode = this.oliveDecode;
        return append2.append(oLiveDecode != null ? Boolean.valueOf(oLiveDecode.isCoverChanged()) : null).toString();
    }

}
