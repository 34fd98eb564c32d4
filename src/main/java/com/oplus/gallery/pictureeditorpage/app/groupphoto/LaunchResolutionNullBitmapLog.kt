/*
 * Lazily supplies the fixed log text for skipping resolution optimization on a null bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val LaunchResolutionNullBitmapLog = { "<launchResolutionOptimize> bitmap is null, skip optimize." }
