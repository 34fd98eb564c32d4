/*
 * Negates FunctionSwitcherConfig.docConvertDisable() into an enabled flag, typed Boolean? although
 * the negation never yields null.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig

internal val docConvertEnabledChecker: () -> Boolean? = {
    !FunctionSwitcherConfig.docConvertDisable()
}
