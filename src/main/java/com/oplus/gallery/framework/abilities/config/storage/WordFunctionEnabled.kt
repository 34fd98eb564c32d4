package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig

/**
 * Queries [FunctionSwitcherConfig] for the `"word"` function flag.
 */
internal object WordFunctionEnabled : () -> Boolean? {
    /**
     * Returns the flag as is, including null; callers decide how a missing value counts.
     */
    override fun invoke(): Boolean? = FunctionSwitcherConfig.functionEnable("word")
}
