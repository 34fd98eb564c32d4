/*
 * Runs mosaic builds on a shared engine through a TaskManager queue, with at most one job in
 * flight. A submission made while a job runs replaces the one waiting slot, so only the latest
 * request runs next. When a job finishes, the callback clears the busy flag and starts any waiting
 * job under the processor's lock, then passes the result on. release clears both flags and cancels
 * the current future.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.processor

import android.content.Context
import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.mosaic.task.AutoMosaicJob
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader
import com.oplus.gallery.pictureeditorpage.frame.processor.TaskManager
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion

internal class AutoMosaicProcessor(
    val originBitmap: Bitmap,
    val context: Context,
    val loader: TaskManager,
    val callback: AutoMosaicCallback,
) {
    // 正在执行的任务
    private var jobFuture: AsyncLoader.Future<AutoMosaicResult>? = null

    // 是否有任务正在执行
    @Volatile
    var isJobWorking = false

    // 挂起的下一个任务
    internal var pendingJob: AutoMosaicJob? = null
    private val engine: IAutoMosaicEngine = AutoMosaicEngineImpl(originBitmap, context)

    private val jobCallback: AsyncLoader.JobCallback<AutoMosaicResult> = AutoMosaicJobCallback(this)

    /**
     * Synchronized on this processor, the same lock that onDone uses. The check-and-set of
     * isJobWorking therefore cannot race with a finishing job.
     */
    @Synchronized
    internal fun submitJob(job: AutoMosaicJob) {
        if (isJobWorking) {
            pendingJob = job
        } else {
            isJobWorking = true
            jobFuture = loader.submitQueueTask(job, jobCallback)
        }
    }

    /**
     * 创建打码后的Bitmap
     */
    fun createMosaic(
        regions: Set<SensitiveRegion>,
        pattern: MosaicEntry.Pattern,
        isInverted: Boolean,
    ) {
        submitJob(
            AutoMosaicJob(
                engine,
                regions,
                pattern,
                isInverted,
            ),
        )
    }

    fun dealAllRegions(
        regions: Set<SensitiveRegion>,
        callback: ApplyOneRegionCallback,
    ) {
        engine.dealAllRegions(regions, callback)
    }

    /**
     * 释放资源
     */
    fun release() {
        // A job that has already finished can still reach onDone and the outer callback after
        // this.
        GLog.d(TAG, "release. $jobFuture")
        isJobWorking = false
        pendingJob = null
        jobFuture?.cancel()
    }

    private class AutoMosaicJobCallback(
        private val provider: AutoMosaicProcessor,
    ) : AsyncLoader.JobCallback<AutoMosaicResult> {
        /**
         * The lock covers only the flag and pending handoff. The outer callback runs after the
         * next job has been queued, without holding the lock.
         */
        override fun onDone(result: AutoMosaicResult) {
            synchronized(provider) {
                provider.isJobWorking = false
                GLog.d(TAG, "onJobDone. $result, pendingJob=${provider.pendingJob}")
                provider.pendingJob?.let {
                    provider.run {
                        pendingJob = null
                        submitJob(it)
                    }
                }
            }
            provider.callback.onDone(result)
        }
    }

    companion object {
        private const val TAG = "AutoMosaicProcessor"
    }
}
