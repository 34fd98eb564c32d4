/*
 * Owns the NotificationVM/NotificationAction duplex channel: a NotificationAction sent to the
 * replier is republished on the publisher channel, where NotificationSection's subscriber picks it
 * up. Registration happens at construction and is undone in onDestroy.
 */
package com.oplus.gallery.photoeditor.editingvvm.notification

import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT

class NotificationVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    private val notificationActionRep = object : SingleArgReplierChannel<NotificationAction, Unit>() {
        override fun onSingleReply(arg: NotificationAction) {
            // Does nothing when registration returned no publisher, for example when vmBus is
            // null.
            publisherChannel?.publish(arg)
        }
    }

    private val publisherChannel: PublisherChannel<NotificationAction>?

    override fun onDestroy() {
        super.onDestroy()
        vmBus?.unregisterDuplexT(
            "NotificationVM/NotificationAction",
            notificationActionRep,
            publisherChannel
        )
    }

    companion object {
        internal const val TAG = "NotificationVM"
    }

    /**
     * Kotlin runs initialisers in text order, so notificationActionRep is already set when it is
     * passed here.
     */
    init {
        publisherChannel = vmBus?.registerDuplex("NotificationVM/NotificationAction", notificationActionRep)
    }
}
