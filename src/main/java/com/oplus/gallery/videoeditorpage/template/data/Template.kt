/*
 * Holds one template's Gson-parsed config alongside its TemplateItem and SongItem, which are
 * @Transient and so never read from or written to JSON. When a TemplateItem is attached, position
 * always comes from it, and progress does too while that item's progress is negative. Equality and
 * hash use only templateId, and convertTemplateInfo packs the resource path, converted song info
 * and strategies into the engine's TemplateInfo.
 */
package com.oplus.gallery.videoeditorpage.template.data

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.framework.abilities.videoedit.data.TemplateInfo
import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem
import com.oplus.gallery.videoeditorpage.resource.room.bean.TemplateItem

class Template : EditorMenuItemViewData() {

    @Transient
    var templateItem: TemplateItem? = null

    @Transient
    var songItem: SongItem? = null

    @SerializedName("templateId")
    var templateId: Int = 0

    @SerializedName("position")
    var position: Int = 0
        get() = if (templateItem != null) { templateItem!!.position } else field

    @SerializedName("songId")
    var songId: Int = 0

    @SerializedName("strategy")
    var strategyList: ArrayList<TemplateStrategy>? = null

    @SerializedName("ratio")
    var ratio: Int = 0

    @SerializedName("isCycled")
    var isCycled: Boolean = false // 是否要求循环 true要求 false不要求

    @SerializedName("fix_ratio")
    var isFixedRatio: Boolean = false

    /**
     * Example: an item progress of -1 returns -1, while an item progress of 40 returns this field,
     * which defaults to -1.
     */
    @Transient
    var progress = -1
        get() = if (templateItem != null && templateItem!!.progress < 0) { templateItem!!.progress } else field

    fun convertTemplateInfo(): TemplateInfo {
        return TemplateInfo(
            templateItem?.resourcePath,
            songItem?.convertSongInfo(),
            strategyList)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Template

        if (templateId != other.templateId) return false

        return true
    }

    override val name: String
        get() = templateItem?.name ?: ""

    override fun hashCode(): Int {
        return templateId
    }

    /**
     * A missing templateItem counts as not needing a download, and either item needing one makes
     * the result true.
     */
    fun isNeedDownloadFile(): Boolean {
        var needDownload = templateItem?.isNeedDownloadFile() ?: false
        if (songItem != null) {
            needDownload = needDownload || songItem!!.isNeedDownloadFile()
        }
        return needDownload
    }

    override fun toString(): String {
        return "Template(templateItem=$templateItem, songItem=$songItem, templateId=$templateId, songId=$songId)"
    }

    companion object
}
