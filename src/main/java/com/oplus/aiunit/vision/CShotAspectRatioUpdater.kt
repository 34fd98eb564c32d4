/*
 * For a position, notifies fast-capture browsing if the view data set holds an item there, then
 * posts that item's aspect ratio if it changed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.item.aspectRatio
import com.oplus.gallery.cshot_page.viewmodel.pagemanagement.CShotPageManagementViewModel

/**
 * 更改界面宽高比
 */
class CShotAspectRatioUpdater(private val myModel: CShotPageManagementViewModel) : (Int) ->Unit {
    override fun invoke(integer: Int) {
        val mediaItem = myModel.pageViewModel.viewDataSet.get(integer)
        if (mediaItem != null) {
            myModel.notifyFastCaptureBrowsingIfNeeded()
        }
        val myItem = myModel.mediaItemGetter(integer)
        if (myItem != null) {
            // A zero width or height posts nothing and keeps the previous ratio.
            if (myItem.height != 0 && myItem.width != 0) {
                val update = myItem.aspectRatio
                // An equal ratio is not posted again, which avoids redundant observer updates.
                if (myModel.aspectRatioData.value == update) return
                myModel.aspectRatioData
                    .postValue(update)
            }
        }
    }
}
