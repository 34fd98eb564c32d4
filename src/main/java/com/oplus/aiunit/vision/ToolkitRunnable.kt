/*
 * Dispatches toolkit work by action code: codes 0 to 2 run the posted, delayed or queued task,
 * code 3 allows removal of the color extractor view, and every other code updates whether the undo
 * and redo buttons are enabled.
 */
package com.oplus.aiunit.vision

import android.util.Log
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit

internal class ToolkitRunnable(private val toolkit: Toolkit, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Codes 0 to 2 each pass this toolkit to a static Toolkit runner.
                Toolkit.runPostedTask(toolkit)
            }

            1 -> {
                Toolkit.runDelayedTask(toolkit)
            }

            2 -> {
                Toolkit.runQueuedTask(toolkit)
            }

            3 -> {
                // Only sets the flag and logs under the PAINT:Toolkit tag; no view is removed in
                // this branch.
                toolkit.canRemoveColorExtractorView = true
                Log.d("PAINT:Toolkit", "colorExtractorView can be remove now!")
            }

            4 -> {
                // Undo and redo enablement comes from the toolkit listener when one is set,
                // otherwise from the paint view; if neither exists, the buttons keep their current
                // state.
                if (toolkit.toolkitListener != null) {
                    // The ?. calls skip an undo or redo view that is null.
                    toolkit.undo?.isEnabled = toolkit.toolkitListener!!.undoStatus
                    toolkit.redo?.isEnabled = toolkit.toolkitListener!!.redoStatus
                } else if (toolkit.paintView != null) {
                    toolkit.undo?.isEnabled = toolkit.paintView!!.undoStatus
                    toolkit.redo?.isEnabled = toolkit.paintView!!.redoStatus
                }
            }

            // Codes 4, 5, 6 and the else branch run the same logic, so every code other than 0 to
            // 3, negatives included, gives the same result.
            5 -> if (toolkit.toolkitListener != null) {
                toolkit.undo?.isEnabled = toolkit.toolkitListener!!.undoStatus
                toolkit.redo?.isEnabled = toolkit.toolkitListener!!.redoStatus
            } else if (toolkit.paintView != null) {
                toolkit.undo?.isEnabled = toolkit.paintView!!.undoStatus
                toolkit.redo?.isEnabled = toolkit.paintView!!.redoStatus
            }

            6 -> if (toolkit.toolkitListener != null) {
                toolkit.undo?.isEnabled = toolkit.toolkitListener!!.undoStatus
                toolkit.redo?.isEnabled = toolkit.toolkitListener!!.redoStatus
            } else if (toolkit.paintView != null) {
                toolkit.undo?.isEnabled = toolkit.paintView!!.undoStatus
                toolkit.redo?.isEnabled = toolkit.paintView!!.redoStatus
            }

            else -> {
                if (toolkit.toolkitListener != null) {
                    toolkit.undo?.isEnabled = toolkit.toolkitListener!!.undoStatus
                    toolkit.redo?.isEnabled = toolkit.toolkitListener!!.redoStatus
                } else if (toolkit.paintView != null) {
                    toolkit.undo?.isEnabled = toolkit.paintView!!.undoStatus
                    toolkit.redo?.isEnabled = toolkit.paintView!!.redoStatus
                }
            }
        }
    }
}
