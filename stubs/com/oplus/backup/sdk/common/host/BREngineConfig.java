// Stand-in for the backup-and-restore SDK's task config, handed in by the host app: the task's
// backup and restore folders and the source ("PhoneClone" or "BackupRestore").
package com.oplus.backup.sdk.common.host;

public class BREngineConfig {
    private final String source;
    private final String backupRootPath;
    private final String restoreRootPath;

    public BREngineConfig(String source, String backupRootPath, String restoreRootPath) {
        this.source = source;
        this.backupRootPath = backupRootPath;
        this.restoreRootPath = restoreRootPath;
    }

    public String getSource() {
        return source;
    }

    public String getBackupRootPath() {
        return backupRootPath;
    }

    public String getRestoreRootPath() {
        return restoreRootPath;
    }
}
