/*
 * Ties the free-from-group menu action to its builder. Its inputs are the group id and the list of
 * content paths.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.FreeFromGroupActionBuilder

class FreeFromGroupAction : MenuAction<FreeFromGroupActionBuilder>() {
    override val builder = FreeFromGroupActionBuilder()

    companion object {
        /**
         * 入参，组id
         */
        const val KEY_GROUP_ID = "group_id"

        /**
         * 入参，内容列表
         */
        const val KEY_PATH_LIST = "path_list"
    }
}
