/*
 * Reads the excel switch from FunctionSwitcherConfig as a nullable flag for a legacy cloud check.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig

internal val excelFunctionEnabledChecker: () -> Boolean? = {
    FunctionSwitcherConfig.functionEnable("excel")
}
