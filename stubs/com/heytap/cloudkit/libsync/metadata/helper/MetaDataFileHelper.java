// Stand-in for the cloud SDK's files of saved metadata replies, under the app's files dir.
package com.heytap.cloudkit.libsync.metadata.helper;

import android.content.Context;
import java.io.File;

public final class MetaDataFileHelper {
    private MetaDataFileHelper() {
    }

    public static String getBackupResponseFilePath(String key) {
        return "cloudkit_metadata/backup_" + key.replace('#', '_') + ".json";
    }

    public static String getRecoveryResponseFilePath(String key) {
        return "cloudkit_metadata/recovery_" + key.replace('#', '_') + ".json";
    }

    public static boolean deleteFile(Context context, String relativePath) {
        return new File(context.getFilesDir(), relativePath).delete();
    }
}
