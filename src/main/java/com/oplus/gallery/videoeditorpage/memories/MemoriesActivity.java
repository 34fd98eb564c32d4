/*
 * Runs the memories video editor screen. It reads the memories set from the launch intent, builds
 * a video engine with a 720x1280, 25 fps spec, and fills it with clips, theme, cover, caption and
 * music. It then switches the page between a normal preview state and an edit state hosted by the
 * control bar. A main-looper Handler does the UI work: engine listener callbacks, lifecycle
 * methods and the memories manager post message codes to it, and it dispatches them to updaters
 * and state changes. loadMain must run before onCreateCheck, because it creates the engine
 * manager, content view and memories manager that onCreateCheck uses. The lock object guards
 * engine reset, pause and destroy across the listener and the lifecycle.
 */
package com.oplus.gallery.videoeditorpage.memories;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;

import com.garberex.appcompat.seekbar.COUISeekBar;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.aiunit.vision.DialogDismissClickListener;
import com.oplus.aiunit.vision.MemoriesClickListener;
import com.oplus.aiunit.vision.MemoriesUpdateRunnable;
import com.oplus.aiunit.vision.MemoriesSeekBarListener;
import com.oplus.aiunit.vision.MemoriesAccessibilityDelegate;
import com.oplus.aiunit.vision.MemoriesLoadingCallback;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.gallery.addon.osense.CpuFrequencyManager;
import com.oplus.gallery.business_lib.template.editor.VideoEngineLimiter;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog;
import com.oplus.gallery.foundation.ui.helper.RippleHelper;
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle;
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.router_lib.annotations.RouterNormal;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.videoeditor.data.VideoSpecification;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.VideoBaseActivity;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryEditorVideoView;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineListener;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoEngineManager;
import com.oplus.gallery.videoeditorpage.memories.app.EditorPhotoState;
import com.oplus.gallery.videoeditorpage.memories.ui.MemoriesView;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.resource.util.ThemeAutoDownloadHelper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

/**
 * Registered for the router path and acts as its own click listener for the top bar send and edit
 * buttons. It also acts as the control bar's cancel and done listener while in the edit state.
 */
