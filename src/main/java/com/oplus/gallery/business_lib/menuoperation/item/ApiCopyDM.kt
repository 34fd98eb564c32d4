package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.foundation.util.debug.GLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Copies media into an album off the main thread: [copy] builds the task, [CopyTask.addListener] subscribes and
 * [CopyTask.enqueue] runs it. Listeners get a [Progress] while the files are copied and one [Event] at the end.
 */
object ApiCopyDM {
    private const val TAG = "ApiCopyDM"

    /**
     * The copy finished: [result] as the copy reports it (null when it could not run), [hasVideo] whether
     * videos were among the copied paths.
     */
    class Event(val result: ResultEntry?, val hasVideo: Boolean)

    /**
     * Copy progress in percent.
     */
    class Progress(val progress: Int)

    @JvmStatic
    fun copy(paths: List<Path>, targetPath: Path?, albumName: String?): CopyTask = CopyTask(paths, targetPath, albumName)

    class CopyTask internal constructor(
        private val paths: List<Path>,
        private val targetPath: Path?,
        private val albumName: String?
    ) {
        private val listeners = CopyOnWriteArrayList<(Any) -> Unit>()

        fun addListener(listener: (Any) -> Unit): CopyTask = apply { listeners.add(listener) }

        /**
         * Runs the copy on the IO dispatcher of [scope]; cancelling the scope cancels the wait, not files
         * already copied.
         */
        fun enqueue(scope: CoroutineScope): Job = scope.launch(Dispatchers.IO) {
            val operation = object : CopyFileOperation() {
                override fun notifyCloudSync() {
                    ApiDmManager.getCloudSyncDM().triggerCloudSync("sync_incr", "sync_type_copy_file")
                }
            }
            val result = runCatching {
                operation.addToAlbum(paths, albumName, targetPath, null) { progress -> notifyListeners(Progress(progress)) }
            }.onFailure {
                GLog.e(TAG, it) { "enqueue: copy of ${paths.size} items failed" }
            }.getOrNull()
            notifyListeners(Event(result, TypeFilterUtils.getSelectedVideoCount(paths) > 0))
        }

        private fun notifyListeners(event: Any) {
            listeners.forEach { it(event) }
        }
    }
}
