/*
 * Lazily supplies the fixed log text for a resolution close lacking the original bitmap.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val OriginalBitmapMissingLog = { "<closeResolutionOptimize> original bitmap does not exist in cache and FE! close failed!" }
