/*
 * Serves as the callback for a bitmap loaded while adding a style, and chains a save step after
 * it. A null bitmap ends the flow at once with failure code 3. Otherwise a SaveStyleTask is built
 * from the manager's context, thumbnail size, ids directory, json config file and entry list, and
 * is submitted to the loader pool. The pool result reports either the new entry or failure code 4.
 * Code 4 is also reported when the submit call itself returns null.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.controller

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry

/**
 * 异步添加风格时的回调通道。
 *
 * @param callback The callback.
 * @property manager The manager.
 */
class AiFilterAddStyleLambda(
    private val callback: IAiFilterAddStyleCallback,
    private val manager: AiFilterManager
) : Function1<Bitmap?, Unit> {

    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap means loading failed, so no save task is started.
        if (bitmap == null) {
            GLog.e(
                "AiFilterManager",
                "[addAiFilterStyle] failed! loadBitmapFromUri return null!"
            )
            callback.onAddFailed(3)
            return
        }
        // The trailing lambda runs with the task's result. The elvis branch below runs only when
        // submitPoolTask returns null, which means no result callback will come.
        manager.loader.submitPoolTask(
            AiFilterManager.SaveStyleTask(
                manager.appContext,
                bitmap,
                manager.thumbnailSize,
                manager.idsDir,
                manager.jsonCfgFile,
                manager.jsonEntries
            )
        ) { entry: AiFilterEntry? ->
            if (entry == null) {
                GLog.e(
                    "AiFilterManager",
                    "[saveAiFilterStyle] failed! SaveStyleTask result null!"
                )
                callback.onAddFailed(4)
            } else {
                // The count is read from manager.jsonEntries when this callback runs, so it
                // includes any entry the save task added to that list.
                callback.onAddComplete(entry, manager.jsonEntries.size)
            }
        } ?: run {
            GLog.e("AiFilterManager", "[saveAiFilterStyle], future is null!")
            callback.onAddFailed(4)
        }
    }
}
