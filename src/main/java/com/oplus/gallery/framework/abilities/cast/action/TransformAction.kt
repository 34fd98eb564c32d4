/*
 * Holds one view transform as an ICastAction: an anchor, a scale, translation rates and a pair of
 * from and to rotation angles, plus per-axis gesture values, each paired with an enable flag. All
 * values are copied once from the Builder at construction and are read-only afterwards.
 */
package com.oplus.gallery.framework.abilities.cast.action

import com.oplus.gallery.framework.abilities.cast.ICastAction

class TransformAction private constructor(builder: Builder) : ICastAction {
    private val requestIdValue: Long = builder.requestId
    override fun getRequestId(): Long = requestIdValue

    val anchorX = builder.anchorX
    val anchorY = builder.anchorY
    val scaleFactor = builder.scaleFactor

    val translateRateX = builder.translateRateX
    val translateRateY = builder.translateRateY

    val fromAngle = builder.fromAngle
    val toAngle = builder.toAngle

    // 手势操作相关的参数
    val enableGestureX = builder.enableGestureX
    val enableGestureY = builder.enableGestureY
    val gestureX = builder.gestureX
    val gestureY = builder.gestureY
    /**
     * Unlike the other actions here, requestId is left out of this string.
     */
    override fun toString(): String {
        return "TransformAction(${super.toString()}" +
            ", anchorX=$anchorX" +
            ", anchorY=$anchorY" +
            ", scaleFactor=$scaleFactor" +
            ", translateRateX=$translateRateX" +
            ", translateRateY=$translateRateY" +
            ", fromAngle=$fromAngle" +
            ", toAngle=$toAngle" +
            ", enableGestureX=$enableGestureX" +
            ", enableGestureY=$enableGestureY" +
            ", gestureX=$gestureX" +
            ", gestureY=$gestureY)"
    }

    class Builder {
        var requestId: Long = 0L

        var translateRateX: Float = 0F
        var translateRateY: Float = 0F

        var fromAngle: Float = 0F
        var toAngle: Float = 0F

        var enableGestureX: Boolean = false
        var enableGestureY: Boolean = false

        var gestureX: Float = 0F
        var gestureY: Float = 0F

        /**
         * The defaults are an anchor of 0.5 and 0.5, a scale of 1, and zero translation and
         * angles. A Builder built without changes therefore gives an action with these values and
         * both gesture flags false.
         */
        var anchorX: Float = 0.5F
        var anchorY: Float = 0.5F
        var scaleFactor: Float = 1F

        fun build(): ICastAction {
            return TransformAction(this)
        }
    }
}
