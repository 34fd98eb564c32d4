/*
 * Shows editor dialogs on screen: for the section's life it subscribes to the
 * NotificationVM/NotificationAction topic and forwards each NotificationAction it receives to a
 * CheckBoxDisplayManager bound to the host fragment's activity. The manager extends the gallery
 * display manager and supplies checkbox rows for three kinds of dialog view data. Each row writes
 * its checkbox state into the view data's bundle, where the dialog action can read it back when a
 * button is clicked. Subscribing in onCreate and unsubscribing in onDestroy must use the same
 * listener instance.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import android.app.Activity
import android.content.Context
import android.view.View

import com.garberex.appcompat.checkbox.COUICheckBox
import com.oplus.gallery.basebiz.notification.GalleryNotificationDisplayManager
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.subscribeT

class NotificationSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {

    /**
     * Declared before displayManager but only run when an action is delivered, after construction,
     * so displayManager is always initialised by then; if the manager is null the action is
     * dropped.
     */
    private val actionListener: (NotificationAction) -> Unit = { notificationAction ->
        displayManager.value?.update(notificationAction)
    }

    // Stays null while the host fragment is not attached to an activity
    private val displayManager = lazy {
        sectionBus.hostInstance.activity?.run {
            CheckBoxDisplayManager(this)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The topic string must match the one NotificationVM registers its duplex channel under,
        // or no actions arrive here.
        vBus.subscribeT("NotificationVM/NotificationAction", actionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes the same listener reference given in onCreate, so the bus can find and drop that
        // subscription.
        vBus.unsubscribe("NotificationVM/NotificationAction", actionListener)
    }

    internal class CheckBoxDisplayManager(activity: Activity) : GalleryNotificationDisplayManager(activity) {
        override fun createView(
            context: Context,
            viewInflater: (Int) -> View,
            viewData: NotificationAction.BaseDialogAction.ViewData
        ): View? {
            // Matches view data by type; any type not listed falls through to the base manager's
            // own view creation.
            return when (viewData) {
                is SaveDialogAction.CheckBoxViewData -> {
                    viewInflater.invoke(R.layout.editor_save_dialog_check_box_item).also { resultView ->
                        val checkbox = resultView.findViewById<COUICheckBox>(R.id.checkbox)
                        // Tapping anywhere on the row toggles the box, which in turn fires the
                        // state listener below.
                        resultView.setOnClickListener { checkbox.toggle() }
                        // Only SELECT_ALL stores true; any other state stores false. This bundle
                        // is the one SaveDialogAction holds, so its callback sees the latest value
                        // when a button is clicked.
                        checkbox.setOnStateChangeListener { _, state ->
                            viewData.bundle.putBoolean(
                                SaveDialogAction.KEY_IS_REMEMBER_CHOICE_CHECKED,
                                state == COUICheckBox.SELECT_ALL
                            )
                        }
                    }
                }

                is HdrUnSupportDialogAction.CheckBoxViewData -> {
                    viewInflater.invoke(R.layout.dialog_check_box_item).also { resultView ->
                        val checkbox = resultView.findViewById<COUICheckBox>(R.id.checkbox)
                        resultView.setOnClickListener { checkbox.toggle() }
                        // Writes under the key HdrUnSupportDialogAction reads when OK is
                        // pressed.
                        checkbox.setOnStateChangeListener { _, state ->
                            viewData.bundle.putBoolean(
                                HdrUnSupportDialogAction.KEY_IS_REMEMBER_NO_REMIND,
                                state == COUICheckBox.SELECT_ALL
                            )
                        }
                    }
                }

                is NoRemindNormalDialogAction.CheckBoxViewData -> {
                    viewInflater.invoke(R.layout.lose_effect_remind_dialog_check_box_item).also { resultView ->
                        val checkbox = resultView.findViewById<COUICheckBox>(R.id.checkbox)
                        resultView.setOnClickListener { checkbox.toggle() }
                        checkbox.setOnStateChangeListener { _, state ->
                            viewData.bundle.putBoolean(
                                SaveDialogAction.KEY_IS_REMEMBER_CHOICE_CHECKED,
                                state == COUICheckBox.SELECT_ALL
                            )
                        }
                    }
                }

                else -> super.createView(context, viewInflater, viewData)
            }
        }
    }

    companion object {
        internal const val TAG = "NotificationSection"
        val SPEC = SectionSpec(NotificationSection::class.java)
    }
}
