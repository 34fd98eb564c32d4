// Stand-in for the backup-and-restore SDK's progress channel, handed in by the host app.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

public interface BRPluginHandler {
    void updateProgress(Bundle progress);
}
