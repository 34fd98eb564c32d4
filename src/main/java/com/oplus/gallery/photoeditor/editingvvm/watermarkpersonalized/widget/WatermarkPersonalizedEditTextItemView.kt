/*
 * Draws one entry of a text-watermark list. It switches between a normal layout and a loading
 * layout with a gradient border. The normal layout has a full title-and-description variant and a
 * simple variant that shows only a description. updateContent is the only entry point: it inflates
 * a layout only when the type moves to a different layout, fills the text views, and then stores
 * the type in currentType. The next call reads currentType to decide whether to inflate again.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.ItemType
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem

class WatermarkPersonalizedEditTextItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "WatermarkPersonalizedEditTextItemView"
        /**
         * These are the fixed start and end colours of the diagonal gradient on the loading item's
         * border.
         */
        private val gradientStartColor = Color.parseColor("#08D73E")
        private val gradientEndColor = Color.parseColor("#1BD7F1")
    }

    /**
     * The drawable is loaded once and set again each time the normal layout is inflated, which
     * replaces the gradient border left by the loading state.
     */
    private val backgroundDrawable =
        context.resources.getDrawable(R.drawable.picture3d_editor_personalise_text_list_item_bg, null)
    /**
     * NONE means nothing has been inflated yet, so the first NORMAL, SIMPLE or LOADING call always
     * inflates.
     */
    private var currentType = ItemType.NONE

    fun updateContent(item: WatermarkPersonalizedEditTextItem) {
        when (item.type) {
            ItemType.NORMAL, ItemType.SIMPLE -> {
                // Inflation happens only when coming from NONE or LOADING. Switching between
                // NORMAL and SIMPLE reuses the inflated views and only toggles which text area is
                // visible.
                if (currentType == ItemType.NONE || currentType == ItemType.LOADING) {
                    removeAllViews()
                    LayoutInflater.from(context)
                        .inflate(R.layout.picture3d_editor_personalise_text_list_normal_item, this, true)
                    setBackground(backgroundDrawable)
                }
                if (item.type == ItemType.SIMPLE) {
                    val textArea = findViewById<RelativeLayout>(R.id.rl_text_area)
                    textArea?.visibility = View.GONE
                    val simpleDescription = findViewById<TextView>(R.id.tv_item_simple_description)
                    simpleDescription?.visibility = View.VISIBLE
                    simpleDescription?.text = item.description
                } else {
                    val textArea = findViewById<RelativeLayout>(R.id.rl_text_area)
                    textArea?.visibility = View.VISIBLE
                    val simpleDescription = findViewById<TextView>(R.id.tv_item_simple_description)
                    simpleDescription?.visibility = View.GONE
                    val titleView = findViewById<TextView>(R.id.tv_item_title)
                    titleView?.text = item.title
                    // The custom entry is found by comparing the title with a localized string
                    // resource. A trailing space is added so that an icon can replace the last
                    // character.
                    if (item.title == context?.getString(R.string.picture_editor_text_watermark_custom)) {
                        val description = "${item.description} "
                        val spannable = SpannableString(description)
                        val drawable =
                            ContextCompat.getDrawable(context, R.drawable.picture3d_editor_ic_custom_info_rename)
                        if (drawable != null) {
                            // ImageSpan draws the drawable with its current bounds, so they must
                            // be set to the intrinsic minimum size or the icon has no size.
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            // For example, the description "Name" becomes "Name " of length 5, and
                            // the span covers index 4 to 5, which is only the added space.
                            spannable.setSpan(
                                ImageSpan(drawable),
                                description.length - 1,
                                description.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        findViewById<TextView>(R.id.tv_item_description)?.text = spannable
                    } else {
                        // Plain text replaces any earlier spannable, because the views are reused
                        // between calls.
                        findViewById<TextView>(R.id.tv_item_description)?.text = item.description
                    }
                }
            }

            ItemType.LOADING -> {
                // Inflation and the border are skipped when the item is already in the loading
                // state, so repeated loading updates only change the text.
                if (currentType != ItemType.LOADING) {
                    removeAllViews()
                    LayoutInflater.from(context)
                        .inflate(R.layout.picture3d_editor_personalise_text_list_loading_item, this, true)
                    val gradientColors = intArrayOf(
                        gradientStartColor,
                        gradientEndColor
                    )
                    val radius = resources.getDimensionPixelSize(
                        R.dimen.picture3d_editor_personalise_text_list_menu_bg_radius
                    ).toFloat()
                    val stroke = resources.getDimensionPixelSize(
                        R.dimen.picture3d_editor_personalise_text_list_menu_bg_stroke
                    ).toFloat()
                    // There are eight values because RoundRectShape takes an x and a y radius for
                    // each of the four corners.
                    val outerRadii = floatArrayOf(
                        radius, radius, radius, radius, radius, radius, radius, radius
                    )
                    // The inset of stroke on every side cuts out the interior, so only a ring of
                    // that width is drawn. The inner radii of radius minus stroke keep the inner
                    // corners parallel to the outer ones: for example, radius 16 and stroke 2 give
                    // inner corners of 14.
                    val insetRect = RectF(stroke, stroke, stroke, stroke)
                    val innerRadii = floatArrayOf(
                        radius - stroke, radius - stroke, radius - stroke,
                        radius - stroke, radius - stroke, radius - stroke,
                        radius - stroke, radius - stroke
                    )
                    val roundRectShape = RoundRectShape(outerRadii, insetRect, innerRadii)
                    val shapeDrawable = ShapeDrawable(roundRectShape)
                    // The shader is rebuilt whenever the drawable is resized, so the gradient
                    // always runs from the top-left to the bottom-right corner of the current
                    // bounds, with CLAMP holding the end colours outside it.
                    shapeDrawable.shaderFactory = object : ShapeDrawable.ShaderFactory() {
                        override fun resize(width: Int, height: Int): Shader {
                            return LinearGradient(
                                0f, 0f, width.toFloat(), height.toFloat(),
                                gradientColors, null, Shader.TileMode.CLAMP
                            )
                        }
                    }
                    setBackground(shapeDrawable)
                }

                // The description is updated on every call, whether or not the layout was just
                // inflated.
                findViewById<TextView>(R.id.tv_loading_item_description)?.text = item.description
            }

            else -> {
                //do nothing
            }
        }
        // The type is stored even for types that reach the else branch, and the next call compares
        // against it when deciding whether to inflate.
        currentType = item.type
    }
}
