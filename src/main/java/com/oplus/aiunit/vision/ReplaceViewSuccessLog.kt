package com.oplus.aiunit.vision

/**
 * Log for successfully adding view during self-replacement.
 */
object ReplaceViewSuccessLog : Function0<String> {
    /**
     * Concatenates to "replaceSelfWithView:add success", with no space after the colon.
     */
    override fun invoke(): String = "replaceSelfWithView:" +
           "add success"
}
