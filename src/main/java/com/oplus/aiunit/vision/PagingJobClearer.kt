/*
 * Completion handler for a reload job; it clears the manager's reloadJob only while that field
 * still refers to this job, so a newer reload is kept.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowPagingManager
import kotlinx.coroutines.Job

public class PagingJobClearer(val manager: SlidingShowPagingManager, val job: Job) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (manager.reloadJob == job) {
            manager.reloadJob = null
        }
    }
}
