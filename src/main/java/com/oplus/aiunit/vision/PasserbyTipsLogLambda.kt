/*
 * A stateless singleton that returns one constant log message, so callers need no new instance.
 */
package com.oplus.aiunit.vision

object PasserbyTipsLogLambda : () -> String {
    override fun invoke(): String = "[sendPasserbyTipsIfNeed] unnecessary show tips because has shown"
}
