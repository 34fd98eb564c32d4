/*
 * Lazily supplies the fixed log text for skipping resolution optimization when no URI exists.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val LaunchResolutionUriNullLog = { "<launchResolutionOptimize> editablePhotoPage.imageUri is still null, skip optimize." }
