/*
 * Deprecated filter that packs three hit thresholds into its params string and leaves fieldName at
 * Filter's unused default.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import java.util.StringJoiner

/**
 * Params are joined as "hitTotalPercent,topKNum,hitTopKNum".
 *
 */
@Keep
@Deprecated("we should not expose this filter to sdk user")
class HitTermFilter(hitTopKNum:Int, topKNum:Int, hitTotalPercent:Double):Filter() {
    init {
        // The order differs from the constructor's, so (2, 5, 0.5) gives "0.5,5,2".
        params = StringJoiner(",")
            .add(hitTotalPercent.toString())
            .add(topKNum.toString())
            .add(hitTopKNum.toString())
            .toString()
    }
}
