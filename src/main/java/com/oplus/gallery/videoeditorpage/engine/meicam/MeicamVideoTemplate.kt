/*
 * Holds the current TemplateInfo for the editor; isTemplateChanged is true only when that info has
 * a non-empty filePath.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam

import android.text.TextUtils
import com.meicam.sdk.NvsTimeline
import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoTemplate

class MeicamVideoTemplate : IGalleryVideoTemplate {
    private var templateInfo: TemplateInfo? = null
    override fun getCurrentTemplateInfo(): TemplateInfo? {
        return templateInfo
    }

    override fun setCurrentTemplateInfo(templateInfo: TemplateInfo?) {
        this.templateInfo = templateInfo
    }

    override fun isTemplateChanged(): Boolean {
        return !TextUtils.isEmpty(templateInfo?.filePath)
    }


    /**
     * Accepts a timeline but keeps no reference to it.
     */
    fun setTimeline(timeline: NvsTimeline) {
    }

}
