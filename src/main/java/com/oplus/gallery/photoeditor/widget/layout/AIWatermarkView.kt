/*
 * Builds a transparent overlay showing an AI-generation hint. On construction it inflates a
 * watermark layout into itself, reads the product brand from configuration once, and uses it to
 * pick both the hint text and the icon. The text is parsed as HTML, and a region flag refines the
 * choice for one brand. Every branch of the icon choice yields the same drawable.
 */
package com.oplus.gallery.photoeditor.widget.layout

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.brandconfig.ProductBrand
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import kotlin.jvm.JvmOverloads

class AIWatermarkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        // With attachToRoot set to true, inflate returns the root, which is this view, so the id
        // below is assigned to AIWatermarkView itself rather than to the inflated child.
        LayoutInflater.from(context)
            .inflate(R.layout.picture3d_editor_ai_repair_watermark_view, this, true)
            .id = R.id.editor_ai_watermark_root_view

        setBackgroundColor(Color.TRANSPARENT)

        // Read once and reused by both the text choice and the icon choice below.
        val brand = ConfigAbilityWrapper.getString("product_brand")
        // The safe call skips setting the text if the layout has no such view; flag 0 is the
        // legacy HTML parsing mode.
        findViewById<SuitableSizeTextView>(R.id.editor_repair_watermark_tv)?.text = Html.fromHtml(
            when {
                brand == ProductBrand.ONEPLUS_BRAND.brand -> {
                    // The region flag is consulted only for this brand; other brands ignore it.
                    if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
                        resources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus)
                    } else {
                        resources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oneplus_new)
                    }
                }
                brand == ProductBrand.OPPO_BRAND.brand -> {
                    resources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oppo)
                }
                brand == ProductBrand.REALME_BRAND.brand -> {
                    resources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_realme_next)
                }
                else -> {
                    // Any unmatched or missing brand falls back to the same string as the OPPO
                    // branch.
                    resources.getString(R.string.picture3d_editor_text_generic_ai_generation_hint_oppo)
                }
            }, 0)

        findViewById<ImageView>(R.id.editor_repair_watermark_iv)?.setImageResource(
            when {
                brand == ProductBrand.ONEPLUS_BRAND.brand -> {
                    R.drawable.ic_generic_ai_generation
                }
                brand == ProductBrand.REALME_BRAND.brand -> {
                    R.drawable.ic_generic_ai_generation
                }
                else -> {
                    R.drawable.ic_generic_ai_generation
                }
            })
    }
}
