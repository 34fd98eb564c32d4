// Stand-in for the video engine SDK's effect package manager. A package installs only under the
// engine's licence, which a stand-in can't check: every install and upgrade is refused, and no
// package is ever installed.
package com.meicam.sdk;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS = 4;
    public static final int ASSET_PACKAGE_STATUS_NOTINSTALLED = 0;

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

    public int getAssetPackageVersion(String id, int type) { return 0; }

    public int getAssetPackageStatus(String id, int type) { return ASSET_PACKAGE_STATUS_NOTINSTALLED; }

    /** Refused: no licence can be checked here. */
    public int installAssetPackage(String path, String license, int type, boolean sync, StringBuilder outId) {
        return ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS;
    }

    /** Refused: no licence can be checked here. */
    public int upgradeAssetPackage(String path, String license, int type, boolean sync, StringBuilder outId) {
        return ASSET_PACKAGE_MANAGER_ERROR_IMPROPER_STATUS;
    }
}
