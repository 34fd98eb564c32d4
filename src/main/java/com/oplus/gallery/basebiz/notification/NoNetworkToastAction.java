package com.oplus.gallery.basebiz.notification;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.ui.notification.NotificationAction;

/**
 * Toast carrying only the network-disconnected string, for the default short duration and no text string.
 */
public final class NoNetworkToastAction extends NotificationAction.ToastAction {
    public NoNetworkToastAction() {
        super(Integer.valueOf(R.string.common_network_disconnected), NotificationAction.ToastAction.Duration.SHORT, null);
    }
}
