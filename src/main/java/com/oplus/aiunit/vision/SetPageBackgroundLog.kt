/*
 * Supplies a fixed log message for skipping a background change on a translucent activity.
 */
package com.oplus.aiunit.vision

object SetPageBackgroundLog : Function0<String> {
    override fun invoke(): String {
        return "[setPageBackground] ignore, activity translucent not supported"
    }
}
