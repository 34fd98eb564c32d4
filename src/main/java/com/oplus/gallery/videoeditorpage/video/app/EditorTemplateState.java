/*
 * Runs the template page of the video editor. Each tap on a template item passes through a short
 * main-thread handler delay, and the item is then either applied directly or downloaded after
 * network checks. When a download needs the user's consent for network or mobile data, the tapped
 * template is parked in pendingTemplates. The matching dialog callback then either replays it or
 * moves the selection back to the last applied item. Done, cancel and play clicks are passed to
 * the template view model, and hide drops any queued selection.
 */
package com.oplus.gallery.videoeditorpage.video.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.base.util.VideoTrackHelper;
import com.oplus.gallery.videoeditorpage.template.data.Template;
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorTemplateUIController;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorSongViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorTemplateViewModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EditorTemplateState extends VideoEditorBaseState implements EditorBaseUIController.OnIconClickListener {
    private static final String TAG = "EditorTemplateState";
    public EditorSongViewModel songViewModel;
    public EditorTemplateViewModel templateViewModel;
    /**
     * Stays -1 until the handler processes a non-null template; done() reports this value in its
     * tracking event.
     */
    public int lastSelectedPosition = -1;
    public TemplateHandler messageHandler = new TemplateHandler();
    // Templates whose selection waits for the user's network decision, keyed by position
    public HashMap<Integer, Template> pendingTemplates = new LinkedHashMap<>(16, 0.75f, true);

    @Override
    public void show(boolean z, boolean z2) {
        GLog.d(TAG, "show");
        super.show(z, z2);
        onPlayStatusChange();
    }

    @Override
    public EditorBaseUIController createUIController() {
        Context context = this.mContext;
        // Both view models are assigned only here, and only for an AppCompatActivity context. Most
        // other methods use templateViewModel without a null check, so they depend on this method
        // having run first.
        if (context instanceof AppCompatActivity) {
            this.templateViewModel = new ViewModelProvider((AppCompatActivity) context).get(EditorTemplateViewModel.class);
            this.songViewModel = new ViewModelProvider((AppCompatActivity) this.mContext).get(EditorSongViewModel.class);
        }
        GLog.d(TAG, "createUIController()");
        EditorTemplateUIController editorTemplateUIController = new EditorTemplateUIController(this.mContext, this.mControlBarView, this, this);
        editorTemplateUIController.setOnIconClickListener(this);
        return editorTemplateUIController;
    }

    @Override
    public void onIconClick(View view, int i, Object obj) {
        GLog.d(TAG, "onIconClick, position = " + i + ", item = " + obj);
        if (obj instanceof Template) {
            Message obtainMessage = this.messageHandler.obtainMessage();
            obtainMessage.what = 10;
            obtainMessage.obj = obj;
            obtainMessage.arg1 = i;
            // Removing any queued selection message first means rapid taps collapse into one. For
            // example, with taps at 0 ms and 30 ms, the first message is dropped and only the
            // second is handled, at about 80 ms.
            this.messageHandler.removeMessages(10);
            this.messageHandler.sendMessageDelayed(obtainMessage, 50L);
            Template template = (Template) obj;
            // The second argument reports whether the template was already usable without a
            // download.
            VideoTrackHelper.trackVideoEditorClickTemplateItemCommon(String.valueOf(template.getTemplateId()), !template.isNeedDownloadFile());
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Any running download is dropped, with a toast, before the template state is restored.
        if (hasUserDownloadTask()) {
            this.templateViewModel.removeDownloadTask();
            ToastUtil.showShortToast(R.string.videoeditor_source_cancel_download);
        }
        // The cancel event is tracked only when restoreTemplateState reports true and a current
        // template exists.
        if (this.templateViewModel.restoreTemplateState()) {
            Template currentTemplate = this.templateViewModel.getCurrentTemplate();
            if (currentTemplate != null) {
                VideoTrackHelper.trackVideoSubPageEditMenuClick("3", "2", String.valueOf(currentTemplate.getPosition()), null);
            }
        }
    }

    @Override
    public void click(View view) {
        if (view.getId() == R.id.editor_btn_play_and_time) {
            GLog.d(TAG, "click() editor_btn_play_and_time");
            // mHaveReset is handed over once and then cleared, so only the next play click sees it
            // as true.
            this.templateViewModel.clickPlayButton(this.mHaveReset);
            this.mHaveReset = false;
            Template currentTemplate = this.templateViewModel.getCurrentTemplate();
            if (currentTemplate != null) {
                VideoTrackHelper.trackVideoSubPageEditMenuClick("3", "3", String.valueOf(currentTemplate.getPosition()), null);
            }
        }
    }

    /**
     * Each replay goes back through onIconClick, which cancels the queued selection message before
     * posting a new one. With several entries, only the last one iterated survives, which is the
     * most recently stored tap.
     */
    public final void replayPendingIconClicks() {
        // The map is in access order, so putting a position again moves it to the end. Replaying
        // only posts delayed messages and does not touch the map, so iterating here does not
        // conflict with later writes.
        for (Map.Entry<Integer, Template> entry : this.pendingTemplates.entrySet()) {
            onIconClick(null, entry.getKey().intValue(), entry.getValue());
        }
        // Clearing after the loop keeps entries from being replayed twice. A replayed tap that
        // still lacks permission is parked again when its message is handled.
        this.pendingTemplates.clear();
    }

    @Override
    public void onNetworkError() {
        GLog.d(TAG, "onNetworkError");
        // Drops the failed download and moves the UI selection back to the item that was last
        // applied.
        this.templateViewModel.removeDownloadTask();
        ((EditorTemplateUIController) getUIController()).selectedLastApplyItem();
    }

    @Override
    public void onAllowUseMobileData() {
        GLog.d(TAG, "onAllowUseMobileData");
        // The download is retried before the parked taps are replayed, and the replay goes through
        // the same network checks as a fresh tap.
        this.templateViewModel.retryDownload();
        replayPendingIconClicks();
    }

    @Override
    public void onDisallowUseMobileData() {
        GLog.d(TAG, "onDisallowUseMobileData");
        ((EditorTemplateUIController) getUIController()).selectedLastApplyItem();
        // Once permission is refused, the parked taps are discarded rather than replayed, and the
        // list is refreshed to show the restored selection.
        this.pendingTemplates.clear();
        this.templateViewModel.removeDownloadTask();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public void onAllowOpenNetwork() {
        GLog.d(TAG, "onAllowOpenNetwork");
        // Handled the same way as allowing mobile data: retry, then replay the parked taps.
        this.templateViewModel.retryDownload();
        replayPendingIconClicks();
    }

    @Override
    public void onDisallowOpenNetwork() {
        GLog.d(TAG, "onDisallowOpenNetwork");
        ((EditorTemplateUIController) getUIController()).selectedLastApplyItem();
        // Handled the same way as refusing mobile data: revert the selection, drop the parked taps
        // and the download, then refresh.
        this.pendingTemplates.clear();
        this.templateViewModel.removeDownloadTask();
        getUIController().notifyDataSetChanged();
    }

    @Override
    public int networkErrorToastMsg() {
        return R.string.videoeditor_editor_theme_download_network_disconnect;
    }

    @Override
    public int requestUseNetworkDialogTitle() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_title;
    }

    @Override
    public int requestUseNetworkDialogMessage() {
        return com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_request_network_theme;
    }

    @Override
    public int downloadFailureToastMsg() {
        return R.string.videoeditor_editor_theme_download_fail;
    }

    @Override
    public boolean hasUserDownloadTask() {
        boolean hasDownloadTask = this.templateViewModel.hasDownloadTask();
        GLog.d(TAG, "hasUserDownloadTask, hasDownloadTask = " + hasDownloadTask);
        return hasDownloadTask;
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
    public void onChangeToNetwork() {
        super.onChangeToNetwork();
        GLog.d(TAG, "onChangeToNetwork, isHasUpdateList = " + isHasUpdateList());
        EditorSongViewModel editorSongViewModel = this.songViewModel;
        if (editorSongViewModel != null) {
            // Song data is reloaded whenever the song view model exists. Template data is reloaded
            // only when the list has not been updated yet.
            editorSongViewModel.loadNetworkSongData();
        }
        if (!isHasUpdateList()) {
            this.templateViewModel.loadNetworkTemplateData();
        }
    }

    public EditorTemplateState(Context context, ControlBarView controlBarView) {
        super("VideoTemplate", context, controlBarView, 2);
    }

    public class TemplateHandler extends Handler {
        public TemplateHandler() {
            // The handler is bound to the looper of the thread that constructs this state, because
            // the field initializer runs inside the constructor.
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Code 10 is the selection message posted by onIconClick.
            if (message.what == 10) {
                Template template = (Template) message.obj;
                int i = message.arg1;
                GLog.d(EditorTemplateState.TAG, "handleMessage, MSG_CHANGE_TEMPLATE, template = " + template + ", position = " + i);
                if (template == null) {
                    return;
                }
                if (template.getTemplateItem() != null) {
                    EditorTemplateState.this.templateViewModel.updateItemNewResourceStatus(template.getTemplateItem());
                }
                EditorTemplateUIController editorTemplateUIController = (EditorTemplateUIController) EditorTemplateState.this.getUIController();
                // The tapped position is marked selected before the branch below, so the list
                // shows it even while a dialog is waiting.
                editorTemplateUIController.setCurrentSelectedPosition(i);
                boolean isNeedDownloadFile = template.isNeedDownloadFile();
                // A download goes through four checks in turn. Without open-network permission, a
                // dialog is shown and the tap is parked. Without a validated network, a toast is
                // shown and the selection is reverted. On validated mobile data only, without
                // consent to download on mobile, a dialog is shown and the tap is parked.
                // Otherwise the download starts.
                if (isNeedDownloadFile) {
                    if (!NetworkPermissionManager.isUseOpenNetwork()) {
                        EditorTemplateState.this.showNetworkPermissionDialog();
                        EditorTemplateState.this.pendingTemplates.put(Integer.valueOf(i), template);
                    } else if (!NetworkMonitor.isNetworkValidated()) {
                        ToastUtil.showShortToast(R.string.videoeditor_editor_no_network);
                        editorTemplateUIController.selectedLastApplyItem();
                        editorTemplateUIController.getAdapter().notifyDataSetChanged();
                    } else if (!NetworkMonitor.isWifiValidated() && NetworkMonitor.isMobileValidated() && !NetworkPermissionManager.isAllowDownloadOnMobile()) {
                        EditorTemplateState.this.showRequestDownloadOnMobileDialog();
                        EditorTemplateState.this.pendingTemplates.put(Integer.valueOf(i), template);
                    } else {
                        EditorTemplateState.this.templateViewModel.downloadTemplate(template);
                    }
                } else {
                    EditorTemplateState.this.templateViewModel.applyTemplate(template, true, true);
                }
                // This is set on every non-null path, including the no-network path that reverts
                // the UI selection.
                EditorTemplateState.this.lastSelectedPosition = i;
                VideoTrackHelper.trackVideoEditThemeMusicIconAction("3", template.getName(), isNeedDownloadFile);
            }
        }
    }

    @Override
    public void done() {
        super.done();
        // Tracking and saving the theme operation happen only when clickDoneButton returns true.
        if (this.templateViewModel.clickDoneButton()) {
            VideoTrackHelper.trackVideoSubPageEditMenuClick("3", "1", String.valueOf(this.lastSelectedPosition), null);
            Template currentTemplate = this.templateViewModel.getCurrentTemplate();
            if (currentTemplate != null) {
                VideoTrackHelper.saveThemeOperation(String.valueOf(currentTemplate.getTemplateId()));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The checks short-circuit, so at most one dialog is dismissed per press. cancel() runs
        // only when none of the three dialogs was open, and the base handler is still called
        // afterwards.
        if (!hideContinueDownloadOnMobileDialog() && !hideRequestUseNetworkDialog()
                && !hideRequestDownloadOnMobileDialog()) {
            cancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void retryRequestSource() {
        GLog.d(TAG, "retryRequestSource");
        // Re-runs the template download through the view model.
        this.templateViewModel.retryDownload();
    }

    @Override
    public void hide(boolean z) {
        super.hide(z);
        TemplateHandler templateHandler = this.messageHandler;
        if (templateHandler != null) {
            // Drops a selection still inside its 50 ms delay, so a tap made just before hiding is
            // not applied to a page that is gone.
            templateHandler.removeCallbacksAndMessages(null);
        }
    }
}
