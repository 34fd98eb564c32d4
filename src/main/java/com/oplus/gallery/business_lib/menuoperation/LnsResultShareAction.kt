/*
 * Menu action typed on LnsShareActionBuilder, though the class is named LnsResultShareAction; the
 * companion names three string keys, each prefixed action_lns_share_.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.LnsShareActionBuilder

class LnsResultShareAction : MenuAction<LnsShareActionBuilder>() {

    override val builder = LnsShareActionBuilder()

    companion object {

        const val KEY_ACTION_LNS_SHARE_FRAGMENT_REF = "action_lns_share_fragment_ref"

        const val KEY_ACTION_LNS_SHARE_FILE_URI = "action_lns_share_file_uri"

        const val KEY_ACTION_LNS_SHARE_MINE_TYPE = "action_lns_share_mine_type"

    }
}
