/*
 * Menu action typed on LnSViewSaveResultActionBuilder; its companion names four string keys, each
 * prefixed action_lns_.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.LnSViewSaveResultActionBuilder

class LnSViewSaveResultAction : MenuAction<LnSViewSaveResultActionBuilder>() {

    /**
     * A new builder per action instance, created when the action is constructed.
     */
    override val builder = LnSViewSaveResultActionBuilder()

    companion object {

        const val KEY_ACTION_LNS_FRAGMENT_REF = "action_lns_fragment_ref"

        const val KEY_ACTION_LNS_PACKAGE_NAME = "action_lns_package_name"

        const val KEY_ACTION_LNS_SAVE_RESULT_URI = "action_lns_save_result_uri"

        const val KEY_ACTION_LNS_REQUEST_CODE = "action_lns_request_code"
    }
}
