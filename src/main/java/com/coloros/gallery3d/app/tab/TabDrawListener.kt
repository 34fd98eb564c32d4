/*
 * On every draw of the navigation view, ends the show-time record once under the fragment's class
 * simple name and clears its first-draw flag, then queues its own removal from the view tree
 * observer on the main thread.
 */
package com.coloros.gallery3d.app.tab

import android.view.ViewTreeObserver
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.oplus.gallery.foundation.taskscheduling.ext.launch
import com.oplus.gallery.framework.abilities.taskmanage.RealShowTimeInstrument
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers

class TabDrawListener(
    private val fragment: TabFragment, private val navigationView: COUINavigationView
) : ViewTreeObserver.OnDrawListener {
    override fun onDraw() {
        if (fragment.isFirstDraw) {
            RealShowTimeInstrument.endRecord(fragment.clazzSimpleName)
            fragment.isFirstDraw = false
        }
        // Removal is posted instead of done inline because the observer does not allow removing an
        // draw listener while it is dispatching that listener's onDraw.
        AppScope.launch(Dispatchers.Main, CoroutineStart.DEFAULT, {
            navigationView.viewTreeObserver.removeOnDrawListener(this@TabDrawListener)
        })
    }
}
