// Stand-in for the outside UI library's top tip card: a CardView holding an icon, a tip text and up
// to two text buttons, laid out in code.
package com.garberex.appcompat.tips.def

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView

open class COUIDefaultTopTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {
    private val iconView = ImageView(context).apply { id = com.support.control.R.id.image; visibility = GONE }
    private val tipsView = TextView(context).apply { id = com.support.control.R.id.title }
    private val positiveView = TextView(context).apply { setTextColor(Color.BLUE); visibility = GONE }
    private val negativeView = TextView(context).apply { setTextColor(Color.GRAY); visibility = GONE }

    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(iconView)
            addView(tipsView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
            addView(negativeView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = padding })
            addView(positiveView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { marginStart = padding })
        }
        addView(row)
    }

    fun setTipsText(text: CharSequence?) {
        tipsView.text = text
    }

    fun setTipsTextColor(color: Int) {
        tipsView.setTextColor(color)
    }

    fun setStartIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
        iconView.visibility = if (icon == null) GONE else VISIBLE
    }

    /** Shows [text] as the positive button; null hides it. */
    fun setPositiveButton(text: CharSequence?) {
        positiveView.text = text
        positiveView.visibility = if (text == null) GONE else VISIBLE
    }

    /** Shows [text] as the negative button; null hides it. */
    fun setNegativeButton(text: CharSequence?) {
        negativeView.text = text
        negativeView.visibility = if (text == null) GONE else VISIBLE
    }

    fun setPositiveButtonListener(listener: View.OnClickListener?) {
        positiveView.setOnClickListener(listener)
    }

    fun setNegativeButtonListener(listener: View.OnClickListener?) {
        negativeView.setOnClickListener(listener)
    }
}
