// Stand-in for the backup-and-restore SDK's plugin service: the host binds to it to run the
// plugins; no host exists here, so it offers no binder.
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BRPluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
