// Stand-in for the backup-and-restore SDK's backup plugin base.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class BackupPlugin extends AbstractPlugin {
    public abstract void onBackup(Bundle params) throws Exception;
}
