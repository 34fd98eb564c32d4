/*
 * Forwards each thumbnail task it receives to the view model's thumbTaskManager, so it can serve
 * as a task consumer.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.explorepage.ExplorerViewModel

class ThumbnailTaskSubmitter(private val model: ExplorerViewModel) : (BaseThumbnailTask) -> Unit {
    override fun invoke(it: BaseThumbnailTask) {
        this.model.thumbTaskManager.addTask(task = it)
    }
}
