package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules;

import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the TrackCallerEntry for menu tracking; the result must never be null.
 */
public interface IPhotoMenuTrackInfo {
    @NotNull
    TrackCallerEntry getTrackCaller();

}
