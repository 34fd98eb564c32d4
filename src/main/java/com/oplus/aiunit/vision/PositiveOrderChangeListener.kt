/*
 * Content-change listener that reapplies the sort direction from settings to the album-set model
 * and then resubmits that model's load task through the explorer view model. It passes the stored
 * type, flags, view data array and three callbacks through unchanged, and tags the request with
 * "onContentChanged".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener

internal class PositiveOrderChangeListener(
    val baseModel: BaseModel<MediaSet>, // 数据模型
    val viewModel: ExplorerViewModel, // 探索页面 VM
    val type: String, // 数据类型
    val flags: Int, // 请求标志
    val viewDataArrays: Array<AlbumViewData?>, // 视图数据数组
    val firstCallback: ((Int) -> Unit)?, // 第一回调
    val secondCallback: ((Int, AlbumViewData?) -> Unit)?, // 第二回调
    val thirdCallback: ((Int) -> Unit)? // 第三回调
) : OnContentChangedListener {
    // 数据变更时更新顺序
    override fun onContentChanged(model: BaseModel<*>) {
        // The order is updated before submitting, so the load task starts with the current
        // setting. The model argument is ignored in favour of the stored baseModel.
        baseModel.setPositiveOrder(viewModel.isPositiveOrderFromSetting())
        viewModel.submitAlbumSetLoadTask(
            baseModel,
            type,
            "onContentChanged",
            flags,
            viewDataArrays,
            firstCallback,
            secondCallback,
            thirdCallback
        )
    }
}
