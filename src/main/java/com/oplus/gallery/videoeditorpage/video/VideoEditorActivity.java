/*
 * Runs the video editing screen: it loads one video's details, builds an editing engine around it,
 * lets editor states on the control bar change it, and exports the result. onCreateCheck creates
 * two handlers. infoHandler runs on a worker thread and does the media queries, and messageHandler
 * runs on the creating thread and does the UI and engine work; loadMain creates the engine, the
 * views and the resource view models. The first onResumeCheck queues the load on infoHandler,
 * which sends either the setup message (13) or the exit message (12) back to messageHandler. Setup
 * adds the clip, enters the first editor and starts the file, setting and storage watchers. The
 * done button starts an export whose progress and status come back through engineListener, and
 * onDestroy releases all of it.
 */
package com.oplus.gallery.videoeditorpage.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.aiunit.vision.CancelClickListener;
import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.IdPhotoSizeToast;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.VideoCancelClickListener;
import com.oplus.aiunit.vision.VideoExitDialogListener;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItemExtKt;
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils;
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper;
import com.oplus.gallery.business_lib.template.editor.VideoEngineLimiter;
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog;
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle;
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle;
import com.oplus.gallery.foundation.ui.systembar.SystemBarControllerKt;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.foundation.util.ext.ActivityInfoExtKt;
import com.oplus.gallery.foundation.util.ext.UriExtKt;
import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.foundation.util.systemcore.IntentUtils;
import com.oplus.gallery.foundation.util.thread.MainSwitchHandler;
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility;
import com.oplus.gallery.framework.abilities.hardware.IScreen;
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.router_lib.annotations.RouterNormal;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.codec.SlowMotionVideoUtils;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.videoeditor.data.VideoSpecification;
import com.oplus.gallery.videoeditorpage.BuildConfig;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.VideoBaseActivity;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoStorageHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryEditorVideoView;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineListener;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineManager;
import com.oplus.gallery.videoeditorpage.resource.manager.FilterResourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.FxResourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.SongResourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.TemplateResourceManager;
import com.oplus.gallery.videoeditorpage.video.app.EditorSubTitleState;
import com.oplus.gallery.videoeditorpage.video.ui.VideoSubTitleEditTextView;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorFilterViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorFxViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorInitViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorSongViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorTemplateViewModel;

import java.lang.ref.WeakReference;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

@SuppressLint({"RestrictedApi", "ResourceType"})
@RouterNormal(path = "router://videoeditor/video_editor_activity")
@SuppressWarnings({"PMD.ExcessiveImports", "PMD.TooManyMethods", "PMD.AvoidCatchingNPE", "PMD.CyclicClassDependency", "PMD.SwitchDensity", "PMD.CouplingBetweenObjects", "PMD.NPathComplexity", "PMD.CognitiveComplexity", "PMD.ExcessiveMethodLength", "PMD.CommentSize", "PMD.SystemPrintln"})
public class VideoEditorActivity extends VideoBaseActivity {
    // Fallback for slowMotionFps whenever the title does not yield 120, 240 or 480, or its parsing
    // throws.
    public static final int SLOW_MOTION_DEFAULT_FPS = 30;
    public static final int REQUEST_CODE_START_SOLOOP = 1001;
    public static final String KEY_PHOTO_EDITOR_INVOKER = "invoker";
    // Preference keys that onDoneClick writes before a save starts: the chosen file name, the
    // directory of its public-dir form and, in sandbox mode only, the inserted media Uri.
    public static final String KEY_VIDEO_EDITOR_TEMP_SAVE_NAME_PREF = "key_video_editor_temp_save_name_pref";
    public static final String KEY_VIDEO_EDITOR_TEMP_SAVE_DIR_PREF = "key_video_editor_temp_save_dir_pref";
    public static final String KEY_VIDEO_EDITOR_TEMP_SAVE_URI_PREF = "key_video_editor_temp_save_uri_pref";
    public static final String START_FROM_VIDEO_LIST = "start_from_video_list";
    public static final int REQUEST_CODE_TAKE_MUSIC = 100;
    // Tolerance used by onKeyUp: a position within this gap of the total time counts as finished
    // playback.
    public static final int VIDEO_PLAY_END_CHECK_GAP = 100;
    // Column order matters: queryBaseInfo reads every column by its index in this array, so
    // reordering or inserting an entry shifts every read after it.
    public static final String[] queryProjection = {"media_id", "_data", "duration", "title", "width", "height", "mime_type", "_size", "datetaken", "_display_name", "codec_type"};
    // Filled by updateVideo on the worker thread, either from the local media item or from
    // queryBaseInfo, and read later on the main side by engine setup; an empty value makes
    // checkVideoSupport fail.
    public String videoPath;
    // The intent data Uri as a string; the engine reads file info and clips from it, while
    // videoPath is used for file checks, the HLG check and the file observer.
    public String videoUri;
    public long videoDuration;
    public String videoTitle;
    // Dimensions recorded in the media store, used for the HFR camera check and tracking;
    // videoWidth and videoHeight below are what the engine reports from the file itself.
    public int videoWidthInfo;
    public int videoHeightInfo;
    public String mimeType;
    public long fileSize;
    public long dateTaken;
    public String displayName;
    public String mediaId;
    public String videoCodecType;
    public String invoker;
    public long lastModified;
    public String mediaModelType;
    public ControlBarView controlBar;
    public GalleryEditorVideoView editorVideoView;
    public VideoSubTitleEditTextView subTitleEditText;
    public ProgressDialog progressDialog;
    public IVideoEditAbility videoEditEngine;
    public ConfirmDialog confirmDialog;
    public Uri settingsUri;
    // Bound to the looper of the thread that constructs the activity; in the shown code it is only
    // cleared in onDestroy.
    public final Handler mainHandler;
    // Set by initEngine from the engine; videoHeight is also passed as the height argument of
    // saveVideo.
    public int videoWidth = 0;
    public int videoHeight = 0;
    // The last screen height in dp that onConfigurationChanged acted on; starting at 0, any
    // nonzero height differs from it on the first change.
    public int screenHeightDp = 0;
    // Fixed at 30 for slow-motion videos, otherwise the frame rate the engine reads from the file.
    public float videoFps = 0;
    // Slow-motion state parsed from the title in updateVideo; supportSlowMotion becomes true only
    // when the parsed fps is 120, 240 or 480.
    public boolean supportSlowMotion;
    public boolean isHfrSlowMotion;
    public boolean isHsrSlowMotion;
    public int slowMotionFps = SLOW_MOTION_DEFAULT_FPS;
    // Two slow segments, A and B, read from the title in the same unit as videoDuration and
    // clamped against it; all four at zero marks the whole clip as slow.
    public long slowMotionAEnter = 0;
    public long slowMotionAOut = 0;
    public long slowMotionBEnter = 0;
    public long slowMotionBOut = 0;
    // Location from the local item or from parseLatlng; the worker handler treats NaN or an exact
    // 0.0 in either value as no location.
    public double latitude = 0.0d;
    public double longitude = 0.0d;
    public boolean isFullSlowMotion = false;
    public VideoFileObserver fileObserver;
    // Makes onResumeCheck send the loading message only on the first resume.
    public boolean hasResumed = false;
    // Set once message 13 has added the clip, so a repeated 13 is ignored instead of initialising
    // the engine again.
    public boolean isEngineReady = false;

