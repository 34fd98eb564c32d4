/*
 * Tracks the download state of every material URL that one watermark style needs, and reports the
 * style's overall progress and outcome. The state map is built lazily from the entities' non-null
 * resUrl values, so duplicate URLs become one entry. Progress calls reset a URL to DOWNLOADING.
 * Finish calls record success or failure. Once no URL is left pending, onSuccess or onFailure
 * fires.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.materia

import com.oplus.gallery.framework.abilities.download.ProcessResultCode
import com.oplus.gallery.framework.abilities.download.processor.ProcessResult
import com.oplus.gallery.framework.abilities.watermark.util.WatermarkMasterResourceEntity

open class MateriaDownloadListener(val styleId: String, val entityList: List<WatermarkMasterResourceEntity>) {

    private enum class DownloadState2 { START, DOWNLOADING, FAILED, SUCCESS }

    /**
     * Each value holds the state, the last ProcessResult and the progress. Insertion order follows
     * entityList, which also fixes which failure is reported.
     */
    private val states by lazy {
        val linkedHashMap = linkedMapOf<String, Triple<DownloadState2, ProcessResult?, Int>>()
        for (entity in entityList) {
            entity.resUrl?.let { linkedHashMap[it] = Triple(DownloadState2.START, null, 0) }
        }
        linkedHashMap
    }

    fun onMaterialFinished(url: String, result: ProcessResult, callback: (success: Boolean) -> Unit) {
        // The earlier progress is kept, so a finished URL still counts toward the average.
        states[url] = Triple(
            if (result.code == ProcessResultCode.SUCCESS) DownloadState2.SUCCESS else DownloadState2.FAILED,
            result,
            states[url]?.third ?: 0
        )
        var processResult = ProcessResult(ProcessResultCode.FAIL)
        var isError = false
        // Any pending URL stops the loop, so the style completes only when the last outstanding
        // URL finishes. If several URLs failed, the result of the last one in map order wins.
        for ((_, state) in states) {
            val downloadState = state.first
            when (downloadState) {
                DownloadState2.START, DownloadState2.DOWNLOADING -> {
                    // Some materials are still pending, so the whole style is not finished yet
                    callback.invoke(false)
                    return
                }

                DownloadState2.FAILED -> {
                    isError = true
                    state.second?.let { processResult = it }
                }

                else -> continue
            }
        }

        // The callback runs before onSuccess or onFailure, so the caller can drop this listener
        // first.
        callback.invoke(true)
        if (isError) {
            onFailure(processResult)
        } else {
            onSuccess()
        }
    }

    fun onMaterialProgress(url: String, progress: Int) {
        // A URL not in the map is added here and enlarges the divisor.
        states[url] = Triple(DownloadState2.DOWNLOADING, null, progress)
        var totalProgress = 0
        for ((_, state) in states) {
            totalProgress += state.third
        }
        // The result is the integer mean of all progress values, for example (100 + 40 + 0) / 3 =
        // 46.
        onProgress(totalProgress / states.size)
    }

    open fun onStart() {}

    open fun onSuccess() {}

    open fun onFailure(result: ProcessResult) {}

    open fun onProgress(progress: Int) {}
}
