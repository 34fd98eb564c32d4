// Stand-in for the video engine SDK's effect package manager: keeps the ids of the packages it was
// asked to install, when their files can be found (package contents are not read).
package com.meicam.sdk;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS = 4;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 5;
    public static final int ASSET_PACKAGE_STATUS_NOTINSTALLED = 0;
    public static final int ASSET_PACKAGE_STATUS_INSTALLED = 2;

    private static final Map<String, Integer> INSTALLED = new ConcurrentHashMap<>();

    static boolean isInstalled(String id) { return INSTALLED.containsKey(id); }

    /** The id of a package file: its name without folders and extension. */
    public String getAssetPackageIdFromAssetPackageFilePath(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** Not read from the file here: 1. */
    public int getAssetPackageVersionFromAssetPackageFilePath(String path) { return 1; }

    public int getAssetPackageVersion(String id, int type) {
        Integer v = INSTALLED.get(id);
        return v == null ? 0 : v;
    }

    public int getAssetPackageStatus(String id, int type) {
        return INSTALLED.containsKey(id) ? ASSET_PACKAGE_STATUS_INSTALLED : ASSET_PACKAGE_STATUS_NOTINSTALLED;
    }

    public int installAssetPackage(String path, String license, int type, boolean sync, StringBuilder outId) {
        if (path == null || (!path.startsWith("assets:") && !new File(path).exists())) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        String id = getAssetPackageIdFromAssetPackageFilePath(path);
        if (outId != null) {
            outId.append(id);
        }
        if (INSTALLED.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        INSTALLED.put(id, getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int upgradeAssetPackage(String path, String license, int type, boolean sync, StringBuilder outId) {
        String id = getAssetPackageIdFromAssetPackageFilePath(path);
        if (!INSTALLED.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        }
        if (outId != null) {
            outId.append(id);
        }
        INSTALLED.put(id, getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int uninstallAssetPackage(String id, int type) {
        return INSTALLED.remove(id) != null ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
    }
}
