/*
 * Base class for one state of the video editor's state machine. The constructor wires the state to
 * the control bar's engine and zoom window manager and builds the subclass's UI controller; show,
 * hide, cancel and destroy then delegate to that controller. Built with MONITOR_NET_STATE, the
 * state also registers a listener with NetworkMonitor and a NetworkChangeHandler on the
 * constructing thread's looper, and cancel or onDestroy removes the listener again. Dialogs about
 * network permission and mobile-data downloads take their resource ids from overridable hooks that
 * return 0 by default, and a 0 id stops the dialog from being built. Download-failure toasts go
 * out after a delay and are dropped if a network change is handled in the meantime.
 */
package com.oplus.gallery.videoeditorpage.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.DisallowNetworkCancelListener;
import com.oplus.aiunit.vision.NetworkDialogClickListener;
import com.oplus.aiunit.vision.NetworkChangeDispatcher;
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager;
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper;
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog;
import com.oplus.gallery.foundation.uikit.app.ZoomWindowManager;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.ui.BottomActionBar;
import com.oplus.gallery.videoeditorpage.base.ui.ControlBarView;
import com.oplus.gallery.videoeditorpage.base.ui.EditorBaseUIController;
import com.oplus.gallery.videoeditorpage.resource.manager.LocalSourceManager;

/**
 * 管理当前状态的状态机接口类.
 * 负责当前状态的UI加载和销毁
 */
public abstract class EditorBaseState {
    /**
     * Bit flags for the constructor's flags argument; only the MONITOR_NET_STATE bit is tested, so
     * MONITOR_DEFAULT alone means no network monitoring.
     */
    public static final int MONITOR_DEFAULT = 1;
    public static final int MONITOR_NET_STATE = 1 << 1;
    private static final String TAG = "EditorBaseState";
    public String typeName;
    public Context mContext;
    public ControlBarView mControlBarView;
    public IVideoEditAbility mEngineManager;
    public ZoomWindowManager zoomWindowManager;
    public EditorBaseUIController mUIController;
    public ConfirmDialog mContinueDownloadOnMobileDialog;
    public ConfirmDialog mRequestPermissionDialog;
    public ConfirmDialog mRequestDownloadOnMobileDialog;
    /**
     * Bitmask passed to the constructor; it is read once there to decide whether network
     * monitoring is set up.
     */
    public int monitorFlags;
    /**
     * Plain flag kept for subclasses through isHasUpdateList and setHasUpdateList; nothing in this
     * class reads it.
     */
    public boolean hasUpdateList = false;
    public int statusCode = 0;
    /**
     * Cleared by checkDownloadFailType and set when a network-state message (what 11) is handled,
     * so a pending download-failure toast can tell that the network changed after the failure.
     */
    public boolean networkChanged = false;
    /**
     * Non-null only when MONITOR_NET_STATE was set, so checkDownloadFailType must only be called
     * on states built with that flag.
     */
    public Handler messageHandler;
    /**
     * Non-null from construction with MONITOR_NET_STATE until cancel or onDestroy sets it back to
     * null; the null check in both keeps the listener from being removed twice.
     */
    public NetworkMonitor.NetworkListener networkListener;

    public EditorBaseState(@NonNull String typeName, @NonNull Context context, @NonNull ControlBarView controlBarView) {
        // Delegates with MONITOR_DEFAULT, so states made through this constructor never listen for
        // network changes.
        this(typeName, context, controlBarView, MONITOR_DEFAULT);
    }

    public EditorBaseState(@NonNull String typeName, @NonNull Context context, @NonNull ControlBarView controlBarView, int flags) {
        this.typeName = typeName;
        this.mContext = context;
        mControlBarView = controlBarView;
        // The engine and the zoom window manager come from the control bar, so every state sharing
        // one control bar drives the same engine.
        mEngineManager = mControlBarView.getEngineManager();
        mEngineManager.setVideoBackgroundColor(
                Color.valueOf(mContext.getColor(
                        com.oplus.gallery.basebiz.R.color.videoeditor_video_editor_background_color_edit)));
        zoomWindowManager = mControlBarView.getZoomWindowManager();
        // createUIController is a subclass override called from this base constructor, so it runs
        // before any subclass field initializers and must not rely on them.
        mUIController = createUIController();
        monitorFlags = flags;
        // Example: flags 3 (DEFAULT | NET_STATE) gives 3 & 2 == 2 and registers the listener;
        // flags 1 gives 1 & 2 == 0 and skips it.
        boolean registerNetListener = (monitorFlags & MONITOR_NET_STATE) == MONITOR_NET_STATE;
        if (registerNetListener) {
            // The handler binds to the looper of the thread running the constructor, so the
            // messages it handles are processed on that thread.
            messageHandler = new NetworkChangeHandler();
            networkListener = new NetworkChangeDispatcher(this, 6);
            GLog.d(TAG, "addNetStateListener typeName = " + this.typeName);
            NetworkMonitor.addListener(networkListener);
        }
    }

