package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * field is between [begin] and [end]
 *
 */
@Keep
data class InRange(val begin:String, val end:String):FilterCondition()
