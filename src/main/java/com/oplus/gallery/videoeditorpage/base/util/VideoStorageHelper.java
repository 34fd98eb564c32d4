/*
 * Chooses and caches the directories where memories videos and video-editor output are saved, on
 * phone storage or the SD card, and deletes earlier outputs recorded in preferences. The
 * directories live in four static fields filled by ensureSaveDir. checkStorageEnough calls it
 * before testing free space, so these fields are shared by every caller and persist between calls.
 * checkStorageEnough tries phone storage first and falls back to the SD card only when one is
 * mounted. The delete methods build paths from the cached fields or from stored directory strings,
 * log failures and swallow exceptions.
 */
package com.oplus.gallery.videoeditorpage.base.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.gallery.basebiz.helper.StorageTipsHelper;
import com.oplus.gallery.foundation.fileaccess.FileAccessManager;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

public final class VideoStorageHelper {

    /**
     * One cached directory per video type and storage. Each stays null until ensureSaveDir fills
     * it, and the getters expose only the phone pair.
     */
    public static File sPhoneMemoriesDir = null;
    public static File sSdcardMemoriesDir = null;
    public static File sPhoneVideoDir = null;
    public static File sSdcardVideoDir = null;

    /**
     * For MEMORIES the directory is created only the first time, so a later, different dirName is
     * ignored. For VIDEO_EDITOR a non-null dirName always replaces the cached directory, while
     * null only fills an empty one. Any storage other than PHONE_STORAGE goes to the SD card
     * fields.
     */
    public static void ensureSaveDir(VideoType videoType, OplusEnvironment.StorageType storage, String dirName) {
        switch (videoType) {
            case MEMORIES:
                if (OplusEnvironment.StorageType.PHONE_STORAGE.equals(storage)) {
                    if (sPhoneMemoriesDir == null) {
                        sPhoneMemoriesDir = FileOperationUtils.createDir(storage, dirName);
                    }
                } else {
                    if (sSdcardMemoriesDir == null) {
                        sSdcardMemoriesDir = FileOperationUtils.createDir(storage, dirName);
                    }
                }
                break;

            case VIDEO_EDITOR:
                if (OplusEnvironment.StorageType.PHONE_STORAGE.equals(storage)) {
                    if (dirName != null) {
                        sPhoneVideoDir = FileOperationUtils.createDir(storage, dirName);
                    } else if (sPhoneVideoDir == null) {
                        sPhoneVideoDir = FileOperationUtils.createDir(storage, null);
                    }
                } else {
                    if (dirName != null) {
                        sSdcardVideoDir = FileOperationUtils.createDir(storage, dirName);
                    } else if (sSdcardVideoDir == null) {
                        sSdcardVideoDir = FileOperationUtils.createDir(storage, null);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Passes -1 as resId, so a lack of space is only logged and no dialog is shown.
     */
    public static File checkStorageEnough(final Context context, final VideoType videoType,
            final long spaceSize, final String dirName) {
        return checkStorageEnough(context, videoType, spaceSize, dirName, -1);
    }

    public static File checkStorageEnough(final Context context, final VideoType videoType,
            final long spaceSize, final String dirName, int resId) {
        // The phone directory is prepared and picked before any space check, so a phone result is
        // returned without touching the SD card fields.
        OplusEnvironment.StorageType type = OplusEnvironment.StorageType.PHONE_STORAGE;
        ensureSaveDir(videoType, type, dirName);
        File file = videoType == VideoType.MEMORIES ? sPhoneMemoriesDir : sPhoneVideoDir;
        if (!StorageLimitHelper.hasEnoughStorageSpace(type, spaceSize)) {
            // Fallback example: the phone lacks room for spaceSize and an SD card is mounted, so
            // the SD directory is prepared and returned if it has room. Without a mounted card the
            // method returns null.
            if (OplusEnvironment.isExternalMounted()) {
                type = OplusEnvironment.StorageType.SDCARD_STORAGE;
                ensureSaveDir(videoType, type, dirName);
                file = videoType == VideoType.MEMORIES ? sSdcardMemoriesDir : sSdcardVideoDir;
                if (!StorageLimitHelper.hasEnoughStorageSpace(type, spaceSize)) {
                    // resId -1 means no dialog; any other value is passed to StorageTipsHelper for
                    // the no-space tip.
                    if (resId != -1) {
                        GLog.w("VideoStorageHelper", "checkStorageEnough show sdcard storage no space dialog.");
                        StorageTipsHelper.show(context, type, StorageLimitHelper.State.NO_SPACE, resId);
                    } else {
                        GLog.w("VideoStorageHelper", "checkStorageEnough sdcard storage no space");
                    }
                    // null tells the caller that neither storage has room.
                    return null;
                }
            } else {
                if (resId != -1) {
                    GLog.w("VideoStorageHelper", "checkStorageEnough show phone storage no space dialog.");
                    StorageTipsHelper.show(context, type, StorageLimitHelper.State.NO_SPACE, resId);
                } else {
                    GLog.w("VideoStorageHelper", "checkStorageEnough phone storage no space");
                }
                return null;
            }
        }
        // Returns the phone or SD directory for the video type, whichever passed its space check.
        return file;
    }

    public static void deleteOldVideoFile(Context context, VideoType videoType) {
        deleteOldVideoFile(context, videoType, null);
    }

    /**
     * An empty oldVideoName is replaced by the name saved in preferences under a key chosen by
     * video type. If that is also empty, nothing is deleted.
     */
    public static void deleteOldVideoFile(Context context, VideoType videoType, String oldVideoName) {
        if (TextUtils.isEmpty(oldVideoName)) {
            String keyPref = videoType == VideoType.MEMORIES ? "key_memories_video_pref" : "key_video_editor_temp_save_name_pref";
            oldVideoName = VideoEditorHelper.getStringPref(context, keyPref, null);
        }
        GLog.d("VideoStorageHelper", "deleteOldVideoFile1, oldVideoName = " + oldVideoName);
        if (!TextUtils.isEmpty(oldVideoName)) {
            try {
                // The phone directory is searched first. Only when no file exists there is the SD
                // card directory tried.
                File oldFile = new File(videoType == VideoType.MEMORIES ? sPhoneMemoriesDir : sPhoneVideoDir, oldVideoName);
                if (oldFile.exists()) {
                    GLog.d("VideoStorageHelper", "deleteOldVideoFile1, delete oldFile = " + oldFile);
                    if (!oldFile.delete()) {
                        GLog.w("VideoStorageHelper", "deleteOldVideoFile1, delete old file failed. oldFile = " + oldFile);
                    }
                    // Returning here leaves any same-named copy on the SD card in place, even when
                    // the phone delete failed.
                    return;
                }

                oldFile = new File(videoType == VideoType.MEMORIES ? sSdcardMemoriesDir : sSdcardVideoDir, oldVideoName);
                if (oldFile.exists()) {
                    GLog.d("VideoStorageHelper", "deleteOldVideoFile2, delete oldFile = " + oldFile);
                    if (!oldFile.delete()) {
                        GLog.w("VideoStorageHelper", "deleteOldVideoFile2, delete old file failed. oldFile = " + oldFile);
                    }
                }
            } catch (Exception e) {
                // Any exception from building or deleting the file is logged and dropped, so
                // callers never see a failure.
                GLog.w("VideoStorageHelper", "deleteOldVideoFile, e: ", e);
            }
        }
    }

    /**
     * Runs two independent cleanups: first the editor's temporary file, from its stored name,
     * directory and uri, then the memories file in the phone memories directory. Preferences are
     * cleared only after a successful delete, so a file that failed to delete is tried again on
     * the next call.
     */
    public static void deleteTemporaryVideoFile(Context context) {
        String tempName = VideoEditorHelper.getStringPref(context, "key_video_editor_temp_save_name_pref", null);
        String tempSaveDir = VideoEditorHelper.getStringPref(context, "key_video_editor_temp_save_dir_pref", null);
        String tempSaveUri = VideoEditorHelper.getStringPref(context, "key_video_editor_temp_save_uri_pref", null);

        if (!TextUtils.isEmpty(tempName) && !TextUtils.isEmpty(tempSaveDir)) {
            try {
                File temporaryFile = new File(tempSaveDir, tempName);
                // An empty stored uri is passed as null rather than parsed, and setImage(false)
                // flags the request as not an image.
                DeleteFileRequest request = new DeleteFileRequest.Builder().setFile(temporaryFile)
                        .setUri(TextUtils.isEmpty(tempSaveUri) ? null : Uri.parse(tempSaveUri))
                        .setImage(false)
                        .builder();
                boolean result = FileAccessManager.getInstance().delete(ContextGetter.context, request);
                if (result) {
                    GLog.d("VideoStorageHelper", "deleteTemporaryVideoFile found and delete success");

                    VideoEditorHelper.setStringPref(context, "key_video_editor_temp_save_name_pref", null);
                    VideoEditorHelper.setStringPref(context, "key_video_editor_temp_save_dir_pref", null);
                    VideoEditorHelper.setStringPref(context, "key_video_editor_temp_save_uri_pref", null);
                } else {
                    GLog.w("VideoStorageHelper", "deleteTemporaryVideoFile, delete temporary file failed. temporaryFile = " + temporaryFile);
                }
            } catch (Exception e) {
                GLog.w("VideoStorageHelper", "deleteTemporaryVideoFile, e: ", e);
            }
        }

        // Because the MEMORIES directory is cached on first creation, this camera relative path
        // takes effect only when no earlier call has set sPhoneMemoriesDir.
        ensureSaveDir(VideoType.MEMORIES, OplusEnvironment.StorageType.PHONE_STORAGE, Dir.getCAMERA().getRelativePath());
        String oldMemoriesName = VideoEditorHelper.getStringPref(context, "key_memories_video_pref", null);
        String oldMemoriesUri = VideoEditorHelper.getStringPref(context, "key_memories_video_uri_pref", null);
        // Skipped when sPhoneMemoriesDir is still null or no memories name is stored.
        if (sPhoneMemoriesDir != null && !TextUtils.isEmpty(oldMemoriesName)) {
            try {
                File memoriesTempFile = new File(sPhoneMemoriesDir, oldMemoriesName);
                DeleteFileRequest request = new DeleteFileRequest.Builder().setFile(memoriesTempFile)
                        .setUri(TextUtils.isEmpty(oldMemoriesUri) ? null : Uri.parse(oldMemoriesUri))
                        .setImage(false)
                        .builder();
                boolean result = FileAccessManager.getInstance().delete(ContextGetter.context, request);
                if (result) {
                    GLog.d("VideoStorageHelper", "deleteMemoriesTempFile found and delete success");

                    VideoEditorHelper.setStringPref(context, "key_memories_video_pref", null);
                    VideoEditorHelper.setStringPref(context, "key_memories_video_uri_pref", null);
                } else {
                    GLog.w("VideoStorageHelper", "deleteMemoriesTempFile, delete temporary file failed. temporaryFile = " + memoriesTempFile);
                }
            } catch (Exception e) {
                GLog.w("VideoStorageHelper", "deleteMemoriesTempFile, e: ", e);
            }
        }
    }

    /**
     * Both getters return only the phone directories, which stay null until ensureSaveDir has run
     * for phone storage.
     */
    public static File getSaveVideoDir() {
        return sPhoneVideoDir;
    }

    public static File getSaveMemoriesDir() {
        return sPhoneMemoriesDir;
    }

    /**
     * Selects which pair of cached directories and which preference key the methods use.
     */
    public enum VideoType {
        MEMORIES,
        VIDEO_EDITOR
    }
}
