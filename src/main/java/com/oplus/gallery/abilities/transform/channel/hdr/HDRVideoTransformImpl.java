/*
 * Prepares, writes and finalizes the output file of an HDR video transform, choosing either a
 * shared cache folder or public media storage by the TransformStorage given at construction. A
 * caller first passes the video to setDataSource, which sets up the engine timeline and HDR
 * effect. checkStorageEnough then picks the parent directory, and createVideoFile builds the
 * folder and file name, records them in preferences and starts the engine save. Afterwards
 * updateSavedFile renames the temporary file to .mp4 and inserts it into the media store, or
 * updateSavedFileSandbox scans the already-final file. The methods share mCurSaveParentDir,
 * mCurSaveDir, mVideoFileName and mSavedUri, so these calls must run in this order.
 */
package com.oplus.gallery.abilities.transform.channel.hdr;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.aiunit.vision.CoroutineTaskBlock;
import com.oplus.gallery.addon.osense.CpuFrequencyManager;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.framework.abilities.transform.TransformCacheTool;
import com.oplus.gallery.framework.abilities.transform.TransformCallback;
import com.oplus.gallery.framework.abilities.transform.TransformStorage;
import com.oplus.gallery.framework.abilities.transform.hdr.HdrVideoTransformListener;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class HDRVideoTransformImpl {
    private static final String TAG = "HDRVideoTransformImpl";
    private static final String VIDEO_PREFIX = "VID_";
    private static final String VIDEO_SUFFIX_TMP = ".videotransform";
    /**
     * Passed to initTimeLine as the timeline frame rate whatever the source video's rate is.
     */
    private static final int VIDEO_FRAME_RATE = 30;
    /**
     * Folder of the output file, set in createVideoFile; the delete, scan, update and cache-URI
     * methods all join it with mVideoFileName.
     */
    public File mCurSaveDir;
    /**
     * Chosen by checkStorageEnough; null means no storage had room, and createVideoFile then
     * fails.
     */
    public File mCurSaveParentDir;
    public Context mContext;
    public HDRVideoTransformEngine mProviderEngine;
    /**
     * Set by the sandbox insert in createVideoFile or by either update method; getSavedUri returns
     * it only for non-cache storage.
     */
    public Uri mSavedUri;
    public String mSourcePath;
    public String mOriginalPath;
    /**
     * "VID_" plus a formatted time, ending in ".videotransform" until updateSavedFile renames it,
     * or in ".mp4" from the start in sandbox mode without cache storage.
     */
    public String mVideoFileName;
    public TransformStorage mStorage;

    public HDRVideoTransformImpl(Context context, TransformStorage storage, HdrVideoTransformListener listener) {
        mContext = context;
        mStorage = storage;
        mProviderEngine = new HDRVideoTransformEngine(context, listener);
    }

    public final boolean isCacheStorage() {
        return mStorage == TransformStorage.CACHE;
    }

    /**
     * Check whether the available disk space is sufficient.
     *
     * @param fileSize The size of the file that needs to be saved.
     * @param transformCallback callback information if no enough space found
     * @return True - sufficient space, False - insufficient space.
     */
    public boolean checkStorageEnough(long fileSize, TransformCallback transformCallback) {
        // Cache output checks only phone storage and has no SD card fallback; on success the app
        // cache folder becomes the parent.
        if (isCacheStorage()) {
            if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, fileSize)) {
                mCurSaveParentDir = null;
                if (transformCallback != null) {
                    transformCallback.onNoStorage(OplusEnvironment.StorageType.PHONE_STORAGE);
                }
            } else {
                mCurSaveParentDir = StorageLimitHelper.createCacheDir(mContext);
            }
        } else {
            // The phone folder is created before the space check so that it is already in file
            // when phone storage has room.
            File file = FileOperationUtils.createDir(OplusEnvironment.StorageType.PHONE_STORAGE, null);
            if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.PHONE_STORAGE, fileSize)) {
                // sdcard
                if (!OplusEnvironment.isExternalMounted()) {
                    GLog.w(TAG, "checkStorageEnough show phone storage no space dialog.");
                    if (transformCallback != null) {
                        transformCallback.onNoStorage(OplusEnvironment.StorageType.PHONE_STORAGE);
                    }
                    mCurSaveParentDir = null;
                    return false;
                }

                file = FileOperationUtils.createDir(OplusEnvironment.StorageType.SDCARD_STORAGE, null);
                if (!StorageLimitHelper.hasEnoughStorageSpace(OplusEnvironment.StorageType.SDCARD_STORAGE, fileSize)) {
                    GLog.w(TAG, "checkStorageEnough show sdcard storage no space dialog.");
                    if (transformCallback != null) {
                        transformCallback.onNoStorage(OplusEnvironment.StorageType.SDCARD_STORAGE);
                    }
                    // With both storages full, file becomes null, so mCurSaveParentDir is null and
                    // the method returns false after reporting SD card no-space.
                    file = null;
                }
            }

            mCurSaveParentDir = file;
        }
        // In every branch the result follows the chosen parent folder: null means no room was
        // found.
        return mCurSaveParentDir != null;
    }

    /**
     * Create a file to save this video.
     *
     * @param dateTaken date taken
     * @return true when create success
     */
    public boolean createVideoFile(long dateTaken) {
        // The formatted time forms the file name, so an empty value stops the method before any
        // other step.
        String dateTime = TimeUtils.getFormatDateTime();
        if (TextUtils.isEmpty(dateTime)) {
            GLog.w(TAG, "createVideoFile dateTime is null");
            return false;
        }

        final List<String> fileNames = TransformCacheTool.getHDRTransformTempFileInfo(mContext);
        // The temp file names are handed to a coroutine on the IO dispatcher in the app scope,
        // which runs alongside this method and does not delay it.
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new CoroutineTaskBlock(this, fileNames, 0));

        // checkStorageEnough must have succeeded first, or no parent folder is set.
        if (mCurSaveParentDir == null) {
            GLog.w(TAG, "[createVideoFile] mCurSaveParentDir is null");
            return false;
        }

        // Public output keeps the original's relative folder under the chosen storage root, while
        // cache output always goes to "hdrshare".
        String defaultDir = FilePathUtils.getRelativePath(mOriginalPath);

        if (isCacheStorage()) {
            mCurSaveDir = new File(mCurSaveParentDir, "hdrshare");
        } else {
            mCurSaveDir = new File(mCurSaveParentDir, defaultDir);
        }

        if (isCacheStorage()) {
            mCurSaveDir = new File(mCurSaveParentDir, "hdrshare");
        } else {
            mCurSaveDir = new File(mCurSaveParentDir, defaultDir);
        }

        // Only sandbox saves to public storage get the final ".mp4" name at once, because their
        // media entry is inserted before the save; all others get "VID_<time>.videotransform",
        // which updateSavedFile later turns into "VID_<time>.mp4".
        if (SandBoxUtils.isSandboxMode() && !isCacheStorage()) {
            mVideoFileName = VIDEO_PREFIX + dateTime + ".mp4";
        } else {
            // Temporary extension until the file is finalized in updateSavedFile
            mVideoFileName = VIDEO_PREFIX + dateTime + VIDEO_SUFFIX_TMP;
        }

        // The name and folder preferences are written before the save starts, and only a
        // successful update method clears them, so they stay set after a failed or unfinished
        // save.
        SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_name_pref", mVideoFileName);
        File mediaFile = new File(mCurSaveDir, mVideoFileName);
        mediaFile = FilePathUtils.switchToPublicDir(mediaFile, false);
        // The folder preference holds the parent of the path after switchToPublicDir, which is
        // also the path the engine writes to.
        SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_dir_pref", mediaFile.getParent());

        GLog.d(TAG, "createVideoFile, mVideoFileName = " + mVideoFileName + ", file = " + mediaFile);
        CpuFrequencyManager.setAction(CpuFrequencyManager.Action.STORAGE_BOOST, 120000);

        // In sandbox public mode a null URI from the insert returns false before the engine save
        // is started; otherwise the URI is kept in its own preference.
        if (SandBoxUtils.isSandboxMode() && !isCacheStorage()) {
            mSavedUri = VideoEditorHelper.insertVideoSandbox(mContext, mediaFile, mVideoFileName, System.currentTimeMillis());
            GLog.d(TAG, "createVideoFile, save uri  = " + mSavedUri);
            if (mSavedUri != null) {
                SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_uri_pref", mSavedUri.toString());
                // The engine's boolean result is not checked, so createVideoFile returns true once
                // the save has been started.
                mProviderEngine.saveTransformVideo(mediaFile.getAbsolutePath(), dateTaken);
            } else {
                return false;
            }
        } else {
            mProviderEngine.saveTransformVideo(mediaFile.getAbsolutePath(), dateTaken);
        }
        return true;
    }

    /**
     * Nothing happens when no name or folder is set yet; a failed delete or an exception is only
     * logged.
     */
    public void deleteSavedVideoIfNeed() {
        try {
            if (!TextUtils.isEmpty(mVideoFileName) && mCurSaveDir != null) {
                File mediaFile = new File(mCurSaveDir, mVideoFileName);
                GLog.d(TAG, "deleteSavedVideoIfNeed, delete file.");
                DeleteFileRequest mRequest = new DeleteFileRequest.Builder().setFile(mediaFile).setUri(mSavedUri).setImage(false).builder();
                if (!FileAccessManager.getInstance().delete(mContext, mRequest)) {
                    GLog.w(TAG, "deleteSavedVideoIfNeed, delete file failed. mediaFile = " + mediaFile);
                }
            }
        } catch (Exception e) {
            GLog.w(TAG, "deleteSavedVideoIfNeed, Exception:", e);
        }
    }

    /**
     * For cache storage a provider URI is built from the current file name, so after
     * updateSavedFile it points at the .mp4 file; otherwise it returns mSavedUri, which may still
     * be null.
     */
    public Uri getSavedUri() {
        if (isCacheStorage()) {
            return GalleryFileProvider.fromFile(mContext, new File(mCurSaveDir, mVideoFileName));
        }
        return mSavedUri;
    }

    public void release() {
        if (mProviderEngine != null) {
            mProviderEngine.release();
        }
    }

    public void removeTimeLine() {
        if (mProviderEngine != null) {
            mProviderEngine.removeTimeLine();
        }
    }

    /**
     * Uses the current time as dateTaken and skips the folder and name setup that createVideoFile
     * does.
     */
    public boolean saveTransformVideo(String sourcePath) {
        return mProviderEngine.saveTransformVideo(sourcePath, System.currentTimeMillis());
    }

    public void scanFileWhenSaved(MediaStoreScannerHelper.SingleFileScanCompleteListener listener) {
        // Scans the path joined from mCurSaveDir and mVideoFileName, so createVideoFile must have
        // run first.
        MediaStoreScannerHelper.scanFileByMediaStoreSingle(mContext, mCurSaveDir + "/" + mVideoFileName, listener);
    }

    /**
     * Set the video to transform and initialize the timeline.
     *
     * @param sourcePath path of the source video
     * @param originalPath original path of the video
     * @return true for success, false for fail.
     */
    public boolean setDataSource(String sourcePath, String originalPath) {
        // Both paths are stored even when setup fails; width and height come from the engine only
        // after initVideoFileInfo succeeds.
        boolean result = true;
        mSourcePath = sourcePath;
        mOriginalPath = originalPath;
        if (!mProviderEngine.initVideoFileInfo(sourcePath)) {
            result = false;
        } else {
            int w = mProviderEngine.getVideoFileWidth();
            int h = mProviderEngine.getVideoFileHeight();
            result = mProviderEngine.initTimeLine(w, h, VIDEO_FRAME_RATE);
        }
        if (result) {
            // The HDR effect is applied only after both steps succeed, using the source path in
            // sandbox mode and the original path otherwise.
            String path = SandBoxUtils.isSandboxMode() ? mSourcePath : mOriginalPath;
            mProviderEngine.setHdrFx(path);
        }
        return result;
    }

    /**
     * Needs a name, an existing file and the temporary suffix; for example
     * "VID_<time>.videotransform" becomes "VID_<time>.mp4" in the same folder.
     */
    public boolean updateSavedFile(long dateTaken) {
        if (TextUtils.isEmpty(mVideoFileName)) {
            GLog.w(TAG, "updateSavedFile mVideoFileName is empty!");
            return false;
        }
        File source = new File(mCurSaveDir, mVideoFileName);
        if (!source.exists()) {
            GLog.e(TAG, "updateSavedFile failed. the file does not exists, mediaFile = " + source);
            return false;
        }
        if (!mVideoFileName.endsWith(VIDEO_SUFFIX_TMP)) {
            GLog.e(TAG, "updateSavedFile failed. the file does not end with DEFAULT_VIDEO_SUFFIX_TMP");
            return false;
        }
        String targetName = mVideoFileName.replace(VIDEO_SUFFIX_TMP, ".mp4");
        File rename = new File(mCurSaveDir, targetName);
        // If the rename fails, the name and preferences stay unchanged and false is returned.
        boolean succeed = source.renameTo(rename);
        if (succeed) {
            mVideoFileName = targetName;
            // The modified time is set to dateTaken only for public output.
            if (!isCacheStorage()) {
                rename.setLastModified(dateTaken);
            }
            // The insert result is stored even when it is null, and the method still returns true.
            mSavedUri = VideoEditorHelper.insertVideo(mContext, rename, mVideoFileName, dateTaken);
            SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_name_pref", null);
            SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_dir_pref", null);
            return true;
        } else {
            GLog.e(TAG, "updateSavedFile failed");
            return false;
        }
    }

    /**
     * Sandbox files already end in .mp4, so no rename is done; the modified time is set to
     * dateTaken before the scan.
     */
    public boolean updateSavedFileSandbox(long dateTaken) {
        if (TextUtils.isEmpty(mVideoFileName)) {
            GLog.w(TAG, "updateSavedFileSandbox mVideoFileName is empty!");
            return false;
        }
        File newMediaFile = new File(mCurSaveDir, mVideoFileName);
        if (!newMediaFile.exists()) {
            GLog.e(TAG, "updateSavedFileSandbox failed. the file does not exists, mediaFile = " + newMediaFile);
            return false;
        }
        newMediaFile.setLastModified(dateTaken);

        mSavedUri = MediaStoreScannerHelper.scanFileByMediaStoreSingle(mContext, newMediaFile.getAbsolutePath(), 3000L);
        // Success depends on the scan giving back a URI; on null the preferences stay set and
        // false is returned.
        if (mSavedUri != null) {
            VideoEditorHelper.updateLocalMedia(mContext, mSavedUri, newMediaFile);
            SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_name_pref", null);
            SPUtils.setString(mContext, null, "key_hdr_transform_temp_save_dir_pref", null);
            return true;
        } else {
            GLog.e(TAG, "updateSavedFileSandbox failed");
            return false;
        }
    }
}
