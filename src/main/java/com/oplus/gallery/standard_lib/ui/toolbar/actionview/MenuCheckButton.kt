/*
 * A MenuButton whose text switches between "select all" and "select none" when its state property
 * is assigned. It inherits the scroll-driven colours of MenuButton.
 */
package com.oplus.gallery.standard_lib.ui.toolbar.actionview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.oplus.gallery.foundation.ui.R

@SuppressLint("ResourceType")
class MenuCheckButton : MenuButton {

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    /**
     * 0 为全选的状态，其他为全不选的状态
     */
    var state = 0
        set(value) {
            field = value
            // Only 0 shows "select all". Any other value, negative ones included, shows "select
            // none". The text is not set until state is first assigned.
            if (value == 0) {
                setText(R.string.common_select_all)
            } else {
                setText(R.string.common_select_none)
            }
        }
}
