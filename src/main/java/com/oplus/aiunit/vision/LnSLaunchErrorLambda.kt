/*
 * Singleton returning one fixed error message about a missing pageContext.
 */
package com.oplus.aiunit.vision

object LnSLaunchErrorLambda : () -> String? {
    override fun invoke(): String? = "[onLnSLaunchParamsChanged] can't create LnSResultView because pageContext is null"
}
