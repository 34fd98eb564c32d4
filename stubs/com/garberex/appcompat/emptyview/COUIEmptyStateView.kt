// Stand-in for the outside UI library's empty page: a centred column of a picture (an animation or
// an image), a title, a subtitle and an action button, laid out in code.
package com.garberex.appcompat.emptyview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.support.component.R

open class COUIEmptyStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val animView = EmptyStateAnimView(context)
    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        gravity = Gravity.CENTER
    }
    private val subtitleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.GRAY)
        gravity = Gravity.CENTER
    }
    private val actionView = Button(context).apply { visibility = GONE }
    private var sizeType = SIZE_TYPE_LARGE

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val size = (160 * resources.displayMetrics.density).toInt()
        addView(animView, LayoutParams(size, size))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The layout's texts, picture and size, as the library's styleable names them.
        context.obtainStyledAttributes(attrs, R.styleable.COUIEmptyStateView, defStyleAttr, 0).run {
            setTitleText(getText(R.styleable.COUIEmptyStateView_titleText))
            setSubtitleText(getText(R.styleable.COUIEmptyStateView_subtitleText))
            setActionText(getText(R.styleable.COUIEmptyStateView_actionText))
            setEmptyViewSizeType(getInt(R.styleable.COUIEmptyStateView_emptyViewSizeType, SIZE_TYPE_LARGE))
            animView.setAnimSize(Size(getDimensionPixelSize(R.styleable.COUIEmptyStateView_animWidth, animView.layoutParams.width),
                getDimensionPixelSize(R.styleable.COUIEmptyStateView_animHeight, animView.layoutParams.height)))
            setAnimRes(getResourceId(R.styleable.COUIEmptyStateView_anim_rawRes, 0))
            getString(R.styleable.COUIEmptyStateView_anim_fileName)?.let { animView.setAnimation(it) }
            setImageRes(getResourceId(R.styleable.COUIEmptyStateView_android_src, 0))
            if (getBoolean(R.styleable.COUIEmptyStateView_anim_autoPlay, false)) animView.playAnimation()
            recycle()
        }
    }

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
        titleView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setTitleText(textRes: Int) = setTitleText(context.getText(textRes))

    fun setSubtitleText(text: CharSequence?) {
        subtitleView.text = text
        subtitleView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setSubtitle(textRes: Int) = setSubtitleText(context.getText(textRes))

    fun setActionText(text: CharSequence?) {
        actionView.text = text
        actionView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        actionView.setOnClickListener(listener)
    }

    /** A raw lottie animation for the picture; 0 or -1 leaves it empty. */
    fun setAnimRes(rawRes: Int) {
        if (rawRes > 0) animView.setAnimation(rawRes)
    }

    fun setImageRes(drawableRes: Int) {
        if (drawableRes > 0) animView.setImageResource(drawableRes)
    }

    /** SIZE_TYPE_LARGE shows the picture at full size, SIZE_TYPE_SMALL at half and without it below. */
    fun setEmptyViewSizeType(type: Int) {
        sizeType = type
        val size = ((if (type == SIZE_TYPE_SMALL) 80 else 160) * resources.displayMetrics.density).toInt()
        animView.layoutParams = animView.layoutParams.apply {
            width = size
            height = size
        }
    }

    fun playAnimation() {
        if (animView.composition != null) animView.playAnimation()
    }

    /** Stops the picture's animation where it stands. */
    fun cancelAnimation() {
        animView.cancelAnimation()
    }

    companion object {
        const val SIZE_TYPE_LARGE = 0
        const val SIZE_TYPE_SMALL = 1

        /** Starts the picture's animation. */
        @JvmStatic
        fun a(view: COUIEmptyStateView) = view.playAnimation()
    }
}
