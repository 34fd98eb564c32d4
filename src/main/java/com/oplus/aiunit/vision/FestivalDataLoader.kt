/*
 * Loads country festivals into the search ability's festival selector as a scheduler job, wrapped
 * in a trace section and timed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.standard_lib.scheduler.JobContext

/**
 * Festival data loader.
 * Loads the country festivals unless the job is cancelled.
 */
class FestivalDataLoader(private val abilityImpl: SearchAbilityImpl) : (JobContext) -> Unit {
    override fun invoke(jobContext: JobContext) {
        // A cancelled job skips the whole load, including the trace section and the timing log.
        if (!jobContext.isCancelled) {
            GTrace.traceBegin("suggestionProvider.loadFestivalData")
            val beginTime = System.currentTimeMillis()
            abilityImpl.festivalSelector.addCountryFestivals()
            val tag = "Search.SearchAbilityImpl"
            // The start time is taken just before addCountryFestivals and passed to GLog.getTime
            // for the logged costTime value.
            GLog.d(tag, "[loadFestivalData] costTime:${GLog.getTime(beginTime)}")
            GTrace.traceEnd()
        }
    }
}
