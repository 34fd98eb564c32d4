/*
 * Runnable that runs one of four MemoriesManager jobs, chosen by kind. Kind 0 refreshes the
 * memories data info. Kind 1 prepares an output file, starts the video save and shows a blocking
 * progress dialog. Kind 2 compares the stored base memories info with a fresh copy from the
 * provider and reports media that disappeared. Any other kind destroys the dialog. Kinds 1 and 2
 * write directly into the manager's fields and its static base and current memories info, so
 * results come back through that shared state and a UI handler message, not a return value.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.gallery.addon.osense.CpuFrequencyManager;
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoStorageHelper;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.MemoriesProviderHelper;
import com.oplus.gallery.videoeditorpage.memories.data.MemoriesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MemoriesTask implements Runnable {

    // Selects which body run() executes
    public final int kind;
    public final MemoriesManager manager;

    public MemoriesTask(MemoriesManager memoriesManager, int i) {
        this.kind = i;
        this.manager = memoriesManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i2 = this.kind;
        if (i2 == 0) {
            MemoriesManager memoriesManager = this.manager;
            boolean z2 = MemoriesManager.DUMP_DEBUG;
            memoriesManager.updateMemoriesDataInfo();
        } else if (i2 == 1) {
            MemoriesManager memoriesManager2 = this.manager;
            boolean z3 = MemoriesManager.DUMP_DEBUG;
            Objects.requireNonNull(memoriesManager2);
            // An empty timestamp aborts before any storage check, file or dialog is created.
            // Otherwise the timestamp becomes part of the file name.
            String formatDateTime = TimeUtils.getFormatDateTime();
            if (TextUtils.isEmpty(formatDateTime)) {
                GLog.w("MemoriesManager", "createVideoFileForSend dateTime is null");
            } else {
                int i3 = com.oplus.gallery.videoeditorpage.R.string.videoeditor_video_editor_disk_space_not_enough;
                Context context = memoriesManager2.mContext;
                VideoStorageHelper.VideoType videoType = VideoStorageHelper.VideoType.MEMORIES;
                // The storage check result is kept in mSaveDir. A null result stops the flow here,
                // leaving mVideoFileName, the preferences and the dialog untouched.
                memoriesManager2.mSaveDir = VideoStorageHelper.checkStorageEnough(context, videoType, 104857600L, Dir.getCAMERA().getRelativePath(), i3);
                if (memoriesManager2.mSaveDir == null) {
                    GLog.w("MemoriesManager", "createVideoFileForSend saveDir is null");
                } else {
                    // Old memories video files are deleted only after a save directory has been
                    // obtained.
                    VideoStorageHelper.deleteOldVideoFile(memoriesManager2.mContext, videoType);
                    // In sandbox mode the name ends in .mp4, otherwise in .memories. For example,
                    // timestamp X gives Story_X.mp4 or Story_X.memories.
                    if (SandBoxUtils.isSandboxMode()) {
                        memoriesManager2.mVideoFileName = "Story_" + formatDateTime + ".mp4";
                    } else {
                        memoriesManager2.mVideoFileName = "Story_" + formatDateTime + ".memories";
                    }
                    // The chosen name is persisted under key_memories_video_pref before saving
                    // starts.
                    VideoEditorHelper.setStringPref(memoriesManager2.mContext, "key_memories_video_pref", memoriesManager2.mVideoFileName);
                    File file = new File(memoriesManager2.mSaveDir, memoriesManager2.mVideoFileName);
                    GLog.d("MemoriesManager", "createVideoFileForSend, mVideoFileName = " + memoriesManager2.mVideoFileName + ", file = " + file);
                    CpuFrequencyManager.setAction(MemoriesManager.SAVE_VIDEO_ACTION, 120000);
                    boolean isSandboxMode = SandBoxUtils.isSandboxMode();
                    // Only in sandbox mode is a media entry inserted before saving. Its Uri is
                    // kept in mMediaUri and also persisted as a string, and the same flag is
                    // passed to saveVideo.
                    if (isSandboxMode) {
                        Uri insertVideoSandbox = VideoEditorHelper.insertVideoSandbox(memoriesManager2.mContext.getApplicationContext(), file, memoriesManager2.mVideoFileName, System.currentTimeMillis());
                        memoriesManager2.mMediaUri = insertVideoSandbox;
                        VideoEditorHelper.setStringPref(memoriesManager2.mContext, "key_memories_video_uri_pref", insertVideoSandbox.toString());
                    }
                    memoriesManager2.mVideoEngine.saveVideo(file.getAbsolutePath(), isSandboxMode);
                    int i5 = com.oplus.gallery.videoeditorpage.R.string.videoeditor_memories_dialog_video_creating;
                    ProgressDialog.Builder builder = new ProgressDialog.Builder(memoriesManager2.mContext, true);
                    COUIThemeOverlay.getInstance().applyThemeOverlays(builder.getContext());
                    // Because of setCancelable(false) below, the only exit the dialog offers is
                    // this cancel button. It is wired to ActionDialogClickListener with the
                    // manager and the value 29.
                    builder.setPositiveButton(memoriesManager2.mContext.getResources().getString(android.R.string.cancel), new ActionDialogClickListener(memoriesManager2, 29));
                    builder.setTitle(i5);
                    builder.setCancelable(false);
                    memoriesManager2.mProgressDialog = builder.build().show();
                    // Home and menu keys are ignored on the dialog window, and mStartTime is taken
                    // only after the dialog is shown.
                    ScreenUtils.ignoreHomeMenuKey(memoriesManager2.mProgressDialog.getWindow());
                    memoriesManager2.mStartTime = System.currentTimeMillis();
                }
            }
        } else if (i2 == 2) {
            MemoriesManager memoriesManager3 = this.manager;
            // The base name and sub name are copied into the freshly loaded info, so those two
            // fields never count as a difference in equals.
            MemoriesInfo memoriesInfo = MemoriesProviderHelper.getMemoriesInfo(memoriesManager3.mContext, MemoriesManager.sSetId);
            MemoriesInfo memoriesInfo2 = MemoriesManager.sBaseMemoriesInfo;
            memoriesInfo.mName = memoriesInfo2.mName;
            memoriesInfo.mSubName = memoriesInfo2.mSubName;
            if (memoriesInfo2.equals(memoriesInfo)) {
                GLog.d("MemoriesManager", "checkPhoto MemoriesInfo is same.");
                return;
            }
            // A changed result replaces the base with memoriesInfo.obtain(). The lookups below
            // search this new base's media list.
            MemoriesManager.sBaseMemoriesInfo = memoriesInfo.obtain();
            ArrayList arrayList2 = new ArrayList();
            // An entry is removed when its path is not found in the new base's list; null entries
            // are skipped. Example: current A, B (cover), C against base A, C gives [B] and marks
            // the cover as removed.
            List<MediaInfo> list = MemoriesManager.sCurMemoriesInfo.mMediaInfos;
            GLog.d("MemoriesManager", "checkPhoto allList.size = " + list.size());
            if (!list.isEmpty()) {
                boolean z4 = false;
                for (MediaInfo mediaInfo : list) {
                    if (mediaInfo != null) {
                        // z5 ends true only for a removed entry that is the cover, and that is
                        // what sets z4.
                        boolean z5 = true;
                        MediaInfo mediaInfoFromAll = MemoriesManager.getMediaInfoFromAll(MemoriesManager.sBaseMemoriesInfo.mMediaInfos, mediaInfo.mPath);
                        if (mediaInfoFromAll == null) {
                            arrayList2.add(mediaInfo);
                            if (!mediaInfo.mIsCover) {
                                z5 = false;
                            }
                            if (z5) {
                                z4 = true;
                            }
                            GLog.d("MemoriesManager", "checkPhoto should remove info = " + mediaInfo);
                        }
                    }
                }
                if (!arrayList2.isEmpty()) {
                    // A new cover is chosen only when the removed entries included the cover. If
                    // the single-argument lookup finds the base's cover with mInVideo set, that
                    // entry is flagged and becomes the current cover. Otherwise getNextCover runs,
                    // as it also does when the base has no cover.
                    if (z4) {
                        MediaInfo mediaInfo2 = MemoriesManager.sBaseMemoriesInfo.mCover;
                        if (mediaInfo2 != null) {
                            MediaInfo mediaInfoFromAll2 = MemoriesManager.getMediaInfoFromAll(mediaInfo2.mPath);
                            if (mediaInfoFromAll2 == null || !mediaInfoFromAll2.mInVideo) {
                                MemoriesManager.getNextCover();
                            } else {
                                mediaInfoFromAll2.mIsCover = true;
                                MemoriesManager.sCurMemoriesInfo.mCover = mediaInfoFromAll2;
                            }
                        } else {
                            MemoriesManager.getNextCover();
                        }
                    }
                    // The removed entries go to the UI handler as message 10, with the list in
                    // obj. Nothing is sent when no entry was removed.
                    Message obtainMessage = memoriesManager3.mUIHandler.obtainMessage(10);
                    obtainMessage.obj = arrayList2;
                    memoriesManager3.mUIHandler.sendMessage(obtainMessage);
                }
            }
            GLog.d("MemoriesManager", "checkPhoto end");
        } else {
            MemoriesManager memoriesManager4 = this.manager;
            boolean z6 = MemoriesManager.DUMP_DEBUG;
            // Every kind other than 0, 1 and 2 ends up here.
            memoriesManager4.destroyDialog();
        }
    }
}
