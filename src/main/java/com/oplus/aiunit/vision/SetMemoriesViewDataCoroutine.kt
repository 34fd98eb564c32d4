/*
 * Applies a memories album to a details view model within a coroutine scope, then sets the view
 * data's id and title and clears that memory's notice flag. A throwable from any of these steps is
 * caught, and the view model then gets true posted to its wrong-data live data.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.explorepage.memories.MemoriesDetailsViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class SetMemoriesViewDataCoroutine(
    private val modelBundle: Bundle,
    private val viewModel: MemoriesDetailsViewModel,
    private val viewData: AlbumViewData
) {
    fun run(scope: CoroutineScope) {
        // Returns at once if the scope is no longer active when this runs.
        if (!scope.isActive) {
            return
        }
        // A bundle without memories_id yields -1, which still flows into the config bundle and the
        // view path.
        val memoriesId = modelBundle.getInt("memories_id", -1)
        kotlin.runCatching {
            // Copies modelBundle so the caller's bundle stays unchanged while configBundle always
            // carries memories_id.
            val configBundle = Bundle(modelBundle).apply {
                putInt("memories_id", memoriesId)
            }
            viewModel.setViewData(viewData, configBundle)
            val viewPath = SourceConstants.Local.PATH_ALBUM_MEMORIES_ANY.getChild(memoriesId).toString()
            viewData.id = viewPath
            // The title is null when the view model has no model.
            viewData.title = viewModel.model?.name
            val pms = (viewModel.model as? AlbumModel)?.packedMediaSet
            // The notice state is cleared only for a MemoriesAlbum whose notice is currently
            // enabled.
            if (pms is MemoriesAlbum
                && MemoriesHelper.isMemoriesNoticeEnable(pms.memoriesSetId)
            ) {
                // 打开数据后，记录打开的Memo
                MemoriesHelper.setMemoriesNoticeState(pms.memoriesSetId, false)
            }
        }.onFailure {
            GLog.d("MemoriesDetailsViewModel", "setViewDataWithoutPathAsync memoriesEntry is null")
            viewModel._wrongDataLiveData.postValue(true)
        }
    }
}
