/*
 * Clears the controller's hint-skipped flag and starts expression optimization, passing a callback
 * that reports operability back to the controller.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class OptimizationLaunchAction(
    private val controller: EditorGroupPhotoUIController
) : () -> Unit {

    override fun invoke() {
        controller.expressionHintSkipped = false
        controller.editorGroupPhotoState?.launchExpressionOptimize(NotifyOptimizeCallback(controller))
    }
}