    public int getCurrentSelection() {
        return mUIController.getCurrentSelection();
    }

    public boolean isNeedAnimator() {
        return false;
    }

    public AppUiResponder.AppUiConfig getAppUiConfig() {
        return mControlBarView.getAppUiConfig();
    }

    /**
     * 子类继承实现该方法，用于创建对应的UI创建类.
     *
     * @return 该State的UI创建类
     */
    public abstract EditorBaseUIController createUIController();

    public String getCurrentTAG() {
        return typeName;
    }

    public IVideoEditAbility getEngineManager() {
        return mEngineManager;
    }

    public ZoomWindowManager getZoomWindowManager() {
        return zoomWindowManager;
    }

    public EditorBaseUIController getUIController() {
        return mUIController;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the type name alone, so two state objects of the same type compare equal; a
        // state with a null or empty typeName is not equal to anything, itself included.
        return (obj instanceof EditorBaseState) && !TextUtils.isEmpty(typeName)
                && typeName.equals(((EditorBaseState) obj).typeName);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: equal states share a non-empty typeName and therefore its
        // hash, and an empty name falls back to 0.
        return !TextUtils.isEmpty(typeName) ? typeName.hashCode() : 0;
    }

    public void addExtraViewToRoot(View view, boolean isShowAnimation) {
        mUIController.addExtraViewToRootView(view, isShowAnimation);
    }

    public void removeExtraViewFromRoot(View view, boolean isRemoveAnimation) {
        mUIController.removeExtraViewFromRootView(view, isRemoveAnimation);
    }

    /**
     * show the UI of this state and refresh the time views.
     */
    public void show(boolean animation, boolean excludeBottomDrawer) {
        mUIController.show(animation, excludeBottomDrawer);
        // After the controller shows its views, the duration and current-time labels are refreshed
        // from the engine so they match the current playback.
        mUIController.updateVideoDurationTextView(mEngineManager.getTotalTime());
        mUIController.updateCurrentTimeTextView();
    }

    /**
     * hide the UI of this state.
     */
    public void hide(boolean animation, boolean excludeBottomDrawer) {
        mUIController.hide(animation, excludeBottomDrawer);
    }

    public void hide(boolean animation) {
        mUIController.hide(animation);
    }

    /**
     * cancel this state and stop listening to network changes.
     */
    public void cancel() {
        // The controller is cancelled first and the network listener is removed afterwards; the
        // listener is then nulled so a later onDestroy does not remove it again.
        mUIController.cancel();
        if (networkListener != null) {
            GLog.d(TAG, "removeNetStateListener typeName = " + typeName);
            NetworkMonitor.removeListener(networkListener);
            networkListener = null;
        }
    }

    public void done(){
    }

    /**
     * onClick for this state machine.
     *
     * @param view the view clicked.
     */
    public void click(View view) {
    }

    public void onDestroy() {
        // Mirrors cancel: it tears down the controller and unregisters the network listener if
        // cancel has not already done so.
        mUIController.onDestroy();
        GLog.d(TAG, "onDestroy: " + typeName);
        if (networkListener != null) {
            NetworkMonitor.removeListener(networkListener);
            networkListener = null;
        }
    }

    /**
     * onBackPressed.
     *
     * @return whether back key press has been handled.
     */
    public boolean onBackPressed() {
        GLog.d(TAG, "onBackPressed");
        // The base behaviour always switches the control bar back to its first-entered state and
        // reports the key as handled; subclasses override this to stay in place.
        mControlBarView.changeToFirstEnterState();
        return true;
    }

