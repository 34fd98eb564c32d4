/*
 * One shared message supplier for skipping passerby tips that were already shown.
 */
package com.oplus.aiunit.vision

object PasserbyTipsSkipLog : () -> String? {
    override fun invoke(): String =
        "[sendPasserbyTipsIfNeed] unnecessary show tips because has shown"
}
