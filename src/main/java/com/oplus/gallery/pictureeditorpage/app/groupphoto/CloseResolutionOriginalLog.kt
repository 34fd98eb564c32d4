/*
 * Lazily supplies the fixed log text for a failed resolution close whose target image is the
 * original.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val CloseResolutionOriginalLog = { "<closeResolutionOptimize> targetImg is original img, which is impossible! close failed. " }
