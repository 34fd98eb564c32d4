package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * Default sort order is DESC.
 *
 */
@Keep
data class CommonBriefSorter(override val field:String,
                             override val order:SortOrder = SortOrder.DESC):Sorter()
