/*
 * Builds, only when invoked, a log line for the lift-and-shift tap check. The line gives the
 * check's cost time, whether the subject was hit, the tap location and the image bounds.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import com.oplus.gallery.foundation.liftandshift.data.LnsTapLocation

class LnsTapDebugMessage(private val isSubjectInTapLocationTime: Long, private val hitTheSubject: Boolean, private val lnsTapLocation: LnsTapLocation, private val imageBound: Rect) :
    Function0<String> {
    override fun invoke(): String = "[onLnSViewDataChanged] isSubjectInTapLocation cost time = " +
            "${isSubjectInTapLocationTime}, hitTheSubject = $hitTheSubject  lnsTapLocation = $lnsTapLocation  imageBound = $imageBound"
}