    public void updateVideoDurationTextView() {
        mUIController.updateVideoDurationTextView(mEngineManager.getTotalTime());
    }

    public void setActionDoneEnable(boolean enable) {
        // The controller may have no bottom action bar, in which case the call only logs and
        // leaves nothing enabled or disabled.
        BottomActionBar bottomActionBar = mUIController.getBottomActionBar();
        GLog.d(TAG, "setActionDoneEnable enable = " + enable + ", bottomActionBar = " + bottomActionBar);
        if (bottomActionBar != null) {
            bottomActionBar.setActionDoneEnable(enable);
        }
    }

    /**
     * Callback on window changed.
     */
    public void onWindowChangeRefresh() {
    }

    /**
     * 播放器状态变化时，通知UI层更新状态.
     */
    public void onPlayStatusChange() {
        mUIController.switchPlayButtonStatus();
    }

    /**
     * 播放器位置变化时，通知UI层更新状态.
     */
    public void onPlayPositionChange() {
        mUIController.updateCurrentTimeTextView();
    }

    /**
     * 播放结束回调方法.
     */
    public void onPlayFinish() {
    }

    /**
     * 重置播放器.
     */
    public void onResetPlay() {
    }

    /**
     * 权限申请结果返回.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        GLog.d(TAG, "onRequestPermissionsResult");
    }

    /**
     * show Privacy Dialog.
     */
    public void showPrivacyDialog(@NonNull Context context) {
        // The privacy dialog's result comes back through a CallbackRouter that holds this state.
        PermissionDialogHelper.INSTANCE.showDownloadPrivacyDialog(context, new CallbackRouter(this, 2), null);
    }

