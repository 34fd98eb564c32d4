/*
 * Constant log message supplier that builds nothing and returns the same text on every call.
 */
package com.oplus.aiunit.vision

public object ColorDrawableReplacedLog : () -> String {

    public override fun invoke(): String {
        return "[replaceEnterTransitionDrawableIfNeed] replace colorDrawable with contentDrawable"
    }
}
