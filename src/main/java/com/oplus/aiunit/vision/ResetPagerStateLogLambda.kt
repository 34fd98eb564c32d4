/*
 * Supplies a constant log message announcing the photo pager state reset.
 */
package com.oplus.aiunit.vision


object ResetPagerStateLogLambda : Function0<String> {
    override fun invoke(): String {
        return "[resetPhotoPagerState], will reset slot gesture、background and so on."
    }
}
