/*
 * Handles a dialog button click for two dialogs whose layout holds a checkbox, with the order of
 * work set by which constructor was used. Type 0 runs the callback first, then stores a
 * no-more-remind setting for editing HDR images when the checkbox state is 2. Type 1 first marks
 * no-more-remind for the olive sub-edit dialog under the same checkbox rule, and runs the callback
 * afterwards.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import android.view.View

import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuEditActionRule

class EditHdrDialogClickListener : DialogInterface.OnClickListener{
    private val type: Int
    private val view: View
    private val callback: () -> Unit
    private val actionRule: PhotoMenuEditActionRule

    /**
     * Both constructors take the same values and differ only in argument order. That order picks
     * type 1 here and type 0 below, so swapping the arguments changes the behavior.
     */
    constructor(view: View, actionRule: PhotoMenuEditActionRule, callback: () -> Unit)  {
        this.view = view
        this.type = 1
        this.actionRule = actionRule
        this.callback = callback
    }

    constructor(callback: () -> Unit, view: View, actionRule: PhotoMenuEditActionRule) {
        this.view = view
        this.type = 0
        this.actionRule = actionRule
        this.callback = callback
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(type) {
            0 -> {
                callback.invoke()
                val checkBox = view.findViewById<COUICheckBox>(R.id.checkbox)
                if (checkBox.state == 2) {
                    val applicationContext =  actionRule.activity.applicationContext
                    // If the application context is not a GalleryApplication, or no settings
                    // ability is returned, the setting is skipped without error.
                    val app = applicationContext as? GalleryApplication
                    val settingsAbility = app?.getAppAbility( ISettingsAbility::class.java)
                    // use closes the ability after the call, even when the setter throws.
                    settingsAbility?.use {
                        it.setNoMoreRemindWhenEditHdrImageImage(true)
                    }
                }
            }
            else -> {
                val checkBox = view.findViewById<COUICheckBox>(R.id.checkbox)
                if (checkBox.state == 2) {
                    val applicationContext =  actionRule.activity.applicationContext
                    val app = applicationContext as? GalleryApplication
                    val settingsAbility = app?.getAppAbility( ISettingsAbility::class.java)
                    settingsAbility?.use {
                        it.markNoMoreRemindLoseOliveDialogEnterSubEdit()
                    }
                }
                callback.invoke()
            }
        }
    }
}
