package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * field < [base]
 *
 */
@Keep
data class LessThan(val base:String):FilterCondition()
