/*
 * Supplies a constant log message: a seamless transition exists and there is no camera-animation
 * wait.
 */
package com.oplus.aiunit.vision


object SeamlessTransitionLogLambda : Function0<String> {
    override fun invoke(): String {
        return "updateSeamlessTransitionIfNeeded:hasSeamlessTransition and no need waitForCameraAnimation"
    }
}