    public synchronized void showContinueDownloadOnMobileDialog() {
        GLog.d(TAG, "showContinueDownloadOnMobileDialog");
        // A finishing activity can no longer show dialogs, so the request is dropped; a
        // non-Activity context skips this check.
        if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
            return;
        }
        // The dialog is built once and cached; later calls only re-show the cached instance if it
        // is hidden. It is built only if the subclass supplies non-zero title and message ids.
        if (mContinueDownloadOnMobileDialog == null) {
            int titleId = requestDownloadOnMobileDialogTitle();
            int messageId = requestDownloadOnMobileDialogMsg();
            if ((titleId == 0) || (messageId == 0)) {
                return;
            }
            createAndShowContinueDownloadOnMobileDialog(titleId, messageId);
        } else if (!mContinueDownloadOnMobileDialog.isShowing()) {
            mContinueDownloadOnMobileDialog.show();
        }
    }

    /**
     * Show request use network dialog of mobile data.
     */
    public synchronized void showRequestDownloadOnMobileDialog() {
        // Same finishing-activity guard as the other dialog methods.
        if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
            return;
        }
        GLog.d(TAG, "showRequestDownloadOnMobileDialog");
        // Unlike the continue dialog, this one needs no subclass hook: its texts are fixed
        // resources, so the base class always builds it on the first call and re-shows the cached
        // instance afterwards.
        if (mRequestDownloadOnMobileDialog == null) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
            ConfirmDialog nextDialog = builder
                    .setPositiveButton(R.string.videoeditor_video_editor_download_continue,
                            new NetworkDialogClickListener(this, 4))
                    .setNegativeButton(R.string.videoeditor_component_download_cancel,
                            new NetworkDialogClickListener(this, 5))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling, for example by back press or by
                            // hideRequestDownloadOnMobileDialog, is treated the same as a refusal,
                            // so onDisallowUseMobileData runs.
                            dialog.dismiss();
                            onDisallowUseMobileData();
                        }
                    }).setTitle(R.string.videoeditor_video_editor_download_message)
                    .build().show();
            mRequestDownloadOnMobileDialog = nextDialog;
            // The positive button is recoloured with the warning colour after the dialog is shown;
            // if getButton returns null, the default colour stays.
            Button button = mRequestDownloadOnMobileDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(mContext.getResources()
                        .getColor(R.color.videoeditor_delete_alert_dialog_button_warning_color, null));
            }
        } else if (!mRequestDownloadOnMobileDialog.isShowing()) {
            mRequestDownloadOnMobileDialog.show();
        }
    }


    /**
     * Show request use network dialog.
     */
    public synchronized void showNetworkPermissionDialog() {
        GLog.d(TAG, "showRequestUseNetworkDialog");
        if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Subclasses enable this dialog by overriding both id hooks; the base hooks return 0, so
        // the base state never shows it.
        int titleId = requestUseNetworkDialogTitle();
        int messageId = requestUseNetworkDialogMessage();
        if ((titleId == 0) || (messageId == 0)) {
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
        builder.setPositiveButton(com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_option_allow,
                        new NetworkDialogClickListener(this, 0))
                .setNegativeButton(com.oplus.gallery.basebiz.R.string.base_statement_refuse,
                        new NetworkDialogClickListener(this, 1))
                .setOnCancelListener(new DisallowNetworkCancelListener(this, 0))
                .setTitle(titleId);
        builder.setMessage(messageId);
        // A new dialog is built on every call and replaces the stored reference, which
        // hideRequestUseNetworkDialog then uses.
        mRequestPermissionDialog = builder.build().show();
    }

    /** hide continueDownloadAlert. */
    public boolean hideContinueDownloadOnMobileDialog() {
        GLog.d(TAG, "hideContinueDownloadOnMobileDialog");
        // Returns true only when a dialog existed and was showing, so callers can tell whether
        // anything was closed.
        if ((mContinueDownloadOnMobileDialog != null) && (mContinueDownloadOnMobileDialog.isShowing())) {
            mContinueDownloadOnMobileDialog.cancel();
            return true;
        }
        return false;
    }

    /** hide request download on mobile dialog. */
    public boolean hideRequestDownloadOnMobileDialog() {
        GLog.d(TAG, "hideRequestDownloadOnMobileDialog");
        // Same contract as hideContinueDownloadOnMobileDialog, applied to the cached mobile-data
        // request dialog.
        if ((mRequestDownloadOnMobileDialog != null) && (mRequestDownloadOnMobileDialog.isShowing())) {
            mRequestDownloadOnMobileDialog.cancel();
            return true;
        }
        return false;
    }

    public boolean isHasUpdateList() {
        return hasUpdateList;
    }

    public void setHasUpdateList(boolean hasUpdateList) {
        this.hasUpdateList = hasUpdateList;
    }

    /**
     * 是否存在用户发起的下载任务.
     */
    public boolean hasUserDownloadTask() {
        // Defaults to false, which makes the base state skip the mobile-data prompt and the
        // network-error branch in NetworkChangeHandler.
        return false;
    }

    /**
     * hide request use network dialog.
     */
    public boolean hideRequestUseNetworkDialog() {
        GLog.d(TAG, "hideRequestUseNetworkDialog");
        // Returns true only when the latest network permission dialog was showing and has been
        // cancelled.
        if ((mRequestPermissionDialog != null) && (mRequestPermissionDialog.isShowing())) {
            mRequestPermissionDialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * Title resource id for the network permission dialog; 0 means the dialog is not shown.
     */
    public int requestUseNetworkDialogTitle() {
        return 0;
    }

    public int requestUseNetworkDialogMessage() {
        return 0;
    }

    /**
     * Title resource id for the continue-on-mobile dialog; 0 here or from the message hook stops
     * that dialog from being created.
     */
    public int requestDownloadOnMobileDialogTitle() {
        return 0;
    }

    public int requestDownloadOnMobileDialogMsg() {
        return 0;
    }

    /**
     * check download fail type after a delay, so that a network change handled meanwhile
     * suppresses the download failure toast.
     */
    public void checkDownloadFailType() {
        GLog.d(TAG, "checkDownloadFailType");
        // Resetting the flag before queuing the message starts a fresh window: only a network
        // change handled during the next 1200 ms will suppress the toast.
        networkChanged = false;
        Message message = Message.obtain();
        // 10: download fail message
        message.what = 10;
        // Removing any pending failure message first collapses repeated failures into one toast.
        // Example: failures at 0 ms and 500 ms produce a single check at 1700 ms.
        messageHandler.removeMessages(10);
        messageHandler.sendMessageDelayed(message, 1200L);
    }

    /**
     * need hide SoundMuteButton.
     */
    public void hideSoundMuteButton() {
        mUIController.hideSoundMuteButton();
    }

    /** download failure ToastMsg. */
    public int downloadFailureToastMsg() {
        // Resource id shown by the delayed failure toast in NetworkChangeHandler; subclasses
        // override it.
        return 0;
    }

    /**
     * request List page Retry Request Source.
     */
    public void retryRequestSource() {
        // Hook called by NetworkChangeHandler when a validated connection becomes available after
        // a change; the base only logs.
        GLog.d(TAG, "retryRequestSource");
    }

    /**
     * Callback on network error.
     */
    public void onNetworkError() {
        // Hook called when the network is lost while the user has a download task.
        GLog.d(TAG, "onNetworkError");
    }

    /** onAppUiStateChanged for this state machine. */
    public void onAppUiStateChanged(@NonNull AppUiResponder.AppUiConfig uiConfig) {
        mUIController.onAppUiStateChanged(uiConfig);
    }

    public void onAllowUseMobileData() {
        GLog.d(TAG, "onAllowUseMobileData");
    }

    public void onDisallowUseMobileData() {
        GLog.d(TAG, "onDisallowUseMobileData");
    }

    public void onAllowOpenNetwork() {
        GLog.d(TAG, "onAllowOpenNetwork");
    }

    public void onDisallowOpenNetwork() {
        GLog.d(TAG, "onDisallowOpenNetwork");
    }

    public void onChangeToNetwork() {
        GLog.d(TAG, "onChangeToNetwork");
    }

    public void networkErrorToast() {
        GLog.d(TAG, "networkErrorToast");
        // The toast text comes from networkErrorToastMsg, which subclasses override.
        ToastUtil.showShortToast(networkErrorToastMsg());
    }

    public int networkErrorToastMsg() {
        return 0;
    }

    public boolean checkIfNeedShowPrivacyDialog() {
        // Looks up the privacy ability through the application context, so ContextGetter.context
        // must be the GalleryApplication.
        IPrivacyAuthorizingAbility privacyAuthorizingAbility = ((GalleryApplication) ContextGetter.context)
                .getAppAbility(IPrivacyAuthorizingAbility.class);
        if (privacyAuthorizingAbility != null) {
            Boolean isAuthorized = privacyAuthorizingAbility.isPrivacyAuthorized(
                    "authorize_request_server_update_and_download");
            // The ability is closed right after the single query, before its result is examined.
            IOUtils.closeQuietly(privacyAuthorizingAbility);
            //属于异常处理，理论上不会走进来
            if (isAuthorized == null) {
                GLog.w(TAG, "checkIfNeedShowPrivacyDialog, isPrivacyAuthorized == null,return.");
                return false;
            }
            // Returns true, meaning the dialog is needed, only when the ability exists and reports
            // that the server update and download item is not authorized; a missing ability or a
            // null answer both give false.
            return !isAuthorized;
        }
        return false;
    }

    /**
     * Inner class, so each handler holds its state and calls that state's hooks and dialogs
     * directly.
     */
    public class NetworkChangeHandler extends Handler {

        public NetworkChangeHandler() {
            super(Looper.myLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 12: request list, 10: download fail, 11: network state change
            if (msg.what == 12) {
                GLog.d(TAG, "[handleMessage] MSG_REQUEST_LIST");
                onChangeToNetwork();
            } else if (msg.what == 10) {
                GLog.d(TAG, "[handleMessage] MSG_DOWNLOAD_FAIL");
                // The toast shows only if no network change was handled since
                // checkDownloadFailType, no network-state message is still queued, and the app is
                // in the foreground.
                if (!networkChanged && !messageHandler.hasMessages(11)
                        && ActivityLifecycle.isRunningForeground()) {
                    ToastUtil.showShortToast(downloadFailureToastMsg());
                }
            } else if (msg.what == 11) {
                // Marks the change so that a download-failure message still queued will not toast.
                networkChanged = true;
                // Both mobile-download dialogs are closed unless the device is on a validated
                // mobile connection without validated wifi, the only case where they still apply.
                if (NetworkMonitor.isWifiValidated() || !NetworkMonitor.isNetworkValidated()) {
                    hideContinueDownloadOnMobileDialog();
                    hideRequestDownloadOnMobileDialog();
                }
                boolean needRefresh = false;
                // arg1 carries the kind of network change
                switch (msg.arg1) {
                    case 2:
                    case 4:
                        if (NetworkMonitor.isMobileValidated()) {
                            GLog.d(TAG, "[handleMessage] MSG_RETRY_REQUEST, From wifi to mobile.");
                            if (!NetworkPermissionManager.isAllowDownloadOnMobile() && hasUserDownloadTask()) {
                                showContinueDownloadOnMobileDialog();
                            } else {
                                retryRequestSource();
                            }
                        } else {
                            GLog.d(TAG, "[handleMessage] MSG_RETRY_REQUEST, From wifi to no network.");
                            needRefresh = true;
                        }
                        break;
                    // arg1 8 retries when wifi is validated; if not, it only asks for a list
                    // refresh below.
                    case 8:
                        if (NetworkMonitor.isWifiValidated()) {
                            GLog.d(TAG, "[handleMessage] MSG_RETRY_REQUEST, From mobile to wifi.");
                            retryRequestSource();
                        } else {
                            GLog.d(TAG, "[handleMessage] MSG_RETRY_REQUEST, From mobile to no network.");
                            needRefresh = true;
                        }
                        break;
                    case 16:
                    case 32:
                        // Both values only request a refresh and differ only in their log text.
                        if (msg.arg1 == 16) {
                            GLog.d(TAG, "[handleMessage] MSG_RETRY_REQUEST, From mobile to no network.");
                        } else {
                            GLog.d(TAG, "[handleMessage] MSG_RETRY_REQUEST, From default to no network.");
                        }
                        needRefresh = true;
                        break;
                    default:
                        break;
                }
                // Runs after the switch, whatever arg1 was: with no validated network and a user
                // download task, the user is told (only in the foreground), the error hook runs
                // and a refresh is forced.
                if (!NetworkMonitor.isNetworkValidated() && hasUserDownloadTask()) {
                    if (ActivityLifecycle.isRunningForeground()) {
                        networkErrorToast();
                        GLog.d(TAG, "NetworkChangeHandler isRunningForeground, networkErrorToast");
                    }
                    onNetworkError();
                    needRefresh = true;
                }
                // reset download status and refresh the list
                if (needRefresh) {
                    // Download queue statuses are reset before the null checks, so they are
                    // cleared even when no adapter can be refreshed.
                    LocalSourceManager.resetAllDownloadQueueStatus();
                    EditorBaseUIController controller = getUIController();
                    if (controller == null) {
                        GLog.e(TAG, "controller is null!");
                        return;
                    }
                    // Notifying the whole adapter redraws every item with the reset download
                    // statuses.
                    RecyclerView.Adapter adapter = controller.getAdapter();
                    if (adapter == null) {
                        GLog.e(TAG, "adapter is null!");
                        return;
                    }
                    GLog.d(TAG, "NetworkChangeHandler notifyDataSetChanged");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void createAndShowContinueDownloadOnMobileDialog(int title, int message) {
        // The null check keeps at most one continue dialog per state; zero ids are ignored here
        // too, so direct callers get the same guard as showContinueDownloadOnMobileDialog.
        if (mContinueDownloadOnMobileDialog == null && title != 0 && message != 0) {
            GLog.d(TAG, "createContinueDownloadOnMobileDialog");
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
            builder.setMessage(message)
                    .setPositiveButton(R.string.videoeditor_video_editor_download_continue,
                            new NetworkDialogClickListener(this, 2))
                    .setNegativeButton(R.string.videoeditor_component_download_cancel,
                            new NetworkDialogClickListener(this, 3))
                    .setOnCancelListener(new DisallowNetworkCancelListener(this, 1))
                    .setTitle(title);
            ConfirmDialog mContinueDownloadOnMobileDialogTemp = builder.build().show();
            // The field is assigned only after the dialog is shown, so the next
            // showContinueDownloadOnMobileDialog call re-shows this instance instead of building
            // another one.
            this.mContinueDownloadOnMobileDialog = mContinueDownloadOnMobileDialogTemp;
            Button button = mContinueDownloadOnMobileDialogTemp.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(mContext.getResources().
                        getColor(R.color.videoeditor_delete_alert_dialog_button_warning_color, null));
            }
        }
    }
}
