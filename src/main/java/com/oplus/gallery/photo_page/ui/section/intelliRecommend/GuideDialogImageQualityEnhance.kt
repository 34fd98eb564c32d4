/*
 * Describes the image-quality-enhance entry in the guide dialog's function list. It loads the
 * title and icon from basebiz resources, using emptyDrawable when the icon lookup returns null.
 * Its click handler is an empty lambda.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

class GuideDialogImageQualityEnhance(context: Context) : FuncPresent() {

    override val tag: String = "GuideDialogImageQualityEnhance"

    override var title: String =
        context.getString(com.oplus.gallery.basebiz.R.string.image_quality_enhance_title)

    override var icon: Drawable = AppCompatResources.getDrawable(
        context,
        com.oplus.gallery.basebiz.R.drawable.ic_image_quality_enhance
    ) ?: emptyDrawable

    override var clickFunc: () -> Unit = {

    }
}
