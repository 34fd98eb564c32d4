/*
 * A vertical, clickable sort option that builds its child layout of icon, title and radio button,
 * filling the title and icon from the android:text and android:src attributes. It implements
 * Checkable. Clicks and toggle both go through setChecked, which restyles the title, syncs the
 * radio button and then tells the listener, but only when the state really changes. The icon
 * resource id is kept so the image can be set again after a configuration change.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil

class SortGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), Checkable {

    interface OnCheckedChangeListener {

        fun onCheckedChanged(view: SortGuideView, isChecked: Boolean)
    }

    private val icon: ImageView

    private val title: TextView

    private val radioButton: RadioButton

    private var isChecked = false

    private var iconResId: Int

    var checkChangeListener: OnCheckedChangeListener? = null

    init {
        // Inflating with attachToRoot true has to come before the requireViewById lookups below,
        // because they throw if the child views are missing.
        LayoutInflater.from(context).inflate(R.layout.base_sort_guide_child_view, this, true)
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SortGuideView, defStyleAttr, defStyleRes)
        val titleText = typedArray.getText(R.styleable.SortGuideView_android_text)
        // Gives 0 when android:src is not set.
        iconResId = typedArray.getResourceId(R.styleable.SortGuideView_android_src, 0)
        typedArray.recycle()

        orientation = VERTICAL
        isClickable = true

        icon = requireViewById(R.id.iv_sort)
        icon.setImageResource(iconResId)

        title = requireViewById(R.id.tv_sort)
        title.text = titleText

        radioButton = requireViewById(R.id.rb_sort)
    }

    override fun isChecked(): Boolean = isChecked

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Sets the icon again from the stored id after a configuration change.
        icon.setImageResource(iconResId)
    }

    override fun performClick(): Boolean {
        // A click can only check the view, never uncheck it. Clicking an item that is already
        // checked makes setChecked return early, so the listener is not called again. Super then
        // runs any OnClickListener with the new state already applied.
        setChecked(true)

        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Repeated calls with the same value do nothing, so the listener fires only on real
        // transitions.
        if (isChecked == checked) {
            return
        }

        isChecked = checked
        title.isSelected = isChecked
        title.typeface = if (isChecked) {
            TypefaceUtil.SANS_SERIF_MEDIUM
        } else {
            TypefaceUtil.SANS_SERIF_REGULAR
        }
        radioButton.isChecked = isChecked

        // Called last, after the title and radio button already show the new state.
        checkChangeListener?.onCheckedChanged(this, checked)
    }

    override fun toggle() {
        setChecked(!isChecked)
    }
}
