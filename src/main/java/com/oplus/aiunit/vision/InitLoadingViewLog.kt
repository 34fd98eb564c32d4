/*
 * Supplies the fixed log text marking initLoadingView.
 */
package com.oplus.aiunit.vision

object InitLoadingViewLog : () -> String? {
    override fun invoke(): String? = "[initLoadingView]"
}
