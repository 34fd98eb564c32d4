/*
 * Collects the labels found for one query word into three lists, one per query type. addQueryLabel
 * passes each batch through LabelGraphInterceptor, then appends what it returns to the list the
 * type selects.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.bean

import com.oplus.gallery.framework.abilities.search.cvgraph.interceptor.LabelGraphInterceptor

class LabelQueryEntry(var word: String) {

    val labelBeans: MutableList<LabelBean> = ArrayList()

    val completionLabelBeans: MutableList<LabelBean> = ArrayList()

    val otherLabelBeans: MutableList<LabelBean> = ArrayList()

    /**
     * An empty input or an empty filtered result leaves every list unchanged; repeated calls
     * append, so duplicates are kept.
     */
    fun addQueryLabel(queryType: QueryType, beans: List<LabelBean>) {
        if (beans.isEmpty()) {
            return
        }
        val labelGraphInterceptor = LabelGraphInterceptor()
        val result = labelGraphInterceptor.interceptor(queryType, beans)
        if (result.isEmpty()) {
            return
        }
        when (queryType) {
            QueryType.LABEL_WORD -> {
                labelBeans.addAll(result)
            }
            QueryType.COMPLETION_WORD -> {
                completionLabelBeans.addAll(result)
            }
            QueryType.OTHER_WORD -> {
                otherLabelBeans.addAll(result)
            }
        }
    }

    enum class QueryType {
        LABEL_WORD,
        COMPLETION_WORD,
        OTHER_WORD
    }
}
