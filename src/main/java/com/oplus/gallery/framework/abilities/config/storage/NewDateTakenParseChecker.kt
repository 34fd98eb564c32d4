/*
 * Reads the pref_new_date_taken_parse_enable function switch with true as the second argument,
 * returning a nullable flag.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig

internal val newDateTakenParseChecker: () -> Boolean? = {
    FunctionSwitcherConfig.getFunctionEnableResult("pref_new_date_taken_parse_enable", true)
}
