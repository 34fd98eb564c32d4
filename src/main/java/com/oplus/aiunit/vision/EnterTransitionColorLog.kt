/*
 * Supplies the warning text for a ColorDrawable thumbnail at enter transition.
 */
package com.oplus.aiunit.vision

object EnterTransitionColorLog : () -> String? {
    override fun invoke(): String? =
        "[launchEnterTransitionIfReady] thumbnail is a ColorDrawable! EnterAnimation might not appear!"
}
