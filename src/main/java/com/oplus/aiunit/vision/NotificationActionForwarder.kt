/*
 * Relays each notification action onto the enhance business's view bus by calling notifyOnce with
 * the NotificationVM/NotificationAction key and a Unit type argument.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.business.EnhanceBusiness
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce

private class NotificationActionForwarder(
    private val business: EnhanceBusiness,
  ) : (NotificationAction) -> Unit {
    override fun invoke(action: NotificationAction) {
      business.sectionBus.viewBus.notifyOnce<Unit>("NotificationVM/NotificationAction", action)
    }
  }
