/*
 * Holds one timeline node's drawing geometry: the node's rectangle in the content, the title,
 * subtitle, check box and arrow rectangles, and two flags. One flag records the layout direction
 * at the last measure, and the other says whether the title must be measured again.
 */
package com.oplus.gallery.business_lib.timeline.layout

import android.graphics.Rect

/**
 * [BaseNodeDecoration] 表示时间轴上某一个时间节点的装饰：节点区域、标题等区域（相对节点）以及绘制状态。
 *
 * @property index 节点下标
 */
open class BaseNodeDecoration(val index: Int) {
    /**
     * 所在布局的配置
     */
    lateinit var config: LayoutConfig

    /**
     * 节点在内容中的区域
     */
    val nodeRect: Rect = Rect()

    /**
     * Every rectangle starts empty and is a final field, so callers change its bounds in place
     * rather than replacing it.
     */
    val titleRect: Rect = Rect()
    val titleContentRect: Rect = Rect()
    val subtitleRect: Rect = Rect()
    val subTitleContentRect: Rect = Rect()
    val checkBoxRect: Rect = Rect()
    val arrowRect: Rect = Rect()

    /**
     * 上次测量时是否从右到左布局
     */
    var isRTL: Boolean = false

    /**
     * 为 true 时下次绘制前重新测量标题
     */
    var isDirty: Boolean = true

    override fun toString(): String = "${javaClass.simpleName}(index=$index, nodeRect=$nodeRect)"
}
