/*
 * Keeps pending GL jobs in a copy-on-write list and hands them out oldest first, removing each job
 * as it is taken.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor.jobstrategy

import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader
import java.util.concurrent.CopyOnWriteArrayList

class FIFOReadyJobStrategy : IProcessorReadyJobStrategy<CopyOnWriteArrayList<GLESLoader.GLJob<*>>> {
    override var readyJobContainer: CopyOnWriteArrayList<GLESLoader.GLJob<*>>? = CopyOnWriteArrayList()

    override fun clearAllReadyJobs() {
        readyJobContainer?.clear()
    }

    override fun getNewReadyJob(): GLESLoader.GLJob<*>? {
        // Removal happens here, so a taken job is already gone; a null or empty list yields null.
        return if (hasReadyJob()) readyJobContainer?.removeFirst() else null
    }

    override fun hasReadyJob(): Boolean {
        return !(readyJobContainer.isNullOrEmpty())
    }

    override fun isJobExist(job: GLESLoader.GLJob<*>): Boolean {
        return readyJobContainer?.contains(job) ?: false
    }

    /**
     * Nothing to do here, because getNewReadyJob already removed the job it returned.
     */
    override fun removeCurReadyJob() {
    }

    override fun updateReadyJobs(job: GLESLoader.GLJob<*>) {
        readyJobContainer?.add(job)
    }
}
