/*
 * Filters a list of labels by copying the input and removing each entry whose labelId matches a
 * reject label of the country label loaded when the interceptor is built. It also removes one
 * entry equal to LabelBean(0, ""). The query type is not used.
 */
package com.oplus.gallery.framework.abilities.search.cvgraph.interceptor

import com.oplus.gallery.business_lib.model.data.label.LabelSelector
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelBean
import com.oplus.gallery.framework.abilities.search.cvgraph.bean.LabelQueryEntry

class LabelGraphInterceptor : IGraphInterceptor {
    /**
     * Loaded once per instance; when it or its reject list is null, no reject filtering happens.
     */
    private val countryLabel: LabelSelector.CountryLabel? = LabelSelector.loadCurrentCountryLabel()
    override fun interceptor(
        queryType: LabelQueryEntry.QueryType,
        labels: List<LabelBean>
    ): List<LabelBean> {
        // Removal works on this copy, so the list being iterated below is never changed during
        // iteration.
        val cvLabels: MutableList<LabelBean> = mutableListOf()
        cvLabels.addAll(labels)
        // 屏蔽拒绝标签
        countryLabel?.rejectLabels?.forEach { rejectLabel ->
            labels.forEach { label ->
                if (label.labelId == rejectLabel.labelId) cvLabels.remove(label)
            }
        }
        cvLabels.remove(LabelBean(0, ""))

        return cvLabels
    }

    companion object
}
