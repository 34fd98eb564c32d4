/*
 * Each MoveToCardCaseAction instance creates its own MoveToCardCaseActionBuilder as its builder;
 * the companion holds three string keys.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.MoveToCardCaseActionBuilder

class MoveToCardCaseAction : MenuAction<MoveToCardCaseActionBuilder>() {
    companion object {
        //无权移动的文件统计
        const val KEY_MOVABLE_COUNT_SET: String = "movable_count_set"

        //可移动的文件路径
        const val KEY_MOVABLE_PATHS: String = "movable_paths"
        /**
         * Same string value as MoveToAction.KEY_FRAGMENT_REF.
         */
        const val KEY_FRAGMENT_REF: String = "fragment_ref"
    }

    override val builder: MoveToCardCaseActionBuilder = MoveToCardCaseActionBuilder()
}
