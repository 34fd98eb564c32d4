/*
 * Pool task that runs CvInpaintingImpl.init for MagicEliminateEngine.init; prepare and release
 * always report success, and an exception from init is logged rather than propagated, so the job
 * completes either way.
 */
package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.magic

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.eliminate.CvInpaintingImpl
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

class MagicEliminateInitJob : AsyncLoader.Job<Unit> {
    companion object {
        private const val TAG = "MagicEliminateInitJob"
    }

    override fun onPrepare(): Boolean {
        return true
    }

    override fun onRun(context: AsyncLoader.JobContext?) {
        runCatching {
            CvInpaintingImpl.init()
        }.onFailure { throwable ->
            GLog.e(TAG, "[onRun] init CvIpainting error", throwable)
        }
    }

    override fun onRelease(): Boolean {
        return true
    }
}
