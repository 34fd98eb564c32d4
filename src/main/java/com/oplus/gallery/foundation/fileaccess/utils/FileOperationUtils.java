package com.oplus.gallery.foundation.fileaccess.utils;

import android.content.Context;
import android.net.Uri;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.FileExistsException;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Tools for file operation
 **/
public final class FileOperationUtils {
    /**
     * 300 milliseconds
     */
    public static final int VERIFY_MD5_RETRY_DELAY_TIME = 300;

    /**
     * retry times if an MD5 error occurs
     */
    public static final int VERIFY_MD5_RETRY_MAX_COUNT = 2;

    /**
     * 1 Kilobyte = 1024 byte
     */
    public static final long ONE_KB = 1024L;

    private static final String TAG = "FileOperationUtils";

    public static final char SEPARATOR_CHAR = File.separatorChar;

    public static void deleteDirectoryContents(File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        File[] files = directory.listFiles();
        if (files == null) {
            // null if on an I/O error
            throw new IOException("Failed to list contents of " + directory);
        }

        // Deletion goes on after a child fails, so as much as possible is removed. Only the last
        // failure is rethrown, and earlier ones are lost.
        IOException exception = null;
        for (File file : files) {
            try {
                deleteFileOrDirectory(file);
            } catch (IOException ex) {
                exception = ex;
            }
        }

        if (exception != null) {
            throw exception;
        }
    }

    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        // the contents of a symbolic link's target are not deleted
        boolean isSymlink = false;
        // A '\\' separator means Windows-style paths, where this check is skipped and the
        // directory is always treated as a real directory.
        if (SEPARATOR_CHAR != '\\') {
            File fileInCanonicalDir;
            if (directory.getParent() == null) {
                fileInCanonicalDir = directory;
            } else {
                File canonicalDir = directory.getParentFile().getCanonicalFile();
                fileInCanonicalDir = new File(canonicalDir, directory.getName());
            }
            // The directory counts as a symbolic link when its canonical path differs from its
            // absolute path. The parent is canonicalized first, so links higher up the path do not
            // make this directory look like a link.
            isSymlink = !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
        }

        // For a symbolic link only the link itself is removed by the delete below. The files in
        // its target are left alone.
        if (!isSymlink) {
            deleteDirectoryContents(directory);
        }

        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    public static void deleteFileOrDirectory(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            // Existence is read before the delete so a failure can be reported either as a missing
            // file or as a file that could not be removed.
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }

                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    /**
     * Make sure the directory exists, if not try to make it
     *
     * @param directory File
     * @return weather exist
     */
    public static boolean ensureMakeDirectory(File directory) {
        boolean ensureDirectorySuccess;

        // A plain file standing where the directory should be is deleted and replaced by a
        // directory. Only the result of mkdirs decides the return value.
        if (!directory.exists()) {
            ensureDirectorySuccess = directory.mkdirs();
        } else if (directory.isFile()) {
            GLog.v(TAG, "directory is a file, we need delete it and recreate the directory:" + directory);
            GLog.d(TAG, "doCopyFile: delete file  success: " + directory.delete());
            ensureDirectorySuccess = directory.mkdirs();
        } else {
            ensureDirectorySuccess = true;
        }
        return ensureDirectorySuccess;
    }

