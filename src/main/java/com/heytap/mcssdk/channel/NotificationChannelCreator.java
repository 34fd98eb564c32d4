/*
 * Creates the default notification channel once, in the background. The task checks a stored flag,
 * builds a channel named from a string resource, and records whether creation succeeded.
 */
package com.heytap.mcssdk.channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.utils.PushSettings;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.pushsdk.R;

public class NotificationChannelCreator {
    public void createDefaultChannel(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Skip if the default channel was already created
                if (PushSettings.getInstance().isDefaultChannelCreated()) {
                    return;
                }

                // If the resource is empty, a fixed English name is used instead.
                String channelName = context.getString(R.string.system_default_channel);
                if (TextUtils.isEmpty(channelName)) {
                    channelName = "System Default Channel";
                }

                boolean created = createChannel(context, new NotificationChannel("Heytap PUSH", channelName, NotificationManager.IMPORTANCE_DEFAULT));
                // A false result leaves the flag unset, so a later call tries again.
                PushSettings.getInstance().setDefaultChannelCreated(created);
            }
        });
    }

    /**
     * Reports false, without throwing, when the context or the notification service is
     * unavailable; otherwise registers the channel and reports true.
     */
    private boolean createChannel(Context context, NotificationChannel notificationChannel) {
        if(context == null) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null) {
            return false;
        }
        notificationManager.createNotificationChannel(notificationChannel);
        return true;
    }

}
