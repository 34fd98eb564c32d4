/*
 * Reports milliseconds elapsed since cur, which must be an elapsedRealtime timestamp.
 */
package com.oplus.aiunit.vision

import android.os.SystemClock

class PrepareEditParamCostLog(private val cur: Long) : Function0<String?> {
    override fun invoke(): String {
        return "[doPrepareEditImageParam] cost time=${SystemClock.elapsedRealtime() - cur}"
    }
}
