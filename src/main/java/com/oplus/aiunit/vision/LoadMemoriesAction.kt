package com.oplus.aiunit.vision

import com.oplus.gallery.explorepage.ExplorerViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.explorepage.bindingdata.AlbumBindingData
import kotlinx.coroutines.CoroutineScope

/**
 * 加载回忆图集数据
 */
class LoadMemoriesAction(private val viewModel: ExplorerViewModel, private val entrance: String) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ExplorerViewModel.loadAlbumSet(
            viewModel,
            "/Memories/MemoriesAlbumSet",
            entrance,
            maxReloadCount = 5,
            viewDataArray = viewModel.memoriesViewDataArray,
            onGetCount = {
                GLog.d("ExplorerViewModel", "loadMemoryData: count: $it")
                viewModel.getMemoriesBindingData().count.postValue(it)
            },
            onViewData = { index, viewData ->
                // 设置为回忆图集类型
                viewData?.modelType = "/Memories/MemoriesAlbum"
                if (index < viewModel.appUiHeight) {
                    // 用已加载的数据更新首页显示
                    viewModel.getMemoriesBindingData().datas.postValue(viewModel.memoriesViewDataArray.filterNotNull().map {
                        // Every non-null slot is remapped on each posted update, and unloaded
                        // slots are skipped.
                        AlbumBindingData(
                            drawable = it.thumbnail?.content, title = it.title,
                            subTitle = it.subTitle
                        )
                    })
                }
            },
            onReload = { actualCount ->
                // 移除多余数据
                if (actualCount < 5) {
                    // The upper bound 5 must match maxReloadCount. For example, actualCount = 3
                    // nulls indices 3 and 4, so entries left over from an earlier load disappear.
                    viewModel.memoriesViewDataArray.fill(null, actualCount, 5)
                }
            },
        )
    }
}