    /**
     * to save byte data to file
     *
     * @param bytes Bytes of a picture
     * @param filePath Pictures Save Path
     */
    public static void byteToFile(@NonNull byte[] bytes, @NonNull String filePath) {
        // The null checks stay in place because @NonNull is not enforced at run time.
        if (filePath == null) {
            GLog.e(TAG, "[byteToFile] filePath is null");
            return;
        }

        if (bytes == null || bytes.length == 0) {
            GLog.e(TAG, "[byteToFile] bytes is null or empty");
            return;
        }

        long time = System.currentTimeMillis();

        // if file not exists, create it
        if (!isFileExist(filePath)) {
            createNewFile(filePath);
        }
        // create file output stream
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
            time = System.currentTimeMillis() - time;
            GLog.d(TAG, "[byteToFile] cost time:" + time + "ms");
        } catch (IOException e) {
            GLog.e(TAG, "[byteToFile] error", e);
        }
    }

    /**
     * judge whether the file in the directory can be read and written
     *
     * @param directory directory
     * @param file file name
     * @return true, writable
     */
    public static boolean canReadAndWrite(File directory, String file) {
        return canReadAndWrite(new File(directory, file).getAbsolutePath());
    }

    /**
     * judge whether the file in the directory can be read and written
     *
     * @param directory directory path
     * @param file file name
     * @return true, writable
     */
    public static boolean canReadAndWrite(String directory, String file) {
        return canReadAndWrite(new File(directory, file).getAbsolutePath());
    }

    /**
     *
     * Check if the same file exists
     *
     * @param audioName file name
     * @param subPath sub directory in the phone storage or sd card
     * @return the existing file, or null
     */
    public static File checkFileAlreadyExit(String audioName, String subPath) {
        if (TextUtils.isEmpty(audioName)) {
            return null;
        }
        // createDir makes the directory if it is missing, so this lookup can create folders. Phone
        // storage is checked first, and its match wins over the SD card.
        File saveDir = createDir(OplusEnvironment.StorageType.PHONE_STORAGE, subPath);
        if (saveDir != null) {
            File audioFile = new File(saveDir, audioName);
            // File exists
            if (audioFile.exists()) {
                return audioFile;
            }
        }
        // If it does not exist, look in sd card
        saveDir = createDir(OplusEnvironment.StorageType.SDCARD_STORAGE, subPath);
        if (saveDir != null) {
            File audioFile = new File(saveDir, audioName);
            if (audioFile.exists()) {
                return audioFile;
            }
        }
        return null;
    }

    public static File checkFileRequirements(File source, File destination) throws FileNotFoundException,
            FileExistsException {
        Objects.requireNonNull(source, "Source must not be null");
        Objects.requireNonNull(destination, "Destination must not be null");

        if (!source.exists()) {
            throw new FileNotFoundException("Source '" + source + "' does not exist");
        }

        // Destination already exists, look for a free name "name(i).suffix"
        if (destination.exists()) {
            // A destination with the same length but a different name (ignoring case) is treated
            // as a copy of the source, and the call throws. A same-named destination, or one with
            // a different length, gets a free "(i)" name instead.
            if (destination.length() == source.length() && !destination.getName().equalsIgnoreCase(source.getName())) {
                throw new FileExistsException("Destination '" + destination + "' already exists");
            }
            // The name is split at the last dot, and i counts up until the name is unused. For
            // example, with "a.jpg" and "a(1).jpg" both present the result is "a(2).jpg".
            int i = 1;
            String pathName = destination.getParent();
            String name = destination.getName();
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex < 0) {
                dotIndex = name.length();
            }
            String preName = name.substring(0, dotIndex);
            String suffix = name.substring(dotIndex);
            File newFile = new File(pathName + File.separator + preName + "(" + i + ")" + suffix);
            while (newFile.exists()) {
                i++;
                newFile = new File(pathName + File.separator + preName + "(" + i + ")" + suffix);
            }
            destination = new File(pathName + File.separator + preName + "(" + i + ")" + suffix);

        }
        return destination;
    }

    public static File copyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        }
        File realDestination = destFile;
        //Do check if file needs to exist
        if (preserveFileDate) {
            realDestination = checkFileRequirements(srcFile, destFile);
        }

        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and " + "destination '"
                    + destFile + "' are the same");
        }

        // Cnnot get parentFile, eg. aaa.txt in current folder, getParentFile is null
        File parentFile = realDestination.getParentFile();
        if (parentFile != null) {
            if (!ensureMakeDirectory(parentFile)) {
                throw new IOException("Destination '" + parentFile + "' directory cannot be created");
            }
        }

        if (realDestination.exists() && realDestination.isDirectory()) {
            throw new IOException("Destination '" + realDestination + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile.getFile());
            fos = new FileOutputStream(realDestination.getFile());
            input = fis.getChannel();

            output = fos.getChannel();
            long sourceSize = input.size();
            long pos = 0;
            long count = 0;
            while (pos < sourceSize) {
                // transfer at most 16 KB at a time
                count = 16384L > sourceSize - pos ? sourceSize - pos : 16384L;
                long bytesWrited = output.transferFrom(input, pos, count);
                // A zero-byte transfer ends the loop so it cannot spin. A short copy is then
                // caught by the length check below.
                if (bytesWrited == 0) {
                    break;
                }
                pos += bytesWrited;
            }
            output.force(true);
        } finally {
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(fis);
        }

        long srcLen = srcFile.length();
        long dstLen = realDestination.length();
        // A length mismatch means the copy is incomplete. The partial destination is deleted
        // before throwing, so a failed copy never leaves a truncated file behind.
        if (srcLen != dstLen) {
            if (realDestination.exists()) {
                GLog.d(TAG, "doCopyFile: delete file  success: " + realDestination.delete());
            }
            throw new IOException("Failed to copy full contents from '"
                    + srcFile + "' to '" + realDestination + "' Expected length: " + srcLen + " Actual: " + dstLen);
        }

        return realDestination;
    }

    /**
     * @param storageType save file into phone Internal directory used
     * @param fileDir the sub directory to create, may be empty
     * @return the directory, or null on failure
     */
    public static File createDir(OplusEnvironment.StorageType storageType, String fileDir) {
        File saveDir;
        String internalPath;

        internalPath = OplusEnvironment.getInternalPath();

        String externalPath = OplusEnvironment.getExternalPath();

        //check dir null
        if (storageType == OplusEnvironment.StorageType.PHONE_STORAGE) {
            if (internalPath == null) {
                GLog.e(TAG, "createDir Failed, internalPath is null.");
                return null;
            }
        } else {
            if (externalPath == null) {
                GLog.e(TAG, "createDir Failed, externalPath is null.");
                return null;
            }
        }
        // An empty fileDir means the storage root itself is returned.
        if (TextUtils.isEmpty(fileDir)) {
            saveDir = new File((storageType == OplusEnvironment.StorageType.PHONE_STORAGE) ?
                    internalPath : externalPath);
        } else {
            saveDir = new File((storageType == OplusEnvironment.StorageType.PHONE_STORAGE) ?
                    internalPath : externalPath, fileDir);
        }
        GLog.d(TAG, "createDir saveDir = " + saveDir);

        if (!saveDir.exists() && !saveDir.mkdirs()) {
            LogAndStringHelper.logFileError("createDir Failed to make directory saveDir = ", saveDir, TAG);
            return null;
        }
        return saveDir;
    }

    /**
     * create a new file, if the file exists, it is deleted first
     *
     */
    public static File createNewFile(String path) {
        try {
            File oldFile = new File(path);
            File parentFile = oldFile.getParentFile();
            if (parentFile != null) {
                if (FilePathUtils.isPrivateDir(parentFile.getAbsolutePath())) {
                    // makes sure the app's external cache directory has been created
                    ContextGetter.context.getExternalCacheDir();
                }
                if (!ensureMakeDirectory(parentFile)) {
                    return null;
                }
            }
            if (oldFile.exists()) {
                if (!oldFile.delete()) {
                    GLog.e(TAG, "createNewFile, exists and failed to delete!");
                }
            }
            // A failed create is only logged, and the File is still returned. null comes back only
            // when the parent directory cannot be made or an exception occurs.
            if (!oldFile.createNewFile()) {
                GLog.e(TAG, "createNewFile, failed to createNewFile!");
            }
            return oldFile;
        } catch (Exception ex) {
            GLog.e(TAG, "createNewFile", ex);
        }
        return null;
    }

    /**
     * All files in the folder are deleted,
     * including the files in its subdirectories
     */
    public static void deleteAllFilesInFolder(File file) {
        if (file == null) {
            return;
        }
        try {
            // If it is a file, delete the file
            if (file.isFile()) {
                if (!file.delete()) {
                    GLog.e(TAG, "failed to delete file");
                }
                return;
            }
            // If it's a folder, traverse the files in it recursively.
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    return;
                }
                // Only files are deleted. The folder and every subfolder are left in place, though
                // empty.
                for (File childFile : childFiles) {
                    deleteAllFilesInFolder(childFile);
                }
            }
        } catch (Exception e) {
            CommonUtils.logWarning("deleteFile exception:", e, TAG);
        }
    }

    /**
     * If the file exists, it will be deleted
     *
     */
    public static boolean deleteExistFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteExistFile(new File(path));
    }

    /**
     * delete file list by mediaId
     *
     * @param filePathWithId key: file path value: id
     * @return files delete list
     */
    public static List<String> deleteFileListByMediaID(Map<String, Integer> filePathWithId) {
        List<String> deleteList = new ArrayList<>();
        if (filePathWithId == null || filePathWithId.isEmpty()) {
            GLog.w(TAG, "deleteFileListByMediaID, deleteList is empty!");
            return deleteList;
        }
        FileAccessManager fileAccessManager = FileAccessManager.getInstance();
        for (Map.Entry<String, Integer> map : filePathWithId.entrySet()) {
            Integer id = map.getValue();
            DeleteFileRequest deleteFileRequest;
            DeleteFileRequest.Builder builder = new DeleteFileRequest.Builder().setFile(map.getKey());
            // With a positive id the delete goes through the media id. Otherwise the file is first
            // deleted directly, and the request is still sent.
            if (id != null && id > 0) {
                builder.setMediaId(id);
            } else {
                File file = new File(map.getKey());
                file.delete();
            }
            deleteFileRequest = builder.builder();
            boolean deleted = fileAccessManager.delete(ContextGetter.context, deleteFileRequest);
            // A path is reported as deleted only when the manager's delete returns true.
            if (deleted) {
                deleteList.add(map.getKey());
            } else {
                GLog.w(TAG, "deleteFileList, delete fail path = " + PathMask.INSTANCE.mask(map.getKey()));
            }
        }
        return deleteList;
    }

    /**
     * delete file list
     *
     * @param deleteList files need delete list
     * @return files delete list
     */
    public static List<String> deleteFileList(List<String> deleteList) {
        List<String> deleteResultLis = new ArrayList<>();
        if (deleteList != null && !deleteList.isEmpty()) {
            FileAccessManager fileAccessManager = FileAccessManager.getInstance();
            for (String path : deleteList) {
                DeleteFileRequest deleteFileRequest = new DeleteFileRequest.Builder()
                        .setFile(path).builder();
                boolean deleted = fileAccessManager.delete(ContextGetter.context, deleteFileRequest);
                if (deleted) {
                    deleteResultLis.add(path);
                } else {
                    GLog.w(TAG, "deleteFileList, delete fail path = " + PathMask.INSTANCE.mask(path));
                }
            }
        } else {
            GLog.d(TAG, "deleteFileList, deleteList is empty!");
        }
        return deleteResultLis;
    }

    /**
     * The folder is deleted recursively and the directory is deleted together
     *
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files == null) {
                        GLog.w(TAG, "files is null");
                        return;
                    }
                    // Children are always deleted together with their own directories, whatever
                    // deleteThisPath is. With false, only the top folder is kept.
                    for (File value : files) {
                        deleteFolderFile(value.getAbsolutePath(),
                                true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        File[] files = file.listFiles();
                        if (files == null) {
                            GLog.w(TAG, "files is null");
                            return;
                        }
                        // The top folder is removed only when it is empty after its children were
                        // deleted.
                        if (files.length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                GLog.e(TAG, "deleteFolderFile", e);
            }
        }
    }

    /**
     * delete file
     *
     * @param storageFile the file needed be deleted
     * @return yes or no
     */
    public static boolean deleteQuietly(File storageFile) {
        if (storageFile == null) {
            return false;
        }

        try {
            // delete the contents first so that a non-empty directory can be deleted
            if (storageFile.isDirectory()) {
                deleteDirectoryContents(storageFile);
            }
        } catch (Exception e) {
            GLog.e(TAG, "deleteQuietly", e);
        }

        try {
            return storageFile.delete();
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * Save InputStream to the file system
     */
    public static boolean saveInputStream(InputStream is, String savePath, boolean isOverwrite) throws IOException {
        FileOutputStream fos = null;
        if (is == null) {
            return false;
        }
        try {
            if (TextUtils.isEmpty(savePath)) {
                return false;
            }
            File file = new File(savePath);
            if (file.exists()) {
                if (!isOverwrite) {
                    if (GProperty.DEBUG) {
                        GLog.d(TAG, "saveInputStream, file is exist!");
                    }
                    return false;
                }
                boolean delRet = file.delete();
                if (!delRet) {
                    GLog.w(TAG, "saveInputStream, delete exist file fail!");
                    return false;
                }
                // When overwriting, both the delete and the re-create must succeed, or nothing is
                // written and false is returned.
                boolean creRet = file.createNewFile();
                // just check createNewFile,
                // write file success must depend on the file && fos
                if (!creRet) {
                    GLog.w(TAG, "saveInputStream, createNewFile fail!");
                    return false;
                }
            } else {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
                    GLog.w(TAG, "saveInputStream, mkdirs fail!, replace = " + isOverwrite);
                    return false;
                }
                boolean creRet = file.createNewFile();
                // just check createNewFile,
                // write file success must depend on the file && fos
                if (!creRet) {
                    // A create failure here is only logged. The FileOutputStream below creates the
                    // file as well, and it throws if the file cannot be opened.
                    GLog.w(TAG, "saveInputStream, createNewFile fail!, replace = " + isOverwrite);
                }
            }
            fos = new FileOutputStream(file.getFile());
            byte[] buffer = new byte[1024];
            int n = 0;
            // The caller's stream is read to its end but never closed here. Closing it stays the
            // caller's job.
            while ((n = is.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, n);
            }
            return true;
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "saveInputStream", e);
            return false;
        } catch (IOException e) {
            GLog.e(TAG, "saveInputStream", e);
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Whether the file exists
     *
     */
    public static boolean isFileExist(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        } catch (Exception exception) {
            CommonUtils.logWarning("isFileEixist, ", exception, TAG);
        }
        return false;
    }

    /**
     * Modify the file modification time.
     */
    public static void modifyFileTime(String path, long timeInSeconds) {
        // time < 1? do nothing
        if (timeInSeconds <= 0 || TextUtils.isEmpty(path) || !LogTextBuilderUtils.fileExists(path)) {
            return;
        }
        File file = new File(path);
        // The input is in seconds and is stored as milliseconds. For example, 1000000000 s becomes
        // 1000000000000 ms. The multiplication is done in long, so it does not overflow.
        file.setLastModified(timeInSeconds * 1000);
    }

    /**
     * convert file to buffer array
     *
     * @param filePath file path
     * @return file buffer
     */
    public static byte[] fileToByte(String filePath) {
        return fileToByte(new File(filePath));
    }

    /**
     * convert file to buffer array
     *
     * @param file file
     * @return file buffer
     */
    public static byte[] fileToByte(File file) {
        if (!file.exists()) {
            return null;
        }
        byte[] buffer = null;
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file.getAbsolutePath());
            // The buffer size comes from available(), and a read that returns a different count
            // yields null. An empty file gives a zero-length array, not null.
            int size = inStream.available();
            if (size >= 0) {
                buffer = new byte[size];
                int readSize = inStream.read(buffer);
                if (readSize != size) {
                    buffer = null;
                    GLog.e(TAG, "fileToByte realSize error, size:" + size
                            + ", realSize:" + readSize);
                }
            } else {
                GLog.e(TAG, "fileToByte size error:" + size);
            }
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "fileToByte Exception = " + e);
        } catch (IOException e) {
            buffer = null;
            GLog.e(TAG, "fileToByte Exception = " + e);
        } finally {
            IOUtils.closeQuietly(inStream);
        }
        return buffer;
    }

    /**
     * rename old File to new File
     *
     * @param oldFile old File
     * @param newFile new File
     * @return if success return true ,fail return false;
     */
    public static boolean renameTo(File oldFile, File newFile) {
        if (!oldFile.exists()) {
            GLog.w(TAG, "renameTo, oldFile is not exists!");
            return false;
        }
        if (oldFile.isDirectory()) {
            GLog.w(TAG, "renameTo, oldFile is a directory");
            return false;
        }
        boolean renameResult = false;
        int i = 3;
        // The rename is tried up to 3 times with a 10 ms pause between tries. After that it falls
        // back to copy-then-delete.
        while (i-- > 0) {
            try {
                renameResult = oldFile.renameTo(newFile);
            } catch (Exception e) {
                CommonUtils.logWarning("renameTo error!", e, TAG);
                renameResult = false;
            }
            if (renameResult) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                GLog.e(TAG, "renameTo error!");
            }
        }
        GLog.w(TAG, "renameTo: rename fail! do copy");
        boolean copyFileResult = false;
        try {
            // With false, no "(i)" name is looked up, so the copy goes to exactly newFile.
            File destFile = copyFile(oldFile, newFile, false);
            if (destFile.exists()) {
                copyFileResult = true;
                // The result is true once the copy exists, even if the source could not be
                // deleted. In that case both files remain.
                if (!oldFile.delete()) {
                    GLog.d(TAG, "renameTo, delete oldFile fail");
                }
            }
        } catch (IOException e) {
            GLog.e(TAG, "renameTo, copyFile Exception:" + e);
        }
        return copyFileResult;
    }

    /**
     * Rename a file with the specified name
     *
     * @param newFile The file to rename.
     * @param oldFile The file to rename to.
     * @return whether the renaming succeeded
     */
    public static boolean rename(File newFile, File oldFile) {
        // The first argument is moved to the path of the second. False is returned for null
        // arguments or a missing source.
        boolean renameToResult = false;
        if (newFile != null && newFile.exists() && oldFile != null) {
            renameToResult = newFile.renameTo(oldFile);
        }
        return renameToResult;
    }

    /**
     * copy the content of a file opened by the file access manager to the target file
     *
     * @param writeFile source file
     * @param id image id used to open the source file
     * @param targetFile target file
     * @return true if success
     */
    public static boolean writeFile(File writeFile, int id, File targetFile) {
        if (writeFile == null || targetFile == null || !writeFile.exists()) {
            GLog.e(TAG, "writeFile writeFile = null or  targetFile = nul or !writeFile.exists()");
            return false;
        }
        // The same File means source and target are one file, so nothing is copied.
        if (writeFile.equals(targetFile)) {
            GLog.d(TAG, "writeFile, same path.");
            return false;
        }

        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            OpenFileRequest req = new OpenFileRequest.Builder()
                    .setFile(writeFile.getPath())
                    .setImage(id)
                    .setModeType(0).builder();
            parcelFileDescriptor = FileAccessManager.getInstance().openFile(ContextGetter.context, req);
            if (parcelFileDescriptor == null) {
                return false;
            }
            return writeFile(parcelFileDescriptor.getFileDescriptor(), targetFile);
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "writeFile, FileNotFoundException: ", e);
        } finally {
            // The descriptor is closed here after the copy, whether the copy succeeded or failed.
            IOUtils.closeQuietly(parcelFileDescriptor);
        }
        return false;
    }

    /**
     * write file.
     *
     * @param inFileDescriptor The in file descriptor.
     * @param outFile The out file.
     * @return true: write file completed.
     */
    public static boolean writeFile(FileDescriptor inFileDescriptor, File outFile) {
        if (inFileDescriptor == null) {
            return false;
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            inputStream = new FileInputStream(inFileDescriptor);
            outputStream = new FileOutputStream(outFile.getFile());
            srcChannel = inputStream.getChannel();
            dstChannel = outputStream.getChannel();
            // The whole source is copied in one call, sized by the source channel at this moment.
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            return true;
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "writeFile, FileNotFoundException: ", e);
        } catch (IOException e) {
            GLog.e(TAG, "writeFile, IOException: ", e);
        } catch (Exception e) {
            GLog.e(TAG, "writeFile, Exception: ", e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(srcChannel);
            IOUtils.closeQuietly(dstChannel);
        }
        return false;
    }

    /**
     * write file.
     *
     * @param context The context.
     * @param srcUri The src uri.
     * @param dstFile The dst file.
     * @return true: write file completed.
     */
    public static boolean writeFile(Context context, Uri srcUri, File dstFile) {
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(srcUri, "r");
            if (pfd == null) {
                return false;
            }
            return writeFile(pfd.getFileDescriptor(), dstFile);
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "writeFile, FileNotFoundException: ", e);
        } finally {
            IOUtils.closeQuietly(pfd);
        }
        return false;
    }

    /**
     * Unzip the archive into the folder
     *
     * @param archiveFile zip file path
     * @param outFolder Unzip File Path
     * @throws IOException if an I/O error has occurred
     * @return decode file list
     */
    public static ArrayList<File> unzipFolder(String archiveFile, String outFolder) throws IOException {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(archiveFile));
        BufferedInputStream bfis = new BufferedInputStream(zis);
        ArrayList<File> fileList = new ArrayList<>();
        BufferedOutputStream bfos = null;
        try {
            // Walk through the entries of the zip file
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                // Entries that are empty, contain "../" or start with "/" are skipped, so only
                // relative names under outFolder are written.
                if (TextUtils.isEmpty(fileName) || fileName.contains("../") || fileName.startsWith("/")) {
                    continue;
                }
                // Check to see if the zip entry is a directory or a file
                if (zipEntry.isDirectory()) {
                    // Directory entry names end in a separator, so the last character is dropped
                    // before the directory is created.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    // Create the directory
                    GLog.d(TAG, "unZipFolder: mkdirs  success: "
                            + new File(outFolder + File.separator + fileName).mkdirs());
                } else {
                    // Otherwise, create the file
                    // and write the extracted content into it
                    File file = new File(outFolder + File.separator + fileName);
                    if (file.exists()) {
                        GLog.d(TAG, "delete the file:" + outFolder + File.separator + fileName);
                        file.delete();
                    }

                    if (!file.getParentFile().exists()) {
                        GLog.d(TAG, "unZipFolder: getParentFile success: " + file.getParentFile().mkdirs());
                    }
                    GLog.d(TAG, "unZipFolder: createNewFile file success: " + file.createNewFile());

                    // Close last stream
                    if (bfos != null) {
                        IOUtils.closeQuietly(bfos);
                        bfos = null;
                    }
                    bfos = new BufferedOutputStream(new FileOutputStream(file.getFile()));
                    int bytesRead;
                    byte[] buffer = new byte[1024];
                    // Reads through bfis stop at the end of the current entry, because the zip
                    // stream reports end-of-entry as -1 until getNextEntry moves on.
                    while ((bytesRead = bfis.read(buffer)) > 0) {
                        bfos.write(buffer, 0, bytesRead);
                    }
                    bfos.flush();
                    // Only extracted files are returned. Created directories are not listed.
                    fileList.add(file);
                }
            }
        } finally {
            // Release resources.
            IOUtils.closeQuietly(zis);
            IOUtils.closeQuietly(bfis);
            IOUtils.closeQuietly(bfos);
        }
        return fileList;
    }

    /**
     * copy a file from one path to another path and delete the source file<br>
     * <b>Note: </b> Non-Thread-safe: Please make sure the param srcFilePath and
     * destFilePath is thread-safe
     *
     * @param srcFilePath source file path ,the file whose path is srcFilePath
     *                    must exist
     * @param destFilePath destFile path ,the parent directory of destFilePath
     *                     must exist or the copy fails
     * @return true if success
     */
    public static boolean moveFile(String srcFilePath, String destFilePath) {
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        final File srcFile = new File(srcFilePath);
        // The two-argument copy neither picks a new name nor creates the parent directory. The
        // source is deleted only after the copy succeeded.
        if (copyFile(new File(srcFilePath), new File(destFilePath))) {
            // A source that cannot be deleted is only logged. The result is still true.
            if (!srcFile.delete()) {
                GLog.w(TAG, "moveFile, delete srcFile fail! srcFile = " + srcFile);
            }
            return true;
        }
        return false;
    }

    /**
     * move file.
     *
     * @param sourceFile The source file.
     * @param targetFile The target file.
     * @return The moved File
     * @throws IOException The io exception.
     */
    public static File moveFile(File sourceFile, File targetFile) throws IOException {
        // This may return a "(i)" variant of targetFile, and it throws if the source is missing or
        // the target looks like a duplicate. Callers must use the returned file, not targetFile.
        final File realTargetFile = checkFileRequirements(sourceFile, targetFile);
        if (sourceFile.isDirectory()) {
            throw new IOException("Source '" + sourceFile + "' is a directory");
        }

        if (realTargetFile.isDirectory()) {
            throw new IOException("Destination '" + realTargetFile + "' is a directory");
        }

        // A plain rename is tried first. If it fails, the file is copied, and a source that cannot
        // be deleted now is scheduled for deletion on exit.
        boolean rename = sourceFile.renameTo(realTargetFile);
        if (!rename) {
            copyFile(sourceFile, realTargetFile, false);
            if (!sourceFile.delete()) {
                sourceFile.deleteOnExit();
            }
        }
        return realTargetFile;
    }

    /**
     * weather the file or dir ia available for read or write
     *
     * @param path target path
     * @return weather have the read and write permission
     */
    public static boolean canReadAndWrite(String path) {
        if (path == null) {
            return false;
        }
        if (!LogTextBuilderUtils.fileExists(path)) {
            GLog.w(TAG, "canReadAndWrite, file not exists, return false");
            return false;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            // Opening in "rw" mode is the test itself. The existence check above keeps this from
            // creating a new file, and no bytes are written.
            randomAccessFile = new RandomAccessFile(path, "rw");
            return true;
        } catch (Exception e) {
            GLog.e(TAG, "canReadAndWrite: e: " + e.toString());
        } finally {
            IOUtils.closeQuietly(randomAccessFile);
        }
        return false;
    }

    /**
     * delete exist file
     *
     * @param path target path
     * @return delete result
     */
    public static boolean deleteExistFile(File path) {
        if (path == null) {
            throw new IllegalArgumentException("deleteExistFile, file is null!");
        }
        // A missing file counts as deleted. A null argument throws, while the String overload
        // returns false for an empty path.
        if (!path.exists()) {
            return true;
        } else {
            return path.delete();
        }
    }

    /**
     * Make sure the path exist,if not try to make it
     *
     * @param path path
     * @return weather exist
     */
    public static boolean ensureMakeDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return ensureMakeDirectory(new File(path));
    }

    /**
     * get the new restore path name, if file already exist
     * create a new path
     *
     * @param pathName target file path
     * @return target path if it does not exist, else path with "(x)" added to the name
     */
    public static DirConvertResult getRestoreNewFile(String pathName) {
        File oldFile = new File(pathName);
        File dir = oldFile.getParentFile();
        boolean convert = false;
        // The parent directory is created as a side effect, even when the name is free.
        FileOperationUtils.ensureMakeDirectory(dir);

        // An existing name gets the first free "(i)" suffix before the extension. For example,
        // "b.png" becomes "b(1).png".
        if (oldFile.exists()) {
            String name = oldFile.getName();
            int dotIndex = name.lastIndexOf(".");
            if (dotIndex < 0) {
                dotIndex = name.length();
            }
            String preName = name.substring(0, dotIndex);
            String suffix = name.substring(dotIndex);
            int i = 1;
            String newFileName = preName + "(" + i + ")";
            File newFile = new File(dir.getAbsolutePath() + File.separator
                    + newFileName + suffix);
            while (newFile.exists()) {
                i++;
                newFileName = preName + "(" + i + ")";
                newFile = new File(dir.getAbsolutePath() + File.separator
                        + newFileName + suffix);
            }
            oldFile = newFile;
            convert = true;
        }
        DirConvertResult result = new DirConvertResult();
        result.setConverted(convert);
        result.setFilePath(oldFile.getAbsolutePath());
        return result;
    }

    /**
     * copy file to new path
     *
     * @param srcFile source file
     * @param destFile target file
     * @return whether copy have succeed
     */
    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null) {
            return false;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFile.getFile());
            fos = new FileOutputStream(destFile.getFile());
            // No parent directory is created here, and an existing destination is overwritten. Any
            // IOException is turned into false.
            FileUtils.copy(fis, fos);
            return true;
        } catch (IOException e) {
            GLog.w(TAG, "copyFile, IOException e = " + e);
            return false;
        } finally {
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * The result class of getRestoreNewFile
     *
     */
    public static class DirConvertResult {
        public String filePath;

        public boolean converted;

        public String getFilePath() {
            return filePath;
        }

        public boolean isConverted() {
            return converted;
        }

        public void setConverted(boolean converted) {
            this.converted = converted;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

    }
}
