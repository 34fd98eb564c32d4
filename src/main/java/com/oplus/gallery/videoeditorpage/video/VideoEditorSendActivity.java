/*
 * Exports a slow-motion video given as the intent's data URI and hands the result to a share
 * screen. onCreateCheck reads the video's path, duration and title from MediaStore, parses segment
 * bounds and frame rate from the title, and loads them into GalleryVideoEngineManager. It then
 * either shares an earlier SLOW_ export at once or calls saveShareVideo under a progress dialog.
 * When the export finishes, the engine listener renames or registers the file and scans it, and
 * the scan callback posts to ResultHandler, which shares and finishes. mVideoFileName and
 * mCurSaveDir carry the output between these steps and are cleared once it is shared or cancelled.
 */
package com.oplus.gallery.videoeditorpage.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.VideoExitDialogListener;
import com.oplus.aiunit.vision.SendEventFilterDelegate;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.business_lib.template.editor.VideoEngineLimiter;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.fileaccess.helper.MediaStoreUriHelper;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.router_lib.annotations.RouterNormal;
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.videoeditor.data.VideoSpecification;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.VideoBaseActivity;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoStorageHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineListener;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineManager;

import java.lang.ref.WeakReference;

@RouterNormal(path = "router://videoeditor/video_editor_send_activity")
public class VideoEditorSendActivity extends VideoBaseActivity {
    private static final String TAG = "VideoEditorSendActivity";
    /**
     * Slow-motion bounds equal to this count as unset; a second segment is passed to the engine
     * only when mSlowBEnter is greater than it.
     */
    public static final int UNSET_VALUE = 0;
    public static final int TIME_MS_IN_SECOND = 1000;
    /**
     * Message codes for ResultHandler; MSG_START_SHARE_ACTIVITY is posted after the exported file
     * is scanned or when an earlier export is found.
     */
    private static final int MSG_START_SHARE_ACTIVITY = 1;
    private static final int MSG_SHOW_NO_SAVE_SPACE_TO = 2;
    public String mVideoPath;
    public String mVideoTitle;
    public String mUriString;
    /**
     * Start and end of two slow segments A and B, parsed from the title and checked against
     * mVideoDuration, so they are in its unit; zero means the bound is unset.
     */
    public long mSlowAEnter = 0;
    public long mSlowAOut = 0;
    public long mSlowBEnter = 0;
    public long mSlowBOut = 0;
    public long mVideoDuration;
    public ResultHandler mHandler;
    public long mDateTaken;
    public int mVideoWidth = 0;
    public int mVideoHeight = 0;
    /**
     * Capture frame rate taken from the title's last underscore field; it is reset to 30 whenever
     * the title is not accepted as slow motion.
     */
    public int mFPS = 30;
    /**
     * Directory and name of the export output. startShareActivity and cancelSaveVideo clear both,
     * and onDestroy treats a non-empty mVideoFileName as a sign that a temporary export may be
     * left behind.
     */
    public File mCurSaveDir;
    public ProgressDialog mProgressDialog;
    public String mVideoFileName;
    public String mSourceFileName;
    /**
     * True when all four bounds end up zero after clamping, so no partial segment remains.
     */
    public boolean mIsFullSlow = false;
    public boolean mIsHfrSlowMotion = false;
    public boolean mIsHsrSlowMotion = false;
    /**
     * MediaStore entry for the output in sandbox mode. It is created before export and used by
     * cancelSaveVideo to delete the file through the content resolver.
     */
    public Uri mMediaUri = null;
    public Toast mToast;
    public GalleryVideoEngineManager mGserverVideoEngineManager;
    private SlowMotionFileObserver mFileObserver;

