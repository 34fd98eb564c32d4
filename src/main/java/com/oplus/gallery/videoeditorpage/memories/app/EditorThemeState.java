/*
 * Runs the memories theme-picking step of the video editor. On entry it records the engine's
 * theme, theme music and playback state. A clicked local theme is applied to the engine directly,
 * while a theme that needs a download goes through privacy, network-permission, connectivity and
 * mobile-data checks first. Clicks blocked by a dialog wait in mPendingItems until
 * retryPendingItems replays them after mobile data is allowed; refusing clears them and reselects
 * the last applied item. done writes the engine's theme and music into the current memories info
 * only when the theme changed, while cancel restores the recorded theme and music, or resumes
 * playback, and then resets the download queues.
 */
package com.oplus.gallery.videoeditorpage.memories.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.MusicThenThemeLoadingListener;
import com.oplus.aiunit.vision.ThemeLoadingListener;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager;
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorThemeUIController;
import com.oplus.gallery.videoeditorpage.resource.manager.LocalSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.MusicSourceManager;
import com.oplus.gallery.videoeditorpage.resource.manager.ThemeSourceManager;
import com.oplus.gallery.videoeditorpage.resource.room.bean.ThemeItem;
import com.oplus.gallery.videoeditorpage.resource.util.ThemeAutoDownloadHelper;

import java.util.HashMap;
import java.util.Map;

public class EditorThemeState extends EditorBaseState implements EditorBaseUIController.OnIconClickListener {

    private static final String TAG = "EditorThemeState";
    /**
     * Read from the engine at construction. done compares the current theme against mPrevTheme to
     * decide whether to save, and cancel uses both values to restore; the empty defaults remain
     * when there is no engine manager, and cancel then restores nothing.
     */
    public String mPrevTheme = "";
    public String mPrevThemeMusic = "";
    /**
     * Read right after play() in the constructor, so it records whether playback was actually
     * running on entry.
     */
    public boolean mPrevPlaying = false;

    /**
     * Last local theme sent to the engine by onIconClick; clicking an item equal to it again does
     * nothing.
     */
    public ThemeItem mLastApplyItem;

    /**
     * Clicks held back by a dialog, keyed by adapter position, so a later blocked click at the
     * same position replaces the earlier one.
     */
    public HashMap<Integer, ThemeItem> mPendingItems = new HashMap<>();

    public EditorThemeState(final Context context, ControlBarView controlBarView) {
        super("VideoEditor_MemoriesTheme", context, controlBarView, 2);

        if (mEngineManager != null) {
            mPrevTheme = mEngineManager.getCurrentTheme();
            mPrevThemeMusic = mEngineManager.getCurrentThemeMusic();
            ListJoiner.appendAndLog(LogMessageBuilder.newLogBuilder("EditorThemeState ")
                    .append("mPrevTheme = ").append(mPrevTheme)
                    .append(", mPrevMusic = "), mPrevThemeMusic, TAG);
            // play() comes before isPlaying() so that mPrevPlaying reflects the state after
            // playback was started.
            mEngineManager.play();
            mPrevPlaying = mEngineManager.isPlaying();
        }
    }

    @Override
    public EditorBaseUIController createUIController() {
        EditorBaseUIController baseUIController = new EditorThemeUIController(mContext, mControlBarView, this);
        // This state handles its own icon clicks.
        baseUIController.setOnIconClickListener(this);
        return baseUIController;
    }

