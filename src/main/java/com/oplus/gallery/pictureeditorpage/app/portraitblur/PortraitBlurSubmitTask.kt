/*
 * Wraps a Runnable as an AsyncLoader job that runs it once in onRun and returns null, with prepare
 * and release always reporting success.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

class PortraitBlurSubmitTask(private val task: Runnable) : AsyncLoader.Job<Void> {

    override fun onRun(jc: AsyncLoader.JobContext): Void? {
        task.run()
        return null
    }

    override fun onPrepare(): Boolean {
        return true
    }

    override fun onRelease(): Boolean {
        return true
    }
}
