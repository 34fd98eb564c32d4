/*
 * Brighten session that forces index to 0 before each open and leaves the rest of opening to
 * BrightenSession.
 */
package com.oplus.gallery.framework.abilities.hardware.dolby

import android.view.SurfaceControl
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.hdr.BrightenSession
import com.oplus.gallery.framework.abilities.hardware.hdr.ISessionExecutor
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback

/**
 * 杜比提亮 Session，打开前将 index 置为 0
 */
class DolbyBrightenSession(scene: IScreen.BrightenScene, executor: ISessionExecutor) :
    BrightenSession(scene, executor) {

    override fun open(surfaceControl: SurfaceControl, callback: IBrightenSessionOpenCallback?) {
        // Set before super.open, so the base open always starts from index 0.
        index = 0
        super.open(surfaceControl, callback)
    }
}
