/*
 * Drives the background-music sub-page of the video editor: taps on song icons, the original-audio
 * mute toggle, and done, cancel and back become calls on an activity-scoped EditorSongViewModel
 * plus tracking events. A song tap is posted to the inner handler with a 50 ms delay, so only the
 * latest tap in quick succession is applied. The handler then opens a local music picker, applies
 * a song that needs no download, or downloads one after network and mobile-data checks. Taps held
 * back by a network dialog wait in mSongItemPendingApply until the matching allow or disallow
 * callback replays or drops them. The same handler also times the mute-tip dismissal and opens the
 * picker once the audio permission request returns.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.PanelMenuClickListener;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.resource.room.bean.SongItem;
import com.oplus.gallery.videoeditorpage.video.VideoEditorActivity;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorSongUIController;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorSongViewModel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class EditorSongState extends VideoEditorBaseState implements EditorBaseUIController.OnIconClickListener<SongItem> {
    private static final String TAG = "EditorSongState";
    public static final String TYPE_NAME = "VideoSong";
    /**
     * Created with the field initializers, after the super constructor returns. It carries the
     * delayed apply, mute-tip and picker messages that hide() clears.
     */
    public final Handler messageHandler = new EditorSongMessageHandler();
    /**
     * List index of the last song the handler applied or selected, reported in the done and
     * play-button tracking events.
     */
    public int mCurrentSongPosition = 0;
    /**
     * Cached copy of the view model's original-audio mute flag. It is read back from the view
     * model before each toggle, so it cannot drift from it.
     */
    public boolean isMuted = false;
    /**
     * Stays null until onShowAnimationEnd looks it up in the control bar, so every use checks for
     * null.
     */
    public ImageView mScreenMusicIcon = null;
    public EditorSongViewModel mEditorSongViewModel;
    /**
     * Song taps that wait on a network or mobile-data dialog, keyed by list index. A later tap on
     * the same index replaces the earlier item.
     */
    public final HashMap<Integer, SongItem> mSongItemPendingApply = new HashMap<>();

    public EditorSongState(Context context, ControlBarView controlBarView) {
        this(TYPE_NAME, context, controlBarView);
    }

    public EditorSongState(String str, Context context, ControlBarView controlBarView) {
        super(str, context, controlBarView, 2);
        // mEditorSongViewModel has no field initializer, so it must already be assigned when super
        // returns; createUIController assigns it only when mContext is an AppCompatActivity.
        isMuted = mEditorSongViewModel.getOriginalMusicMuted();
        GLog.d(TAG, "EditorSongState()" + " , mIsMuted:" + isMuted);
    }

    @Override
    public void show(boolean showAnimation, boolean requestAnimation) {
        super.show(showAnimation, requestAnimation);
        GLog.d(TAG, "show()");
        onPlayStatusChange();
    }

    @Override
    public EditorBaseUIController createUIController() {
        if (mContext instanceof AppCompatActivity) {
            // ViewModelProvider scoped to the activity returns the same EditorSongViewModel
            // instance for every request made through that activity, so the state and its UI
            // controller share playback and download state.
            mEditorSongViewModel = new ViewModelProvider((AppCompatActivity) mContext).get(EditorSongViewModel.class);
        }
        // This state is passed twice and also registered as the icon click listener, so song taps
        // come back to onIconClick.
        EditorBaseUIController controller = new EditorSongUIController(mContext, mControlBarView, this, this);
        controller.setOnIconClickListener(this);
        return controller;
    }

    @Override
    public void done() {
        super.done();
        GLog.d(TAG, "done()");
        // Tracking runs only when clickDoneButton returns true. The is_muted parameter is added
        // only when muted, and the BGM record is skipped when no song is current.
        if (mEditorSongViewModel.clickDoneButton()) {
            HashMap<String, String> param = new HashMap<>();
            if (isMuted) {
                param.put("is_muted", "1");
            }
            VideoTrackHelper.trackVideoSubPageEditMenuClick("5",
                    "1", String.valueOf(mCurrentSongPosition), param);
            SongItem songItem = mEditorSongViewModel.getCurrentSongItem();
            if (songItem == null) {
                return;
            }
            VideoTrackHelper.saveBgmOperation(songItem.getSongId(), isMuted ? "1" : "0");
        }
    }

    @Override
    public void hide(boolean hideAnimatio) {
        super.hide(hideAnimatio);
        GLog.d(TAG, "hide()");
        // removeCallbacksAndMessages(null) below drops every pending message, so a queued song
        // apply, mute-tip dismissal or picker request does not fire after the page is hidden.
        mEditorSongViewModel.reportStatistics();
        dismissMuteTips();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        GLog.d(TAG, "cancel");
        // An unfinished download is removed and a toast is shown before the song state is
        // restored.
        if (hasUserDownloadTask()) {
            mEditorSongViewModel.removeDownloadTask();
            ToastUtil.showShortToast(R.string.videoeditor_source_cancel_download);
        }

        // The cancel tracking event is sent only when restoreSongState returns true, and it uses
        // the position of the restored song, not mCurrentSongPosition.
        if (mEditorSongViewModel.restoreSongState()) {
            SongItem songItem = mEditorSongViewModel.getCurrentSongItem();
            if (songItem != null) {
                VideoTrackHelper.trackVideoSubPageEditMenuClick("5",
                        "2", String.valueOf(songItem.getPosition()), null);
            }
        }
    }

    @Override
    public void click(View view) {
        if (view.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "click() editor_btn_play_and_time");
            // mHaveReset is passed once and then cleared, so only the first play after a reset
            // sees true.
            mEditorSongViewModel.clickPlayButton(mHaveReset);
            mHaveReset = false;
            VideoTrackHelper.trackVideoSubPageEditMenuClick("5",
                    "3", String.valueOf(mCurrentSongPosition), null);
        } else if (view.getId() == R.id.video_music_on_off) {
            // Reads the current flag from the view model and inverts it, rather than flipping the
            // local field, before pushing the new value back.
            isMuted = mEditorSongViewModel.getOriginalMusicMuted();
            isMuted = !isMuted;
            GLog.d(TAG, "click() video_music_on_off" + ", mIsMuted:" + isMuted);
            mEditorSongViewModel.setOriginalMusicMute(isMuted);
            if (mScreenMusicIcon != null) {
                if (isMuted) {
                    mScreenMusicIcon.setImageResource(R.drawable.videoeditor_video_editor_music_off_selector);
                } else {
                    mScreenMusicIcon.setImageResource(R.drawable.videoeditor_video_editor_music_on_selector);
                }
            }
            if (mUIController instanceof EditorSongUIController) {
                ((EditorSongUIController) mUIController).showMuteTips(isMuted);
            }
            // Dropping any earlier dismiss message restarts the 1500 ms window, so quick repeated
            // toggles keep the tip visible until 1.5 s after the last one.
            messageHandler.removeMessages(EditorSongMessageHandler.DISMISS_MUTE_TIPS);
            messageHandler.sendEmptyMessageDelayed(EditorSongMessageHandler.DISMISS_MUTE_TIPS, 1500);
            VideoTrackHelper.trackVideoEditSubPageClickAction("5",
                    isMuted ? "1" : null);
            GLog.d(TAG, "click() showMutedDialog(), mIsMuted:" + isMuted);
        }
    }

    @Override
    public void onShowAnimationEnd() {
        mScreenMusicIcon = mControlBarView.findViewById(R.id.video_music_on_off);
        if (mScreenMusicIcon != null) {
            // The delegate sets the content description just before each event is sent: a click
            // announces the mute-on or mute-off text from isMuted, and focus announces the general
            // description. Other event types keep whatever text was last set.
            mScreenMusicIcon.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                        if (isMuted) {
                            host.setContentDescription(mContext.getString(R.string.videoeditor_original_music_mute_on));
                        } else {
                            host.setContentDescription(mContext.getString(R.string.videoeditor_original_music_mute_off));
                        }
                    } else if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                        host.setContentDescription(mContext.getString(R.string.videoeditor_original_music_description));
                    }
                    super.sendAccessibilityEvent(host, eventType);
                }
            });
        }

    }

    @Override
    public void onIconClick(View view, int index, SongItem item) {
        if (item == null) {
            GLog.e(TAG, "onIconClick, item is null, return");
            return;
        }
        GLog.d(TAG, "onIconClick position = " + index + ", item = " + item);
        // Pending apply messages are removed before the new one is posted 50 ms later. If item 3
        // and then item 5 are tapped 30 ms apart, only item 5 reaches the handler, but both taps
        // are tracked.
        Message msg = messageHandler.obtainMessage();
        msg.what = EditorSongMessageHandler.APPLY_SONG_MESSAGE;
        msg.arg1 = index;
        msg.obj = item;

        messageHandler.removeMessages(EditorSongMessageHandler.APPLY_SONG_MESSAGE);
        messageHandler.sendMessageDelayed(msg, 50);

        VideoTrackHelper.trackVideoEditorClickSongItemCommon(item.getSongId(), !item.isNeedDownloadFile());
    }

    @Override
    public void onAllowOpenNetwork() {
        GLog.d(TAG, "onAllowOpenNetwork");
        // The view model retries its own download first, then each queued tap is replayed through
        // onIconClick.
        mEditorSongViewModel.retryDownload();
        retryPendingSongItems();
    }

    @Override
    public void onDisallowOpenNetwork() {
        GLog.d(TAG, "onDisallowOpenNetwork");

        // Refusal puts the selection back on the last applied song, discards every queued tap and
        // any download, then refreshes the list so the highlight matches.
        EditorSongUIController uiController = (EditorSongUIController) getUIController();
        uiController.selectedLastApplyItem();
        mSongItemPendingApply.clear();

        mEditorSongViewModel.removeDownloadTask();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public void onAllowUseMobileData() {
        GLog.d(TAG, "onAllowUseMobileData");
        // Same sequence as onAllowOpenNetwork, for consent to download over mobile data.
        mEditorSongViewModel.retryDownload();
        retryPendingSongItems();
    }

    @Override
    public void onDisallowUseMobileData() {
        GLog.d(TAG, "onDisallowUseMobileData");

        // Same rollback as onDisallowOpenNetwork, for refusal of mobile-data downloads.
        EditorSongUIController uiController = (EditorSongUIController) getUIController();
        uiController.selectedLastApplyItem();
        mSongItemPendingApply.clear();

        mEditorSongViewModel.removeDownloadTask();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the READ_MEDIA_AUDIO request made in the handler. grantResults is not
        // read, so the picker is posted whatever the outcome.
        if (requestCode == 100) {
            messageHandler.sendEmptyMessage(EditorSongMessageHandler.SHOW_MUSIC_PICKER);
        }
    }

    @Override
    public void onAppUiStateChanged(@NotNull final AppUiResponder.AppUiConfig appUiConfig) {
        super.onAppUiStateChanged(appUiConfig);
        dismissMuteTips();
    }

    @Override
    public boolean onBackPressed() {
        // The && short-circuits, so the hide calls stop at the first one that returns true, and
        // cancel runs only when all three return false. super.onBackPressed runs in every case.
        if (!hideContinueDownloadOnMobileDialog() && !hideRequestUseNetworkDialog()
                && !hideRequestDownloadOnMobileDialog()) {
            cancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onChangeToNetwork() {
        super.onChangeToNetwork();
        GLog.d(TAG, "onChangeToNetwork, isHasUpdateList : " + isHasUpdateList());
        // 切换到网络的时候，重新拉取列表
        if (!isHasUpdateList()) {
            mEditorSongViewModel.loadNetworkSongData();
        }
    }

    /**
     * These overrides supply the string resources that the base state uses for its
     * download-failure and network-error toasts and its network and mobile-download dialogs.
     */
    @Override
    public int downloadFailureToastMsg() {
        return R.string.videoeditor_editor_music_download_fail;
    }

    @Override
    public int networkErrorToastMsg() {
        return R.string.videoeditor_editor_music_download_network_disconnect;
    }

    @Override
    public int requestUseNetworkDialogTitle() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title;
    }

    @Override
    public int requestUseNetworkDialogMessage() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_music;
    }

    @Override
    public int requestDownloadOnMobileDialogTitle() {
        return R.string.videoeditor_video_editor_confirm_download_music;
    }

    @Override
    public int requestDownloadOnMobileDialogMsg() {
        return R.string.videoeditor_video_editor_network_change_tip;
    }

    @Override
    public boolean hasUserDownloadTask() {
        boolean hasDownloadTask = mEditorSongViewModel.hasDownloadTask();
        GLog.d(TAG, "hasUserDownloadTask, hasDownloadTask = " + hasDownloadTask);
        return hasDownloadTask;
    }

    @Override
    public void onNetworkError() {
        GLog.d(TAG, "onNetworkError");

        // Unlike the disallow callbacks, this leaves mSongItemPendingApply untouched and does not
        // refresh the adapter.
        mEditorSongViewModel.removeDownloadTask();

        EditorSongUIController uiController = (EditorSongUIController) getUIController();
        uiController.selectedLastApplyItem();
    }

    @Override
    public void retryRequestSource() {
        GLog.d(TAG, "retryRequestSource");
        mEditorSongViewModel.retryDownload();
    }

    public final void dismissMuteTips() {
        // The instanceof check also covers a null controller, so this can be called before the UI
        // controller exists.
        if (mUIController instanceof EditorSongUIController) {
            ((EditorSongUIController) mUIController).dismissMuteTipsPopupWindow();
        }
    }

    /**
     * Replays the song clicks that were held back while waiting for network permission.
     */
    public final void retryPendingSongItems() {
        // Each replay goes through onIconClick, so it is posted with the same 50 ms delay and
        // replaces any apply message still queued. The map is cleared after the loop, so entries
        // the handler adds again later are kept.
        for (Map.Entry<Integer, SongItem> entry : mSongItemPendingApply.entrySet()) {
            onIconClick(null, entry.getKey(), entry.getValue());
        }
        mSongItemPendingApply.clear();
    }

    /**
     * Handles the delayed song apply (11), the mute-tip dismissal (10) and the picker request (12)
     * on the looper of the thread that creates the state.
     */
    public class EditorSongMessageHandler extends Handler {
        public static final int DEFAULT_WHAT = 0;
        private static final int APPLY_SONG_MESSAGE = DEFAULT_WHAT + 11;
        private static final int DISMISS_MUTE_TIPS = DEFAULT_WHAT + 10;
        private static final int SHOW_MUSIC_PICKER = DEFAULT_WHAT + 12;

        public EditorSongState getOuter() {
            return EditorSongState.this;
        }

        public EditorSongMessageHandler() {
            // Looper.myLooper() binds the handler to the thread that runs the state's field
            // initializers.
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APPLY_SONG_MESSAGE: {
                    int index = msg.arg1;
                    SongItem songItem = (SongItem) msg.obj;
                    // Messages with index -1 or no item are dropped before any state changes.
                    if (index == -1 || songItem == null) {
                        GLog.w(TAG, "handleMessage() position or title is invalid");
                        return;
                    }

                    // The new-resource status is updated only for entries whose resource path is
                    // not local, and this happens before the selection moves.
                    if (!TextUtils.equals("local", songItem.getResourcePath())) {
                        mEditorSongViewModel.updateItemNewResourceStatus(songItem);
                    }

                    // The position and highlight are updated for every valid tap, including taps
                    // that later end in a dialog or the no-network rollback.
                    mCurrentSongPosition = index;

                    EditorSongUIController uiController = (EditorSongUIController) getUIController();
                    uiController.setCurrentSelectedPosition(index);
                    if (TextUtils.equals("local", songItem.getResourcePath())) {
                        mEngineManager.setLocalMusicIndex(index);
                        VideoTrackHelper.trackVideoEditSubPageClickAction("5",
                                songItem.getName());
                        Activity activity = (FragmentActivity) mContext;
                        // The permission request is made only on Android T or later, outside the
                        // CN region flag, while READ_MEDIA_AUDIO is not granted. For example, on
                        // Android 13 with the flag false and no grant, request 100 is sent and the
                        // picker opens from onRequestPermissionsResult. In all other cases it
                        // opens at once.
                        if (activity != null && ApiLevelUtil.isAtLeastAndroidT()
                                && !(ConfigAbilityWrapper.getBoolean("is_region_cn"))
                                && !RuntimePermissionUtils.isPermissionGranted(activity,
                                Manifest.permission.READ_MEDIA_AUDIO)) {
                            activity.requestPermissions(new String[]{
                                    Manifest.permission.READ_MEDIA_AUDIO}, 100);
                        } else {
                            showMusicPicker();
                        }
                    } else {
                        // The entry whose English name is None is applied directly and returns
                        // before the theme-music tracking below.
                        if (TextUtils.equals("None", songItem.getEnName())) {
                            mEditorSongViewModel.applySong(songItem, true);
                            mHaveReset = false;
                            return;
                        }

                        boolean isNeedDownload = songItem.isNeedDownloadFile();
                        if (isNeedDownload) {
                            // Checks run in order: open-network consent, a validated network, then
                            // mobile-only data without mobile-download consent. For example, with
                            // consent given but only mobile data, the mobile-download dialog opens
                            // and the tap is queued. Only when all checks pass does the download
                            // start.
                            if (!NetworkPermissionManager.isUseOpenNetwork()) {
                                showNetworkPermissionDialog();
                                mSongItemPendingApply.put(index, songItem);
                            } else if (!NetworkMonitor.isNetworkValidated()) {
                                ToastUtil.showShortToast(R.string.videoeditor_editor_no_network);
                                // With no validated network the highlight goes back to the last
                                // applied song and nothing is queued.
                                uiController.selectedLastApplyItem();
                                getUIController().getAdapter().notifyDataSetChanged();
                            } else if (!NetworkMonitor.isWifiValidated() && NetworkMonitor.isMobileValidated()
                                    && !NetworkPermissionManager.isAllowDownloadOnMobile()) {
                                showRequestDownloadOnMobileDialog();
                                mSongItemPendingApply.put(index, songItem);
                            } else {
                                mEditorSongViewModel.downloadSong(songItem);
                            }
                        } else {
                            mEditorSongViewModel.applySong(songItem, true);
                        }

                        // Tracked for every non-None entry, whether it was applied, downloaded,
                        // queued or rolled back.
                        VideoTrackHelper.trackVideoEditThemeMusicIconAction("5",
                                songItem.getName(), isNeedDownload);
                    }
                    break;
                }
                case DISMISS_MUTE_TIPS:
                    dismissMuteTips();
                    break;
                case SHOW_MUSIC_PICKER:
                    showMusicPicker();
                    break;
                default:
                    break;
            }
        }

        public final void showMusicPicker() {
            Activity activity = (FragmentActivity) mContext;
            // The panel is built and shown only while the activity is neither destroyed nor
            // finishing.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                MusicTrimFragment musicTrimFragment = new MusicTrimFragment();
                musicTrimFragment.setResultCallback(new CallbackRouter(this, 15));

                PanelFragment panelFragment = new PanelFragment.Builder()
                        .setContentFragment(musicTrimFragment)
                        .setPreventDismissEnable(false)
                        .setTitle(mContext.getResources().getString(R.string.videoeditor_music_picker_title))
                        .setMenuLayoutId(R.menu.videoeditor_menu_panel_cancel)
                        .setToolbarEnable(true)
                        .setDragViewVisible(View.INVISIBLE)
                        .create();
                panelFragment.setMenuLeftBtnListener(new PanelMenuClickListener(panelFragment, 3));
                PanelDialog panelDialog = new PanelDialog.Builder()
                        .setSkipCollapsed(true)
                        .setPanelFragment(panelFragment)
                        .setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(
                                (FragmentActivity) mContext, false))
                        .setLifecycleCallback(new PanelDialog.LifecycleCallback() {
                            @Override
                            public void onStart() {
                                // While the panel is open, playback is paused through the editor
                                // activity's pause check with brighten uniformity disabled, or
                                // through the view model for any other context. onStop reverses
                                // the same steps in the opposite order.
                                if (mContext != null && mContext instanceof VideoEditorActivity) {
                                    ((VideoEditorActivity) mContext).setCanOperateBrightenUniformity(false);
                                    ((VideoEditorActivity) mContext).onPauseCheck();
                                } else {
                                    mEditorSongViewModel.pausePlay();
                                }
                            }

                            @Override
                            public void onStop() {
                                if (mContext != null && mContext instanceof VideoEditorActivity) {
                                    ((VideoEditorActivity) mContext).onResumeCheck();
                                    ((VideoEditorActivity) mContext).setCanOperateBrightenUniformity(true);
                                } else {
                                    mEditorSongViewModel.continuePlay();
                                }
                            }
                        })
                        .create();
                panelDialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
            }
        }
    }
}
