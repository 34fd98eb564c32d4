/*
 * Drives the music step of the memories video editor: a list of theme music items is shown by
 * EditorMusicUIController, and taps on it come back through onIconClick, which applies, mutes,
 * downloads or opens a local music picker. The constructor snapshots the theme music and playing
 * state from mEngineManager so that cancel can restore them, while done writes the current music
 * into MemoriesManager's current memories info only when it differs from that snapshot. Downloads
 * blocked by a privacy, network or mobile-data dialog are parked in pendingDownloadItems and
 * replayed through onIconClick by retryPendingDownloads once the matching onAllow callback
 * arrives; the onDisallow callbacks drop them and clear MusicSourceManager's download info
 * instead.
 */
package com.oplus.gallery.videoeditorpage.memories.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.MusicTrimFragment;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.memories.MemoriesActivity;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorMusicUIController;
import com.oplus.gallery.videoeditorpage.resource.listener.OnLoadingListenerImpl;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.MusicItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回忆编辑页的音乐管理类
 */
public class EditorMusicState extends EditorBaseState implements EditorBaseUIController.OnIconClickListener {
    private static final String TAG = "EditorMusicState";

    // 进入音乐编辑页时的主题音乐
    public String prevMusic;

    // 当前选中音乐在列表里的位置
    public int selectedPosition = 0;

    // 重试下载的队列【key=当前位置，value=音乐数据】
    public HashMap<Integer, MusicItem> pendingDownloadItems = new HashMap<>();

    // 进入音乐编辑页时的播放状态
    private boolean prevPlayingState = false;


    public EditorMusicState(Context context, ControlBarView controlBarView) {
        super("MemoriesMusic", context, controlBarView, 2);
        MusicSourceManager.getInstance().checkBuiltinItem();
        if (mEngineManager != null) {
            prevMusic = mEngineManager.getCurrentThemeMusic();
            GLog.d(TAG, "EditorMusicState mPrevMusic = " + prevMusic);
            // play() is called before isPlaying() is read, so prevPlayingState records the state
            // after starting playback rather than the state on entry.
            mEngineManager.play();
            prevPlayingState = mEngineManager.isPlaying();
            int themeCurrentMusicPos = mEngineManager.getThemeCurrentMusicPos();
            // Starts the selection at the engine's current theme music position, so a first tap on
            // that same non-local item is ignored.
            selectedPosition = themeCurrentMusicPos;
        }
    }

    @Override
    public EditorBaseUIController createUIController() {
        EditorMusicUIController uiController = new EditorMusicUIController(mContext, mControlBarView, this);
        uiController.setOnIconClickListener(this);
        return uiController;
    }

    @Override
    public void cancel() {
        super.cancel();
        GLog.d(TAG, "cancel");
        if (mEngineManager != null) {
            String curMusic = mEngineManager.getCurrentThemeMusic();
            GLog.d(TAG, "cancel mPrevMusic = " + prevMusic + ", curMusic = " + curMusic);

            // 原音乐播放状态
            boolean playingState = prevPlayingState;
            // Restore cases: prev "None" and current "x" mutes and resets; prev "x" and current
            // "y" re-adds "x" and resets; equal values only resume if playback had been on; empty
            // prev with non-empty current removes the theme music and plays.
            if (!TextUtils.isEmpty(prevMusic)) {
                if (!TextUtils.equals(prevMusic, curMusic)) {
                    if (TextUtils.equals(prevMusic, "None")) {
                        mEngineManager.setThemeMusicMute(true);
                    } else {
                        mEngineManager.addThemeMusic(prevMusic);
                    }
                    mEngineManager.reset();
                } else {
                    if (playingState && !mEngineManager.isPlaying()) {
                        mEngineManager.resume();
                    }
                }
            } else if (!TextUtils.isEmpty(curMusic)) {
                mEngineManager.removeThemeMusic(false);
                mEngineManager.play();
            }
        }

        // 仍有下载任务时，提示下载已取消
        if (hasUserDownloadTask()) {
            ToastUtil.showShortToast(R.string.videoeditor_source_cancel_download);
        }

        // 停止下载
        MusicSourceManager.getInstance().resetDownloadQueueStatus();
    }

