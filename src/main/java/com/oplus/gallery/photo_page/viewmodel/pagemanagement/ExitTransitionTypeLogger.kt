/*
 * Builds the log message for a corrected exit transition type, shown as [suggested -> corrected].
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private class ExitTransitionTypeLogger(
    val suggestingTransitionType: PhotoPageManagementViewModel.TransitionType,
    val correctedTransitionType: PhotoPageManagementViewModel.TransitionType,
) : () -> String? {
    override fun invoke(): String? {
        return "[refreshExitTransitionBeforeExitTransitionStarting] " +
                "transitionType=[$suggestingTransitionType -> $correctedTransitionType]"
    }
}
