/*
 * Constants for the push notification delete action and its message id key.
 */
package com.oplus.gallery.business_lib.api;

import org.jetbrains.annotations.NotNull;

public final class IPushDMKt {
    @NotNull
    public static final String ACTION_PUSH_NOTIFICATION_DELETE = "com.oplus.gallery.action.PUSH_NOTIFICATION_DELETE";
    @NotNull
    public static final String MESSAGE_ID = "message_id";
}
