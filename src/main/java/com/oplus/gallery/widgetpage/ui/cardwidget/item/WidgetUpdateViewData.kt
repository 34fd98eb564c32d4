package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.net.Uri
import android.os.Bundle
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.widgetpage.ui.cardwidget.item.packer.DefaultDataPack
import com.oplus.gallery.widgetpage.ui.cardwidget.item.packer.ImageDataPack

/**
 * What a card widget shows next, as the data pack that draws it.
 */
sealed class WidgetUpdateViewData {
    /**
     * The pack for the card, or null when there is nothing to draw.
     */
    abstract fun toDataPack(): BaseDataPack?

    /**
     * The layout (a DSL json) that the pack fills, or null for the card's own layout.
     */
    open val layoutName: String? get() = null
}

/**
 * A card without a photo: the layout (a DSL json) with its text, an optional image, and the
 * activity a tap opens.
 */
data class DefaultWidgetUpdateViewData(
    override val layoutName: String,
    val widgetCode: String,
    val targetAction: String,
    val imageResId: Int? = null
) : WidgetUpdateViewData() {
    override fun toDataPack(): BaseDataPack = DefaultDataPack(widgetCode, targetAction, imageResId)
}

/**
 * A card showing a photo, with the one it replaces (for the change animation) and its texts in
 * extra.
 */
data class ImageWidgetUpdateViewData(
    val previousUri: Uri?,
    val currentUri: Uri?,
    val imagePath: Path,
    val widgetPath: Path?,
    val extra: Bundle
) : WidgetUpdateViewData() {
    override fun toDataPack(): BaseDataPack? {
        val uri = currentUri ?: return null
        val setPath = widgetPath ?: return null
        return ImageDataPack(uri, previousUri, imagePath, setPath, extra)
    }
}
