package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * field != [base]
 *
 */
@Keep
data class NotEqual(val base:String):FilterCondition()
