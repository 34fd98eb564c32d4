/*
 * Fixed log text tag for the loading finish animation.
 */
package com.oplus.aiunit.vision

object LoadingFinishAnimLogMessage : () -> String? {

    override fun invoke(): String? = "[startLoadingFinishAnim] "

}
