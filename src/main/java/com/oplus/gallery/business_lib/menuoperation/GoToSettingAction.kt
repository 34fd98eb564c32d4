/*
 * Menu action for opening settings: it pairs MenuAction with GoToSettingActionBuilder and names
 * two string keys for its inputs.
 */
package com.oplus.gallery.business_lib.menuoperation

import com.oplus.gallery.business_lib.menuoperation.builder.GoToSettingActionBuilder

class GoToSettingAction : MenuAction<GoToSettingActionBuilder>() {
    override val builder = GoToSettingActionBuilder()

    companion object {
        const val KEY_ACTIVITY = "activity"
        const val KEY_OPEN_SETTING_FROM = "key_open_setting_from"
    }
}
