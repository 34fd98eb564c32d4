/*
 * Menu action for importing, typed on ImportActionBuilder, with one string key, KEY_PATH_LIST.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ImportActionBuilder

class ImportAction : MenuAction<ImportActionBuilder>() {
    override val builder = ImportActionBuilder()

    companion object {
        const val KEY_PATH_LIST = "path_list"
    }

}
