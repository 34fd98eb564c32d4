/*
 * Reloads the MTP album model inside a load task, stores its item count on the view model as
 * extraFixHeadListCount, then calls the view model's head-count listener with it.
 */
package com.oplus.gallery.albumsetpage.allalbum.viewmodel

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask

internal class MtpLoadTask(
    private val viewModel: AllAlbumSetViewModel,
    modelName: String,
    private val model: BaseModel<*>,
    taskName: String,
    priority: Int
) : AbsLoadTask<Unit>(taskName, viewModel, priority, modelName) {
    override val extra: String get() = model.modelType

    override fun onRunning(): Unit? {
        model.reload()
        GLog.d(viewModel.tag, "onCreateDataModel count=${model.count}")
        // notifyUserOrderUpdated subtracts this count from drag positions.
        viewModel.extraFixHeadListCount = model.count
        viewModel.onExtraFixHeadListCountChangedListener?.invoke(viewModel.extraFixHeadListCount)
        return null
    }
}