@SuppressLint("Registered")
@RouterNormal(path = "router://videoeditor/memories_activity")
public class MemoriesActivity extends VideoBaseActivity implements View.OnClickListener,
        ControlBarView.OnCancelDoneClickListener {

    private static final String TAG = "MemoriesActivity";

    /**
     * Delay before MSG_CLEAR_ENGINE_BG removes the engine view background after a resume;
     * onPauseCheck cancels the pending message.
     */
    public static final int CLEAR_ENGINE_BG_DELAY = 1000;

    /**
     * 初始化编辑器成功后的隐藏loading弹窗延迟时间.
     */
    public static final int LOAD_FINISH_DELAY = 600;

    public static final int TAKE_RESULT_DELAY = 100;

    /**
     * Message codes dispatched by handler. MSG_EXIT is the common failure path: it shows a
     * loading-failed toast and finishes. The handler also accepts a literal code 26, posted from
     * onAppUiStateChanged.
     */
    public static final int MSG_EXIT = 100;
    public static final int MSG_START_LOADING = 0;
    public static final int MSG_UPDATE_SEEKBAR = 1;
    public static final int MSG_UPDATE_PLAYBTN = 2;
    public static final int MSG_DATA_READY = 3;
    public static final int MSG_LOAD_FINISH = 4;
    public static final int MSG_VIDEO_READY = 5;
    public static final int MSG_SEND_DATA = 6;
    public static final int MSG_TAKE_COVER_RESULT = 8;
    public static final int MSG_EDIT_MODE = 9;
    public static final int MSG_REFRESH_VIDEO = 10;
    public static final int MSG_CLEAR_ENGINE_BG = 11;

    public static final int EXPORT_FINISH_DELAY = 1000;

    public static final int REQUEST_CODE_TAKE_PHOTO = 102;
    public static final int REQUEST_CODE_TAKE_COVER = 101;
    public static final int REQUEST_CODE_TAKE_MUSIC = 100;

    /**
     * Live window the engine renders into; its background is dropped by MSG_CLEAR_ENGINE_BG once
     * the activity has resumed.
     */
    public GalleryEditorVideoView engineView;
    /**
     * Created in loadMain with engineListener as its callback, used by nearly every method here,
     * and destroyed under lock in onDestroy.
     */
    public GalleryVideoEngineManager engineManager;
    /**
     * Hosts the edit sub-states; its preview state and current editor decide cancel-dialog and
     * back handling. It is dereferenced without null checks in several handlers.
     */
    public ControlBarView controlBar;
    public View actionBar;
    /**
     * Root page view; isNormalState() is the single test this class uses to tell preview mode from
     * edit mode.
     */
    public MemoriesView memoriesView;
    public View bottomAreaView;

    /**
     * 保存进度对话框.
     */
    public LoadingDialog saveDialog;

    /**
     * 预加载进度对话框.
     */
    public LoadingDialog loadingDialog;

    /**
     * Its max and progress mirror the engine's total and current time as int values, refreshed by
     * updateTimeAndSeekBar.
     */
    public COUISeekBar seekBar;

    public TextView currentTimeText;

    public TextView totalTimeText;

    public ImageButton playButton;
    public ImageView backButton;
    public ImageView sendButton;
    public ImageView editButton;

    /**
     * Kept so showCancelDialog can skip building a second dialog while one is already showing.
     */
    public ConfirmDialog cancelDialog;

    /**
     * Built in loadMain with the handler and the engine manager. Many static MemoriesManager calls
     * also read shared memories state, such as the base and current info, title and cover.
     */
    public MemoriesManager memoriesManager;

    /**
     * While true, updatePlayButton leaves the play button icon and screen-on flag as they are.
     */
    public boolean isSeeking = false;

    /**
     * Passed to updateSystemBars when the UI config changes in normal state.
     */
    public boolean shouldShowBars = false;

    /**
     * Set in onStopCheck and cleared in onStartCheck, so only a start after a stop rechecks photos
     * and repaints.
     */
    public boolean stopped = false;
    /**
     * need request optimal thumb when enter editor.
     */
    public boolean needOptimalThumbnail = true;

    /**
     * need re-edit data when exit editor.
     */
    public boolean needUpdateData = false;

    /**
     * Resolved from a color resource in onCreateCheck; it stays 0 if engine init fails before that
     * point.
     */
    public int editBackgroundColor = 0;

    public int normalBackgroundColor = Color.BLACK;

    /**
     * Monitor for engine reset in the play-status callback, pause in onStopCheck and destroy in
     * onDestroy, so these calls never overlap.
     */
    public Object lock = new Object();

    /**
     * On any UI config change it forwards the config to memoriesView and, in normal state,
     * reapplies system bar visibility. On an orientation change with the engine not playing, it
     * pauses and schedules message 26 with arg1 2 after 100 ms. The handler then seeks to the
     * current time and asks the current editor to refresh.
     */
    @Override
    public void onAppUiStateChanged(@NotNull AppUiResponder.AppUiConfig appUiConfig) {
        super.onAppUiStateChanged(appUiConfig);
        if (appUiConfig.isChanged()) {
            if (memoriesView != null) {
                if (memoriesView.isNormalState()) {
                    updateSystemBars(shouldShowBars);
                }
                memoriesView.updateAppUiConfig(appUiConfig);
            }

            //屏幕转动处理
            if (appUiConfig.getOrientation().isChanged()) {
                if (engineManager != null && !engineManager.isPlaying()) {
                    engineManager.pause();
                    final Message message = handler.obtainMessage();
                    message.what = 26;
                    message.arg1 = 2;

                    // Dropping any pending 26 first means a burst of rotations produces one
                    // refresh, 100 ms after the last one.
                    handler.removeMessages(26);
                    handler.sendMessageDelayed(message, 100L);
                }
            }
        }
    }

    /**
     * Returns true only in edit state with the control bar in preview and the current memories
     * differing from the base. For example, in normal state it returns false whatever has changed.
     */
    public final boolean shouldShowCancelDialog() {
        boolean canShowCancelDialog = false;
        if (memoriesView != null && !memoriesView.isNormalState() && controlBar.isPreviewState()) {
            canShowCancelDialog = !MemoriesManager.isMemoriesSame();
            GLog.d(TAG, "canShowCancelDialog isChange = " + canShowCancelDialog);
        }
        return canShowCancelDialog;
    }

    /**
     * In edit state handleBackPressed consumes the press and returns true. Only in normal state
     * does it return false; then the control bar exits the editor and the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        GLog.d(TAG, "onBackPressed isNormalState = " + (memoriesView != null ? memoriesView.isNormalState() : null));
        if (shouldShowCancelDialog()) {
            showCancelDialog();
        } else {
            boolean result = handleBackPressed(false);
            if (!result) {
                if (controlBar != null) {
                    controlBar.exitEditor();
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Same decision as onBackPressed, except the result of handleBackPressed is ignored, so a
     * cancel never leaves the activity.
     */
    @Override
    public void onCancelClick(View v) {
        GLog.d(TAG, "onCancelClick");
        if (shouldShowCancelDialog()) {
            showCancelDialog();
        } else {
            handleBackPressed(false);
        }
    }

    /**
     * Decides whether the done action needs a data update or just a return to the normal state.
     */
    @Override
    public void onDoneClick() {
        GLog.d(TAG, "onDoneClick curTitle = " + engineManager.getThemeTitleText() + ", baseTitle = "
                + MemoriesManager.getTitleText());
        // The engine's current title is written into the manager before the comparison, so a
        // title-only edit counts as a change.
        MemoriesManager.setTitleText(engineManager.getThemeTitleText());
        final boolean referenceChange = !MemoriesManager.isMemoriesSame();
        GLog.d(TAG, "onDoneClick isChange = " + referenceChange);

        if (referenceChange) {
            // A change triggers an asynchronous data update; MemoriesLoadingCallback receives its
            // result, and the page stays in edit state until then.
            memoriesManager.updateMemoriesData(new MemoriesLoadingCallback(this));
        } else {
            // With nothing changed it leaves edit mode as a done action, which skips the revert
            // branch in handleBackPressed, and records the save-finish event.
            handleBackPressed(true);
            VideoTrackHelper.saveFinishOperation(true, null, true, -1);
        }
    }

    /**
     * Validates the memories set from the intent, initialises the engine and its live window, and
     * wires the page views and seek bar. Both failure points post MSG_EXIT and return before the
     * playback controls are touched. On success it posts MSG_START_LOADING to show the loading
     * dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreateCheck() {
        GLog.d(TAG, "onCreateCheck start");

        memoriesManager.initMemoriesSetData(getIntent());
        // An invalid set id exits right away, before any engine resources are created.
        if (!MemoriesManager.isSetIdValid()) {
            GLog.w(TAG, "onCreateCheck sSetId is invalid, finish");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        GLog.d(TAG, "initView initVideoEdit");
        engineView = findViewById(R.id.engine_view);
        boolean initVideoEdit = engineManager.initEngine(null,
                new VideoSpecification(720, 1280, 25.0F),
                false);
        // Short-circuit: the live window is only created when engine init succeeded, and either
        // failure leaves initVideoEdit false.
        initVideoEdit = initVideoEdit && engineManager.createLiveWindow(engineView, false);
        if (initVideoEdit) {
            editBackgroundColor = getColor(com.oplus.gallery.basebiz.R.color.videoeditor_video_editor_background_color_edit);

            memoriesView = findViewById(R.id.main_view);

            memoriesView.dispatchNaviHeightChanged(bottomNaviBarHeight(true));
            // The click listener is attached, but clicks stay disabled until handleMsgLoadFinish
            // makes the view clickable after loading.
            memoriesView.setOnClickListener(new MemoriesClickListener(this, 0));
            memoriesView.setClickable(false);
            actionBar = findViewById(R.id.action_bar);
            bottomAreaView = findViewById(R.id.bottom_area_view);

            sendButton = findViewById(R.id.top_bar_send);
            RippleHelper.setRippleBackgroundBorderless(sendButton);
            sendButton.setOnClickListener(this);

            editButton = findViewById(R.id.top_bar_edit);
            RippleHelper.setRippleBackgroundBorderless(editButton);
            editButton.setOnClickListener(this);

            controlBar = findViewById(R.id.control_bar);
            controlBar.setEngineManager(engineManager);
            controlBar.setZoomWindowManager(getZoomWindowManager());
            controlBar.setCancelDoneClickListener(this);
            initAppUiConfig();

            backButton = findViewById(R.id.top_bar_back);
            RippleHelper.setRippleBackgroundBorderless(backButton);
            backButton.setOnClickListener(new MemoriesClickListener(this, 1));
            FrameLayout timeseekBarLayout = findViewById(R.id.time_seek_bar);
        } else {
            GLog.w(TAG, "initView initVideoEdit failed");
        }
        // Reached for both engine init and live window failures, so views below are only looked up
        // after a working engine exists.
        if (!initVideoEdit) {
            GLog.w(TAG, "onCreateCheck initView failed, finish");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        playButton = findViewById(R.id.btn_play);
        RippleHelper.setRippleBackgroundBorderless(playButton);
        playButton.setOnClickListener(new MemoriesClickListener(this, 2));
        currentTimeText = findViewById(R.id.current_time_text);
        totalTimeText = findViewById(R.id.total_time_text);

        seekBar = findViewById(R.id.seek_bar);
        // Time labels start from the engine's current total; updateTimeAndSeekBar rewrites both
        // whenever the engine reports progress or state.
        currentTimeText.setText(VideoEditorHelper.formatTimeWithMillis(this, 0));
        totalTimeText.setText(VideoEditorHelper.formatTimeWithMillis(this,
                engineManager.getTotalTime()));
        seekBar.setHapticFeedbackEnabled(false);
        // The seek bar range is the engine total cast to int, the same unit later compared against
        // getCurrentTime.
        seekBar.setMax((int) engineManager.getTotalTime());
        seekBar.setOnSeekBarChangeListener(new MemoriesSeekBarListener(this));
        // 无障碍需求，修改滑块的播报内容
        seekBar.setAccessibilityDelegate(new MemoriesAccessibilityDelegate(this));
        // The loading dialog shown here is dismissed by MSG_VIDEO_READY on the first frame, or by
        // MSG_LOAD_FINISH after playback starts.
        handler.sendEmptyMessage(MSG_START_LOADING);

        GLog.d(TAG, "onCreateCheck end");
    }

    /**
     * Pushes the current UI config into the control bar once at creation; later changes arrive
     * through onAppUiStateChanged.
     */
    private void initAppUiConfig() {
        AppUiResponder.AppUiConfig uiConfig = getCurrentAppUiConfig();
        GLog.d(TAG, "initAppUiConfig uiConfig = " + uiConfig);
        if (controlBar != null) {
            controlBar.updateAppUiConfig(uiConfig);
        }
    }

    /**
     * Registers with the engine limiter and the storage broadcasts, then creates the engine
     * manager, content view and memories manager in that order. The manager needs the engine
     * manager, and onCreateCheck needs all three. A trim task is launched on the IO dispatcher
     * with argument 18.
     */
    @Override
    public void loadMain() {
        GLog.d(TAG, "loadMain start");
        VideoEngineLimiter.getInstance().register(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        // Storage broadcasts carry a file data URI, and an IntentFilter with actions but no data
        // scheme would not match them.
        filter.addDataScheme("file");
        BroadcastDispatcher.INSTANCE.registerReceiver(this, sdcardReceiver, filter);

        engineManager = new GalleryVideoEngineManager(this, engineListener);
        setContentView(R.layout.videoeditor_memories_editor_main);
        memoriesManager = new MemoriesManager(this, handler, engineManager);
        BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new IdleTrimTask(this, 18));
        GLog.d(TAG, "loadMain end");
    }

    /**
     * On the first start stopped is false and nothing extra runs. After onStopCheck, photos are
     * rechecked and the frame repainted before the flag is cleared.
     */
    @Override
    public void onStartCheck() {
        GLog.d(TAG, "onStartCheck mStoped = " + stopped);
        super.onStartCheck();
        if (stopped) {
            memoriesManager.checkPhoto();
            engineManager.repaintFrame();
        }
        stopped = false;
    }

    /**
     * Repaints, then restarts a single 1000 ms timer to clear the engine view background. Removing
     * first keeps only one pending clear.
     */
    @Override
    public void onResumeCheck() {
        GLog.d(TAG, "onResumeCheck");
        super.onResumeCheck();
        engineManager.repaintFrame();
        handler.removeMessages(MSG_CLEAR_ENGINE_BG);
        handler.sendEmptyMessageDelayed(MSG_CLEAR_ENGINE_BG, CLEAR_ENGINE_BG_DELAY);
    }

    /**
     * Cancels the pending background clear so it does not fire while the activity is paused.
     */
    @Override
    public void onPauseCheck() {
        GLog.d(TAG, "onPauseCheck");
        super.onPauseCheck();
        handler.removeMessages(MSG_CLEAR_ENGINE_BG);
    }

    /**
     * Navigation bar height is always forwarded; the action bar and seek bar padding are only
     * re-laid out in normal state, using landscape as the horizontal test.
     */
    @Override
    public void onSystemBarChanged(@NotNull WindowInsetsCompat windowInsets) {
        if (memoriesView != null) {
            memoriesView.dispatchNaviHeightChanged(bottomNaviBarHeight(false));
            if (memoriesView.isNormalState()) {
                final boolean isHorizontal = getCurrentAppUiConfig().getOrientation().getCurrent() == Configuration.ORIENTATION_LANDSCAPE;
                memoriesView.updateActionBarView(isHorizontal);
                memoriesView.updateTimeSeekBarPaddingWhenAppUiConfigChanged();
            }
        }
    }

    /**
     * Does nothing while finishing, destroyed or while a cancel dialog is already visible. Its
     * neutral button abandons the edits through handleBackPressed(false), which reverts changes,
     * and its negative button only dismisses.
     */
    public final void showCancelDialog() {
        if (isFinishing() || isDestroyed()) {
            GLog.d(TAG, "showCancelDialog, activity is destroyed");
            return;
        }
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setTitle(R.string.videoeditor_editor_text_abandon_current_modify);
        builder.setNeutralButton(R.string.videoeditor_editor_text_abandon_amend,
                (dialog, which) -> handleBackPressed(false));
        builder.setNegativeButton(R.string.videoeditor_cancel, DialogDismissClickListener.DISMISS);

        ConfirmDialog dialog = builder.build();
        cancelDialog = dialog.show();
    }

    /**
     * Returns false in normal state so callers can leave the page, and true whenever it handled
     * the press in edit state. The control bar first gets a chance to consume it, for example to
     * close an inner editor. A non-done back with changes reverts the current info to the base and
     * rebuilds the engine without playing. A non-done back without changes but with an edited
     * cover only refreshes data.
     */
    public final boolean handleBackPressed(boolean isDone) {
        GLog.d(TAG, "onUpPressed done = " + isDone);
        if (memoriesView != null && !memoriesView.isNormalState()) {
            // A true here leaves the page in edit state with the top bar buttons still disabled.
            if (controlBar.onBackPressed()) {
                return true;
            }

            if (!isDone) {
                // The engine title is copied first so an edited caption is compared and reverted
                // like other edits.
                MemoriesManager.setTitleText(engineManager.getThemeTitleText());
                final boolean referenceChange = !MemoriesManager.isMemoriesSame();
                GLog.d(TAG, "onBackPressed isChange = " + referenceChange);
                if (referenceChange) {
                    MemoriesManager.resetCurrentMemoriesInfo(); // sync to curInfo
                    engineManager.reset();
                    // needPlay false makes initEngine end with a reset instead of starting
                    // playback.
                    initEngine(false);

                    // update ui for item change
                    if (needUpdateData) {
                        // Only runs when some other path set needUpdateData, and clears it so the
                        // refresh happens once.
                        memoriesManager.updateMemoriesData();
                        needUpdateData = false;

                    }
                } else if (MemoriesManager.hasEditCover()) {
                    memoriesManager.updateMemoriesData();
                }
            }

            // Resets playback for every edit-state exit, done or not, before the page switches
            // back to normal.
            engineManager.reset();

            backButton.setEnabled(true);
            sendButton.setEnabled(true);
            editButton.setEnabled(true);

            // Reverses what MSG_EDIT_MODE set up: normal background, visible system bars and the
            // NORMAL page state.
            updateBackgroundColor(false);
            updateSystemBars(true);
            memoriesView.changeState(MemoriesView.State.NORMAL, true, 0);
            return true;
        }
        return false;
    }

    /**
     * initEngine.
     *
     * @param needPlay needPlay
     */
    public void initEngine(boolean needPlay) {
        // Fills the engine in a fixed order: clips, theme, cover, caption, music. Finishing,
        // missing managers, clip failure and theme failure post MSG_EXIT. A null current theme
        // only logs and returns, so no cover, caption or music is added.
        GLog.d(TAG, "initEngine ");
        if (isFinishing() || isDestroyed()) {
            GLog.w(TAG, "initEngine is finishing or destroyed. isFinishing = " + isFinishing());
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        if (memoriesManager == null || engineManager == null) {
            GLog.w(TAG, "initEngine mMemoriesManager or mGalleryEngineManager is null, finish");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }
        // Start time for the duration logged at the end of the method.
        long start = System.currentTimeMillis();

        // add media to clip list of engine
        ArrayList<MediaInfo> mediaInfoList = (ArrayList<MediaInfo>) MemoriesManager.getAllMediaInfoList();
        // Clips come from the manager's full media list; the cast assumes that list is an
        // ArrayList.
        boolean res = engineManager.initThemeVideoClips(mediaInfoList);
        if (!res) {
            GLog.w(TAG, "initEngine.initThemeVideoClips failed. MSG_EXIT");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        // add theme
        ThemeItem curTheme = memoriesManager.getCurrentTheme();
        if (curTheme == null) {
            GLog.w(TAG, "initEngine.addTheme theme is null.");
            return;
        }

        // The theme item is converted to engine theme info before adding; a false result is
        // treated as fatal.
        res = engineManager.addTheme(curTheme.convertToThemeInfo());
        GLog.d(TAG, "initEngine curTheme = " + curTheme + ", result = " + res);
        if (!res) {
            GLog.w(TAG, "initEngine.addTheme failed. MSG_EXIT");
            handler.sendEmptyMessage(MSG_EXIT);
            return;
        }

        // add video cover
        final MediaInfo cover = MemoriesManager.getCurrentCoverId();
        engineManager.addThemeVideoCover(cover);
        GLog.d(TAG, "initEngine cover = " + cover);

        // add text
        engineManager.addThemeCaption(MemoriesManager.getTitleText(),
                MemoriesManager.getTimeText());

        // add music
        final String music = MemoriesManager.getCurrentMusicId();
        // The string "none" selects a muted theme track instead of adding music; any other value,
        // including null, is passed to addThemeMusic.
        if (TextUtils.equals(music, "none")) {
            engineManager.setThemeMusicMute(true);
        } else {
            engineManager.addThemeMusic(music);
        }

        GLog.d(TAG, "initEngine music = " + music);
        // With needPlay, playback starts and MSG_LOAD_FINISH follows 600 ms later to drop the
        // loading dialog. Without it, the engine is reset.
        if (needPlay) {
            engineManager.play();

            handler.sendEmptyMessageDelayed(MSG_LOAD_FINISH, LOAD_FINISH_DELAY);
        } else {
            engineManager.reset();
        }

        long end = System.currentTimeMillis();
        GLog.d(TAG, "initEngine time = " + (end - start));
    }

    /**
     * Hands the engine build to the memories manager's work queue as a MemoriesUpdateRunnable with
     * code 0, instead of running it inside the handler message.
     */
    public void initEngineByThread() {
        MemoriesUpdateRunnable task = new MemoriesUpdateRunnable(this, 0);
        memoriesManager.enqueueWorkTask(task);
    }

    /**
     * Finishes the activity on storage eject, unmount or removal, but only when memories media or
     * an in-progress save lives on the SD card; otherwise the broadcast is ignored.
     */
    public BroadcastReceiver sdcardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            GLog.d(TAG, "onReceive, action = " + action);
            if ("android.intent.action.MEDIA_EJECT".equals(action)
                    || "android.intent.action.MEDIA_UNMOUNTED".equals(action)
                    || "android.intent.action.MEDIA_REMOVED".equals(action)) {
                if (MemoriesManager.isMediaInSDCard()) {
                    GLog.d(TAG, "onReceive media in sdcard, exit.");
                } else if (memoriesManager.isSavingInSDCard()) {
                    GLog.d(TAG, "onReceive saving video in sdcard, exit.");
                } else {
                    return;
                }
                finish();
            }
        }
    };

    /**
     * Bound to the main looper, so every message branch touches views on the UI thread, whichever
     * thread posted it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Shows the loading dialog, or re-shows it if it exists but is hidden.
                case MSG_START_LOADING: {
                    GLog.d(TAG, "MSG_START_LOADING");
                    showLoadingDialog(R.string.videoeditor_memories_dialog_loading);
                    break;
                }
                case MSG_UPDATE_SEEKBAR: {
                    updateTimeAndSeekBar();
                    break;
                }
                case MSG_UPDATE_PLAYBTN: {
                    updatePlayButton();
                    break;
                }
                case MSG_DATA_READY: {
                    GLog.d(TAG, "MSG_DATA_READY");
                    // The message can arrive after finish(), so the title and engine build are
                    // skipped then.
                    if (isFinishing() || isDestroyed()) {
                        GLog.w(TAG, "MSG_DATA_READY is finishing or destroyed. isFinishing = "
                                + isFinishing());
                        break;
                    }
                    TextView title = findViewById(R.id.top_bar_title);
                    title.setText(MemoriesManager.getTitleText());
                    // Sets the page title from the loaded data, then queues the engine build.
                    initEngineByThread();
                    break;
                }
                case MSG_LOAD_FINISH: {
                    handleMsgLoadFinish();
                    break;
                }
                case MSG_VIDEO_READY: {
                    handleMsgVideoReady();
                    break;
                }
                case MSG_SEND_DATA: {
                    GLog.d(TAG, "MSG_SEND_DATA");
                    // Acts only while the manager reports a save in progress; otherwise the send
                    // request is dropped.
                    if (memoriesManager == null || !memoriesManager.isVideoSaving()) {
                        break;
                    }

                    memoriesManager.destroyDialog();
                    memoriesManager.startShareActivity();
                    break;
                }
                case MSG_EXIT: {
                    GLog.d(TAG, "MSG_EXIT");
                    ToastUtil.showShortToast(R.string.videoeditor_memories_toast_loading_failed);
                    finish();
                    break;
                }
                case MSG_TAKE_COVER_RESULT: {
                    // The instanceof test also rejects a null obj, so a result message without an
                    // Intent does nothing.
                    if (msg.obj instanceof Intent) {
                        takeCoverResult((Intent) msg.obj);
                    }
                    break;
                }
                case MSG_EDIT_MODE: {
                    // Only a normal-state page can enter edit mode, so a repeated MSG_EDIT_MODE is
                    // ignored.
                    if (memoriesView == null || !memoriesView.isNormalState()) {
                        break;
                    }
                    controlBar.enterEditor(engineManager);
                    // The top bar buttons are disabled for the whole edit session;
                    // handleBackPressed re-enables them.
                    backButton.setEnabled(false);
                    sendButton.setEnabled(false);
                    editButton.setEnabled(false);
                    updateBackgroundColor(true);
                    hideStatusBar();
                    memoriesView.changeState(MemoriesView.State.EDIT, true, 0);
                    // Done starts disabled; cover and refresh handlers enable it only when the
                    // memories differ from the base.
                    controlBar.setActionDoneEnable(false);
                    updateTimeAndSeekBar();
                    // The optimal thumbnail load runs only on the first edit entry of this
                    // activity instance.
                    if (needOptimalThumbnail) {
                        memoriesManager.loadOptimalThumbnail();
                        needOptimalThumbnail = false;
                    }
                    break;
                }
                case MSG_REFRESH_VIDEO: {
                    handleMsgRefreshVideo(msg);
                    break;
                }
                case MSG_CLEAR_ENGINE_BG: {
                    // Clears the engine view's own background, the last step of the resume timer.
                    engineView.setBackground(null);
                    break;
                }
                // 窗口变化后刷新当前编辑页
                case 26:
                    // Message 26 comes from onAppUiStateChanged and needs an active editor. arg1 2
                    // first seeks to the current time so the frame is redrawn before the editor
                    // refreshes.
                    if (engineManager != null && controlBar.getCurrentEditor() != null) {
                        if (msg.arg1 == 2) {
                            engineManager.seekTo(engineManager.getCurrentTime());
                        }
                        controlBar.getCurrentEditor().onWindowChangeRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends the initial load. It dismisses and drops the loading dialog so a later show builds a
     * new one, hides system bars, lets memoriesView take clicks, and stores the engine total as
     * the memories duration.
     */
    private void handleMsgLoadFinish() {
        GLog.d(TAG, "handleMsgLoadFinish.");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        updateSystemBars(false);
        if (memoriesView != null) {
            memoriesView.setClickable(true);
        }
        // update mduraton
        MemoriesManager.setDuration(engineManager.getTotalTime());
    }

    /**
     * Runs on the first rendered frame. Visibility and backgrounds change only the first time,
     * while the engine view is still hidden, and the loading dialog is dismissed if still present.
     */
    private void handleMsgVideoReady() {
        GLog.d(TAG, "handleMsgVideoReady.");
        if (engineView.getVisibility() != View.VISIBLE) {
            engineView.setVisibility(View.VISIBLE);
            if (memoriesView != null) {
                updateBackgroundColor(false);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            }
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * handle msg refresh video.
     *
     * @param msg message carrying the list of deleted media
     */
    @SuppressWarnings("unchecked")
    private void handleMsgRefreshVideo(Message msg) {
        // msg.obj holds the media removed from the set; a null or empty list leaves everything
        // untouched.
        ArrayList<MediaInfo> deleteList = (ArrayList<MediaInfo>) msg.obj;
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }

        MediaInfo currentCover = MemoriesManager.getCurrentCoverId();
        MediaInfo videoCover = engineManager.getThemeVideoCover();
        // Puts the engine's cover back in line with the manager's current cover before clips are
        // deleted, and only when the engine already has a different cover.
        if (videoCover != null && !videoCover.equals(currentCover)) {
            engineManager.addThemeVideoCover(currentCover);
        }

        for (MediaInfo mediaInfo : deleteList) {
            engineManager.deleteThemeVideoClip(mediaInfo);
        }

        // Five clips is the floor. For example, six clips with two deleted leaves four, which
        // shows the minimum-photos toast and finishes.
        ArrayList<String> mediaIds = engineManager.getThemeVideoClipList();
        if (mediaIds == null || mediaIds.size() < 5) {
            ToastUtil.showShortToast(getResources().
                    getString(R.string.videoeditor_memories_toast_less_than_min_photos,
                            5));
            finish();
            return;
        }

        // Done is enabled only if the deletions leave the memories different from the base.
        final boolean referenceChange = !MemoriesManager.isMemoriesSame();
        controlBar.setActionDoneEnable(referenceChange);

        EditorBaseState currentEditor = controlBar.getCurrentEditor();
        // Only the photo editor state needs its adapter reloaded after clips change.
        if (currentEditor instanceof EditorPhotoState) {
            ((EditorPhotoState) currentEditor).updateAdapterPhoto();
        }

        engineManager.reset();
    }

    /**
     * Builds a non-cancelable dialog once, applies theme overlays and blocks the home menu key on
     * its window. An existing hidden dialog is shown again instead of being rebuilt, and the
     * resource id is ignored in that case.
     */
    private void showLoadingDialog(int resourceId) {
        if (isFinishing() || isDestroyed()) {
            GLog.d(TAG, "showLoadingDialog, activity is destroyed");
            return;
        }

        if (loadingDialog == null) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(this, false);
            builder.setTips(resourceId);
            builder.setCancelable(false);
            loadingDialog = builder.build().show();
            COUIThemeOverlay.getInstance().applyThemeOverlays(loadingDialog.getContext());
            ScreenUtils.ignoreHomeMenuKey(loadingDialog.getWindow());
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Copies the engine's current and total time into both labels and the seek bar. It is skipped
     * while finishing, and each view is null-checked because messages may run before onCreateCheck
     * has bound them.
     */
    public final void updateTimeAndSeekBar() {
        if (isFinishing() || isDestroyed()) {
            GLog.d(TAG, "updateTimeAndSeekBar is finishing or destroyed. isFinishing = "
                    + isFinishing());
            return;
        }

        long curTime = engineManager.getCurrentTime();
        long totalTime = engineManager.getTotalTime();
        if (currentTimeText != null) {
            currentTimeText.setText(VideoEditorHelper.formatTimeWithMillis(this, curTime));
        }
        if (totalTimeText != null) {
            totalTimeText.setText(VideoEditorHelper.formatTimeWithMillis(this, totalTime));
        }
        if (seekBar != null) {
            seekBar.setProgress((int) curTime);
            seekBar.setMax((int) totalTime);
        }
    }

    /**
     * Picks the pause icon and keeps the screen on while the engine plays; otherwise it shows the
     * play icon and lets the screen sleep. It changes nothing while the user is seeking.
     */
    public final void updatePlayButton() {
        if (engineManager == null || playButton == null) {
            return;
        }

        if (isSeeking) {
            return;
        }

        if (engineManager.isPlaying()) {
            playButton.setImageResource(R.drawable.videoeditor_ic_memory_seekbar_pause);
            playButton.setContentDescription(getResources().getString(
                    R.string.videoeditor_talkback_play));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            playButton.setImageResource(R.drawable.videoeditor_ic_memory_seekbar_play);
            playButton.setContentDescription(getResources().getString(
                    R.string.videoeditor_talkback_stop));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Applies a cover chosen elsewhere, read from the key_memories_current_cover extra. Picking
     * the cover already in use returns silently. A null intent, an unresolved URI or an engine
     * refusal falls through to the failure toast.
     */
    private void takeCoverResult(Intent intent) {
        if (intent != null) {
            final String coverUri = intent.getStringExtra("key_memories_current_cover");
            final MediaInfo curCover = MemoriesManager.getCurMemoriesInfo().mCover;
            MediaInfo newCover = MemoriesManager.getMediaInfoFromCurrent(coverUri);
            GLog.d(TAG, "takeCoverResult coverUri = " + coverUri
                    + ", curCover = " + curCover + ", newCover = " + newCover);

            if (newCover != null) {

                if (curCover != null) {
                    // The old cover is looked up again in the current list by path, so the flag is
                    // cleared on the list entry and not only on the stored reference.
                    MediaInfo oldCover = MemoriesManager.getMediaInfoFromCurrent(curCover.mPath);
                    if (newCover.equals(oldCover)) {
                        GLog.d(TAG, "takeCoverResult cover not change. oldCover = " + oldCover);
                        return;
                    }
                    if (oldCover != null) {
                        oldCover.mIsCover = false;
                    }
                    GLog.d(TAG, "takeCoverResult oldCover = " + oldCover);
                }

                // Flags and current info are updated only after the engine accepts the cover, so a
                // refusal leaves the stored cover unchanged.
                if (engineManager.addThemeVideoCover(newCover)) {
                    newCover.mInVideo = true;
                    newCover.mIsCover = true;
                    GLog.d(TAG, "takeCoverResult newCover = " + newCover);
                    MemoriesManager.getCurMemoriesInfo().mCover = newCover;
                    final boolean referenceChange = !MemoriesManager.isMemoriesSame();
                    controlBar.setActionDoneEnable(referenceChange);
                    return;
                }
            }
        }

        ToastUtil.showShortToast(R.string.videoeditor_memories_toast_change_cover_failed);
    }

    /**
     * Showing bars keeps the status bar hidden in landscape and shown in portrait, with the
     * navigation bar shown either way; hiding hides both.
     */
    public final void updateSystemBars(boolean shouldShow) {
        boolean isLandscape = getCurrentAppUiConfig().getOrientation().getCurrent() == Configuration.ORIENTATION_LANDSCAPE;
        if (shouldShow) {
            if (isLandscape) {
                hideStatusBar();
            } else {
                showStatusBar();
            }
            showNaviBar();
        } else {
            hideStatusBar();
            hideNaviBar();
        }
    }

    /**
     * Engine video background and memoriesView share one color, edit or normal; memoriesView must
     * already be bound.
     */
    public final void updateBackgroundColor(boolean isEdit) {
        int color = isEdit ? editBackgroundColor : normalBackgroundColor;
        engineManager.setVideoBackgroundColor(Color.valueOf(color));
        memoriesView.setBackgroundColor(color);
    }

    /**
     * The engine listener, named so that its posted tasks can reach this activity.
     */
    public abstract class MemoriesEngineListener implements GalleryVideoEngineListener {
        /**
         * Inside the anonymous listener below, this is the listener, as in the IdleTrimTask
         * created on export; outer gives such code the activity.
         */
        public final MemoriesActivity outer = MemoriesActivity.this;
    }

    /**
     * Turns engine callbacks into handler messages so UI updates run on the main thread. Status 3
     * resets the engine under lock, status 1 or 2 refreshes the play button, and every status also
     * refreshes the seek bar.
     */
    public GalleryVideoEngineListener engineListener = new MemoriesEngineListener() {
        @Override
        public void onPlayStatusChange(final int status) {
            GLog.d(TAG, "GalleryVideoEngineListener.onPlayStatusChange status = " + status);
            if (status == 3) {
                synchronized (lock) {
                    if (engineManager != null) {
                        engineManager.reset();
                    }
                }
            } else if (status == 1 || status == 2) {
                // Removing pending play-button updates before sending collapses rapid status
                // changes into one refresh.
                handler.removeMessages(MSG_UPDATE_PLAYBTN);
                handler.sendEmptyMessage(MSG_UPDATE_PLAYBTN);
            }
            handler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
        }

        @Override
        public void onPlayPositionChange(final long position) {
            // Each reported position posts a seek bar refresh; the handler reads the engine's time
            // itself instead of using the value passed in.
            handler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
        }

        @Override
        public void onEngineStateChanged(int state) {
            GLog.d(TAG, "GalleryVideoEngineListener.onEngineStateChanged state = " + state);
            handler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
        }

        @Override
        public void onEngineException(final int errCode, final String message) {
            // Engine errors are only logged here; no message is posted.
            GLog.d(TAG, "GalleryVideoEngineListener.onEngineException errCode = " + errCode + ", msg = " + message);
        }

        @Override
        public void onFirstVideoFrameReady() {
            GLog.d(TAG, "GalleryVideoEngineListener.onFirstVideoFrameReady");
            // Seek bar refresh is posted before MSG_VIDEO_READY, so times are set when the engine
            // view becomes visible.
            handler.sendEmptyMessage(MSG_UPDATE_SEEKBAR);
            handler.sendEmptyMessage(MSG_VIDEO_READY);
        }

        @Override
        public void onExportProgressChange(final int progress) {
            if (memoriesManager != null) {
                // Export progress goes straight to the manager's save dialog, with no message hop.
                memoriesManager.setDialogProgress(progress);
            }
        }

        @Override
        public void onExportStatusChange(final int state) {
            GLog.d(TAG, "GalleryVideoEngineListener.onExportStatusChange state = " + state);
            // State 3 launches a trim task with argument 19 on the IO dispatcher, passing the
            // listener itself. States 4 or 5 cancel the export in the manager and set the
            // save-video CPU action to 1.
            if (state == 3) {
                BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(),
                        CoroutineStart.DEFAULT,
                        new IdleTrimTask(this, 19));
            } else if (state == 4 || state == 5) {
                if (memoriesManager != null) {
                    memoriesManager.onCanceExportVideo(true);
                }
                CpuFrequencyManager.setAction(MemoriesManager.SAVE_VIDEO_ACTION, 1);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Clicks arriving too fast after the previous one are dropped before any button logic
        // runs.
        if (DoubleClickUtils.isFastDoubleClick()) {
            GLog.w(TAG, "onClick() isFastDoubleClick");
            return;
        }
        GLog.d(TAG, "onClick getId = " + v.getId());
        if (v.getId() == R.id.top_bar_send) {
            GLog.d(TAG, "onClick top_bar_send");
            // Sharing is gated on a config flag that defaults to false. The ability is closed
            // right after reading, and a null Boolean keeps sharing disabled.
            IConfigAbility configAbility = ((GalleryApplication) getApplicationContext()).getAppAbility(IConfigAbility.class);
            boolean isCustomShareSupport = false;
            if (configAbility != null) {
                final Boolean isCustomShareSupportData = configAbility.getBooleanConfig("feature_is_support_user_custom_gallery_share", false);
                IOUtils.closeQuietly(configAbility);
                if (isCustomShareSupportData != null) {
                    isCustomShareSupport = isCustomShareSupportData;
                }
            }
            if (!isCustomShareSupport) {
                ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.base_feature_is_disabled_tip);
                return;
            }

            // A new send starts only when no save is running. It cancels any queued send, pauses
            // playback, then asks the manager to create the file.
            if (!memoriesManager.isVideoSaving()) {
                handler.removeMessages(MSG_SEND_DATA);
                if (engineManager.isPlaying()) {
                    engineManager.pause();
                }
                memoriesManager.createVideoFileForSend();
            }
        } else if (v.getId() == R.id.top_bar_edit) {
            GLog.d(TAG, "onClick top_bar_edit");
            // Edit entry resets playback and refreshes the time views first, then drops any queued
            // send before posting MSG_EDIT_MODE.
            engineManager.reset();
            updateTimeAndSeekBar();
            handler.removeMessages(MSG_SEND_DATA);
            handler.sendEmptyMessage(MSG_EDIT_MODE);
        }
    }

    @Override
    public void onDestroy() {
        GLog.d(TAG, "onDestroy");
        super.onDestroy();
        // All pending messages are cleared first, so no handler branch runs against the engine
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            // Engine teardown takes the same lock as the play-status reset and the stop-time
            // pause; the inherited mIsLimited flag chooses the destroy argument.
            engineManager.destroy(!mIsLimited);
        }
        memoriesManager.destroyDialog();
        memoriesManager.destroy(!mIsLimited);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Unregistering is wrapped so a receiver that is not registered only logs a warning
        // instead of interrupting teardown.
        try {
            BroadcastDispatcher.INSTANCE.unregisterReceiver(this, sdcardReceiver);
        } catch (Exception e) {
            GLog.w(TAG, "unRegisterSDCardBroadcast, e:" + e);
        }
        VideoEngineLimiter.getInstance().unregister(this);

        // 释放资源
        ThemeAutoDownloadHelper.release();
    }

    /**
     * Pauses playback under lock, then sets stopped for onStartCheck. A stop while the loading
     * dialog is still up finishes the activity, per the existing note, so loading restarts from
     * scratch next time.
     */
    @Override
    public void onStopCheck() {
        GLog.d(TAG, "onStopCheck");
        super.onStopCheck();
        synchronized (lock) {
            if (engineManager.isPlaying()) {
                engineManager.pause();
            }
        }

        // onStop时销毁进度对话框，同时销毁Activity重新再来
        if (loadingDialog != null && loadingDialog.isShowing()) {
            GLog.d(TAG, "onStopCheck isShowing = true, finish activity.");
            finish();
        }

        stopped = true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the active editor; controlBar must be bound, since it is
        // not null-checked.
        if (controlBar.getCurrentEditor() != null) {
            controlBar.getCurrentEditor().onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
    }

    /**
     * Handles consecutive leading options that start with a dash and stops at the first argument
     * that does not. Unknown dash options are skipped. For example, {"-engineinfo", "x", "-all"}
     * dumps engine info, then stops at "x".
     */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("----------------------- Dump MemoriesActivity: -----------------------");
        for (int i = 0; i < args.length; ) {
            String opt = args[i];
            if (opt == null || opt.length() <= 0 || opt.charAt(0) != '-') {
                break;
            }

            // The index advances only after the dash check, so the break leaves i on the first
            // non-option argument.
            i++;
            if ("-memoriesinfo".equals(opt)) { // dump MemoriesInfo
                if (MemoriesManager.getBaseMemoriesInfo() != null) {
                    writer.println("Dump getBaseMemoriesInfo()");
                    MemoriesManager.getBaseMemoriesInfo().dump(writer);
                }
                if (MemoriesManager.getCurMemoriesInfo() != null) {
                    writer.println("Dump getCurMemoriesInfo()");
                    MemoriesManager.getCurMemoriesInfo().dump(writer);
                }
            } else if ("-thememusicinfo".equals(opt)) { // dump ThemeList and MusicList
                writer.println("Dump dumpThemeAndMusicList");
                MemoriesManager.dumpThemeAndMusicList(writer);
            } else if ("-engineinfo".equals(opt)) { // dump EngineInfo
                writer.println("Dump dumpEngineInfo");
                if (engineManager != null) {
                    engineManager.dumpEngineInfo(writer);
                }
            } else if ("-all".equals(opt)) { // dump ALL
                // -all prints the same sections as -memoriesinfo, -thememusicinfo and -engineinfo,
                // in that order.
                if (MemoriesManager.getBaseMemoriesInfo() != null) {
                    writer.println("Dump getBaseMemoriesInfo()");
                    MemoriesManager.getBaseMemoriesInfo().dump(writer);
                }
                if (MemoriesManager.getCurMemoriesInfo() != null) {
                    writer.println("Dump getCurMemoriesInfo()");
                    MemoriesManager.getCurMemoriesInfo().dump(writer);
                }
                writer.println("Dump dumpThemeAndMusicList");
                MemoriesManager.dumpThemeAndMusicList(writer);
                writer.println("Dump dumpEngineInfo");
                if (engineManager != null) {
                    engineManager.dumpEngineInfo(writer);
                }
            }
        }
    }

    @NotNull
    @Override
    public ActivitySystemBarStyle getSystemBarStyle() {
        // On every inset update, both bars are made transparent and the status bar appearance is
        // set to false.
        return new ImmersiveActivitySystemBarStyle(this) {
            @Override
            public void onUpdate(@NotNull WindowInsetsCompat insets) {
                MemoriesActivity.this.setStatusBarColor(Color.TRANSPARENT);
                MemoriesActivity.this.setNaviBarColor(Color.TRANSPARENT);
                MemoriesActivity.this.setStatusBarAppearance(false);
            }
        };
    }

    /**
     * Media keys control playback. Headset hook and the play, pause and play/pause keys toggle
     * between pause and resume, and stop only pauses; all are consumed. Fast repeats and other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        GLog.d(TAG, "onKeyUp() keyCode = " + keyCode);
        if (DoubleClickUtils.isFastDoubleClick()) {
            GLog.d(TAG, "onKeyUp() isFastDoubleClick  return");
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (engineManager.isPlaying()) {
                    engineManager.pause();
                } else {
                    engineManager.resume();
                }
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_STOP: {
                if (engineManager.isPlaying()) {
                    engineManager.pause();
                }
                return true;
            }
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item finishes directly, bypassing the edit-state back handling in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // After super.finish, memoriesView is hidden and the window background made transparent.
        // The zero transition resources remove the exit animation.
        super.finish();
        if (memoriesView != null) {
            memoriesView.setBackground(null);
            memoriesView.setVisibility(View.GONE);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        overridePendingTransition(0, 0);

        GLog.d(TAG, "finish");
    }
}
