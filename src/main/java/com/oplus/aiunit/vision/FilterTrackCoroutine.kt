/*
 * Records one filter-option tracking event carrying the option count, pointer and subtitle. The
 * event is wrapped as a suspend function of a coroutine scope, so a caller can launch it as a
 * coroutine block.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.track.FilterTracker

private fun trackFilterOption(
    optionsCount: Int,
    optionsPointer: Int,
    optionSubTitle: String,
) {
    // The properties are put before save() so that they are part of the stored event.
    FilterTracker.track("2006025021") { singleTrack ->
        singleTrack.putProperty("count", optionsCount)
        singleTrack.putProperty("opt", optionsPointer)
        singleTrack.putProperty("param", optionSubTitle)
        singleTrack.save()
    }
}

/** The coroutine block that FilterTracker launches on the IO dispatcher. */
internal class FilterTrackCoroutine(
    private val optionsCount: Int,
    private val optionsPointer: Int,
    private val optionSubTitle: String,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the tracking call runs directly inside whichever
     * coroutine invokes this.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) =
        trackFilterOption(optionsCount, optionsPointer, optionSubTitle)
}
