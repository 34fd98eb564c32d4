/*
 * Resolves the device's storage roots (internal storage, removable card, multi-app area and OTG
 * drives) through UsbEnvironmentWrapper and StorageManagerWrapper, and classifies any path against
 * them. The internal path is cached in sInternalPath once it is non-null. The external path is
 * cached in sExternalPath under the mFirstLoad flag, which stays true until a non-empty path is
 * found or the device counts as single-volume; notifySDCardChange re-reads it. Most path tests
 * compare prefixes without regard to case and also accept a path that lacks its leading separator.
 * Bucket IDs, volume names, MediaStore URIs and display strings are all built from those tests.
 */
package com.oplus.gallery.foundation.util.storage;

import android.net.Uri;
import android.os.StatFs;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.gallery.addon.os.UsbEnvironmentWrapper;
import com.oplus.gallery.addon.os.storage.StorageManagerWrapper;
import com.oplus.gallery.addon.os.storage.StorageVolumeWrapper;
import com.oplus.gallery.foundation.util.BuildConfig;
import com.oplus.gallery.foundation.util.R;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.ext.ResourceExtKt;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Provides storage paths and volume information.
 */
public final class OplusEnvironment {

    public static final String MULTI_APP_STORAGE_ACE_999 = "/storage/ace-999";
    public static final String MEDIA_MOUNTED = UsbEnvironmentWrapper.MEDIA_MOUNTED;
    public static final String EXTERNAL_PRIMARY_DIR = "/storage/emulated/0";
    public static final String MULTI_APP_STORAGE_EMULATED_999 = "/storage/emulated/999";
    public static final String MULTI_APP_STORAGE_EMULATED_AOSP_10 = "/storage/emulated/10";
    /**
     * If isAndroidR() returns true this is the ace-999 path; otherwise the BuildConfig edition
     * flag chooses between emulated/10 and emulated/999.
     */
    public static final String SYSTEM_MULTI_APP_PATH = ApiLevelUtil.isAndroidR() ? MULTI_APP_STORAGE_ACE_999 : BuildConfig.isRealmeEdition ? MULTI_APP_STORAGE_EMULATED_AOSP_10 : MULTI_APP_STORAGE_EMULATED_999;
    /**
     * Unlike SYSTEM_MULTI_APP_PATH, this does not depend on the API level. getLocalMultiAppPath
     * returns it, so it is the root that the multi-app path tests compare against.
     */
    public static final String LOCAL_MULTI_APP_PATH = BuildConfig.isRealmeEdition ? MULTI_APP_STORAGE_EMULATED_AOSP_10 : MULTI_APP_STORAGE_EMULATED_999;
    private static final String TAG = "OplusEnvironment";
    /**
     * Filled lazily by getInternalPath. Once it is non-null, nothing in this class resets it;
     * while it is null, each call asks the wrapper again.
     */
    public static String sInternalPath = null;
    /**
     * Written by getExternalPath while mFirstLoad is true and by notifySDCardChange. It may hold
     * null or an empty string when no card is present.
     */
    public static String sExternalPath = null;
    /**
     * While true, getExternalPath queries the wrapper again instead of returning the cached
     * sExternalPath.
     */
    public static boolean mFirstLoad = true;

    /**
     * An empty or null value means the path is not resolved yet; getDataFileDir fills it on first
     * use.
     */
    public static String mDataFileDir = "";

    /**
     * Gets the path to the data dir.
     */
    public static @NotNull String getDataFileDir() {
        // TextUtils.isEmpty is true for both null and "", so setting the field to either value
        // forces a fresh lookup from the application context.
        if (TextUtils.isEmpty(mDataFileDir)) {
            mDataFileDir = ContextGetter.context.getFilesDir().getAbsolutePath();
        }
        return mDataFileDir;
    }

    /**
     * Gets the external directory in os.
     */
    public static File getExternalSdDirectory() {
        return new File(UsbEnvironmentWrapper.getExternalSdDirectory(ContextGetter.context));
    }

