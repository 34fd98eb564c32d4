/*
 * Lazily supplies the fixed log text for a failed resolution close with no face data.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal val FaceDataMissingLog = { "<closeResolutionOptimize> faceData not exist! close failed." }
