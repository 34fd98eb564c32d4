/*
 * Lets a TransformSection be passed around as a plain function. Each NotificationAction it
 * receives is posted once on the section's view bus under the notification action topic.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformSection

class NotificationActionNotifier(private val section: TransformSection) : (NotificationAction) -> Unit {
    override fun invoke(action: NotificationAction) {
        section.sectionBus.viewBus.notifyOnce<Unit>("NotificationVM/NotificationAction", action)
    }
}
