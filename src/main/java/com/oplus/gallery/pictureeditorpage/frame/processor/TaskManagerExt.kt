/*
 * These extension functions let callers pass plain lambdas to a TaskManager. Each lambda is
 * wrapped in an anonymous AsyncLoader or GLESLoader job and sent to the pool, the queue or the GL
 * submission. getGLScope exposes GL submission through IEditorGLScope, and both of its calls
 * forward back to the same TaskManager.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor

import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas

/**
 * The block's return value becomes the job result carried by the returned Future.
 */
inline fun <T> TaskManager.submitAsyncPoolTask(
    crossinline block: () -> T,
): AsyncLoader.Future<T> = submitPoolTask(object : AsyncLoader.Job<T> {
    override fun onRun(container: AsyncLoader.JobContext?): T = block()

    override fun onPrepare(): Boolean = true

    override fun onRelease(): Boolean = true
})

inline fun TaskManager.submitAsyncQueueTask(
    crossinline block: () -> Unit,
) {
    submitQueueTask(object : AsyncLoader.Job<Any> {
        override fun onRun(container: AsyncLoader.JobContext?) = block()

        override fun onPrepare(): Boolean = true

        override fun onRelease(): Boolean = true
    })
}

/**
 * The block receives the GL canvas from the job context when the job runs.
 */
fun TaskManager.submitGLTask(block: (canvas: GLES20Canvas) -> Unit) {
    submitGLTask(object : GLESLoader.GLJob<Any> {
        override fun onRun(jc: GLESLoader.GLJobContext) =
            block(jc.glCanvas)

        override fun onPrepare(container: GLESLoader.GLJobContext?): Boolean = true

        override fun onRelease(): Boolean = false
    })
}

fun TaskManager.getGLScope(): IEditorGLScope = object : IEditorGLScope {

    override fun launchGLScope(block: (GLES20Canvas) -> Unit) {
        this@getGLScope.submitGLTask(block)
    }

    // The this@getGLScope qualifier sends the call to the TaskManager instead of recursing into
    // this override.
    override fun <T> submitGLTask(job: GLESLoader.GLJob<T>, callback: AsyncLoader.JobCallback<T>?): AsyncLoader.Future<T> =
        this@getGLScope.submitGLTask(job, callback)

}
