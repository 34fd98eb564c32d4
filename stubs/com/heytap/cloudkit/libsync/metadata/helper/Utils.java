// Stand-in for the cloud SDK's metadata key helpers: keys join their parts with "#".
package com.heytap.cloudkit.libsync.metadata.helper;

import com.heytap.cloudkit.libsync.service.CloudDataType;

public final class Utils {
    private static final String SEPARATOR = "#";

    private Utils() {
    }

    public static String getKey(CloudDataType cloudDataType, String container, String zone) {
        return (cloudDataType == null ? "" : cloudDataType.getType()) + SEPARATOR + container + SEPARATOR + zone;
    }

    public static String getKey(CloudDataType cloudDataType, String container) {
        return (cloudDataType == null ? "" : cloudDataType.getType()) + SEPARATOR + container;
    }

    public static String getKey(String container, String zone) {
        return container + SEPARATOR + zone;
    }

    public static String getContainerFromFullKey(String key) {
        String[] parts = key == null ? new String[0] : key.split(SEPARATOR, -1);
        return parts.length > 1 ? parts[1] : "";
    }

    public static String getZoneFromFullKey(String key) {
        String[] parts = key == null ? new String[0] : key.split(SEPARATOR, -1);
        return parts.length > 2 ? parts[2] : "";
    }

    public static boolean checkNotNull(Object... values) {
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }
}