    @Override
    public void done() {
        if (mEngineManager != null) {
            String curMusic = mEngineManager.getCurrentThemeMusic();
            GLog.d(TAG, "done mPrevMusic = " + prevMusic + ", curMusic = " + curMusic + ", mMusic = " + MemoriesManager
                    .getCurMemoriesInfo().mMusic);
            // TextUtils.equals accepts nulls, so an unchanged or still-null music leaves mMusic
            // untouched.
            if (!TextUtils.equals(prevMusic, curMusic)) {
                MemoriesManager.getCurMemoriesInfo().mMusic = curMusic;
            }
        }
    }

    @Override
    public void onIconClick(View v, int pos, Object item) {
        GLog.d(TAG, "onIconClick pos = " + pos + ", item = " + item);
        // retryPendingDownloads may pass a null item when MusicSourceManager no longer knows the
        // music id; instanceof is false for null, so such entries are dropped here.
        if (mEngineManager == null || !(item instanceof MusicItem)) {
            return;
        }
        MusicItem musicItem = (MusicItem) item;
        EditorMusicUIController uiController = (EditorMusicUIController) getUIController();
        uiController.setCurrentSelectedPosition(pos);
        // For the "local" entry the selection moves to pos even when only a permission request is
        // made; the picker is then opened from onRequestPermissionsResult.
        if (TextUtils.equals("local", musicItem.getSourcePath())) {
            // 本地音乐，加载音乐选择页
            uiController.setLastApplyItem(musicItem);
            FragmentActivity activity = (FragmentActivity) mContext;
            // The runtime READ_MEDIA_AUDIO request is made only on Android T or later, outside the
            // "is_region_cn" config and while the permission is missing; every other case opens
            // the picker at once.
            if (activity != null && ApiLevelUtil.isAtLeastAndroidT() && !ConfigAbilityWrapper.getBoolean(
                    "is_region_cn") && !RuntimePermissionUtils.isPermissionGranted(activity,
                    "android.permission.READ_MEDIA_AUDIO")) {
                activity.requestPermissions(new String[]{"android.permission.READ_MEDIA_AUDIO"}, 100);
            } else {
                showMusicPickerPanel();
            }
            selectedPosition = pos;
        } else {
            if (pos == selectedPosition) {
                // 已选中的item不响应
                return;
            }
            if (musicItem.isNeedDownloadFile()) {
                // 需要下载
                boolean isOpenNetWork = !NetworkPermissionManager.isUseOpenNetwork();
                // Order matters: the privacy dialog, then the network permission, then
                // connectivity, then the mobile-data prompt; only the first matching gate acts,
                // and only the dialog gates park the item for a retry.
                if (checkIfNeedShowPrivacyDialog()) {
                    // 需要显示隐私弹窗
                    showPrivacyDialog(mContext);

                    // 记录下载失败队列
                    pendingDownloadItems.put(pos, musicItem);
                } else if (isOpenNetWork) {
                    // 需要显示允许开启网络开关弹窗
                    showNetworkPermissionDialog();

                    // 记录下载失败队列
                    pendingDownloadItems.put(pos, musicItem);
                } else if (!NetworkMonitor.isNetworkValidated()) {
                    // 无连接
                    ToastUtil.showShortToast(R.string.videoeditor_editor_no_network);

                    // 刷新网络资源列表
                    if (v != null) {
                        // v is null when called from retryPendingDownloads, so no list refresh is
                        // posted on that path.
                        v.post(() -> {
                            uiController.updateNetworkSourceLists();
                        });
                    }
                } else if (!NetworkMonitor.isWifiValidated() && NetworkMonitor.isMobileValidated() && !NetworkPermissionManager
                        .isAllowDownloadOnMobile()) {
                    // 移动网络，需要弹窗
                    showRequestDownloadOnMobileDialog();

                    // 记录下载失败队列
                    pendingDownloadItems.put(pos, musicItem);
                } else {
                    // 正常开始下载
                    MusicSourceManager.getInstance().manualDownloadMusic(musicItem);
                }
            } else {
                GLog.d(TAG, "onIconClick");
                // 本地可直接应用的音乐
                MusicSourceManager.getInstance().resetSource(musicItem.getMusicId());
                // A "None" source mutes the theme and keeps playing the video, so it needs no stop
                // or music path.
                if (TextUtils.equals("None", musicItem.getSourcePath())) {
                    uiController.setLastApplyItem(musicItem);
                    mEngineManager.setThemeMusicMute(true);
                    mEngineManager.play();
                    selectedPosition = pos;
                } else {
                    // Playback is stopped right away, while the new theme music is applied in a
                    // task posted to the UI thread; selectedPosition is updated without waiting
                    // for that task.
                    mEngineManager.stop();
                    if (mContext instanceof Activity) {
                        GLog.d(TAG, "onIconClick pos = " + pos + ", item = " + item);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uiController.setLastApplyItem(musicItem);
                                String musicPath = MusicSourceManager.getMemoriesMusicPath(musicItem);
                                mEngineManager.addThemeMusic(musicPath);
                                // Playback restarts only if the app is still in the foreground
                                // when the posted task runs.
                                if (ActivityLifecycle.isRunningForeground()) {
                                    mEngineManager.play();
                                }
                            }
                        });
                    } else {
                        GLog.w(TAG, "onIconClick change music failed, pos = " + pos + ", item = " + item);
                    }
                    selectedPosition = pos;
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The || short-circuits, so at most one dialog is hidden per press; cancel runs only when
        // none of the three was showing.
        boolean isHandled = hideContinueDownloadOnMobileDialog() || hideRequestUseNetworkDialog()
                || hideRequestDownloadOnMobileDialog();
        if (!isHandled) {
            cancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onNetworkError() {
        // 下载失败暂停下载队列
        MusicSourceManager.getInstance().resetDownloadQueueStatus();
        ((EditorMusicUIController) getUIController()).selectedLastApplyItem();
    }

    @Override
    public void onChangeToNetwork() {
        super.onChangeToNetwork();
        EditorMusicUIController uiController = (EditorMusicUIController) getUIController();
        // Refreshes the network lists only when the base state reports that no list update has
        // happened yet.
        if (uiController != null && !isHasUpdateList()) {
            uiController.updateNetworkSourceLists();
        }
    }

    @Override
    public void retryRequestSource() {
        GLog.d(TAG, "retryDownload");
        // Only MusicSourceManager's own queue is retried here; pendingDownloadItems is left alone.
        MusicSourceManager.getInstance().retryDownload();
    }

    @Override
    public void onDisallowUseMobileData() {
        // 重置为当前应用的音乐
        ((EditorMusicUIController) getUIController()).selectedLastApplyItem();

        // 停止当前下载
        pendingDownloadItems.clear();
        MusicSourceManager.getInstance().clearDownloadInfo();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public void onAllowUseMobileData() {
        // Resumes MusicSourceManager's queue first, then replays the taps that were parked behind
        // the mobile-data dialog.
        MusicSourceManager.getInstance().retryDownload();
        retryPendingDownloads();
    }

    @Override
    public void onDisallowOpenNetwork() {
        // 重置为当前应用的音乐
        ((EditorMusicUIController) getUIController()).selectedLastApplyItem();

        // 停止当前下载
        pendingDownloadItems.clear();
        MusicSourceManager.getInstance().clearDownloadInfo();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public void onAllowOpenNetwork() {
        // Without a validated network the pending items are kept, and only a toast and a list
        // refresh on the control bar result.
        if (!NetworkMonitor.isNetworkValidated()) {
            EditorMusicUIController uiController = (EditorMusicUIController) getUIController();
            View parentView = mControlBarView;
            ToastUtil.showShortToast(R.string.videoeditor_editor_no_network);
            // 当前无网络
            if (parentView != null) {
                parentView.post(() -> {
                    uiController.updateNetworkSourceLists();
                });
            }
            return;
        }
        // The retries run only after the network resource list has loaded, so
        // retryPendingDownloads reads the refreshed items through getMusic.
        OnLoadingListenerImpl<MusicItem> listener = new OnLoadingListenerImpl<MusicItem>() {
            @Override
            public void onLoadingFinish(int result, @Nullable List<? extends MusicItem> items) {
                EditorBaseUIController uiController = mUIController;
                // 刷新列表
                if (uiController instanceof EditorMusicUIController) {
                    ((EditorMusicUIController) uiController).refresh((List<MusicItem>) items);
                }

                // 开始下载
                MusicSourceManager.getInstance().retryDownload();

                // 重试未成功开始后的队列
                retryPendingDownloads();
            }
        };
        MusicSourceManager.getInstance().requestNetworkResource(listener);
    }

    public final void showMusicPickerPanel() {
        // mContext must be a FragmentActivity; the panel is not shown once the activity is
        // finishing or destroyed.
        FragmentActivity activity = (FragmentActivity) mContext;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        MusicTrimFragment fragment = new MusicTrimFragment();
        // The trim fragment reports its result Intent through dispatchMusicPickerResult.
        fragment.setResultCallback(this::dispatchMusicPickerResult);

        PanelFragment.Builder builder = new PanelFragment.Builder();
        PanelFragment panelFragment = builder.setContentFragment(fragment).setPreventDismissEnable(false).setTitle(
                        mContext.getResources().getString(R.string.videoeditor_music_picker_title))
                .setMenuLayoutId(R.menu.videoeditor_menu_panel_cancel).setToolbarEnable(true)
                .setDragViewVisible(View.INVISIBLE).create();
        // The left menu button dismisses the panel and returns true to mark the click as consumed.
        panelFragment.setMenuLeftBtnListener(v -> {
            panelFragment.dismiss();
            return true;
        });

        PanelDialog.Builder panelBuilder = new PanelDialog.Builder();
        PanelDialog dialog = panelBuilder.setSkipCollapsed(true).setPanelFragment(panelFragment)
                .setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(activity, false))
                .setLifecycleCallback(new PanelDialog.LifecycleCallback() {
                    @Override
                    public void onStart() {
                        // While the panel is visible the hosting MemoriesActivity gets
                        // onPauseCheck, and onResumeCheck once it stops, so both calls come in
                        // pairs around the dialog.
                        if (mContext != null && mContext instanceof MemoriesActivity) {
                            ((MemoriesActivity) mContext).onPauseCheck();
                        }
                    }

                    @Override
                    public void onStop() {
                        if (mContext != null && mContext instanceof MemoriesActivity) {
                            ((MemoriesActivity) mContext).onResumeCheck();
                        }
                    }
                }).create();
        dialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Forwards the Intent from MusicTrimFragment's result callback to a CallbackRouter constructed
     * with this state.
     */
    private void dispatchMusicPickerResult(Intent intent) {
        // The picker has already dismissed its panel; the picked music is trimmed onto the theme
        // and played.
        new CallbackRouter(this, 13).onResult(intent);
    }

    /**
     * The getters below only supply string resource ids used by the base state's network and
     * download dialogs and toasts.
     */
    @Override
    public int requestUseNetworkDialogTitle() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title;
    }

    @Override
    public int requestUseNetworkDialogMessage() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_music;
    }

    @Override
    public int networkErrorToastMsg() {
        return R.string.videoeditor_editor_music_download_network_disconnect;
    }

    @Override
    public int downloadFailureToastMsg() {
        return R.string.videoeditor_editor_music_download_fail;
    }

    @Override
    public int requestDownloadOnMobileDialogMsg() {
        return R.string.videoeditor_video_editor_network_change_tip;
    }

    @Override
    public int requestDownloadOnMobileDialogTitle() {
        return R.string.videoeditor_video_editor_confirm_download_music;
    }

    /**
     * 是否存在下载任务
     *
     * @return true表示存在下载任务，否则表示不存在
     */
    @Override
    public boolean hasUserDownloadTask() {
        // A positive task count from MusicSourceManager means a download is in progress; cancel
        // uses it to decide on its toast.
        return MusicSourceManager.getInstance().getDownloadTaskSize() > 0;
    }

    /**
     * 重试之前因无网络/需要跳转而记录的下载
     */
    public final void retryPendingDownloads() {
        // A copy is iterated and the field cleared first because onIconClick may put the same
        // items back into pendingDownloadItems while the loop runs.
        Map<Integer, MusicItem> pendingItems = new HashMap<>(pendingDownloadItems);
        pendingDownloadItems.clear();
        for (Map.Entry<Integer, MusicItem> entry : pendingItems.entrySet()) {
            // 得到最新状态的数据
            MusicItem musicItem = MusicSourceManager.getInstance().getMusic(entry.getValue().getMusicId());
            // Each entry replays a tap with a null view; an entry whose position equals
            // selectedPosition hits the re-tap guard in onIconClick and is dropped.
            onIconClick(null, entry.getKey(), musicItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 matches the READ_MEDIA_AUDIO request in onIconClick; the picker opens
        // without grantResults being examined.
        if (requestCode == 100) {
            showMusicPickerPanel();
        }
    }
}
