/*
 * Log-message supplier with fixed text stating that isScalingAndRotating was reset to false.
 */
package com.oplus.gallery.photoeditor.editingvvm.mosaic

val ScaleAndRotateResetLog = { "notifyScaleAndRotate: isScalingAndRotating = false" }
