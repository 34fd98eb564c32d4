/*
 * Supplies a deferred log line for a beauty item selection; vm.oneKeyEntry is read at invoke time,
 * so the reported current entry reflects the view model then, not when the log was built.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyEntry
import com.oplus.gallery.photoeditor.editingvvm.beauty.BeautyVM

class BeautySelectLog(
    private val selectByScroll: Boolean,
    private val entry: BeautyEntry,
    private val vm: BeautyVM
) : () -> String? {
    override fun invoke(): String? {
        return "notifySelectItem: selectByScroll = $selectByScroll" +
                ", entry = $entry" +
                ", currentEntry = ${vm.oneKeyEntry}"
    }
}