    /**
     * Only the export callbacks act; the play, frame and engine-state callbacks do nothing, and
     * engine exceptions are only logged.
     */
    public GalleryVideoEngineListener mEngineListener = new GalleryVideoEngineListener() {
        @Override
        public void onPlayStatusChange(int status) {
        }

        @Override
        public void onPlayPositionChange(long l) {
        }

        @Override
        public void onExportStatusChange(int status) {
            switch (status) {
                // Status 3 is handled as a finished export. In sandbox mode the file already has
                // its final name, so it is scanned once to get a URI and update the local media
                // record. It is then scanned again with a listener that triggers sharing, and the
                // method returns before the rename path below.
                case 3:
                    if (SandBoxUtils.isSandboxMode()) {
                        boolean success = true;
                        if (TextUtils.isEmpty(mVideoFileName)) {
                            GLog.w(TAG, "updateSavedFileSandbox mVideoFileName is empty!");
                            success = false;
                        } else {
                            File mediaFile = new File(mCurSaveDir, mVideoFileName);
                            if (!mediaFile.exists()) {
                                LogFormatUtils.logFileError("updateSavedFileSandbox failed. the file does not exists, mediaFile = ",
                                    mediaFile, TAG);
                                success = false;
                            } else {
                                mMediaUri = MediaStoreScannerHelper.scanFileByMediaStoreSingle(
                                    getApplicationContext(), mediaFile.getAbsolutePath());
                                if (mMediaUri != null) {
                                    VideoEditorHelper.updateLocalMedia(getApplicationContext(), mMediaUri, mediaFile);
                                } else {
                                    GLog.e(TAG, "updateSavedFileSandbox failed");
                                    success = false;
                                }
                            }
                        }
                        if (success) {
                            MediaStoreScannerHelper.scanFileByMediaStoreSingle(getApplicationContext(),
                                mCurSaveDir + "/" + mVideoFileName, new ScanCompleteListener());
                        }
                        return;
                    }
                    // Outside sandbox mode the export is written under a .videoedit name and only
                    // becomes an mp4 here, e.g. SLOW_clip.videoedit becomes SLOW_clip.mp4.
                    // mVideoFileName is updated only if renameTo succeeds, so the scan and the
                    // later share use the name that is really on disk.
                    boolean result = true;
                    if (TextUtils.isEmpty(mVideoFileName)) {
                        GLog.w(TAG, "renameSavedFile mVideoFileName is empty!");
                        result = false;
                    } else {
                        File mediaFile = new File(mCurSaveDir, mVideoFileName);
                        if (!mediaFile.exists()) {
                            LogFormatUtils.logFileError("renameSavedFile failed. the file does not exists, mediaFile = ", mediaFile, TAG);
                            result = false;
                        } else if (!mVideoFileName.endsWith(".videoedit")) {
                            GLog.e(TAG, "renameSavedFile failed. the file does not end with DEFAULT_VIDEO_SUFFIX_TMP");
                            result = false;
                        } else {
                            String newFileName = mVideoFileName.replace(".videoedit", ".mp4");
                            boolean rename = mediaFile.renameTo(new File(mCurSaveDir, newFileName));
                            if (rename) {
                                mVideoFileName = newFileName;
                            } else {
                                GLog.e(TAG, "renameSavedFile failed");
                                result = false;
                            }
                        }
                    }
                    // Any failure above skips the scan, so this callback posts no share message.
                    if (result) {
                        MediaStoreScannerHelper.scanFileByMediaStoreSingle(getApplicationContext(),
                            mCurSaveDir + "/" + mVideoFileName, new ScanCompleteListener());
                    }
                    break;
                // Status 4 only shows the cancelled toast.
                case 4:
                    showToast(VideoEditorSendActivity.this,
                        getString(R.string.videoeditor_editor_cancel_compile_cancel));
                    break;
                // Status 5 is handled as an export error: the dialog is closed and the toast
                // depends on a fresh storage check, where a null directory means not enough space
                // and anything else gives the generic error.
                case 5:
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (VideoStorageHelper.checkStorageEnough(VideoEditorSendActivity.this, VideoStorageHelper.VideoType.VIDEO_EDITOR,
                        104857600L, Dir.getCAMERA().getRelativePath(), R.string.videoeditor_video_editor_disk_space_not_enough) == null) {
                        showToast(VideoEditorSendActivity.this,
                            getString(R.string.videoeditor_editor_cancel_compile_space_not_enough));
                    } else {
                        showToast(VideoEditorSendActivity.this,
                            getString(R.string.videoeditor_editor_cancel_compile_error));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFirstVideoFrameReady() {

        }

        @Override
        public void onExportProgressChange(int progress) {
            // Progress goes straight to the dialog, whose maximum is set to 100 when it is built.
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void onEngineException(int errCode, String msg) {
            GLog.e(TAG, "onEngineException errCode = " + errCode + ", msg = " + msg);
        }

        @Override
        public void onEngineStateChanged(int status) {
        }

        // Pending share messages are removed before sending, so a share message already waiting is
        // replaced rather than queued twice.
        public class ScanCompleteListener implements MediaStoreScannerHelper.SingleFileScanCompleteListener {
            @Override
            public void onScanCompleted() {
                mHandler.removeMessages(MSG_START_SHARE_ACTIVITY);
                mHandler.sendEmptyMessage(MSG_START_SHARE_ACTIVITY);
            }
        }
    };

    /**
     * One Toast per activity is created lazily with empty text and then reused, so a new message
     * replaces the one showing instead of stacking.
     */
    public static void showToast(VideoEditorSendActivity videoEditorSend, String message) {
        if (videoEditorSend.mToast == null) {
            videoEditorSend.mToast = Toast.makeText(videoEditorSend.getApplicationContext(),
                "", Toast.LENGTH_SHORT);
        }
        videoEditorSend.mToast.setText(message);
        videoEditorSend.mToast.show();
    }

    /**
     * Registers with VideoEngineLimiter and builds the engine manager bound to mEngineListener.
     * onCreateCheck dereferences mGserverVideoEngineManager without a null check, so this must
     * have run before it.
     */
    @Override
    public void loadMain() {
        VideoEngineLimiter.getInstance().register(this);
        mGserverVideoEngineManager = new GalleryVideoEngineManager(this, mEngineListener);
    }

    @Override
    public void onCreateCheck() {
        super.onCreateCheck();
        // canShare becomes true only when the title parses as HSR or HFR slow motion at 120, 240
        // or 480 fps; every other outcome ends in the finish call at the bottom.
        boolean canShare = false;
        boolean queryFailed = false;
        Uri uri = getIntent().getData();
        if (uri == null) {
            GLog.e(TAG, "updateVideo() uri is null");
        } else {
            mUriString = uri.toString();
            // Only content URIs are queried; for any other scheme mVideoPath stays null and the
            // video is rejected below.
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                Cursor cursor = null;
                try {
                    cursor = this.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION,
                            MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_TAKEN},
                        null, null, null);
                    // Columns are read by position in projection order: path, duration, title,
                    // date taken; duration is read as an int.
                    if (VideoEditorHelper.checkCursorValid(cursor)) {
                        cursor.moveToFirst();
                        mVideoPath = cursor.getString(0);
                        mVideoDuration = cursor.getInt(1);
                        mVideoTitle = cursor.getString(2);
                        mDateTaken = cursor.getLong(3);
                    }
                } catch (Exception e) {
                    GLog.e(TAG, "updateVideo(), failed!" + e);
                    queryFailed = true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            if (!queryFailed && !TextUtils.isEmpty(mVideoPath)) {
                if (!TextUtils.isEmpty(mVideoTitle)) {
                    VisionLogHelper.appendAndLogDebug(LogTextBuilderUtils.newLogBuilder("updateVideo(), slow motion mTitle:"), mVideoTitle, TAG);
                    // Detection uses a lower-cased copy of the title, but the split below uses the
                    // title as stored.
                    if (mVideoTitle.toLowerCase().contains("0slow_motion_hsr")) {
                        mIsHsrSlowMotion = true;
                    } else if (mVideoTitle.toLowerCase().contains("0slow_motion_hfr")) {
                        mIsHfrSlowMotion = true;
                    }

                    // 内置HFR和HSR文件处理
                    if (mIsHsrSlowMotion || mIsHfrSlowMotion) {
                        try {
                            // The expected shape is name:aEnter,aOut,bEnter,bOut, with the frame
                            // rate as the name's last underscore field. For example,
                            // clip_0slow_motion_hsr_240:1000,2000,3000,4000 gives five name parts
                            // ending in 240 and four bounds, so mFPS is 240. Any other part count
                            // leaves canShare false, and a non-numeric field throws into the
                            // catch, which resets the flags.
                            String[] titleParts = mVideoTitle.split(":");
                            if (titleParts.length == 2) {
                                String[] slowInfos = titleParts[1].split(",");
                                String[] timeNameParts = titleParts[0].split("_");
                                if (slowInfos.length == 4
                                    && (timeNameParts.length == 5 || timeNameParts.length == 4)) {
                                    mSlowAEnter = Long.parseLong(slowInfos[0]);
                                    mSlowAOut = Long.parseLong(slowInfos[1]);
                                    mSlowBEnter = Long.parseLong(slowInfos[2]);
                                    mSlowBOut = Long.parseLong(slowInfos[3]);
                                    mFPS = Integer.parseInt(timeNameParts[timeNameParts.length - 1]);
                                    GLog.d(TAG, "updateVideo() mFPS:" + mFPS
                                        + " mSlowAEnter:" + mSlowAEnter
                                        + " mSlowAOut:" + mSlowAOut
                                        + " mSlowBEnter:" + mSlowBEnter
                                        + " mSlowBOut:" + mSlowBOut);
                                    if (mFPS == 120
                                        || mFPS == 240
                                        || mFPS == 480) {
                                        //检查一下参数
                                        if (mSlowAEnter >= mVideoDuration) {
                                            GLog.w(TAG, "updateVideo() mSlowAEnter >= mVideoDuration");
                                            mSlowAEnter = 0;
                                            mSlowAOut = 0;
                                            mSlowBEnter = 0;
                                            mSlowBOut = 0;
                                        } else if (mSlowAOut >= mVideoDuration) {
                                            GLog.w(TAG, "updateVideo() mSlowAOut >= mVideoDuration");
                                            mSlowAOut = mVideoDuration;
                                            mSlowBEnter = 0;
                                            mSlowBOut = 0;
                                        } else if (mSlowBEnter >= mVideoDuration) {
                                            GLog.w(TAG, "updateVideo() mSlowBEnter >= mVideoDuration");
                                            mSlowBEnter = 0;
                                            mSlowBOut = 0;
                                        } else if (mSlowBOut >= mVideoDuration) {
                                            GLog.w(TAG, "updateVideo() mSlowBOut >= mVideoDuration");
                                            mSlowBOut = mVideoDuration;
                                        }

                                        //表示是全部慢动作
                                        mIsFullSlow = mSlowAEnter == 0 && mSlowAOut == 0
                                            && mSlowBEnter == 0 && mSlowBOut == 0;
                                        canShare = true;
                                    } else {
                                        // Frame rates other than the three accepted ones drop the
                                        // slow-motion flags and leave canShare false.
                                        mIsHfrSlowMotion = false;
                                        mIsHsrSlowMotion = false;
                                        mFPS = 30;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            VisionLogHelper.logException("updateVideo() check slow motion error:", e, TAG);
                            mIsHfrSlowMotion = false;
                            mIsHsrSlowMotion = false;
                            mFPS = 30;
                        }
                    }
                }

                LogStringHelper.appendBooleanAndLogDebug(new StringBuilder().append("updateVideo() uri:").append(uri)
                    .append(" mVideoDuration:").append(mVideoDuration)
                    .append(" mVideoTitle:").append(mVideoTitle)
                    .append(" isSlowMotion:").append(canShare)
                    .append(" mIsFullSlow:"), mIsFullSlow, TAG);
            }
        }

        if (canShare) {
            // HFR videos skip export: the source path itself is taken as the file name and shared
            // directly.
            if (mIsHfrSlowMotion) {
                GLog.d(TAG, "onCreateCheck() mIsHfrSlowMotion, start share");
                mVideoFileName = mVideoPath;
                startShareActivity();
            } else {
                boolean initResult = false;
                // Engine setup uses the source's own width and height with a 30 fps output
                // specification and caps preview height at 720; a failure at either step finishes
                // the activity.
                if (mGserverVideoEngineManager.initVideoFileInfo(mUriString, mIsHfrSlowMotion, 1)) {
                    // 初始化参数
                    mVideoWidth = mGserverVideoEngineManager.getVideoFileWidth();
                    mVideoHeight = mGserverVideoEngineManager.getVideoFileHeight();
                    boolean isOpenSSR = false;
                    initResult = mGserverVideoEngineManager.initEngine(null,
                        new VideoSpecification(mVideoWidth, mVideoHeight, 30.0F),
                        isOpenSSR);
                    if (initResult) {
                        // 设置预览最大高度
                        mGserverVideoEngineManager.setPreviewMaxHeight(720);
                    }
                }
                if (initResult) {
                    boolean initSlowMotionVideoClipResult = false;
                    if (mIsHfrSlowMotion) {
                        initSlowMotionVideoClipResult = mGserverVideoEngineManager.addHfrFullSlowMotionVideoClip(mUriString,
                            mVideoPath, mDateTaken, 30, 30);
                    } else if (mIsHsrSlowMotion) {
                        // A positive mSlowBEnter means a second segment survived clamping, so all
                        // four bounds are passed; otherwise only segment A's two bounds are
                        // passed.
                        if (mSlowBEnter > UNSET_VALUE) {
                            initSlowMotionVideoClipResult = mGserverVideoEngineManager.addSlowMotionVideoClip(mUriString,
                                mVideoPath, mDateTaken, mFPS, new long[]{mSlowAEnter, mSlowAOut, mSlowBEnter, mSlowBOut},
                                mIsFullSlow);
                        } else {
                            initSlowMotionVideoClipResult = mGserverVideoEngineManager.addSlowMotionVideoClip(mUriString,
                                mVideoPath, mDateTaken, mFPS, new long[]{mSlowAEnter, mSlowAOut}, mIsFullSlow);
                        }
                    }
                    if (initSlowMotionVideoClipResult) {
                        // 监听源视频文件是否被删除
                        if (!TextUtils.isEmpty(mVideoPath)) {
                            // The source's parent directory is watched for deletes so
                            // SlowMotionFileObserver can finish the activity if the source
                            // disappears mid-export. mSourceFileName is set only here and feeds
                            // every SLOW_ name below.
                            File file = new File(mVideoPath);
                            String dir = file.getParent();
                            String name = file.getName();
                            if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name)) {
                                mSourceFileName = name;
                                mFileObserver = new SlowMotionFileObserver(this, dir, name,
                                    FileObserver.DELETE);
                                mFileObserver.startWatching();
                            }
                        }
                        // The handler is created on this thread's looper before any scan or
                        // shortcut can post to it, so ScanCompleteListener and the
                        // already-exported path both have a target.
                        mHandler = new ResultHandler();
                        // Output names are SLOW_ plus the source name, e.g. clip.mp4 gives
                        // SLOW_clip.mp4. If that file already exists under the camera directory,
                        // it is shared straight away instead of being exported again.
                        String dateTime = LogTextBuilderUtils.newLogBuilder("SLOW_").append(mSourceFileName).toString();
                        File saveDir = VideoStorageHelper.checkStorageEnough(this, VideoStorageHelper.VideoType.VIDEO_EDITOR,
                            104857600L, Dir.getCAMERA().getRelativePath(), R.string.videoeditor_video_editor_disk_space_not_enough);
                        File destFile = FileOperationUtils.checkFileAlreadyExit(dateTime, Dir.getCAMERA().getRelativePath());
                        final boolean isAlreadyExported = destFile != null;
                        if (isAlreadyExported) {
                            mVideoFileName = dateTime;
                            mCurSaveDir = destFile.getParentFile();
                            GLog.d(TAG, LogTextBuilderUtils.newLogBuilder("checkAlreadyExported() mVideoFileName:")
                                .append(mVideoFileName).append(" mCurSaveDir:").append(mCurSaveDir).toString());
                        }
                        if (isAlreadyExported) {
                            GLog.d(TAG, "createVideoFileForSend() checkAlreadyExported true");
                            mHandler.removeMessages(MSG_START_SHARE_ACTIVITY);
                            mHandler.sendEmptyMessage(MSG_START_SHARE_ACTIVITY);
                            return;
                        }

                        //如果正在对话框正在显示，说明已经在导出中，这时不需要再说导出了
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            // A dialog that is already showing marks an export in progress, so a
                            // repeat call returns without starting another.
                            return;
                        }
                        // The timestamp is used here only as a non-empty check; the output name is
                        // rebuilt from the source name, not from it.
                        dateTime = TimeUtils.getFormatDateTime();
                        if (TextUtils.isEmpty(dateTime)) {
                            GLog.w(TAG, "createVideoFileForSend dateTime is null");
                            return;
                        } else {
                            StringBuilder fileNameBuilder =
                                LogTextBuilderUtils.newLogBuilder("SLOW_").append(mSourceFileName);
                            // Non-sandbox exports take the .videoedit suffix, so the half-written
                            // file is not seen as an mp4 until status 3 renames it; any old file
                            // with that name is deleted first.
                            mVideoFileName = SandBoxUtils.isSandboxMode()
                                ? fileNameBuilder.toString()
                                : fileNameBuilder.toString()
                                .replace(".mp4", ".videoedit");
                            VideoStorageHelper.deleteOldVideoFile(this, VideoStorageHelper.VideoType.VIDEO_EDITOR, mVideoFileName);
                            //获取视频保存路径
                            saveDir = VideoStorageHelper.checkStorageEnough(this, VideoStorageHelper.VideoType.VIDEO_EDITOR,
                                104857600L, Dir.getCAMERA().getRelativePath(), R.string.videoeditor_video_editor_disk_space_not_enough);
                            // mCurSaveDir is assigned even when null, so later share and cancel
                            // steps see the same result as this storage check, which uses the same
                            // threshold as the other two checks.
                            mCurSaveDir = saveDir;
                            if (saveDir == null) {
                                GLog.w(TAG, "createVideoFileForSend storage not enough");
                                return;
                            }
                            File file = FilePathUtils.switchToPublicDir(new File(mCurSaveDir, mVideoFileName), false);
                            // The engine's trim-in and total times are mapped through the
                            // slow-motion speed list. For HSR the ratio passed is mFPS / 30 in
                            // integer arithmetic, e.g. 8 for 240 fps, 4 for 120 and 16 for 480.
                            long startTime = mGserverVideoEngineManager.getTrimInTime();
                            long endTime = mGserverVideoEngineManager.getTotalTime();
                            float[] sourceSpeedMap = mGserverVideoEngineManager.getSlowMotionList();
                            long oldDuration = mGserverVideoEngineManager.getTotalTime();
                            LogAndStringHelper.appendLongAndLog(CommonUtils.Companion.formatLong(
                                "createVideoFileForSend, mSupportSlowMotion old time start: ",
                                startTime, " end:"), endTime, TAG);

                            long exportStartTime, exportEndTime;
                            // 转成正放时间
                            if (mGserverVideoEngineManager.isHfrSlowMotion()) {
                                exportStartTime = SlowMotionVideoUtils.getHFRSlowMotionTime(startTime,
                                    sourceSpeedMap, oldDuration, 30)
                                    / mFPS;
                                exportEndTime = SlowMotionVideoUtils.getHFRSlowMotionTime(endTime,
                                    sourceSpeedMap, oldDuration, 30 / mFPS);
                            } else {
                                exportStartTime = SlowMotionVideoUtils.getHSRSlowMotionTime(startTime,
                                    sourceSpeedMap, oldDuration, mFPS / 30);
                                exportEndTime = SlowMotionVideoUtils.getHSRSlowMotionTime(endTime,
                                    sourceSpeedMap, oldDuration, mFPS / 30);
                            }

                            GLog.d(TAG, LogTextBuilderUtils.newLogBuilder(
                                "createVideoFileForSend, mVideoFileName = ").append(mVideoFileName)
                                .append(", file = ").append(file)
                                .append(" start time:").append(exportStartTime)
                                .append(" end time:").append(exportEndTime).toString());

                            // Sandbox模式已适配
                            if (SandBoxUtils.isSandboxMode()) {
                                // In sandbox mode the video row is inserted first and the engine
                                // writes through its URI; if the insert returns null,
                                // saveShareVideo is not called.
                                mMediaUri = VideoEditorHelper.insertVideoSandbox(getApplicationContext(),
                                    file, mVideoFileName, System.currentTimeMillis());
                                if (mMediaUri != null) {
                                    mGserverVideoEngineManager.saveShareVideo(mMediaUri.toString(),
                                        exportStartTime, exportEndTime, mVideoHeight, true);
                                }
                            } else {
                                mGserverVideoEngineManager.saveShareVideo(file.getAbsolutePath(),
                                    exportStartTime, exportEndTime, mVideoHeight, false);
                            }

                            // The dialog is built once with setCancelable(false), so only its
                            // cancel button dismisses it, and it is reshown on later runs.
                            // Progress up to 100 comes from onExportProgressChange.
                            if (mProgressDialog == null) {
                                ProgressDialog.Builder builder = new ProgressDialog.Builder(this, true);
                                COUIThemeOverlay.getInstance().applyThemeOverlays(builder.getContext());
                                builder.setTitle(R.string.videoeditor_editor_cancel_exporting);
                                builder.setCancelable(false);
                                builder.setPositiveButton(getResources().getString(android.R.string.cancel),
                                    new VideoExitDialogListener(this, 1));
                                mProgressDialog = builder.build().show();
                                mProgressDialog.setMaxProgress(100);
                            } else if (!mProgressDialog.isShowing()) {
                                mProgressDialog.show();
                            }

                            // The keep-screen-on flag added here is cleared again in onDestroy.
                            Window window = mProgressDialog.getWindow();
                            if (window != null) {
                                // 禁止自动息屏
                                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                // 添加导出过程的无障碍事件过滤
                                View decorView = window.getDecorView();
                                decorView.setAccessibilityDelegate(new SendEventFilterDelegate(this));
                            }
                        }
                    } else {
                        GLog.e(TAG, "onCreateCheck() initEngine or initSlowMotion error!");
                        finish();
                    }
                } else {
                    GLog.e(TAG, "onCreateCheck() initEngine or initSlowMotion error!");
                    finish();
                }
            }

        } else {
            // This branch is reached for a missing URI, a failed or non-content query, or a title
            // not accepted as slow motion.
            finish();
            GLog.e(TAG, "onCreateCheck() uri is null");
        }
    }

    @Override
    public void onResumeCheck() {
        super.onResumeCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The temp name is rebuilt from mSourceFileName rather than read from mVideoFileName, so
        // only the .videoedit file is targeted. A non-empty mVideoFileName means neither sharing
        // nor cancelling cleared it.
        if (!TextUtils.isEmpty(mVideoFileName)) {
            String fileName = LogTextBuilderUtils.
                newLogBuilder("SLOW_").append(mSourceFileName).toString().
                replace(".mp4", ".videoedit");
            GLog.w(TAG, "onDestroy() mVideoFileName not empty, delete temp file:" + fileName);
            VideoStorageHelper.deleteOldVideoFile(this, VideoStorageHelper.VideoType.VIDEO_EDITOR, fileName);
        }
        // Teardown runs in this order: engine, dialog with the keep-screen-on flag cleared,
        // pending handler messages, file observer, and last the limiter registration made in
        // loadMain.
        if (mGserverVideoEngineManager != null) {
            mGserverVideoEngineManager.destroy(!mIsLimited);
        }
        if (mProgressDialog != null) {
            Window window = mProgressDialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
        }
        VideoEngineLimiter.getInstance().unregister(this);
    }

    @Override
    public void onStopCheck() {
        super.onStopCheck();
        // Leaving the foreground always ends this screen; an export still shown by the visible
        // dialog has its partial output deleted first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            cancelSaveVideo();
        }
        this.finish();
    }

    /**
     * Shares the file at mCurSaveDir/mVideoFileName, preferring its MediaStore URI and falling
     * back to a GalleryFileProvider URI. A missing name, file or URI returns without sharing and
     * leaves both fields set.
     */
    public void startShareActivity() {
        GLog.d(TAG, "startShareActivity()");
        if (TextUtils.isEmpty(mVideoFileName)) {
            GLog.w(TAG, "startShareActivity mVideoFileName is null");
            return;
        }
        File file = new File(mCurSaveDir, mVideoFileName);
        if (!file.exists()) {
            LogFormatUtils.logFileError("startShareActivity failed. the file does not exists, mediaFile = ", file, TAG);
            return;
        }
        Uri fileUri = MediaStoreUriHelper.getUriFromFile(getApplicationContext(), file);
        if (fileUri == null) {
            fileUri = GalleryFileProvider.fromFile(getApplicationContext(), file);
        }
        if (fileUri == null) {
            LogFormatUtils.logFileError("startShareActivity failed. fileUri is null, mediaFile = ",
                file, TAG);
            return;
        }
        VideoEditorHelper.startShareVideoActivity(this, fileUri);
        // Clearing both fields marks the output as shared, so onDestroy skips the temp-file
        // deletion and a later cancelSaveVideo finds nothing to remove.
        mCurSaveDir = null;
        mVideoFileName = null;
    }

    //删除保存了一半的数据
    public void cancelSaveVideo() {
        // In sandbox mode the partial file is removed through its MediaStore row; otherwise the
        // file itself is deleted. When nothing throws, the output fields are then cleared;
        // exceptions are only logged.
        try {
            File imageFile = null;
            if (!TextUtils.isEmpty(mVideoFileName)) {
                imageFile = new File(mCurSaveDir, mVideoFileName);
            }
            GLog.d(TAG, "cancelSaveVideo, mediaFile = " + imageFile);
            if (imageFile != null && imageFile.exists()) {
                GLog.d(TAG, "cancelSaveVideo, delete file.");

                // Sandbox模式已适配
                if (SandBoxUtils.isSandboxMode()) {
                    if (mMediaUri != null && getContentResolver().delete(mMediaUri, null, null) <= 0) {
                        GLog.w(TAG, "cancelSaveVideo, delete file failed. mMediaUri = " + mMediaUri);
                    }
                } else {
                    if (!imageFile.delete()) {
                        GLog.w(TAG, "cancelSaveVideo, delete file failed. mediaFile = "
                            + PathMask.INSTANCE.mask(imageFile.getPath()));
                    }
                }
            }
            mCurSaveDir = null;
            mVideoFileName = null;
        } catch (Exception ex) {
            GLog.w(TAG, "cancelSaveVideo, Exception:", ex);
        }
    }

    /**
     * Runs on the looper of the thread that built it. The share message closes the dialog, tries
     * to share and then finishes the activity even if sharing returned early.
     */
    public class ResultHandler extends Handler {

        public ResultHandler() {
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SHARE_ACTIVITY:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    startShareActivity();
                    finish();
                    break;
                case MSG_SHOW_NO_SAVE_SPACE_TO:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Watches one directory and finishes the activity when the named child is deleted; the
     * activity is held through a WeakReference so the observer does not keep it reachable.
     */
    public static final class SlowMotionFileObserver extends FileObserver {
        public WeakReference<Activity> activityRef;

        public String fileName;

        public SlowMotionFileObserver(Activity activity, String path, String name, int mask) {
            super(new File(path).getFile(), mask);
            activityRef = new WeakReference<>(activity);
            fileName = name;
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver reports the path relative to the watched directory, so it is compared
            // with the bare file name; deletes of other files in that directory are ignored.
            if (event == FileObserver.DELETE) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    if (TextUtils.equals(fileName, path)) {
                        activity.finish();
                    }
                } else {
                    // Watching also stops here when a delete event arrives after the activity has
                    // been collected.
                    GLog.w(TAG, "SlowMotionFileObserver  activity destroyed, stop watching");
                    this.stopWatching();
                }
            }
        }
    }
}
