package com.oplus.gallery.explorepage.bindingdata

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData

/**
 * 数据模型类，用于将相簿动态变化信息绑定到 layout 层布局中。
 */
public data class ExplorerItemLiveBindingData(
    val drawable: MutableLiveData<Drawable> = MutableLiveData<Drawable>(null),
    val title: MutableLiveData<CharSequence> = MutableLiveData<CharSequence>(null),
    val subTitle: MutableLiveData<CharSequence> = MutableLiveData<CharSequence>(null)
)
