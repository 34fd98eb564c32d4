// Stand-in for the backup-and-restore SDK's restore plugin base.
package com.oplus.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends AbstractPlugin {
    public abstract void onRestore(Bundle params) throws Exception;
}
