package com.heytap.cloudkit.libsync.io.transfer.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.utils.CloudMD5Utils;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class CloudDownloadCacheUtil {
    private static final String TAG = "CloudDownloadCacheUtil";
    /**
     * Upper bound, in characters, on the md5-prefixed name built in newDownloadCacheFile; longer
     * names are cut to this length, which can drop the extension.
     */
    private static final int MAX_FILE_NAME_LEN = 155;

    /**
     * 检查可用的存储空间
     * -1 获取存储空间异常，一般不会出现
     * -2 没有挂载点，一般应该不会触发
     * -3 没有挂载，例如本地文件放U盘中
     */
    public static long availableStorage() {
        // Negative results are error codes, not sizes, so a caller comparing them against a file
        // size sees too little space.
        if (!isExternalStorageAvailable()) {
            CloudIOLogger.e(TAG, "availableStorage not isExternalStorageAvailable, getExternalStorageState:"
                    + Environment.getExternalStorageState());
            return -3;
        }

        File parentFile = Environment.getExternalStorageDirectory();
        if (parentFile == null) {
            CloudIOLogger.e(TAG, "availableStorage getExternalCacheDir is null");
            return -2;
        }

        long total;
        try {
            StatFs statFs = new StatFs(parentFile.getPath());
            // Free bytes = block size times available blocks; e.g. 4096-byte blocks with 1,000,000
            // free give 4,096,000,000, kept in long arithmetic.
            total = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } catch (Exception e) {
            CloudIOLogger.e(TAG, "availableStorage e= " + e);
            return -1;
        }
        CloudIOLogger.d(TAG, "availableStorage total= " + total);
        return total;
    }

    public static boolean isExternalStorageAvailable() {
        String externalStorageState = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only, removed or shared media make
        // availableStorage return -3.
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 删除下载的临时文件
     */
    public static void deleteDownloadCacheFile(Context context, CloudIOFile cloudFile) {
        // Only download entries own a cache file to remove; other IO types are ignored.
        if (cloudFile.getType() == CloudIOType.DOWNLOAD.getType()) {
            boolean result = CloudFileIOUtil.deleteFile(context, cloudFile);
            CloudIOLogger.d(TAG, "deleteDownloadCacheFile deleteFile result:" + result + " "
                    + CloudIOLogger.getPrintLog(cloudFile));
        }
    }

    /**
     * 删除所有的下载的临时文件。
     */
    public static void deleteAllDownloadCacheFile(Context context) {
        // externalFile目录下
        deleteDownloadCacheFile(context, file -> true);

        // data目录下
        deleteCloudKitDownloadInternalDir(context, file -> true);
    }

    /**
     * 删除自己在data目录下的数据
     */
    private static int deleteCloudKitDownloadInternalDir(Context context, IDeleteDownloadCacheFile controller) {
        int delCount = 0;

        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();

        // Without config, or when no module stores downloads in the data directory, there is no
        // internal area to sweep and zero is returned.
        if (cloudConfig == null || CloudAppContext.getCloudConfig().getModuleDownloadStorageInDataDirSet().isEmpty()) {
            return delCount;
        }

        for (String module : CloudAppContext.getCloudConfig().getModuleDownloadStorageInDataDirSet()) {

            StringBuilder dirPath = new StringBuilder(getCloudKitCacheParentDir(context, false));

            dirPath.append(File.separator).append(module);

            String s = dirPath.toString();


            // The path <filesDir>/cloudkit_file/download/<module> is built only to take its
            // parent, so the walk covers every module folder under the internal download dir; the
            // filter then keeps files whose folder name equals this module and that the caller's
            // controller accepts.
            int result = deleteDownloadCacheFile(context, new File(s).getParentFile(),
                    file -> module.equals(file.getParentFile().getName()) && controller.isDelete(file));
            // Accumulated over all listed modules, so the logged value is the running total, not
            // this module's count.
            delCount += result;

            CloudIOLogger.w(TAG, "deleteExpiredDownloadCacheFile downloadDir:" + s + ", result:" + delCount);

        }

        return delCount;
    }

    /**
     * 删除过期的临时文件
     */
    public static int deleteExpiredDownloadCacheFile(Context context, long nowTime, int expiredDays) {
        int delCount = 0;

        // Age threshold in milliseconds; e.g. 7 days gives 7*24*60*60*1000 = 604,800,000, and a
        // file is expired once nowTime minus its lastModified exceeds that.
        final long oldExpiredTime = expiredDays * 24 * 60 * 60 * 1000L;

        // 1.处理旧目录中残留的下载数据
        File oldCloudKitCacheDir = getOldCloudKitCacheDir(context);
        // Sweeps the older <externalCacheDir>/cloudkit/file layout with the same age rule.
        int oldDirClearCount = deleteDownloadCacheFile(context, oldCloudKitCacheDir,
                file -> nowTime - file.lastModified() > oldExpiredTime);

        CloudIOLogger.w(TAG, "deleteExpiredDownloadCacheFile oldCloudKitCacheDir:"
                + oldCloudKitCacheDir + ", result:" + oldDirClearCount);

        // 2.处理新目录中残留的下载数据，并且移除过期的数据
        File downloadDir = getCurrentCloudKitDownloadDir(context);

        // getCurrentCloudKitDownloadDir returns null when the external files dir is unavailable,
        // and the walk then deletes nothing.
        int nowDirClearCount = deleteDownloadCacheFile(context, downloadDir,
                file -> nowTime - file.lastModified() > oldExpiredTime);
        delCount += nowDirClearCount;

        CloudIOLogger.w(TAG, "deleteExpiredDownloadCacheFile downloadDir:" + downloadDir + ", result:" + nowDirClearCount);

        // 3.处理data目录下的数据
        int internalDirCacheCount = deleteCloudKitDownloadInternalDir(context,
                file -> nowTime - file.lastModified() > oldExpiredTime);
        // Internal data-dir modules use the same age rule, combined with their per-module folder
        // check.
        delCount += internalDirCacheCount;

        return delCount;
    }

    public static GetDownloadCacheFileResult getDownloadCacheFile(Context context, CloudIOFile fileData) {
        String cacheUri = fileData.getCacheUri();
        if (!TextUtils.isEmpty(cacheUri)) {
            // A recorded cache file that still exists is reused and flagged isContinue; an empty
            // URI or a missing file falls through to creating a new file.
            if (CloudFileIOUtil.isExist(context, Uri.parse(cacheUri))) {

                CloudIOLogger.i(TAG, "getDownloadCacheFile exists " + CloudIOLogger.getPrintLog(fileData));

                GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
                result.file = new File(Uri.parse(fileData.getCacheUri()).getPath());
                result.isSuccess = true;
                result.isContinue = true;
                return result;
            }
        }

        // 文件不存在，那么就要创建相关的数据
        GetDownloadCacheFileResult result = newDownloadCacheFile(context, fileData);
        CloudIOLogger.i(TAG, "newDownloadCacheFile cacheFile:" + result.file + " "
                + CloudIOLogger.getPrintLog(fileData));

        return result;

    }

    public static GetDownloadCacheFileResult newDownloadCacheFile(Context context, CloudIOFile fileData) {
        // 检查存储空间
        long availableStorage = isExternalByModule(fileData) ? availableStorage() : context.getFilesDir().getUsableSpace();
        if (availableStorage < fileData.getFileSize()) {
            // 本地空间不足，无法创建文件
            GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
            result.isSuccess = false;

            result.isNoSpace = true;
            result.errorMsg = String.format("getDownloadCacheFile local space not enough %s, fileSize:%s, maxLocalSpace %s",
                    availableStorage, fileData.getFileSize(),
                    CloudAppContext.getCloudConfig() == null ? null : CloudAppContext.getCloudConfig().getMinAvailableLocalSpace());
            CloudIOLogger.e(TAG, "getDownloadCacheFile fail " + result.errorMsg);
            return result;
        }

        // Empty when the external files dir is unavailable; otherwise the module folder is created
        // if missing.
        String parentDir = getCacheParentDir(context, fileData);
        if (TextUtils.isEmpty(parentDir)) {
            GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
            result.isSuccess = false;
            result.errorMsg = "getCacheParentDir is empty";
            return result;
        }

        String suffix = "";
        String name = "";

        String fileMd5 = "";

        if (!TextUtils.isEmpty(fileData.getFilePath())) {     // 有传文件完整路径，相同md5可能对应两个或者两个以上的文件名
            name = new File(fileData.getFilePath()).getName();
            fileMd5 = CloudMD5Utils.calcMd5(fileData.getFilePath());
        } else {
            CloudIOLogger.e(TAG, "getFilePath is null ");
        }

        String fileNamePrefix;
        String mFileName;
        if (!TextUtils.isEmpty(name)) {
            // Splits at the last dot: "photo.jpg" gives prefix "photo" and suffix ".jpg", while
            // "README" has no dot, so the whole name is the prefix and the suffix stays empty.
            // These parts are used again only when a collision forces a numbered name.
            int p = name.lastIndexOf('.');
            if (p == -1) {
                p = name.length();
            } else {
                suffix = name.substring(p);
            }
            fileNamePrefix = name.substring(0, p);

            // Primary name is <md5>_<name>, e.g. "abc_photo.jpg" for fileMd5 "abc".
            String finalFileName = fileMd5 + "_" + name;

            CloudIOLogger.i(TAG, "getDownloadCacheFile finalFileName len: " + finalFileName.length());

            // A 200-character result keeps its first 155 characters, which may remove the
            // extension.
            if (finalFileName.length() > MAX_FILE_NAME_LEN) {
                finalFileName = finalFileName.substring(0, MAX_FILE_NAME_LEN);
            }

            mFileName = parentDir + File.separator + finalFileName;
        } else if (!TextUtils.isEmpty(fileData.getMd5())) {        // 只传了md5，没有文件完整路径
            CloudIOLogger.w(TAG, "getDownloadCacheFile FileName is empty, user md5 set save FileName " + CloudIOLogger.getPrintLog(fileData));
            // With only an md5, the md5 alone is the file name and there is no suffix.
            fileNamePrefix = fileData.getMd5();
            mFileName = parentDir + File.separator + fileNamePrefix;
        } else {
            CloudIOLogger.w(TAG, "getDownloadCacheFile md5 and fileName is empty, user random uuid set save FileName " + CloudIOLogger.getPrintLog(fileData));
            // With neither a path nor an md5, a random UUID gives a unique name.
            fileNamePrefix = UUID.randomUUID().toString();
            mFileName = parentDir + File.separator + fileNamePrefix;
        }

        // 加锁，避免并发时取到同一个文件名
        synchronized (CloudDownloadCacheUtil.class) {
            // The lock covers both the existence probe and createNewFile, so two threads in this
            // process cannot pick the same free name.
            File mFile = new File(mFileName);
            if (mFile.exists()) {
                int position = 1;
                // On collision tries prefix(1)suffix, prefix(2)suffix and so on until a name is
                // free; e.g. if "photo(1).jpg" also exists the result is "photo(2).jpg". The
                // numbered form has no md5 prefix and no truncation.
                do {
                    String newFileName = parentDir + File.separator + fileNamePrefix + "(" + position + ")" + suffix;
                    position++;
                    mFile = new File(newFileName);
                } while (mFile.exists());
            }

            try {
                // createNewFile returns false if the name appeared after the probe, e.g. from
                // another process; the result still carries the file but isSuccess is false.
                boolean createResult = mFile.createNewFile();
                GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
                result.isSuccess = createResult;
                if (!createResult) {
                    result.errorMsg = "file is exist";
                }
                result.file = mFile.getAbsoluteFile();

                CloudIOLogger.i(TAG, "getDownloadCacheFile createNewFile " + mFile.getAbsolutePath() + ", success:" + createResult);
                return result;
            } catch (IOException e) {
                GetDownloadCacheFileResult result = new GetDownloadCacheFileResult();
                result.isSuccess = false;
                result.errorMsg = "getDownloadCacheFile createNewFile exception " + e.getMessage();
                CloudIOLogger.e(TAG, "getDownloadCacheFile createNewFile exception " +
                        e.getMessage() + ", " + mFile.getAbsolutePath());
                return result;
            }
        }
    }

    private static String getCacheParentDir(Context context, CloudIOFile cloudFile) {
        String cloudKitCacheParentDir = getCloudKitCacheParentDir(context, isExternalByModule(cloudFile));
        if (TextUtils.isEmpty(cloudKitCacheParentDir)) {
            return "";
        }

        StringBuilder path = new StringBuilder(cloudKitCacheParentDir);
        // Layout is <parent>/<module>; a failed mkdirs is only logged, and the path is returned
        // regardless.
        path.append(File.separator).append(cloudFile.getModule());

        String moduleCachePath = path.toString();
        File pathFile = new File(moduleCachePath);
        if (!pathFile.exists()) {
            boolean result = pathFile.mkdirs();
            CloudIOLogger.w(TAG, "getCachePath mkdirs moduleCachePath:" + moduleCachePath + " result:" + result);
        }
        return pathFile.getAbsolutePath();
    }

    /**
     * 判断是否是私有目录，用模块来区分，根据文件无法区分
     */
    private static boolean isExternalByModule(CloudIOFile cloudFile) {

        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();

        if (cloudConfig == null) {
            return true; // 认为可以共享，也就是使用公有目录
        }
        // Modules listed in the data-dir set store privately under the internal files dir; every
        // other module uses external storage.
        return !CloudAppContext.getCloudConfig().getModuleDownloadStorageInDataDirSet().contains(cloudFile.getModule());
    }

    /**
     * 获取云空间缓存文件父目录，区分是否为应用私有目录，如果是私有，则下载到data分区下，否则就下载到external分区下
     */
    private static String getCloudKitCacheParentDir(Context context, boolean isExternalByModule) {
        String parentPath;
        if (isExternalByModule) {
            // External layout is <externalFilesDir>/cloudkit_file/download; getExternalFilesDir
            // returns null when shared storage is unavailable, which yields an empty path.
            File cloudKitCacheDir = context.getExternalFilesDir("cloudkit_file");
            if (cloudKitCacheDir == null) {
                CloudIOLogger.e(TAG, "getCloudKitCacheParentDir externalCacheDir is null");
                return "";
            }
            parentPath = cloudKitCacheDir.toString() + File.separator + "download";
        } else {
            // Internal layout mirrors it under filesDir and never yields an empty path.
            parentPath = context.getFilesDir() + File.separator + "cloudkit_file" +
                    File.separator + "download";
        }
        return parentPath;
    }

    private static File getCurrentCloudKitDownloadDir(Context context) {
        String cloudKitCacheParentDir = getCloudKitCacheParentDir(context, true);
        if (TextUtils.isEmpty(cloudKitCacheParentDir)) {
            CloudIOLogger.e(TAG, "getCurrentCloudKitDownloadDir getCloudKitCacheParentDir is null");
            return null;
        }
        return new File(cloudKitCacheParentDir);
    }


    /**
     * 获取旧的云空间缓存父目录
     */
    private static String getOldCloudKitCacheParentDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            CloudIOLogger.e(TAG, "getCloudKitCacheParentDir externalCacheDir is null");
            return "";
        }

        // Older layout <externalCacheDir>/cloudkit/file, swept only by
        // deleteExpiredDownloadCacheFile.
        String parentPath = externalCacheDir.toString() + File.separator + "cloudkit" + File.separator + "file";
        return parentPath;
    }

    private static File getOldCloudKitCacheDir(Context context) {
        String path = getOldCloudKitCacheParentDir(context);
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    static boolean acceptAnyCacheFile(File file) {
        return true;
    }

    static boolean acceptAnyDownloadFile(File file) {
        return true;
    }

    static boolean isStaleOldCacheFile(long nowTime, long expiredTime, File file) {
        return nowTime - file.lastModified() > expiredTime;
    }

    static boolean isStaleCurrentCacheFile(long nowTime, long expiredTime, File file) {
        return nowTime - file.lastModified() > expiredTime;
    }

    static boolean isStaleInternalCacheFile(long nowTime, long expiredTime, File file) {
        return nowTime - file.lastModified() > expiredTime;
    }

    private static int deleteDownloadCacheFile(Context context, IDeleteDownloadCacheFile controller) {
        // Walks only the current external download dir; internal modules are handled by
        // deleteCloudKitDownloadInternalDir.
        return deleteDownloadCacheFile(context, getCurrentCloudKitDownloadDir(context), controller);
    }

    /**
     * 遍历需要删除的目录的下一级目录，也就是模块目录的下一级目录，然后遍历，得到文件，然后在判断是否符合，比如要删除5天前的缓存，控制器就用时间5天前来计算。
     */
    private static int deleteDownloadCacheFile(Context context, File dir, IDeleteDownloadCacheFile controller) {
        int deleteCount = 0;

        // A missing dir or an empty listing deletes nothing and returns 0.
        if (dir == null || !dir.exists()) {
            return deleteCount;
        }
        File[] moduleFiles = dir.listFiles();

        if (moduleFiles == null || moduleFiles.length == 0) {
            return deleteCount;
        }

        for (File moduleDir : moduleFiles) {
            // Plain files lying directly under dir list as null and are skipped; only entries one
            // level inside a module folder are examined.
            File[] downloadFiles = moduleDir.listFiles();

            if (downloadFiles == null || downloadFiles.length == 0) {
                continue;
            }

            // 需要删除的文件
            for (File file : downloadFiles) {
                // Skips entries removed after the listing was taken.
                if (!file.exists()) {
                    continue;
                }

                if (controller.isDelete(file)) {
                    // Counted before delete, so the count reflects files the controller chose,
                    // including any whose delete returned false.
                    deleteCount++;
                    boolean delete = file.delete();
                    CloudIOLogger.i(TAG, "deleteDownloadCacheFile delete result:" + delete + ", file:" + file);
                }
            }
        }
        return deleteCount;
    }

    /**
     * Per-file predicate for removal; callers pass always-true for a full wipe or an age check for
     * expiry.
     */
    public interface IDeleteDownloadCacheFile {
        boolean isDelete(File file);
    }

}
