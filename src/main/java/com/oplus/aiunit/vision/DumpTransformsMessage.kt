/*
 * Builds a multi-line debug dump of a slot's gesture state. It covers the slot, the content size,
 * the content-to-screen box, the screen-to-content box and the current pose and transform. The
 * screen-to-content box is given as four corner points plus a size. Values read from the
 * controller and gesture are taken when the message is invoked, while the corner coordinates and
 * size are fixed at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.GestureScrollerAnimControl
import com.oplus.gallery.photopager.gesture.SlotGesture

class DumpTransformsMessage(
    private val gesture: SlotGesture,
    private val control: GestureScrollerAnimControl,
    private val ltfx: Float,
    private val ltfy: Float,
    private val rtfx: Float,
    private val rtfy: Float,
    private val lbfx: Float,
    private val lbfy: Float,
    private val rbfx: Float,
    private val rbfy: Float,
    private val width: Float,
    private val height: Float
) : () -> String {
    override fun invoke(): String {
        // trimIndent removes the shared leading indent, so each line of the dump starts at the
        // indent shown relative to the first line.
        return """
                [dumpTransforms] slot: ${gesture.onQuerySlot()}, content size: ${control.contentSize.width}x${control.contentSize.height},
                                 content mapping to screen: OOBB(${control.currentAabb.oobb}),
                                 screen mapping to content: OOBB(box: (LTF($ltfx, $ltfy), RTF($rtfx, $rtfy), LBF($lbfx, $lbfy), RBF($rbfx, $rbfy)), size: ($width, $height)),
                                 pose: ${control.currentPose}, 
                                 transform: ${control.currentTransform}
            """.trimIndent()
    }
}
