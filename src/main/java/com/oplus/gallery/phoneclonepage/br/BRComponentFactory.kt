/*
 * Builds fresh component lists for phone clone on every call. One is a fixed array of general
 * components, and the other holds system-data components whose contents depend on a feature flag.
 */
package com.oplus.gallery.phoneclonepage.br

import android.net.Uri

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.phoneclonepage.br.ai.FaceBRComponent
import com.oplus.gallery.phoneclonepage.br.ai.LabelBRComponent
import com.oplus.gallery.phoneclonepage.br.ai.MemorySetBRComponent
import com.oplus.gallery.phoneclonepage.br.ai.OcrBRComponent
import com.oplus.gallery.phoneclonepage.br.ai.PickedBRComponent
import com.oplus.gallery.phoneclonepage.br.ai.SeniorMediaBRComponent

object BRComponentFactory {
    @JvmStatic
    fun getComponentArray(): Array<IBaseBRComponent> {
        // One map instance is shared by the six AI-related components created below, so they all
        // see the same entries; each call creates a new map.
        val imageTagsMap = LinkedHashMap<String, Uri>()
        return arrayOf(
            PrivacyBRComponent(),
            SettingsBRComponent(),
            AlbumsBRComponent(),
            OtherAlbumSetBRComponent(),
            AlbumSetSortBRComponent(),
            WidgetBRComponent(),
            MemorySetBRComponent(imageTagsMap),
            LabelBRComponent(imageTagsMap),
            FaceBRComponent(imageTagsMap),
            OcrBRComponent(imageTagsMap),
            PickedBRComponent(imageTagsMap),
            SeniorMediaBRComponent(imageTagsMap),
            CacheAlbumSortBRComponent()
        )
    }
    @JvmStatic
    fun getSysDataComponentArray(): Array<BaseBRComponent> {
        // The sticker component is always present. The edit-info component is appended only when
        // the project-save flag is true, and the flag defaults to false when unset.
        val components = mutableListOf<BaseBRComponent>(
            StickerBRComponent(),
        )
        val support = ConfigAbilityWrapper.getBoolean(
            "feature_is_support_project_save", false
        )
        if (support) {
            EditInfoBRComponent().let {
                components.add(it)
            }
        }
        return components.toTypedArray()
    }
}
