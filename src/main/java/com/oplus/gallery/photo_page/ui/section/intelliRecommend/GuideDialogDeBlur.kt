/*
 * Describes the deblur entry in the guide dialog's function list. It loads the title string and
 * the ic_debluring icon, using emptyDrawable when the lookup returns null. Its click handler is an
 * empty lambda.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.oplus.gallery.photo_page.R

class GuideDialogDeBlur(context: Context) : FuncPresent() {

    override val tag: String = "GuideDialogDeBlur"

    override var title: String =
        context.getString(com.oplus.gallery.basebiz.R.string.title_ai_repair_blur)

    override var icon: Drawable = AppCompatResources.getDrawable(
        context,
        R.drawable.ic_debluring
    ) ?: emptyDrawable

    override var clickFunc: () -> Unit = {

    }
}
