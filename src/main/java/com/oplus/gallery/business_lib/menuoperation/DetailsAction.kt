/*
 * Ties the details menu action to its builder and names three inputs: the media item, a strong
 * activity reference and an IDetailsOperation registration.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.DetailsActionBuilder

class DetailsAction : MenuAction<DetailsActionBuilder>() {
    override val builder = DetailsActionBuilder()

    /**
     * A single-method callback type whose only operation is close().
     */
    interface IDetailsOperation {
        fun close()
    }

    companion object {
        /**
         * 入参，当前媒体项
         */
        const val KEY_DETAILS_MEDIA_ITEM = "media_item"

        /**
         * 入参，当前调用方activity，强引用
         */
        const val KEY_DETAILS_ACTIVITY = "activity"

        /**
         * 入参，注册MainDetail的操作类
         */
        const val KEY_DETAILS_OPERATION_REGISTER = "details_operation_register"
    }
}
