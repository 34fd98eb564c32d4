/*
 * Wraps a file process task so that its run method can be called from a coroutine.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask

class RunFileProcessTaskCoroutine(private val task: BaseFileProcessTask) {

    suspend operator fun invoke() {
        task.run()
    }
}