    /**
     * Gets the internal directory in os.
     */
    public static File getInternalSdDirectory() {
        return new File(UsbEnvironmentWrapper.getInternalSdDirectory(ContextGetter.context));
    }

    /**
     * Gets the external state in os.
     */
    public static String getexternalSdState() {
        return UsbEnvironmentWrapper.getExternalSdState(ContextGetter.context);
    }

    /**
     * Gets the otg paths in os.
     */
    public static List<String> getOTGPath() {
        return UsbEnvironmentWrapper.getOtgPath(ContextGetter.context);
    }

    /**
     * Returns null when the wrapper throws, after logging the exception. Both getVolumeCount and
     * getVolumeList check for null before iterating.
     */
    public static StorageVolume[] getStorageVolumes() {
        StorageVolume[] storageVolumes = null;
        try {
            storageVolumes = StorageManagerWrapper.getVolumeList(ContextGetter.context);
        } catch (Exception e) {
            ListJoiner.logException("innerGetVolumeList exception:", e, TAG);
        }
        return storageVolumes;
    }

    /**
     * Gets the ExternalSd BucketId.
     */
    public static int getExternalSdBucketId() {
        // Returns 0 when there is no card. Otherwise the ID is the hashCode of the lower-cased
        // path, so two spellings that differ only in case give the same ID.
        String excPath = getExternalPath();
        if (excPath == null) {
            return 0;
        }
        return excPath.toLowerCase(Locale.US).hashCode();
    }

    /**
     * Gets the ExternalSd VolumeName.
     */
    public static String getExternalVolumeName() {
        String excPath = getExternalPath();
        // Keeps the last path segment, lower-cased; for example "/storage/ABCD-1234" gives
        // "abcd-1234". Returns null when the external path is null or empty.
        return TextUtils.isEmpty(excPath) ? null : excPath.substring(excPath.lastIndexOf("/") + 1).toLowerCase();
    }

    /**
     * Gets the InternalSd BucketId.
     */
    public static int getInternalSdBucketId() {
        String inlPath = getInternalPath();
        if (inlPath == null) {
            return 0;
        }
        return inlPath.toLowerCase(Locale.US).hashCode();
    }

    /**
     * Gets the VolumeName.
     */
    public static String getSDCardVolumeName() {
        String sdCardVolumeName = getExternalVolumeName();
        // "external" is the MediaStore volume name for primary storage, so that value is reported
        // as null, the same as having no card name at all.
        return TextUtils.isEmpty(sdCardVolumeName) || sdCardVolumeName.equals("external") ? null : sdCardVolumeName;
    }

    /**
     * Gets the VolumeName.
     */
    public static String getVolumeName(String path) {
        // isExternalPath returns true only after getExternalPath gave a non-empty value, so the
        // substring below works on a real path. Any other path maps to the "external" volume name.
        if (isExternalPath(path)) {
            String externalPath = getExternalPath();
            return externalPath.substring(externalPath.lastIndexOf("/") + 1).toLowerCase();
        }
        return "external";
    }

    /**
     * Same mapping as getVolumeName(String), using the file's absolute path; file must not be
     * null.
     */
    public static String getVolumeName(File file) {
        if (isExternalPath(file.getAbsolutePath())) {
            String externalPath = getExternalPath();
            return externalPath.substring(externalPath.lastIndexOf("/") + 1).toLowerCase();
        }
        return "external";
    }

    /**
     * Gets the Uri.
     */
    public static Uri getContentUri(String path) {
        // For a path that is not on the card, the volume name is "external", so the result is
        // MediaStore's Files URI for the primary external volume.
        String volumeName = getVolumeName(path);
        Uri uri = MediaStore.Files.getContentUri(volumeName);
        GLog.d(TAG, "volumeName:" + volumeName);
        GLog.d(TAG, "uri:" + uri);
        return uri;
    }

