package com.oplus.gallery.explorepage.bindingdata

import android.graphics.drawable.Drawable

/**
 * 数据模型类，用于将相簿相关的信息绑定到 layout 层布局中。
 */
public data class AlbumBindingData(
    val drawable: Drawable? = null,
    val title: CharSequence? = null,
    val subTitle: CharSequence? = null,
    val talkbackNeedUnit: Boolean = true
)
