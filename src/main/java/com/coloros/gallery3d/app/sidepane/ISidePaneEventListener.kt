/*
 * Receives side pane events by type, with an optional Bundle payload.
 */
package com.coloros.gallery3d.app.sidepane

import android.os.Bundle

interface ISidePaneEventListener {
    fun onSidePaneEvent(sidePaneEventType: SidePaneEventType, data: Bundle? = null)
}
