/*
 * Declares a getter and setter for the current template info, which may be null, and a check of
 * whether the template changed.
 */
package com.oplus.gallery.videoeditorpage.engine

import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo

/**
 * The template applied to a video.
 */
interface IGalleryVideoTemplate {
    fun getCurrentTemplateInfo(): TemplateInfo?

    fun setCurrentTemplateInfo(templateInfo: TemplateInfo?)

    fun isTemplateChanged(): Boolean
}
