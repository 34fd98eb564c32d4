/*
 * Builds a fixed lazy log message for the start of seek bar tracking.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

internal fun StartTrackingLog(): () -> String = 
    { "[onStartTrackingTouch].." }
