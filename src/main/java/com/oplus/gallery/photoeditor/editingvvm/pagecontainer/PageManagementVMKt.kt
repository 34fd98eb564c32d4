/*
 * Adds a bus extension that reports whether the last published strategy type is a specific page
 * rather than the general editing page.
 */
@file:JvmName("PageManagementVMKt")

package com.oplus.gallery.photoeditor.editingvvm.pagecontainer

import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.photoeditor.editingvvm.get

val IViewModelBus.isSpecificStrategy: Boolean
    get() {
        return get<StrategyType>("PageManagementVM/StrategyType") == StrategyType.SPECIFIC_PAGE
    }
