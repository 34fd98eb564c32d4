/*
 * Each MergeGroupAction instance creates its own MergeGroupActionBuilder as its builder; the
 * companion holds two string keys.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.MergeGroupActionBuilder

class MergeGroupAction : MenuAction<MergeGroupActionBuilder>() {
    companion object {
        const val KEY_PATH_LIST: String = "path_list"
        const val KEY_SHOW_ENABLE: String = "show_enable"
    }

    override val builder: MergeGroupActionBuilder = MergeGroupActionBuilder()
}
