/*
 * Handles a delivered path list. Outside edit mode it enables auto-play on resume, then reads the
 * first item's size on the IO dispatcher.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.OperateMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ResourceListHandler(
    private val mode: OperateMode,
    private val model: GifSynthesisViewModel,
    private val resource: List<Path>
) : (List<Path>) -> Unit {
    override fun invoke(paths: List<Path>) {
        if (mode != OperateMode.EDIT) {
            model.autoPlayOnResume = true
        }
        // The disk cache read runs off the calling thread, and this method returns before the size
        // is known.
        model.launch(Dispatchers.IO) {
            FirstPathSizeCoroutine(model, paths, resource).run()
        }
    }
}
