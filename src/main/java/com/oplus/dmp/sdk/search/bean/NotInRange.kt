package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep

/**
 * field is not between [begin] and [end]
 *
 */
@Keep
data class NotInRange(val begin:String, val end:String):FilterCondition()
