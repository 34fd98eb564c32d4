package com.oplus.gallery.standard_lib.baselist.bean

import android.graphics.RectF

/**
 * listItem布局信息
 */
open class LayoutDetail {
    /**
     * 如果实例化adapter的时候有header或footer就需要赋值, 默认为0
     */
    var headerCount: Int = 0

    /**
     * 如果实例化adapter的时候有header或footer就需要赋值, 默认为0
     */
    var footerCount: Int = 0

    /**
     * 每行个数
     */
    var spanCount: Int = 1

    /**
     * header高度
     */
    var headersHeight: Int = 0

    /**
     * footer高度
     */
    var footersHeight: Int = 0

    /**
     * header高度是否更新了
     */
    internal var headersHeightChanged: Boolean = false

    /**
     * footer高度是否更新了
     */
    internal var footersHeightChanged: Boolean = false

    /**
     * Item缝隙设置 默认为0
     */
    var itemDecorationGapPx: RectF = RectF(0f, 0f, 0f, 0f)

    /**
     * item是否降序
     */
    var isReverseOrder: Boolean = false

    /**
     * 每个 item 宽度
     */
    var itemWidth: Int = 0
}
