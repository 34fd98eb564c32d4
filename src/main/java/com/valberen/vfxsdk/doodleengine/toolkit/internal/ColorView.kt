/*
 * A plain View that sets a PaintFlagsDrawFilter on the canvas before its normal drawing.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import android.view.View

class ColorView :View{
    constructor(context: Context,attributeSet: AttributeSet) : this(context,attributeSet,0)
    constructor(context: Context):this(context,null,0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        // With both masks 0, the filter neither clears nor sets paint flags, and it replaces any
        // filter already on the canvas.
        canvas.drawFilter = PaintFlagsDrawFilter(0, 0)
        super.onDraw(canvas)
    }
}
