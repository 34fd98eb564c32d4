/*
 * Reads the system property debug.gallery.ai_deblur through GallerySystemProperties.getBoolean on
 * each invoke, defaulting to false.
 */
package com.oplus.gallery.foundation.util.debug

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties

object AiDeblurProperty : () -> Boolean {

    override fun invoke(): Boolean = GallerySystemProperties.getBoolean("debug.gallery.ai_deblur", false)
}
