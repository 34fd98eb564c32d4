/*
 * Holds at most one pending GL job; a newly added job replaces the previous one.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy

import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader

class SingleReadyJobStrategy : IProcessorReadyJobStrategy<GLESLoader.GLJob<*>> {
    override var readyJobContainer: GLESLoader.GLJob<*>? = null

    override fun clearAllReadyJobs() {
        readyJobContainer = null
    }

    /**
     * Returns the job without clearing it, so the same job stays ready until removeCurReadyJob or
     * clearAllReadyJobs is called.
     */
    override fun getNewReadyJob(): GLESLoader.GLJob<*>? {
        return readyJobContainer
    }

    override fun hasReadyJob(): Boolean {
        return readyJobContainer != null
    }

    override fun isJobExist(job: GLESLoader.GLJob<*>): Boolean {
        return hasReadyJob() && (readyJobContainer == job)
    }

    override fun removeCurReadyJob() {
        readyJobContainer = null
    }

    override fun updateReadyJobs(job: GLESLoader.GLJob<*>) {
        readyJobContainer = job
    }
}
