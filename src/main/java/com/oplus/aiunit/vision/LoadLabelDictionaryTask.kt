/*
 * Loads the label search dictionary as a cancellable job. It prepares the ability's label
 * selector, registers reject labels and then loads the dictionary, tracing and timing the work.
 * Cancellation is checked only once, before any work starts.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.standard_lib.scheduler.JobContext

private const val TAG = "Search.SearchAbilityImpl"

class LoadLabelDictionaryTask(private val searchAbility: SearchAbilityImpl) : (JobContext) -> Boolean {

    override fun invoke(jc: JobContext): Boolean {
        // If the job is already cancelled, nothing runs, yet invoke returns true in both cases.
        if (!jc.isCancelled) {
            GTrace.traceBegin("suggestionProvider.loadLabelDictionary")
            val begin = System.currentTimeMillis()

            // The selector gains country labels and its reject labels go to LabelDictionary before
            // the dictionary load, which receives true as its second argument.
            searchAbility.labelSelector.addCountryLabel()
            LabelDictionary.addRejectLabels(searchAbility.labelSelector.rejectLabels)
            LabelSearchEngine.getInstance().loadDictionary(searchAbility.context, true)

            // The cost time is measured from begin, which is taken just after the trace opens.
            GLog.d(TAG, "[loadLabelData] costTime:" + GLog.getTime(begin))
            // traceEnd sits in the same branch as traceBegin, so the trace sections stay paired.
            GTrace.traceEnd()
        }

        return true
    }

}
