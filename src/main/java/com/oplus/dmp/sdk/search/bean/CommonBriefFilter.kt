package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

/**
 * Filters docs on [fieldName] by the given [FilterCondition], sent as JSON params.
 *
 */
@Keep
class CommonBriefFilter(fieldName: String, filterCondition: FilterCondition):Filter() {
    init {
        // params holds the whole condition as JSON; fieldName replaces the UNUSED_FIELD default.
        params = GsonHelper.toJson(filterCondition)
        this.fieldName = fieldName
    }
}
