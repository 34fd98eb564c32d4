/*
 * Ties the close-card-case menu action to its builder. Callers pass a weak fragment reference and
 * a dialog title.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.CloseCardCaseActionBuilder

class CloseCardCaseAction : MenuAction<CloseCardCaseActionBuilder>() {
    override val builder = CloseCardCaseActionBuilder()

    companion object {
        /**
         * 入参，当前调用方fragment，弱引用
         */
        const val KEY_FRAGMENT_REF = "fragment_ref"

        const val KEY_DIALOG_TITLE = "dialog_title"
    }
}
