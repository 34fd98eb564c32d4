/*
 * Abstract base view for a recommend marker placed inside a RelativeLayout, while subclasses
 * supply the IOliveRecommendOperation behaviour. The update method reads the marker's size and
 * margins from the UI config, writes them into the layout params and assigns them back so the new
 * size and place take effect.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.oplus.gallery.photoeditor.editingvvm.olive.IOLiveEditViewUIConfig

/**
 * OLive推荐视图基类
 */
abstract class OLiveRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes), IOliveRecommendOperation {

    /**
     * The getter runs on each access: it returns the attached RelativeLayout params, or a new
     * wrap_content instance when none are attached or they are of another type, and such a new
     * instance only applies once it is assigned to layoutParams.
     */
    private val params: RelativeLayout.LayoutParams
        get() = layoutParams?.takeIf { it is RelativeLayout.LayoutParams } as? RelativeLayout.LayoutParams
            ?: run {
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

    /**
     * 更新推荐标记的大小和位置
     */
    fun updateRecommendViewSizeAndPotion(
        oliveEditUIConfig: IOLiveEditViewUIConfig,
        percentWidth: Int
    ) {
        val recommendViewSize = oliveEditUIConfig.getRecommendViewSize(resources)
        val recommendViewMargin = oliveEditUIConfig.getRecommendViewMargin(resources)
        params.apply {
            width = recommendViewSize
            height = recommendViewSize
            bottomMargin = recommendViewMargin.bottom
            // A non-positive percentWidth falls back to the config's left margin: 0 gives
            // recommendViewMargin.left, while 120 gives a start margin of 120 px.
            marginStart =
                if (percentWidth <= 0) {
                    recommendViewMargin.left
                } else {
                    percentWidth
                }
            // Assigning the params back is needed because the getter may have built a new object
            // that is not yet attached.
            layoutParams = this
        }
    }
}
