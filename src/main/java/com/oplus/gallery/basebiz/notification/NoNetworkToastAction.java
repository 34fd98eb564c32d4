package com.oplus.gallery.basebiz.notification;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.ui.notification.NotificationAction;

/**
 * Toast carrying only the network-disconnected string; the other constructor arguments stay null.
 */
public final class NoNetworkToastAction extends NotificationAction.ToastAction {
    public NoNetworkToastAction() {
        super(Integer.valueOf(R.string.common_network_disconnected), null, null, 6, null);
    }
}
