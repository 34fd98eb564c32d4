/*
 * Passes search progress to at most one registered listener. Each report takes the search info
 * held for the current thread, or a new AndesSearchInfo if none is held, and sets its step,
 * status, cost and text. It then hands that object to the listener. reportEnd reuses the held info
 * and sends its last step again with a finished status.
 */
package com.oplus.andes.photos.kit.monitor

import com.oplus.andes.photos.kit.search.common.SearchInfoListener

class SearchReporter {

    companion object {
        /**
         * Built once on first use; the synchronized lazy mode lets concurrent first callers share
         * one instance.
         */
        private val lazyInstance: Lazy<SearchReporter> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SearchReporter() }

        fun getInstance(): SearchReporter {
            return lazyInstance.value
        }
    }


    var searchListener: SearchInfoListener? = null


    fun reportSearch(searchStep: SearchStep, stepStatus: StepStatus, statusInner: StatusInner, costTime: Long, info: String)
    {
        // Without a listener the call returns before touching the holder, so nothing is read or
        // changed.
        val searchInfo = searchListener
            ?:return
        // The holder is read under a lock on SearchInfoHolder.INSTANCE; when it holds nothing,
        // this report fills a new object instead.
        val searchAbilityInstance = synchronized(SearchInfoHolder.INSTANCE) {
            SearchInfoHolder.searchInfo.get() ?: AndesSearchInfo()
        }
        // The held object is changed in place, so the listener gets the same instance that a later
        // reportEnd reads back.
        searchAbilityInstance.apply {
            setAndesCode(searchStep, stepStatus, statusInner)
            this.costTime = costTime
            this.info = info
        }


        searchInfo.onSearch(searchAbilityInstance)
    }

    /**
     * Reports the end of the thread's search: its last step is handed on once more as finished
     * (level: the monitor level, MonitorUtil.DEFAULT_LEVEL).
     */
    fun reportEnd(level: Int) {
        val last = synchronized(SearchInfoHolder.INSTANCE) { SearchInfoHolder.searchInfo.get() } ?: return
        reportSearch(last.searchStep, StepStatusFinish.INSTANCE, last.statusInner, last.costTime, last.info)
    }
}