    @Override
    public void done() {
        if (mEngineManager != null) {
            String currentTheme = mEngineManager.getCurrentTheme();
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("done mPrevTheme = ")
                    .append(mPrevTheme).append(", curTheme = ").append(currentTheme).toString());
            // TextUtils.equals treats two nulls as equal; the music is saved together with the
            // theme and never on its own.
            if (!TextUtils.equals(mPrevTheme, currentTheme)) {
                MemoriesManager.getCurMemoriesInfo().mTheme = currentTheme;
                MemoriesManager.getCurMemoriesInfo().mMusic = mEngineManager.getCurrentThemeMusic();
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        GLog.d(TAG, "cancel");
        if (mEngineManager != null) {
            String curTheme = mEngineManager.getCurrentTheme();
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("cancel ")
                    .append("mPrevMusic = ").append(mPrevThemeMusic)
                    .append(", mPrevTheme = ").append(mPrevTheme)
                    .append(", curTheme = ").append(curTheme).toString());
            // Playback state on entry to this step, so resume() below brings back playback that
            // was running then and has since stopped.
            boolean isPlaying = mPrevPlaying;
            // With no recorded theme there is nothing to restore, so a theme the engine now holds
            // is only logged as a warning and left in place.
            if (!TextUtils.isEmpty(mPrevTheme)) {
                if (!TextUtils.equals(mPrevTheme, curTheme)) {
                    // If no theme matches the recorded path, the engine silently keeps the current
                    // theme.
                    ThemeItem themeItem =
                        ThemeSourceManager.getInstance().getThemeByPath(mPrevTheme);
                    if (themeItem != null) {
                        mEngineManager.addTheme(themeItem.convertToThemeInfo());
                        // The recorded music is re-added only when its string differs from the
                        // theme string.
                        if (!TextUtils.equals(mPrevThemeMusic, mPrevTheme)) {
                            mEngineManager.addThemeMusic(mPrevThemeMusic);
                        }
                        mEngineManager.play();
                    }
                } else {
                    // Same theme as on entry: playback is resumed only if it was running on entry
                    // and has stopped since.
                    if (isPlaying && !mEngineManager.isPlaying()) {
                        mEngineManager.resume();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(curTheme)) {
                    GLog.w(TAG, LogMessageBuilder.newLogBuilder("cancel error. ")
                            .append("mPrevTheme = ").append(mPrevTheme)
                            .append(", curTheme = ").append(curTheme).toString());
                }
            }
        }

        // The queue sizes are read before the queues are reset below, so the toast reflects
        // downloads that were still queued.
        if (hasUserDownloadTask()) {
            ToastUtil.showShortToast(R.string.videoeditor_source_cancel_download);
        }
        LocalSourceManager.resetAllDownloadQueueStatus();
        ThemeAutoDownloadHelper.release();
    }

    @Override
    public void onIconClick(View view, int position, Object item) {
        GLog.d(TAG, "onIconClick pos = " + position + ", item = " + item);
        boolean needUseOpenNetwork = false;
        if (item instanceof ThemeItem) {
            final ThemeItem themeItem = (ThemeItem) item;
            EditorThemeUIController themeUIController = (EditorThemeUIController) getUIController();
            // The tapped item is highlighted before any check, so each refused path calls
            // selectedLastApplyItem to move the highlight back.
            themeUIController.setCurrentSelectedPosition(position);
            if (mEngineManager != null) {
                if (themeItem.isNeedDownloadFile()) {
                    needUseOpenNetwork = !NetworkPermissionManager.isUseOpenNetwork();
                    // Checks run in this order: privacy dialog, network permission, connectivity,
                    // then mobile data. Each branch that shows a dialog parks the item in
                    // mPendingItems; the no-network branch parks nothing.
                    if (checkIfNeedShowPrivacyDialog()) {
                        showPrivacyDialog(mContext);
                        mPendingItems.put(position, themeItem);
                    } else if (needUseOpenNetwork) {
                        showNetworkPermissionDialog();
                        mPendingItems.put(position, themeItem);
                    } else if (!NetworkMonitor.isNetworkValidated()) {
                        ToastUtil.showShortToast(R.string.videoeditor_editor_no_network);
                        // The view is null when retryPendingItems replays a click, and no revert
                        // is posted then; posting lets the revert run after the current click
                        // handling.
                        if (view != null) {
                            view.post(() -> themeUIController.selectedLastApplyItem());
                        }
                    } else if (!NetworkMonitor.isWifiValidated() && NetworkMonitor.isMobileValidated()
                            && !NetworkPermissionManager.isAllowDownloadOnMobile()) {
                        showRequestDownloadOnMobileDialog();
                        mPendingItems.put(position, themeItem);
                    } else { // 网络已连接且直接下载
                        ThemeSourceManager.getInstance().downloadMemoriesTheme(themeItem, 4);
                    }
                } else { // 本地模板
                    // mLastApplyItem starts as null, so the first local click always applies.
                    if (!themeItem.equals(mLastApplyItem)) {
                        themeUIController.setLastApplyItem(themeItem);
                        GLog.d(TAG, "onIconClick resourceId =  " + themeItem.getThemeId());
                        ThemeSourceManager.getInstance().resetSource(themeItem.getThemeId());
                        ListJoiner.appendAndLog(new StringBuilder().append("onIconClick click curTheme = ")
                                .append(mEngineManager.getCurrentTheme()).append(", mPrevTheme = "), mPrevTheme, TAG);
                        // Playback stops before the swap. The new theme is added in a Runnable on
                        // the UI thread, and play resumes only if addTheme returns true and the
                        // app is in the foreground.
                        mEngineManager.stop();
                        if (mContext instanceof Activity) {
                            GLog.d(TAG, "onIconClick pos = " + position + ", item = " + item);
                            // Set before the Runnable runs, so a later addTheme failure does not
                            // undo it.
                            mLastApplyItem = themeItem;
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mEngineManager.addTheme(themeItem.convertToThemeInfo())
                                            && ActivityLifecycle.isRunningForeground()) {
                                        mEngineManager.play();
                                    }
                                }
                            });
                        } else {
                            // The UI controller already holds this item as last applied, but the
                            // engine and mLastApplyItem are unchanged.
                            GLog.w(TAG, "onIconClick change theme failed, pos = " + position + ", item = " + item);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void retryRequestSource() {
        GLog.d(TAG, "retryDownload");
        ThemeSourceManager.getInstance().retryDownload();
    }

    @Override
    public void onNetworkError() {
        // The queue status is reset and the highlight returns to the last applied item;
        // mPendingItems is not touched.
        ThemeSourceManager.getInstance().resetDownloadQueueStatus();
        ((EditorThemeUIController) getUIController()).selectedLastApplyItem();
    }

    @Override
    public void onAllowOpenNetwork() {
        // Runs after network use is granted. With no validated network the selection is reverted,
        // as in onIconClick; otherwise music resources are requested through a listener that is
        // chained to a theme listener.
        if (!NetworkMonitor.isNetworkValidated()) {
            EditorThemeUIController editorThemeUIController = (EditorThemeUIController) getUIController();
            View view = mControlBarView;
            ToastUtil.showShortToast(R.string.videoeditor_editor_no_network);
            if (view != null) {
                view.post(() -> editorThemeUIController.selectedLastApplyItem());
            }
        } else {
            ThemeLoadingListener musicListener = new ThemeLoadingListener(this);
            MusicThenThemeLoadingListener proxyListener = new MusicThenThemeLoadingListener(this, musicListener);
            MusicSourceManager.getInstance().requestNetworkResource(proxyListener);
        }
    }

    @Override
    public void onDisallowOpenNetwork() {
        ((EditorThemeUIController) getUIController()).selectedLastApplyItem();
        // Refusal drops every parked click and all download info, then redraws the list.
        mPendingItems.clear();
        LocalSourceManager.clearAllDownloadInfo();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public void onAllowUseMobileData() {
        ThemeSourceManager.getInstance().retryDownload();
        // Queued downloads restart first, then the parked clicks replay through onIconClick and
        // now pass the mobile-data check.
        retryPendingItems();
    }

    @Override
    public void onDisallowUseMobileData() {
        ((EditorThemeUIController) getUIController()).selectedLastApplyItem();
        mPendingItems.clear();
        LocalSourceManager.clearAllDownloadInfo();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        // cancel runs only when all three hide calls return false; once one returns true, the
        // later ones are skipped by short-circuit evaluation.
        if (!hideContinueDownloadOnMobileDialog() && !hideRequestUseNetworkDialog()
                && !hideRequestDownloadOnMobileDialog()) {
            cancel();
        }
        return super.onBackPressed();
    }

    @Override
    public int requestUseNetworkDialogMessage() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_theme;
    }

    @Override
    public int requestUseNetworkDialogTitle() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title;
    }

    @Override
    public int requestDownloadOnMobileDialogTitle() {
        return R.string.videoeditor_video_editor_confirm_download_theme;
    }

    @Override
    public int requestDownloadOnMobileDialogMsg() {
        return R.string.videoeditor_video_editor_network_change_tip;
    }

    @Override
    public int networkErrorToastMsg() {
        return R.string.videoeditor_editor_theme_download_network_disconnect;
    }

    @Override
    public int downloadFailureToastMsg() {
        return R.string.videoeditor_editor_theme_download_fail;
    }

    @Override
    public boolean hasUserDownloadTask() {
        int themeDownloadQueueSize =
                ThemeSourceManager.getInstance().getDownloadTaskSize();
        int musicDownloadQueueSize =
                MusicSourceManager.getInstance().getDownloadTaskSize();
        // True when either the theme queue or the music queue holds a task, for example 0 + 2.
        return themeDownloadQueueSize + musicDownloadQueueSize > 0;
    }

    @Override
    public void onChangeToNetwork() {
        super.onChangeToNetwork();
        EditorThemeUIController uiController = (EditorThemeUIController) getUIController();
        // The network lists are refreshed only while isHasUpdateList() is false.
        if (uiController != null && !isHasUpdateList()) {
            uiController.updateNetworkSourceLists();
        }
    }

    // Re-applies the clicks that were waiting for a permission or network decision.
    public final void retryPendingItems() {
        // A copy is taken and the field cleared first, because onIconClick may put items back into
        // mPendingItems during the loop; iterating the live map would risk a
        // ConcurrentModificationException.
        Map<Integer, ThemeItem> pendingItems = new HashMap<>(mPendingItems);
        mPendingItems.clear();
        for (Map.Entry<Integer, ThemeItem> item : pendingItems.entrySet()) {
            ThemeItem themeItem = item.getValue();
            int themeId = themeItem.getThemeId();
            // The theme is fetched again by id to get its current entity. If the result is null,
            // onIconClick's instanceof check fails and the click is skipped.
            themeItem = ThemeSourceManager.getInstance().getThemeEntity(themeId);
            onIconClick(null, item.getKey(), themeItem);
        }
    }

}
