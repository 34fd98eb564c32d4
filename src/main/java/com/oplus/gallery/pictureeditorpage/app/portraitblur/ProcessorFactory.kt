/*
 * Creates a new CompositePortraitBlurProcessor on each call and serves as the lazy initializer for
 * PortraitBlurSheet's processor.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor

object ProcessorFactory : () -> CompositePortraitBlurProcessor {
    override fun invoke(): CompositePortraitBlurProcessor = CompositePortraitBlurProcessor()
}