    /**
     * Gets the RootPath.
     */
    public static String getRootPath(String path) {
        // The order of the tests matters. isExternalFile accepts any non-empty path that is not
        // under the internal or multi-app root and is not OTG, so it must come after those checks.
        // An OTG path reaches getCurrentOtgPath only because isExternalFile rejects it. An empty
        // path, and anything left over, falls back to the internal root.
        String devPath;
        if (OplusEnvironment.isInternalPath(path)) {
            devPath = getInternalPath();
        } else if (OplusEnvironment.isMultiAppAndroid(path)) {
            devPath = getLocalMultiAppPath();
        } else if (OplusEnvironment.isExternalFile(path)) {
            devPath = getExternalPath();
        } else if (OplusEnvironment.isOtgFile(path)) {
            devPath = getCurrentOtgPath(path);
        } else {
            devPath = getInternalPath();
        }
        return devPath;
    }

    /**
     * Gets the AvailableRootPaths.
     */
    public static String[] getAvailableRootPaths() {
        // The result lists the internal root, then the card, then the multi-app root, then the OTG
        // roots. Null entries are skipped and duplicates are not removed. LOCAL_MULTI_APP_PATH is
        // a non-null constant, so the multi-app root is always included.
        String insPath = getInternalPath();
        String excPath = getExternalPath();
        String appPath = getLocalMultiAppPath();
        List<String> otgPathList = getOTGPath();

        List<String> rootPaths = new ArrayList<>();
        if (insPath != null) {
            rootPaths.add(insPath);
        }
        if (excPath != null) {
            rootPaths.add(excPath);
        }
        if (appPath != null) {
            rootPaths.add(appPath);
        }
        if (otgPathList != null) {
            rootPaths.addAll(otgPathList);
        }
        return rootPaths.toArray(new String[rootPaths.size()]);
    }

    /**
     * Gets the ExistsRootPaths.
     */
    public static List<String> getExistRootPaths() {
        // Keeps only the roots for which LogMessageBuilder.fileExists returns true, in the same
        // order as getAvailableRootPaths.
        String[] existsRootPaths = getAvailableRootPaths();
        List<String> rt = new ArrayList<>();
        for (String existsRootPath : existsRootPaths) {
            if (LogMessageBuilder.fileExists(existsRootPath)) {
                rt.add(existsRootPath);
            }
        }

        return rt;
    }

    public static String getLocalMultiAppPath() {
        return LOCAL_MULTI_APP_PATH;
    }

    public static boolean isMultiAppAndroid(String path) {
        // Below Android R no path counts as multi-app.
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String localMultiAppPath = getLocalMultiAppPath();
        localMultiAppPath = localMultiAppPath.toLowerCase();
        // Prepending the separator lets a relative form match too; for example,
        // "storage/emulated/999/DCIM" becomes "/storage/emulated/999/dcim" and starts with the
        // lower-cased multi-app root.
        String multiAppPath = (File.separator + path).toLowerCase();
        return path.toLowerCase().startsWith(localMultiAppPath) || multiAppPath.startsWith(localMultiAppPath);
    }

    //////////////////////////////////// InternalPath BEGIN ////////////////////////////////////
    /**
     * Gets internal sd path
     */
    public static @Nullable String getInternalPath() {
        // Only a non-null result is cached, so a null from the wrapper leads to another lookup on
        // the next call.
        if (sInternalPath == null) {
            sInternalPath = UsbEnvironmentWrapper.getInternalPath(ContextGetter.context);
        }
        return sInternalPath;
    }

    public static boolean isInternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final String internalPath = getInternalPath();
        if (TextUtils.isEmpty(internalPath)) {
            return false;
        }

