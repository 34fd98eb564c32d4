/*
 * Gives a photo menu action rule the TrackCallerEntry it tracks with.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules

import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry

interface IPhotoMenuTrackInfo {
    val trackCaller: TrackCallerEntry
}
