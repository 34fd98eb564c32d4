/*
 * Menu action typed on ManualCreateMemoryActionBuilder, with string keys for a set name and a
 * fragment; each instance makes its own builder.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.ManualCreateMemoryActionBuilder

class ManualCreateMemoryAction : MenuAction<ManualCreateMemoryActionBuilder>() {

    override val builder = ManualCreateMemoryActionBuilder()

    companion object {

        const val KEY_SET_NAME = "set_name"

        const val KEY_FRAGMENT = "fragment"
    }
}