    // Set only in sandbox mode by onDoneClick; cancelSaveVideo deletes through this Uri instead of
    // deleting the file.
    public Uri mediaUri = null;
    // Directory returned by the storage check in onDoneClick; null means the check failed, and
    // cancelSaveVideo resets it together with videoFileName.
    public File saveDir;
    public String videoFileName;
    // Start of the current export, used to report its duration when the export fails.
    public long saveStartTime = 0;
    // messageHandler handles UI and engine work on the creating thread, while infoHandler runs on
    // handlerThread for the media queries and hands its results back by sending messages to
    // messageHandler.
    public EditorMessageHandler messageHandler;
    public VideoInfoHandler infoHandler;
    public HandlerThread handlerThread;
    // The chain_from extra; the value "camera" sets the flag passed when brighten uniformity is
    // attached.
    public String chainFrom = null;
    // When false, both attaching and detaching brighten uniformity are skipped; it is changed
    // through setCanOperateBrightenUniformity.
    public boolean canOperateBrightenUniformity = true;
    // Reset to false each time onDoneClick starts a save.
    public boolean saveRequested;

    public VideoEditorActivity() {
        super();
        mainHandler = new Handler();
        saveRequested = false;
    }

    // Registered by message 13 for unmount and removal broadcasts with the file scheme; it ends
    // the editor when the video is not on internal storage or when a running save targets a
    // directory other than the current default.
    public BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            GLog.d("VideoEditorActivity", "onReceive, action = " + action);
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)) {
                if (isShouldFinish()) {
                    finish();
                }
            }
        }

        private boolean isShouldFinish() {
            if (isStorageReplaced() || isSavingInSdCard()) {
                return true;
            }
            return false;
        }

        // True for a non-empty path that does not start with the internal storage root, such as a
        // video on removable storage; an empty path gives false, so a video that was never loaded
        // does not end the screen here.
        private boolean isStorageReplaced() {
            String internalPath = OplusEnvironment.getInternalPath();
            boolean result = false;
            if (!TextUtils.isEmpty(videoPath) && !videoPath.startsWith(internalPath)) {
                result = true;
            }
            return result;
        }

        // Checked only while the progress dialog is showing, that is during a save: the directory
        // chosen in onDoneClick is compared with the one VideoStorageHelper would pick now, and a
        // difference means the target storage changed.
        private boolean isSavingInSdCard() {
            if (progressDialog != null && progressDialog.isShowing()) {
                File curSaveDir = VideoStorageHelper.getSaveVideoDir();
                GLog.d("VideoEditorActivity", new StringBuilder().append("isSavingInSDCard, mCurSaveDir = ").append(saveDir).append(", saveVideoDir = ").append(curSaveDir).toString());
                if (saveDir != null && !saveDir.equals(curSaveDir)) {
                    return true;
                }
            }
            return false;
        }
    };

    // Passed to GalleryVideoEngineManager in loadMain, so the callbacks below drive the save
    // dialog, the editor state and the handler messages.
    public GalleryVideoEngineListener engineListener = new ThumbnailUriListener();

    /**
     * The engine's listener; the save steps that IdleTrimTask runs reach the activity through outer.
     */
    public class ThumbnailUriListener implements GalleryVideoEngineListener {
        public final VideoEditorActivity outer = VideoEditorActivity.this;

        @Override
        public void onEngineStateChanged(int state) {

        }

        @Override
        public void onFirstVideoFrameReady() {
        }

        @Override
        public void onExportProgressChange(int progress) {
            // Export progress goes straight to the save dialog; without a dialog the value is
            // dropped.
            if (progressDialog != null) {
                progressDialog.setProgress(progress);
            }
        }

        @Override
        public void onPlayPositionChange(long currentTime) {
            // Only forwards the tick to the active editor state; the position argument itself is
            // not passed on.
            if (controlBar.getCurrentEditor() != null) {
                controlBar.getCurrentEditor().onPlayPositionChange();
            }
        }

        @Override
        public void onPlayStatusChange(int playState) {
            VisionLogHelper.appendAndLogDebug(LogTextBuilderUtils.newLogBuilder("onPlayStatusChange()  mControlBar.getCurrentEditor():"), controlBar.getCurrentEditor() != null ? controlBar.getCurrentEditor().getCurrentTAG() : "null", "VideoEditorActivity");
            // Removing before sending again merges a burst of status changes into one message 10,
            // handled 50 ms after the last change, which refreshes the editor and the
            // keep-screen-on flag.
            messageHandler.removeMessages(10);
            messageHandler.sendEmptyMessageDelayed(10, 50);
            // State 3 makes the current editor run its finish step and then its reset step.
            if (playState == 3 && controlBar.getCurrentEditor() != null) {
                controlBar.getCurrentEditor().onPlayFinish();
                controlBar.getCurrentEditor().onResetPlay();
            }
        }

        @Override
        public void onEngineException(int exceptionType, String msg) {
            GLog.e("VideoEditorActivity", "onEngineException errCode = " + exceptionType + ", msg = " + msg);
            // Exception type 1 and an empty path are ignored; otherwise, while the file still
            // exists, exit message 12 is posted after 200 ms, replacing any pending one, so
            // repeated exceptions cause a single exit.
            if (!TextUtils.isEmpty(videoPath) && exceptionType != 1) {
                if (new File(videoPath).exists()) {
                    messageHandler.removeMessages(12);
                    messageHandler.sendEmptyMessageDelayed(12, 200);
                }
            }
        }

        @Override
        public void onExportStatusChange(int exportStatus) {
            // Status 2 hands the finished save to IdleTrimTask on the IO dispatcher with this
            // listener; status 5 ends the save with an error toast and failure tracking; status 4
            // only shows the cancelled toast; other values do nothing.
            switch (exportStatus) {
                case 2:
                    BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new IdleTrimTask(this, 21));
                    break;
                case 5:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The storage check runs again with the same 104857600-byte (100 MiB)
                    // requirement as onDoneClick; a null result selects the out-of-space toast
                    // over the generic error.
                    if (VideoStorageHelper.checkStorageEnough(VideoEditorActivity.this, VideoStorageHelper.VideoType.VIDEO_EDITOR, 104857600L, FilePathUtils.getRelativePath(videoPath), R.string.videoeditor_video_editor_disk_space_not_enough) == null) {
                        ToastUtil.showShortToast(R.string.videoeditor_editor_cancel_compile_space_not_enough);
                    } else {
                        ToastUtil.showShortToast(R.string.videoeditor_editor_cancel_compile_error);
                    }
                    // saveDir and videoFileName are joined as strings for tracking, with the time
                    // elapsed since onDoneClick.
                    VideoTrackHelper.saveFinishOperation(false, saveDir + videoFileName, false, System.currentTimeMillis() - saveStartTime);
                    break;
                case 4:
                    ToastUtil.showShortToast(R.string.videoeditor_editor_cancel_compile_cancel);
                    break;
                default:
                    break;
            }
        }

        /**
         * Posts through MainSwitchHandler rather than showing the toast directly, so it can be
         * called from the background work started by the export status callback.
         */
        public final void showToast(int textId) {
            MainSwitchHandler.getInstance().post(new IdPhotoSizeToast(textId, 1));
        }

    }

    // Installed on controlBar in loadMain; cancel leaves at once when nothing changed, and done
    // starts the export.
    public ControlBarView.OnCancelDoneClickListener cancelDoneClickListener = new ControlBarView.OnCancelDoneClickListener() {
        @Override
        public void onCancelClick(final View view) {
            if (controlBar != null) {
                VideoTrackHelper.trackClickVideoCancelMenuUserAction("cancel", null);
            }
            GLog.d("VideoEditorActivity", "onCancelClick()");
            // An unchanged video finishes without asking; otherwise the abandon dialog decides.
            if (!videoEditEngine.hasVideoChanged()) {
                VideoTrackHelper.cleanOperation();
                finish();
                return;
            }
            showCancelDialog();
        }

        @Override
        public void onDoneClick() {
            // A save starts only when there are edits and no save dialog is showing, so a second
            // tap during an export is ignored.
            if (!videoEditEngine.hasVideoChanged()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            GLog.d("VideoEditorActivity", "onDoneClick");
            videoEditEngine.pause();
            // Leftover work files from an earlier save are removed before a new target is chosen.
            VideoStorageHelper.deleteOldVideoFile(VideoEditorActivity.this, VideoStorageHelper.VideoType.VIDEO_EDITOR);
            // Requires 104857600 bytes (100 MiB) free for the video's relative path; the returned
            // directory becomes the save target, and null stops the save here.
            saveDir = VideoStorageHelper.checkStorageEnough(VideoEditorActivity.this, VideoStorageHelper.VideoType.VIDEO_EDITOR, 104857600L, FilePathUtils.getRelativePath(videoPath), R.string.videoeditor_video_editor_disk_space_not_enough);
            if (saveDir == null) {
                GLog.w("VideoEditorActivity", "onDoneClick storage not enough");
                return;
            }
            saveRequested = false;
            saveStartTime = System.currentTimeMillis();
            // The dialog is shown before the engine call so that progress and status callbacks
            // find it in place.
            showCompileDialog();
            // Sandbox mode writes under the final name and inserts a media row first; otherwise a
            // temporary name is used.
            if (SandBoxUtils.isSandboxMode()) {
                videoFileName = VideoEditorHelper.getDefaultVideoSaveName();
            } else {
                videoFileName = VideoEditorHelper.getDefaultVideoSaveTmpName();
            }
            // Name and directory go to preferences before the export starts; the directory stored
            // is the parent of the public-dir form of the path, not saveDir itself.
            VideoEditorHelper.setStringPref(VideoEditorActivity.this, KEY_VIDEO_EDITOR_TEMP_SAVE_NAME_PREF, videoFileName);
            File file = FilePathUtils.switchToPublicDir(new File(saveDir, videoFileName), Boolean.FALSE);
            VideoEditorHelper.setStringPref(VideoEditorActivity.this, KEY_VIDEO_EDITOR_TEMP_SAVE_DIR_PREF, file.getParent());
            GLog.d("VideoEditorActivity", "onDoneClick, mVideoFileName = " + videoFileName + ", mSupportSlowMotion:" + supportSlowMotion + ", mIsHfrSlowMotion:" + isHfrSlowMotion + ", file = " + file);
            boolean useSandBox = SandBoxUtils.isSandboxMode();
            if (SandBoxUtils.isSandboxMode()) {
                mediaUri = VideoEditorHelper.insertVideoSandbox(getApplicationContext(), file, videoFileName, dateTaken);
                VideoEditorHelper.setStringPref(VideoEditorActivity.this, KEY_VIDEO_EDITOR_TEMP_SAVE_URI_PREF, mediaUri.toString());
            }
            // The height comes from initEngine, and the last argument is the sandbox flag read
            // above.
            videoEditEngine.saveVideo(file.getAbsolutePath(), videoHeight, dateTaken, useSandBox);
        }
    };

    // Registered in message 13 on the manual_hide_navigationbar secure setting; each change
    // schedules message 11 with arg1 1 after 100 ms, replacing any pending 11, so the editor
    // refreshes without the seek that configuration changes add.
    public ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Message msg = messageHandler.obtainMessage();
            msg.what = 11;
            msg.arg1 = 1;
            messageHandler.removeMessages(11);
            messageHandler.sendMessageDelayed(msg, 100);
        }
    };

    // Shows the unsupported toast and finishes; once the activity is finishing, later calls do
    // nothing, so several queued exit messages give one toast.
    public final void exitNotSupported() {
        GLog.d("VideoEditorActivity", LogTextBuilderUtils.newLogBuilder("notSupportEdit isFinishing() ").append(isFinishing()).toString());
        if (!isFinishing()) {
            ToastUtil.showShortToast(R.string.videoeditor_not_support_error);
            finish();
        }
    }

    // Needs an engine, a loaded videoPath and an activity; the engine check itself is done on
    // videoUri.
    public boolean checkVideoSupport(Activity activity) {
        //校验设备是否支持播放当前视频
        return videoEditEngine != null && !TextUtils.isEmpty(videoPath) && activity != null && videoEditEngine.checkVideoSupported(videoUri, activity.getApplicationContext());
    }

    @SuppressWarnings("MissingPermission")
    @SuppressLint("MissingPermission")
    public boolean initEngine() {
        /*判断当前是否支持播放HLG视频*/
        if (VideoTypeUtils.isDolbyVideo(videoCodecType) && !ConfigAbilityWrapper.getBoolean("is_support_hlg_encode")) {
            // Returning false here makes message 13 exit through exitNotSupported.
            return false;
        }

        // 编辑类型：1 普通，2 HLG，4 杜比
        int editorType;
        // Worked cases: no codec type gives 1; Dolby alone gives 4; HLG alone gives 2; Dolby with
        // HLG gives 4 | 2 = 6; a codec type that is neither leaves 0, which becomes 1.
        if (TextUtils.isEmpty(videoCodecType)) {
            GLog.d("VideoEditorActivity", "getVideoEditorType, mVideoCodecType is null");
            editorType = 1;
        } else {
            editorType = VideoTypeUtils.isDolbyVideo(videoCodecType) ? 4 : 0;
            if (VideoTypeUtils.isHlgVideo(videoPath, mediaId)) {
                editorType |= 2;
            }
            if (editorType == 0) {
                editorType = 1;
            }
        }
        // Each step runs only when the previous one succeeded: file info, then the engine with the
        // file's size and fps, then the preview height, then the live window on editorVideoView;
        // the first failure is what is returned.
        boolean engineInited = videoEditEngine.initVideoFileInfo(videoUri, isHfrSlowMotion, editorType);
        if (engineInited) {
            videoWidth = videoEditEngine.getVideoFileWidth();
            videoHeight = videoEditEngine.getVideoFileHeight();
            /*如果是慢动作视频，设置编辑的帧率为30*/
            videoFps = supportSlowMotion ? new Rational(30, 1).floatValue() : videoEditEngine.getVideoFps().floatValue();
            engineInited = videoEditEngine.initEngine(null, new VideoSpecification(videoWidth, videoHeight, videoFps), true);
            if (engineInited) {
                // The preview height is set to 720 while the specification above keeps the file's
                // own size.
                videoEditEngine.setPreviewMaxHeight(720);
                engineInited = videoEditEngine.createLiveWindow(editorVideoView, true);
            }
        }
        return engineInited;
    }

    // Runs a media-store query with the given where clause and copies the first row into the
    // fields by column index. It returns false only when the query or a read throws; an empty or
    // invalid cursor leaves the fields untouched and still returns true, which is why updateVideo
    // then checks videoPath.
    public final boolean queryBaseInfo(String queryClause) {
        try (Cursor cursor = new QueryReq.Builder<Cursor>().setDaoType(0).setTableType(0).setProjection(queryProjection).setWhere(queryClause).setConvert(new CursorConvert()).build().exec()) {
            if (VideoEditorHelper.checkCursorValid(cursor)) {
                cursor.moveToFirst();
                // The id is read only to look up the location; mediaId is not set on this path.
                int mid = cursor.getInt(0);
                videoPath = cursor.getString(1);
                videoDuration = cursor.getInt(2);
                videoTitle = cursor.getString(3);
                videoWidthInfo = cursor.getInt(4);
                videoHeightInfo = cursor.getInt(5);
                mimeType = cursor.getString(6);
                fileSize = cursor.getLong(7);
                dateTaken = cursor.getLong(8);
                displayName = cursor.getString(9);
                videoCodecType = cursor.getString(10);
                float[] latLng = ApiDmManager.getMediaDBSyncDM().parseLatlng(mid, videoPath, 3);
                // Coordinates are taken only from an array with at least two entries; otherwise
                // the earlier values, 0.0 by default, stay.
                if (latLng != null && latLng.length >= 2) {
                    latitude = latLng[0];
                    longitude = latLng[1];
                }
            }
        } catch (Exception e) {
            GLog.e("VideoEditorActivity", "queryBaseInfo from db fail:", e);
            return false;
        }
        return true;
    }

    // Builds the non-cancelable progress dialog on first use and shows the same instance again
    // later; its cancel button goes through VideoExitDialogListener.
    private void showCompileDialog() {
        if (isFinishing() || isDestroyed()) {
            GLog.d("VideoEditorActivity", "showCompileDialog, activity is destroyed");
            return;
        }
        if (progressDialog == null) {
            ProgressDialog.Builder builder = new ProgressDialog.Builder(this, true);
            builder.setTitle(R.string.videoeditor_editor_cancel_compiling);
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(android.R.string.cancel), new VideoExitDialogListener(this, 0));
            progressDialog = builder.build().show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Shows at most one abandon dialog at a time and none once the activity is finishing or
    // destroyed; the neutral button abandons the edits and the negative button closes the dialog.
    public final void showCancelDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        if (isFinishing() || isDestroyed()) {
            GLog.d("VideoEditorActivity", "showCancelDialog, activity is destroyed");
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitle(R.string.videoeditor_editor_text_abandon_current_modify);
        builder.setNeutralButton(R.string.videoeditor_editor_text_abandon_amend, new VideoCancelClickListener(this));
        builder.setNegativeButton(R.string.videoeditor_cancel, new CancelClickListener(this));
        confirmDialog = builder.build().show();
    }

    @Override
    public void loadMain() {
        // Registers with VideoEngineLimiter before the engine is created; onDestroy unregisters at
        // its end.
        VideoEngineLimiter.getInstance().register(this);
        // The engine receives engineListener here, so its callbacks reach the listener once
        // message 13 has set it up.
        videoEditEngine = new GalleryVideoEngineManager(this, engineListener);
        /*根据屏幕显示屏幕方向，设置activity的方向*/
        int expectedScreenOrientation = ActivityInfoExtKt.getValidScreenOrientationOrDefault(IntentUtils.getIntExtra(getIntent(), "init_screen_orientation", 2), 2);
        GLog.d("VideoEditorActivity", LogTextBuilderUtils.newLogBuilder("[setupScreenOrientationIfNeeded] requestedOrientation = ").append(getRequestedOrientation()).append(" , expectedScreenOrientation = ").append(expectedScreenOrientation).toString());
        // Orientation changes only when it differs from the init_screen_orientation extra, which
        // is validated against a default of 2.
        if (getRequestedOrientation() != expectedScreenOrientation) {
            setRequestedOrientation(expectedScreenOrientation);
        }
        // controlBar receives the video view and the cancel/done listener here, before message 13
        // enters any editor on it.
        setContentView(R.layout.videoeditor_video_editor_main_view);
        controlBar = findViewById(R.id.main_control_view);
        editorVideoView = findViewById(R.id.video_engine_view);
        subTitleEditText = findViewById(R.id.gallery_video_subtitle_text);
        editorVideoView.setGalleryVideoSubTitleEditTextView(subTitleEditText);
        controlBar.setCancelDoneClickListener(cancelDoneClickListener);
        controlBar.setZoomWindowManager(getZoomWindowManager());
        controlBar.setEditorVideoView(editorVideoView);

        /*动态适配*/
        AppUiResponder.AppUiConfig uiConfig = getCurrentAppUiConfig();
        GLog.d("VideoEditorActivity", "initAppUiConfig uiConfig = " + uiConfig);
        if (controlBar != null) {
            controlBar.updateAppUiConfig(uiConfig);
        }

        GLog.d("VideoEditorActivity", "initResource");
        // Every view model is bound to the same engine, and the template view model also receives
        // the song manager instance created here.
        new ViewModelProvider(this).get(EditorInitViewModel.class).setVideoEngineManager(videoEditEngine);
        SongResourceManager songResourceManager = new SongResourceManager(this);
        EditorSongViewModel editorSongViewModel = new ViewModelProvider(this).get(EditorSongViewModel.class);
        editorSongViewModel.setSongManager(songResourceManager);
        editorSongViewModel.setVideoEngineManager(videoEditEngine);
        editorSongViewModel.loadSongData();

        //滤镜资源管理
        FilterResourceManager filterResourceManager = new FilterResourceManager(this);
        EditorFilterViewModel editorFilterViewModel = new ViewModelProvider(this).get(EditorFilterViewModel.class);
        editorFilterViewModel.setCurrentResourceManager(filterResourceManager);
        editorFilterViewModel.setVideoEngineManager(videoEditEngine);
        editorFilterViewModel.loadData();

        //特效资源管理
        FxResourceManager fxResourceManager = new FxResourceManager(this);
        EditorFxViewModel editorFxViewModel = new ViewModelProvider(this).get(EditorFxViewModel.class);
        editorFxViewModel.setCurrentResourceManager(fxResourceManager);
        editorFxViewModel.setVideoEngineManager(videoEditEngine);
        editorFxViewModel.loadData();

        //模板资源管理
        TemplateResourceManager templateResourceManager = new TemplateResourceManager(this);
        EditorTemplateViewModel editorTemplateViewModel = new ViewModelProvider(this).get(EditorTemplateViewModel.class);
        editorTemplateViewModel.setSongResourceManager(songResourceManager);
        editorTemplateViewModel.setCurrentResourceManager(templateResourceManager);
        editorTemplateViewModel.setVideoEngineManager(videoEditEngine);
        editorTemplateViewModel.loadTemplateData();
    }

    @Override
    public void onResumeCheck() {
        GLog.d("VideoEditorActivity", "onResumeCheck()");
        enableBrightenUniformity();
        // Only the first resume triggers message 1 on infoHandler, which loads the video and leads
        // to engine setup; later resumes only refresh the editor's play status.
        if (!hasResumed) {
            hasResumed = true;
            infoHandler.sendEmptyMessage(1);
        }
        if (controlBar != null && controlBar.getCurrentEditor() != null) {
            controlBar.getCurrentEditor().onPlayStatusChange();
        }
    }

    // Attaches brighten uniformity to the window on each resume; a cleared flag, a missing
    // operator or a missing window each skip it with only a log.
    private void enableBrightenUniformity() {
        if (!canOperateBrightenUniformity) {
            GLog.w("VideoEditorActivity", "enableBrightenUniformity skip, since mCanOperateBrightenUniformity is false.");
            return;
        }
        IScreen.IBrightenUniformityOperator operator = getBrightenUniformityOperator();
        if (operator == null) {
            GLog.d("VideoEditorActivity", "enableBrightenUniformity skip, since operator is null.");
            return;
        }
        Window window = getWindow();
        if (window == null) {
            GLog.w("VideoEditorActivity", "enableBrightenUniformity skip, since window is null.");
            return;
        }
        operator.attachBrightenUniformity(window, "camera".equals(chainFrom));
    }

    // Counterpart used on pause that detaches with RESET, subject to the same flag and operator
    // checks.
    private void recoverSystemBrightness() {
        if (!canOperateBrightenUniformity) {
            GLog.w("VideoEditorActivity", "recoverSystemBrightness skip, since mCanOperateBrightenUniformity is false.");
            return;
        }
        IScreen.IBrightenUniformityOperator operator = getBrightenUniformityOperator();
        if (operator == null) {
            GLog.d("VideoEditorActivity", "recoverSystemBrightness skip, since operator is null.");
            return;
        }
        operator.detachBrightenUniformity(IScreen.IBrightenUniformityOperator.DetachOperate.RESET);
    }

    @Override
    public void onStartCheck() {
        super.onStartCheck();
        // The null check covers a start that happens before loadMain has created the engine.
        if (videoEditEngine != null) {
            videoEditEngine.repaintFrame();
        }
    }

    @Override
    public void onStopCheck() {
        // Removes any guide overlay and repaints the frame when the screen is hidden.
        controlBar.removeGuideView();
        videoEditEngine.repaintFrame();
    }

    @Override
    public void onPauseCheck() {
        GLog.d("VideoEditorActivity", "onPauseCheck()");
        recoverSystemBrightness();
        // Playback is paused and every pending main-side message is dropped, including delayed
        // refresh, keep-screen-on and exit messages.
        if (videoEditEngine.isPlaying()) {
            videoEditEngine.pause();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        // The editor is told of the status change directly because the queued message 10 was just
        // removed; subtitle editing is then closed.
        if (controlBar.getCurrentEditor() != null) {
            controlBar.getCurrentEditor().onPlayStatusChange();
        }
        if (controlBar.getCurrentEditor() instanceof EditorSubTitleState) {
            ((EditorSubTitleState) controlBar.getCurrentEditor()).exitEditorMode();
        }
    }

    @Override
    public void onCreateCheck() {
        // Creates both handlers and starts the worker thread, then queues message 3 so the intent
        // Uri is checked for software support off this thread; if the engine is still null when
        // that check runs, it counts as unsupported and message 12 exits.
        GLog.d("VideoEditorActivity", "onCreateCheck()");
        final Intent intent = getIntent();
        IntentUtils.getStringExtra(intent, START_FROM_VIDEO_LIST);
        chainFrom = IntentUtils.getStringExtra(intent, "chain_from");
        messageHandler = new EditorMessageHandler();
        handlerThread = new HandlerThread("EditorCheckHandlerThread");
        handlerThread.start();
        infoHandler = new VideoInfoHandler(handlerThread.getLooper(), this);
        infoHandler.sendEmptyMessage(3);
        invoker = IntentUtils.getStringExtra(intent, KEY_PHOTO_EDITOR_INVOKER);
        mediaModelType = IntentUtils.getStringExtra(intent, "media_model_type");
    }

    @Override
    public void onDestroy() {
        // Tears down in order: the editor, the engine (location cleared and destroy passed true
        // only when mIsLimited is false), work files, observers, both handlers and the worker
        // thread, the save dialog, then the storage receiver and the limiter registration.
        GLog.d("VideoEditorActivity", "onDestroy()");
        if (controlBar != null) {
            controlBar.exitEditor();
        }
        if (videoEditEngine != null) {
            if (!mIsLimited) {
                videoEditEngine.clearLocationInfo();
            }
            videoEditEngine.destroy(!mIsLimited);
        }
        //清除编辑器工作目录
        VideoStorageHelper.deleteOldVideoFile(this, VideoStorageHelper.VideoType.VIDEO_EDITOR);
        if (settingsUri != null) {
            getContentResolver().unregisterContentObserver(settingsObserver);
        }
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (infoHandler != null) {
            infoHandler.removeCallbacksAndMessages(null);
            handlerThread.quit();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        try {
            // The receiver is registered only after message 13 succeeds, so this call can fail; a
            // failure is only logged.
            BroadcastDispatcher.INSTANCE.unregisterReceiver(this, sdCardReceiver);
        } catch (Exception e) {
            CommonUtils.Companion.logWarning("unRegisterSDCardBroadcast, e:", e, "VideoEditorActivity");
        }
        VideoEngineLimiter.getInstance().unregister(this);
        super.onDestroy();
    }

    // Goes from the application context, cast to GalleryApplication, to the hardware ability and
    // then the screen; any null step returns null, which both brightness methods treat as nothing
    // to do.
    public final IScreen.IBrightenUniformityOperator getBrightenUniformityOperator() {
        IHardwareAbility hardwareAbility = ((GalleryApplication) getApplicationContext()).getAppAbility(IHardwareAbility.class);
        if (hardwareAbility == null) {
            return null;
        }

        IScreen screen = hardwareAbility.getScreen();
        if (screen == null) {
            return null;
        }

        return screen.getBrightenUniformityOperator();
    }

    // Runs on handlerThread. Case 1 loads the video and queues setup (13) or exit (12) on
    // messageHandler, case 2 recomputes the location, and case 3 checks the intent Uri for
    // software support.
    public class VideoInfoHandler extends Handler {
        private final WeakReference<VideoEditorActivity> activityRef;

        public VideoInfoHandler(Looper looper, VideoEditorActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("PMD.CognitiveComplexity")
        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // Stops when the activity is already finishing, for example after an early
                    // exit.
                    if (isFinishing()) {
                        return;
                    }
                    // A failed load sends no setup message; if it left videoPath empty, the
                    // support check below also fails and message 12 exits.
                    boolean queryBaseInfoSuccess = updateVideo();
                    if (queryBaseInfoSuccess) {
                        messageHandler.removeMessages(13);
                        messageHandler.sendEmptyMessage(13);
                    }
                    boolean supported = checkVideoSupport(activity);
                    // Exit is queued after any setup message, and exitNotSupported then finishes
                    // the activity unless it is already finishing.
                    if (!supported || neeExitByLocal()) {
                        GLog.e("VideoEditorActivity", "handleMessage() checkVideoSupported false");
                        messageHandler.removeMessages(12);
                        messageHandler.sendEmptyMessage(12);
                    }
                    double latitude = VideoEditorActivity.this.latitude;
                    double longitude = VideoEditorActivity.this.longitude;
                    if (videoEditEngine != null) {
                        // NaN or an exact 0.0 in either value counts as no location, so (31.2,
                        // 0.0) clears the engine's location info; otherwise the engine computes it
                        // from both values.
                        if ((Double.isNaN(latitude) || Double.isNaN(longitude)) || (Double.compare(latitude, 0.0d) == 0 || Double.compare(longitude, 0.0d) == 0)) {
                            videoEditEngine.clearLocationInfo();
                        } else {
                            videoEditEngine.computeLocationInfo(latitude, longitude);
                        }
                    }
                    break;
                case 2:
                    if (msg.getData() != null && !Double.isNaN(VideoEditorActivity.this.latitude) && !Double.isNaN(VideoEditorActivity.this.longitude)) {
                        if (videoEditEngine != null) {
                            videoEditEngine.computeLocationInfo(VideoEditorActivity.this.latitude, VideoEditorActivity.this.longitude);
                        }
                    }
                    break;
                case 3:
                    // Uses the raw intent Uri because the fields may not be loaded yet; a null Uri
                    // skips the check and leaves the decision to case 1.
                    Uri uri = getIntent().getData();
                    if (uri == null) {
                        break;
                    }
                    if (videoEditEngine == null || activity == null || !videoEditEngine.checkVideoSoftSupported(uri.toString(), activity.getApplicationContext())) {
                        messageHandler.removeMessages(12);
                        messageHandler.sendEmptyMessage(12);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // True only in the realme edition for a Dolby video when the dolby-decode capability reads
    // false (its default), which sends the exit message.
    private boolean neeExitByLocal() {
        boolean exit = BuildConfig.isRealmeEdition.booleanValue() && VideoTypeUtils.isDolbyVideo(videoCodecType) && !ConfigAbilityWrapper.getBoolean("is_support_dolby_decode", false, false);
        return exit;
    }

    // Loads the video's fields from one of two sources picked by the invoker extra, then parses
    // slow-motion data from the title. It runs on the worker thread and returns true only when a
    // source succeeded and left a non-empty videoPath.
    private boolean updateVideo() {
        GLog.d("VideoEditorActivity", "updateVideo");
        Uri uri = getIntent().getData();
        GLog.d("VideoEditorActivity", "queryBaseInfo uri = " + uri);

        boolean success = false;
        if (uri != null) {
            videoUri = uri.toString();
            Bundle bundle = getIntent().getExtras();
            // Gallery and search callers pass a media_item_path; any other invoker, or no extras,
            // goes through the content Uri.
            boolean needParseIntent = true;
            if (bundle != null) {
                String para = bundle.getString(KEY_PHOTO_EDITOR_INVOKER);
                if ("search".equals(para) || "gallery".equals(para)) {
                    needParseIntent = false;
                } else {
                    needParseIntent = true;
                }
            } else {
                needParseIntent = true;

            }
            if (!needParseIntent) {
                String pathStr = IntentUtils.getStringExtra(getIntent(), "media_item_path");
                if (!TextUtils.isEmpty(pathStr)) {
                    GLog.d("VideoEditorActivity", "queryBaseInfo pathStr:" + pathStr);
                    Path path = Path.fromString(pathStr);
                    MediaItem baseInfo = LocalMediaDataHelper.getLocalMediaItem(path);
                    LocalVideo localVideo = baseInfo != null ? MediaItemExtKt.toLocalVideo(baseInfo) : null;
                    if (localVideo != null) {
                        // An item with no file path or a nonzero sync status falls back to a query
                        // by _id taken from the path suffix; a suffix that is not all digits fails
                        // the load.
                        if (TextUtils.isEmpty(localVideo.getFilePath()) || localVideo.getSyncStatus() != 0) {
                            if (GProperty.DEBUG) {
                                GLog.d("VideoEditorActivity", "queryBaseInfo from item fail, localVideo :" + localVideo + ", sync_status:" + localVideo.getSyncStatus());
                            }
                            String suffix = String.valueOf(path.getSuffix());
                            if (!TextUtils.isEmpty(suffix) && TextUtils.isDigitsOnly(suffix)) {
                                success = queryBaseInfo(LogTextBuilderUtils.newLogBuilder("_id = ").append(suffix).toString());
                            } else {
                                GLog.w("VideoEditorActivity", "queryBaseInfo invalid path suffix");
                                success = false;
                            }
                        } else {
                            // Fields are copied straight from the item, including mediaId, which
                            // queryBaseInfo leaves unset.
                            videoPath = localVideo.getFilePath();
                            videoCodecType = localVideo.getCodecType();
                            videoDuration = localVideo.getDuration();
                            videoTitle = localVideo.getName();
                            videoWidthInfo = localVideo.getWidth();
                            videoHeightInfo = localVideo.getHeight();
                            mimeType = localVideo.getMimeType();
                            fileSize = localVideo.getFileSize();
                            dateTaken = localVideo.getDateTakenInMs();
                            displayName = FilePathUtils.getDisplayName(localVideo.getFilePath());
                            latitude = localVideo.getLatitude();
                            longitude = localVideo.getLongitude();
                            mediaId = String.valueOf(localVideo.getMediaId());
                            success = true;
                        }
                    } else {
                        GLog.d("VideoEditorActivity", "queryBaseInfo localVideo is null");
                        success = false;
                        // A path that resolves to no item ends the editor at once.
                        finish();
                    }
                }
            } else {
                // Only content Uris with a positive id are accepted; the Uri is synced into the
                // media database before it is queried by media_id.
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    int id = (int) UriExtKt.parseId(uri);
                    if (id > 0) {
                        ApiDmManager.getMediaDBSyncDM().executeUrisSync(new Uri[]{uri});
                        success = queryBaseInfo("media_id = " + id);
                    }
                }
            }
        }

        if (success) {
            GLog.d("VideoEditorActivity", "updateVideo, queryBaseInfo true");
            if (!TextUtils.isEmpty(videoPath)) {
                final File videoFile = new File(videoPath);
                lastModified = videoFile.lastModified();
                if (!TextUtils.isEmpty(videoTitle)) {
                    // Matching ignores case, and the HSR marker is tested first, so a title
                    // containing both markers counts as HSR.
                    if (videoTitle.toLowerCase().contains("0slow_motion_hsr")) {
                        isHsrSlowMotion = true;
                    } else if (videoTitle.toLowerCase().contains("0slow_motion_hfr")) {
                        isHfrSlowMotion = true;
                    }
                    if (isHsrSlowMotion || isHfrSlowMotion) {
                        LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.newLogBuilder("updateVideo(), slow motion mTitle:").append(videoTitle).append(" mIsHsrSlowMotion:").append(isHsrSlowMotion).append("mIsHfrSlowMotion:"), isHfrSlowMotion, "VideoEditorActivity");
                        try {
                            // The title should hold a prefix and fps before one colon and four
                            // positions after it; "0slow_motion_hsr_120:100,200,300,400" gives 4
                            // underscore parts with fps 120, A from 100 to 200 and B from 300 to
                            // 400. Any other shape leaves supportSlowMotion false.
                            String[] temp = videoTitle.split(":");
                            if (temp.length == 2) {
                                String[] slowMotionPosition = temp[1].split(",");
                                String[] slowMotionFPS = temp[0].split("_");
                                if ((slowMotionPosition.length == 4) && (slowMotionFPS.length == 5 || slowMotionFPS.length == 4)) {
                                    slowMotionAEnter = Long.parseLong(slowMotionPosition[0]);
                                    slowMotionAOut = Long.parseLong(slowMotionPosition[1]);
                                    slowMotionBEnter = Long.parseLong(slowMotionPosition[2]);
                                    slowMotionBOut = Long.parseLong(slowMotionPosition[3]);
                                    slowMotionFps = Integer.parseInt(slowMotionFPS[slowMotionFPS.length - 1]);
                                    GLog.d("VideoEditorActivity", "updateVideo() mFPS:" + slowMotionFps + " mSlowAEnter:" + slowMotionAEnter +
                                            " mSlowAOut:" + slowMotionAOut + " mSlowBEnter:" + slowMotionBEnter + " mSlowBOut:" + slowMotionBOut);
                                    // Only 120, 240 or 480 enable slow motion; any other fps turns
                                    // every slow-motion flag off and restores the default fps.
                                    if (slowMotionFps == 120 || slowMotionFps == 240 || slowMotionFps == 480) {
                                        supportSlowMotion = true;
                                        // Clamping stops at the first point out of range. For the
                                        // example above, a duration of 350 only moves B out from
                                        // 400 to 350; with 250, B enter 300 is past the end, so
                                        // both B values become 0.
                                        if (slowMotionAEnter >= videoDuration) {
                                            GLog.w("VideoEditorActivity", "updateVideo() mSlowAEnter >= mVideoDuration");
                                            slowMotionAEnter = 0;
                                            slowMotionAOut = 0;
                                            slowMotionBEnter = 0;
                                            slowMotionBOut = 0;
                                        } else if (slowMotionAOut >= videoDuration) {
                                            GLog.w("VideoEditorActivity", "updateVideo() mSlowAOut >= mVideoDuration");
                                            slowMotionAOut = videoDuration;
                                            slowMotionBEnter = 0;
                                            slowMotionBOut = 0;
                                        } else if (slowMotionBEnter >= videoDuration) {
                                            GLog.w("VideoEditorActivity", "updateVideo() mSlowBEnter >= mVideoDuration");
                                            slowMotionBEnter = 0;
                                            slowMotionBOut = 0;
                                        } else if (slowMotionBOut >= videoDuration) {
                                            GLog.w("VideoEditorActivity", "updateVideo() mSlowBOut >= mVideoDuration");
                                            slowMotionBOut = videoDuration;
                                        }
                                        // All four at zero, for example after A enter fell beyond
                                        // the end, marks the whole clip as slow.
                                        isFullSlowMotion = slowMotionAEnter == 0 && slowMotionAOut == 0
                                                && slowMotionBEnter == 0 && slowMotionBOut == 0;
                                    } else {
                                        supportSlowMotion = false;
                                        isHfrSlowMotion = false;
                                        isHsrSlowMotion = false;
                                        slowMotionFps = SLOW_MOTION_DEFAULT_FPS;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A non-numeric position or fps throws here and falls back to plain
                            // video at the default fps.
                            VisionLogHelper.logErrorMessage("updateVideo() check slow motion error:", e, "VideoEditorActivity");
                            supportSlowMotion = false;
                            isHfrSlowMotion = false;
                            isHsrSlowMotion = false;
                            slowMotionFps = SLOW_MOTION_DEFAULT_FPS;
                        }
                    }
                }
                // HFR needs camera support for the recorded size and fps; without it the video is
                // edited as a normal clip.
                if (isHfrSlowMotion) {
                    LogFormatUtils.logIntMessage(LogTextBuilderUtils.newLogBuilder("updateVideo() support hfr width:").append(videoWidthInfo).append(" height:"), videoHeightInfo, "VideoEditorActivity");
                    if (!SlowMotionVideoUtils.isCameraSupportHFR(this, videoWidthInfo, videoHeightInfo, slowMotionFps)) {
                        isHfrSlowMotion = false;
                        supportSlowMotion = false;
                    }
                }
                if (GProperty.DEBUG) {
                    LogStringHelper.appendBooleanAndLogDebug(new StringBuilder().append("updateVideo() uri:").append(uri).append(" mVideoDuration:").append(videoDuration).append(" mVideoTitle:").append(videoTitle).append(" mSupportSlowMotion:").append(supportSlowMotion).append(" mIsFullSlow:"), isFullSlowMotion, "VideoEditorActivity");
                }
                return true;
            }
        }
        return false;
    }

    // Main-side dispatcher: message 10 refreshes play state and keep-screen-on, 11 refreshes the
    // editor after window changes, 12 exits as unsupported, and 13 sets up the engine and the
    // editor.
    public class EditorMessageHandler extends Handler {

        public EditorMessageHandler() {
            // Binds to the looper of the thread that constructs it, which is the one running
            // onCreateCheck.
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Window window = getWindow();
            switch (msg.what) {
                case 11:
                    if (videoEditEngine != null && controlBar.getCurrentEditor() != null) {
                        // arg1 2 comes from onConfigurationChanged and first seeks to the current
                        // time again; arg1 1 comes from the settings observer and only refreshes.
                        if (msg.arg1 == 2) {
                            if (videoEditEngine != null) {
                                videoEditEngine.seekTo(videoEditEngine.getCurrentTime());
                            }
                        }
                        controlBar.getCurrentEditor().onWindowChangeRefresh();
                    }

                    break;
                case 10:
                    if (controlBar.getCurrentEditor() != null) {
                        controlBar.getCurrentEditor().onPlayStatusChange();
                    }
                    if (window != null && videoEditEngine != null) {
                        if (videoEditEngine.isPlaying()) {
                            // 128 is the window flag that keeps the screen on; it is set while
                            // playing and cleared otherwise.
                            window.addFlags(128);
                        } else {
                            window.clearFlags(128);
                        }
                    }
                    break;
                case 12:
                    exitNotSupported();
                    break;
                case 13: {
                    // Ignores a second setup message once the engine is ready.
                    if (isEngineReady) {
                        break;
                    }
                    // Setup aborts with the unsupported exit if the activity is finishing, the
                    // engine fails to initialise or the control bar is missing.
                    if (isFinishing() || !initEngine() || controlBar == null) {
                        exitNotSupported();
                        break;
                    }
                    boolean initSlowMotion = false;
                    // HFR adds the whole clip as slow motion with the parsed fps and 30; HSR
                    // passes four points when a B segment exists (B enter above 0) and only A
                    // otherwise; a normal video is added as a plain clip. The chosen call must
                    // return true for setup to continue.
                    if (supportSlowMotion) {
                        if (isHfrSlowMotion) {
                            initSlowMotion = videoEditEngine.addHfrFullSlowMotionVideoClip(videoUri, videoPath, dateTaken, slowMotionFps, 30);
                        } else if (isHsrSlowMotion) {
                            if (slowMotionBEnter > 0) {
                                initSlowMotion = videoEditEngine.addSlowMotionVideoClip(videoUri, videoPath, dateTaken, slowMotionFps,
                                        new long[]{slowMotionAEnter, slowMotionAOut, slowMotionBEnter, slowMotionBOut}, isFullSlowMotion);
                            } else {
                                initSlowMotion = videoEditEngine.addSlowMotionVideoClip(videoUri, videoPath, dateTaken, slowMotionFps,
                                        new long[]{slowMotionAEnter, slowMotionAOut}, isFullSlowMotion);
                            }
                        }
                    } else {
                        initSlowMotion = videoEditEngine.addVideoClip(videoUri, videoPath, dateTaken);
                    }
                    if (initSlowMotion) {
                        // From here the editor is live: subtitle styles, the first editor state,
                        // the deletion watch, tracking, the navigation-bar setting observer and
                        // the storage receiver are set up in that order.
                        isEngineReady = true;
                        videoEditEngine.installSubTitleStyleRes();
                        controlBar.enterInitEditor(videoEditEngine, subTitleEditText);
                        if (!TextUtils.isEmpty(videoPath)) {
                            final File videoFile = new File(videoPath);
                            final String dir = videoFile.getParent();
                            final String name = videoFile.getName();
                            if (!TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name)) {
                                // Watches the parent directory for deletes and matches the file
                                // name, so deleting the video from elsewhere finishes the editor.
                                fileObserver = new VideoFileObserver(VideoEditorActivity.this, dir, name, FileObserver.DELETE);
                                fileObserver.startWatching();
                            }
                        }
                        VideoTrackHelper.setVideoInfo(TextUtils.isEmpty(null) ? "0" : "1",
                                displayName, mediaId, videoPath, videoCodecType,
                                videoDuration, dateTaken, fileSize, mimeType,
                                videoWidthInfo, videoHeightInfo, videoFps);
                        // Tracking starts from a trim of 0 to the engine's total time and the
                        // current speed as its baseline.
                        VideoTrackHelper.saveTrimOperation("0",
                                String.valueOf(videoEditEngine.getTotalTime()));
                        VideoTrackHelper.saveSpeederOperation(String.valueOf(videoEditEngine.getVideoSpeed()));
                        settingsUri = Settings.Secure.getUriFor("manual_hide_navigationbar");
                        // The setting Uri may be null; onDestroy unregisters the observer only
                        // when settingsUri was set.
                        if (settingsUri != null) {
                            getContentResolver().registerContentObserver(settingsUri, false, settingsObserver);
                        }
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
                        // Mount and removal broadcasts carry a file-scheme path, so the filter
                        // needs this scheme to match them.
                        filter.addDataScheme("file");
                        BroadcastDispatcher.INSTANCE.registerReceiver(VideoEditorActivity.this, sdCardReceiver, filter, AppBrandConstants.Permission.getPERMISSION_COMPONENT_SAFE(), null, 2);
                    } else {
                        exitNotSupported();
                    }
                }
                break;
                default:
                    break;
            }

        }
    }

    // Holds the activity weakly so a running observer does not keep it alive; a DELETE event whose
    // relative name matches finishes the activity, and once the activity is gone the observer
    // stops watching.
    public static final class VideoFileObserver extends FileObserver {
        private final WeakReference<Activity> activityRef;
        private final String fileName;

        public VideoFileObserver(Activity activity, String path, String fileName, int mask) {
            // The directory is observed, so events report the child's name, which onEvent compares
            // with fileName.
            super(new File(path).getFile(), mask);
            activityRef = new WeakReference<>(activity);
            this.fileName = fileName;
        }

        @Override
        public void onEvent(int event, String path) {
            if (event == DELETE) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    if (TextUtils.equals(fileName, path)) {
                        activity.finish();
                    }
                } else {
                    GLog.w("VideoEditorActivity", "VideoFileObserver  activity destroyed, stop watching");
                    stopWatching();
                }
            }
        }
    }

    /*
     * Plz make sure the mCurSaveDir and mVideoFileName is set correctly.
     */
    public void cancelSaveVideo() {
        // Removes the partly written output, through the inserted media row in sandbox mode and by
        // deleting the file otherwise; a file that does not exist is skipped. saveDir and
        // videoFileName are reset whether or not deletion worked, and any exception is only
        // logged.
        try {
            File file = null;
            // Without a name there is nothing to look up, so only the fields are reset.
            if (!TextUtils.isEmpty(videoFileName)) {
                file = new File(saveDir, videoFileName);
            }
            GLog.d("VideoEditorActivity", new StringBuilder().append("cancelSaveVideo, mediaFile = ").append(file).toString());
            if (file != null && file.exists()) {
                GLog.d("VideoEditorActivity", "cancelSaveVideo, delete file.");
                if (SandBoxUtils.isSandboxMode()) {
                    if (mediaUri != null) {
                        int deleteNum = getContentResolver().delete(mediaUri, null, null);
                        if (deleteNum <= 0) {
                            GLog.w("VideoEditorActivity", "cancelSaveVideo, delete file failed. mMediaUri = " + mediaUri);
                        }
                    }
                } else {
                    final boolean deleteSuccess = file.delete();
                    if (!deleteSuccess) {
                        GLog.w("VideoEditorActivity", "cancelSaveVideo, delete file failed. mediaFile = " + PathMask.INSTANCE.mask(file.getPath()));
                    }
                }
            }
            saveDir = null;
            videoFileName = null;
        } catch (Exception e) {
            GLog.e("VideoEditorActivity", "cancelSaveVideo, Exception:", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        GLog.d("VideoEditorActivity", "onKeyUp() keyCode = " + keyCode);
        // Fast repeated key releases skip the custom handling and get the default behaviour.
        if (DoubleClickUtils.isFastDoubleClick()) {
            GLog.d("VideoEditorActivity", "onKeyUp() isFastDoubleClick  return");
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                /*移除引导UI，若引导UI存在，直接消耗事件*/
                boolean removeGuide = controlBar.removeGuideView();
                // Back is consumed only when a guide view was actually removed.
                if (removeGuide) {
                    return true;
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // Play and pause keys toggle playback and are consumed. With a total of 10000, a
                // position of 9950 (at least 9900) calls play() with no position, while 5000 calls
                // play(5000, -1).
                if (videoEditEngine.isPlaying()) {
                    videoEditEngine.pause();
                } else {
                    //播放结束，重新播放
                    if (videoEditEngine.getCurrentTime() >= (videoEditEngine.getTotalTime() - VIDEO_PLAY_END_CHECK_GAP)) {
                        videoEditEngine.play();
                    } else {
                        videoEditEngine.play(videoEditEngine.getCurrentTime(), -1);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Stop only pauses and is consumed even when nothing is playing.
                if (videoEditEngine.isPlaying()) {
                    videoEditEngine.pause();
                }
                return true;
            default:

                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is handled on the first press only: an open guide layout swallows it, then the
        // active editor may consume it, then unsaved changes raise the abandon dialog; otherwise
        // the default back runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (findViewById(R.id.video_editor_guide_layout) != null) {
                return true;
            }
            /*处理功能色条退出逻辑*/
            if (controlBar.getCurrentEditor() != null) {
                if (controlBar.onVideoEditorBack()) {
                    return true;
                }
            }
            /*处理状态更改，退出逻辑*/
            if (videoEditEngine.hasVideoChanged()) {
                showCancelDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Statistics are reported on every call, before super.finish, so each exit through finish
        // reports them, and the close slide animations replace the default transition.
        new ViewModelProvider(this).get(EditorInitViewModel.class).reportStatistics();
        super.finish();
        overridePendingTransition(com.oplus.gallery.basebiz.R.anim.business_lib_close_slide_enter_no_alpha, com.support.appcompat.R.anim.coui_close_slide_exit);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoEditEngine == null) {
            GLog.e("VideoEditorActivity", "onConfigurationChanged, mGalleryVideoEngine is null");
            return;
        }
        // Outside multi-window mode, changes while playing are ignored, as are changes during a
        // save; an unchanged screen height in dp also does nothing.
        boolean isMultiWindowMode = isInMultiWindowMode();
        if (!isMultiWindowMode && videoEditEngine.isPlaying()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        int height = ScreenUtils.getScreenHeightDp(getBaseContext());
        LogFormatUtils.logIntMessage(LogTextBuilderUtils.newBuilderWithInt("onConfigurationChanged() newheight:", height, " mScreenHeightDp:"), screenHeightDp, "VideoEditorActivity");
        if (height == screenHeightDp) {
            return;
        }
        // A real change pauses playback, closes subtitle editing and schedules message 11 with
        // arg1 2 after 100 ms, replacing any pending 11, so the frame is sought again and the
        // editor refreshes.
        screenHeightDp = height;
        videoEditEngine.pause();
        if (controlBar.getCurrentEditor() instanceof EditorSubTitleState) {
            ((EditorSubTitleState) controlBar.getCurrentEditor()).exitEditorMode();
        }
        Message msg = messageHandler.obtainMessage();
        msg.what = 11;
        msg.arg1 = 2;
        messageHandler.removeMessages(11);
        messageHandler.sendMessageDelayed(msg, 100);
    }

    // Read on every resume and pause by the brightness methods, so a change takes effect at the
    // next one.
    public void setCanOperateBrightenUniformity(boolean flag) {
        canOperateBrightenUniformity = flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only to the active editor state, if there is one.
        if (controlBar.getCurrentEditor() != null) {
            controlBar.getCurrentEditor().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAppUiStateChanged(@NotNull AppUiResponder.AppUiConfig appUiConfig) {
        GLog.d("VideoEditorActivity", "onAppUiStateChanged uiConfig = " + appUiConfig);
        // The same configuration update loadMain applies at start is applied again on each UI
        // state change.
        if (controlBar != null) {
            controlBar.updateAppUiConfig(appUiConfig);
        }
    }

    @Override
    public void onSystemBarChanged(@NotNull WindowInsetsCompat windowInsets) {
        super.onSystemBarChanged(windowInsets);
    }

    @NotNull
    @Override
    public ActivitySystemBarStyle getSystemBarStyle() {
        // Immersive bars with transparent colours and both appearance flags set to false; each
        // inset update pads the content by the navigation bar insets.
        return new ImmersiveActivitySystemBarStyle(this) {
            @Override
            public void onInit() {
                super.onInit();
                VideoEditorActivity.this.setStatusBarColor(Color.TRANSPARENT);
                VideoEditorActivity.this.setNaviBarColor(Color.TRANSPARENT);
                VideoEditorActivity.this.setStatusBarAppearance(false);
                VideoEditorActivity.this.setNaviBarAppearance(false);
            }

            @Override
            public void onUpdate(@NotNull WindowInsetsCompat windowInsets) {
                super.onUpdate(windowInsets);
                Insets naviBarInsets = SystemBarControllerKt.naviBarInsets(windowInsets, true);
                VideoEditorActivity.this.setContentPadding(naviBarInsets.left, naviBarInsets.top, naviBarInsets.right, naviBarInsets.bottom);
            }
        };
    }
}
