/*
 * Adapts a four-argument callback to a five-argument one by prepending the stored filter result.
 */
package com.oplus.aiunit.vision

import com.oplus.nearx.track.internal.record.TrackBean

class TrackFilterResultCallback(
    private val callBack: (
        TrackBean,
        Int,
        Boolean,
        Boolean,
        Int
    ) -> Unit,
    private val filterResult: TrackBean,
) : (
    Int,
    Boolean,
    Boolean,
    Int
) -> Unit {

    override fun invoke(
        className: Int,
        needSignalDegrade: Boolean,
        consumeCache: Boolean,
        callPhase: Int
    ) {
        // The booleans reach callBack as consumeCache then needSignalDegrade, the reverse of the
        // order they are received in.
        callBack.invoke(
            filterResult,
            className,
            consumeCache,
            needSignalDegrade,
            callPhase
        )
    }

}
