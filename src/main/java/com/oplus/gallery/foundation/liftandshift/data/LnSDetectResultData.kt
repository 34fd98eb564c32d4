package com.oplus.gallery.foundation.liftandshift.data

/**
 * A collection for several LnSResultItems.
 */
abstract class LnSDetectResultData(val lnSResultData: List<LnSResultItem>) {

    /**
     * Checks whether the user's tapped [LnsTapLocation] is on a specified [LnSResultItem]'s [android.graphics.Path].
     */
    abstract fun isSubjectInTapLocation(lnsTapLocation: LnsTapLocation): Boolean

    /**
     * Returns a specified [LnSResultItem] corresponds with the user's tapped [LnsTapLocation].
     */
    abstract fun getSubjectInTapLocation(lnsTapLocation: LnsTapLocation): LnSResultItem?
}
