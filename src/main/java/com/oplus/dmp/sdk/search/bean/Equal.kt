package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * field == [base]
 *
 */
@Keep
data class Equal(val base:String):FilterCondition()
