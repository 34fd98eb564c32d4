/*
 * Declares no methods; both photo-page track event enums implement it as their shared type.
 */
package com.oplus.gallery.photo_page.viewmodel.track.phototrack;

public interface IPhotoTrackEvent {
}
