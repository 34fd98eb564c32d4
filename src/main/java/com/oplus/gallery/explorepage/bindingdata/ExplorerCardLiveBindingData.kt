package com.oplus.gallery.explorepage.bindingdata

import androidx.lifecycle.MutableLiveData

/**
 * 数据模型类，用于将探索 Tab 页卡片的数量的动态变化信息绑定到 layout 层布局中。
 */
public data class ExplorerCardLiveBindingData(
    // 卡片的总个数。
    val count: MutableLiveData<Int> = MutableLiveData(0),

    // 卡片中展示的封面
    val datas:  MutableLiveData<List<AlbumBindingData>> = MutableLiveData(emptyList())
)