        String internalPathLowerCase = internalPath.toLowerCase();
        // The same case-insensitive test as in isMultiAppAndroid: the path matches with or without
        // its leading separator. Returns false when either the path or the internal root is empty.
        String multiUserPath = (File.separator + path).toLowerCase();
        return path.toLowerCase().startsWith(internalPathLowerCase) || multiUserPath.startsWith(internalPathLowerCase);
    }

    public static boolean isInternalMounted() {
        // The path is logged before the null check, so a missing internal root is still logged.
        // The mount state itself comes from the wrapper.
        String internalPath = getInternalPath();
        ErrorMessageFormatter.logConcat("isInternalMounted, internalPath = ", internalPath, TAG);
        if (internalPath == null || internalPath.isEmpty()) {
            return false;
        }
        return UsbEnvironmentWrapper.isVolumeMounted(ContextGetter.context, internalPath);
    }

    //////////////////////////////////// OtherPath BEGIN ////////////////////////////////////
    /**
     * Gets current otg path
     */
    public static String getCurrentOtgPath(String path) {
        List<String> otgPathList = getOTGPath();
        // Returns null for an empty path or when there are no OTG roots.
        if (TextUtils.isEmpty(path) || otgPathList == null || otgPathList.size() <= 0) {
            return null;
        }
        for (String otgItem : otgPathList) {
            // Returns the first OTG root that the path starts with, ignoring case, in the order
            // the wrapper listed them.
            if (path.toLowerCase().startsWith(otgItem.toLowerCase())) {
                return otgItem;
            }
        }
        return null;
    }

    public static boolean isOtgFile(String path) {

        List<String> otgPathList = getOTGPath();
        // Unlike getCurrentOtgPath, the prefix test below is case-sensitive.
        if (otgPathList == null || otgPathList.size() <= 0 || TextUtils.isEmpty(path)) {
            return false;
        }
        for (String otgItem : otgPathList) {
            if (path.startsWith(otgItem)) {
                return true;
            }
        }
        return false;
    }

    //////////////////////////////////// ExternalPath BEGIN ////////////////////////////////////

    /**
     * @return path of sdcard. Null if sdcard is missing
     */
    public static @Nullable String getExternalPath() {
        // Trace: if the wrapper returns null on a device with at most one mounted volume,
        // mFirstLoad becomes false and null stays cached. On a device with a removable card
        // mounted, mFirstLoad stays true, so the next call queries the wrapper again.
        if (mFirstLoad) {
            sExternalPath = UsbEnvironmentWrapper.getExternalPath(ContextGetter.context);
            if ((sExternalPath == null) || sExternalPath.isEmpty()) {
                boolean isSingleVolume = isSingleVolume();
                if (isSingleVolume) {
                    ListJoiner.logAppended(LogMessageBuilder.newLogBuilder("getExternalPath.firstLoad, singleVolume = true, sExternalPath = "), sExternalPath, TAG);
                    mFirstLoad = false;
                }
            } else {
                ListJoiner.logAppended(LogMessageBuilder.newLogBuilder("getExternalPath.firstLoad, sExternalPath = "), sExternalPath, TAG);
                // A non-empty path ends the first-load phase; from then on the cached value is
                // returned until notifySDCardChange refreshes it.
                mFirstLoad = false;
            }
        }
        return sExternalPath;
    }

    public static boolean isExternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final String externalPath = getExternalPath();
        if (TextUtils.isEmpty(externalPath)) {
            return false;
        }
        String externalPathLowerCase = externalPath.toLowerCase();
        // Case-insensitive prefix test that also accepts a path without its leading separator.
        // Returns false when no card path is known.
        String multiUserPath = (File.separator + path).toLowerCase();
        return path.toLowerCase().startsWith(externalPathLowerCase) || multiUserPath.startsWith(externalPathLowerCase);
    }

    public static boolean isExternalFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }

        // These prefix tests are case-sensitive, unlike isInternalPath.
        final String internalPath = getInternalPath();
        if (!TextUtils.isEmpty(internalPath)) {
            if (file.startsWith(internalPath)) {
                return false;
            }
        }

        // The multi-app root is excluded only when FeatureUtils reports multi-app support.
        if (FeatureUtils.isSupportMultiApp()) {
            final String multiAppPath = getLocalMultiAppPath();
            if (!TextUtils.isEmpty(multiAppPath)) {
                if (file.startsWith(multiAppPath)) {
                    return false;
                }
            }
        }

        // Every other non-empty path that is not OTG counts as external. For example, "/data/x"
        // returns true even when no card is present.
        return !OplusEnvironment.isOtgFile(file);
    }

    public static boolean isExternalFile(File file) {
        // A null file is not external.
        if (file == null) {
            return false;
        }
        return isExternalFile(file.getAbsolutePath());
    }

    public static boolean isExternalMounted() {
        String externalPath = getExternalPath();
        // Logs the path, returns false when it is null or empty, and otherwise asks the wrapper
        // whether that volume is mounted.
        ErrorMessageFormatter.logConcat("isExternalMounted, externalPath = ", externalPath, TAG);
        if (externalPath == null || externalPath.isEmpty()) {
            return false;
        }
        return UsbEnvironmentWrapper.isVolumeMounted(ContextGetter.context, externalPath);
    }

    public static boolean hasSpaceForSize(long requiredSize) {
        // Free space is measured on the internal root only, and only when isInternalMounted is
        // true.
        if (!OplusEnvironment.isInternalMounted()) {
            return false;
        }
        try {
            StatFs statFs = new StatFs(getInternalPath());
            // The cast to long happens before the multiplication, so the product cannot overflow
            // an int. For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000, which an
            // int cannot hold. The test is strict, so available space equal to requiredSize
            // returns false.
            long availSize = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            return availSize > requiredSize;
        } catch (Exception e) {
            // A StatFs failure is logged and the method then falls through to return false.
            GLog.w(TAG, "hasSpaceForSize : Fail to access external storage", e);
        }
        return false;
    }

    public static boolean isSingleVolume() {
        // getVolumeCount returns only 1 or 2, so this is true exactly when it returns 1.
        int count = getVolumeCount();
        return count < 2;
    }

    //////////////////////////////////// ExternalPath END ////////////////////////////////////

    public static enum StorageType {
        PHONE_STORAGE, SDCARD_STORAGE
    }

    /**
     * Returns SDCARD_STORAGE only for a path that starts with the known card path
     * (case-sensitive). A null or empty path, or an unknown card, gives PHONE_STORAGE.
     */
    public static StorageType getStorageType(String path) {
        if (TextUtils.isEmpty(path)) {
            return OplusEnvironment.StorageType.PHONE_STORAGE;
        }

        String externalPath = OplusEnvironment.getExternalPath();
        if (TextUtils.isEmpty(externalPath)) {
            return OplusEnvironment.StorageType.PHONE_STORAGE;
        }

        if (path.startsWith(externalPath)) {
            return OplusEnvironment.StorageType.SDCARD_STORAGE;
        }

        return OplusEnvironment.StorageType.PHONE_STORAGE;
    }

    public static int getVolumeCount() {
        // Defaults to 1 when the volume list cannot be read.
        int count = 1;
        StorageVolume[] volumes = getStorageVolumes();
        if (volumes != null) {
            boolean hasSdcard = false;
            for (StorageVolume volume : volumes) {
                // Only a removable volume whose state is MEDIA_MOUNTED counts as a card; the loop
                // stops at the first one found.
                if (volume.isRemovable() && OplusEnvironment.MEDIA_MOUNTED.equals(volume.getState())) {
                    hasSdcard = true;
                    break;
                }
            }
            // For example, a primary volume plus a mounted removable one gives 2, while a lone
            // mounted removable volume gives 1.
            count = ((hasSdcard && volumes.length > 1) ? 2 : 1);
        }
        return count;
    }

    public static ArrayList<File> getVolumeList() {
        StorageVolume[] storageVolumes = OplusEnvironment.getStorageVolumes();
        // Returns null when no volumes are reported, but an empty list when volumes exist and none
        // are mounted.
        if (storageVolumes == null || storageVolumes.length <= 0) {
            return null;
        }

        ArrayList<File> volumeList = new ArrayList<>();
        for (StorageVolume item : storageVolumes) {
            String rtPath = null;
            try {
                // If the path lookup throws, the volume is logged and then skipped, because rtPath
                // stays null.
                rtPath = StorageVolumeWrapper.getPath(item);
            } catch (Exception e) {
                GLog.e(TAG, "getVolumeList: ", e);
            }

            GLog.v(TAG, "path = " + rtPath);

            if (rtPath != null) {
                String state = item.getState();
                if (MEDIA_MOUNTED.equals(state)) {
                    volumeList.add(new File(rtPath));
                }
            }
        }

        return volumeList;
    }

    private static String transformInternalString(boolean isPad) {
        String umString;
        if (isPad) {
            // getStringSafe chooses between the tablet and phone labels for the internal storage
            // root.
            umString = ResourceExtKt.getStringSafe(ContextGetter.context, R.string.common_internal_tablet);
        } else {
            umString = ResourceExtKt.getStringSafe(ContextGetter.context, R.string.common_internal);
        }
        return umString;
    }

    public static String transformPath(String original, boolean isPad) {
        if (original == null) {
            return null;
        }
        String internalPath = getInternalPath();
        String externalPath = getExternalPath();
        String transformed = original;

        // When the path starts with both roots, one root is nested in the other, so the longer
        // root is the more specific match; a tie goes to internal.
        if ((internalPath != null && externalPath != null) && (original.startsWith(internalPath) && original.startsWith(externalPath))) {
            if (internalPath.length() >= externalPath.length()) {
                String umString = transformInternalString(isPad);
                // Replaces the root with a localized label preceded by U+200E, the left-to-right
                // mark. For example, with internal root "/storage/emulated/0",
                // "/storage/emulated/0/DCIM" becomes the mark, then the internal label, then
                // "/DCIM".
                transformed = String.format("\u200e%s%s", umString, original.substring(internalPath.length()));
            } else {
                transformed = String.format("\u200e%s%s", ContextGetter.context.getResources().getString(R.string.common_external), original.substring(externalPath.length()));
            }
        } else if (((internalPath != null) && original.startsWith(internalPath))) {
            String umString = transformInternalString(isPad);
            transformed = String.format("\u200e%s%s", umString, original.substring(internalPath.length()));
        } else if (((externalPath != null) && original.startsWith(externalPath))) {
            transformed = String.format("\u200e%s%s", ContextGetter.context.getResources().getString(R.string.common_external), original.substring(externalPath.length()));
        }
        // A path under neither root is returned unchanged; a null input returned null earlier.
        return transformed;
    }

    public static boolean isVolumeMounted(String mediaStorePath) {
        // The names "external_primary" and "external_multi" lead to the internal mount check. Any
        // other value, including null, leads to the card check.
        boolean isExt = "external_primary".equals(mediaStorePath) || "external_multi".equals(mediaStorePath);
        if (isExt) {
            return OplusEnvironment.isInternalMounted();
        }
        return OplusEnvironment.isExternalMounted();
    }

    /**
     * force notify sd card change
     */
    public static void notifySDCardChange() {
        // Re-reads the card path without regard to mFirstLoad and clears the flag, so later
        // getExternalPath calls return this value.
        sExternalPath = UsbEnvironmentWrapper.getExternalPath(ContextGetter.context);
        ListJoiner.logAppended(LogMessageBuilder.newLogBuilder("notifySDCardChange, mFirstLoad = ").append(mFirstLoad).append(", sExternalPath = "), sExternalPath, TAG);
        if (mFirstLoad) {
            mFirstLoad = false;
        }
        // With no card path on a device that counts more than one volume, mFirstLoad is set back
        // to true so the next getExternalPath retries. An empty string instead of null does not
        // trigger this. The volume list here is only logged.
        if ((sExternalPath == null) && !isSingleVolume()) {
            ArrayList<File> list = getVolumeList();
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("notifySDCardChange, singleVolume = ").append(isSingleVolume()).append(", list = ").append(list).toString());
            mFirstLoad = true;
        }
    }
}
