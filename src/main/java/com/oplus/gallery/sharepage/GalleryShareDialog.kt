/*
 * Hosts the gallery's share panel as a bottom-sheet dialog whose content is a SendMediaFragment
 * built lazily from this dialog. onCreate reads the launch arguments into the public properties
 * (selection, single item path, album model, caller tracking entry), and the content fragment can
 * read them from here. The isDismissed flag is set by cancel or by an explicit dismiss() and read
 * in onDismiss. It decides whether listeners get "update_selection" or "exit_selection". Status
 * bar handling follows needImmersion both when the dialog window is created and on later UI
 * configuration changes.
 */
package com.oplus.gallery.sharepage

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.theme.COUIThemeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.set.ClassifiedAlbum
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.tracing.helper.HdrTrackInfo
import com.oplus.gallery.foundation.tracing.helper.HdrType
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.systembar.SystemBarController
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.TrackScope
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.support.appcompat.R
import kotlinx.coroutines.launch
import java.util.HashSet
import com.support.panel.R as OplusResPanel

@RouterNormal(path = "router://main/share_dialogfragment")
class GalleryShareDialog internal constructor() :
    PanelDialog() {
    var isFromPhotoPage: Boolean = false
        private set
    var isOrderRevert = false
        private set

    private val sendMediaFragment: Lazy<SendMediaFragment> = lazy {
        SendMediaFragment.newInstance(this)
    }
    var selectionData: SelectionData<Path>? = null
        private set
    var albumModel: BaseModel<MediaItem>? = null
    var itemPath: Path? = null
        private set
    var isFromExternal: Boolean = false
        private set
    var onActionExitSelection: (() -> Unit)? = null

    /** 可获取当前所在相册名称与位置 */
    var trackCallerEntry: TrackCallerEntry? = null
        private set
    /**
     * Set by onCancel and dismiss(); false at onDismiss means the panel closed some other way, so
     * selection mode is exited.
     */
    internal var isDismissed = false

    init {
        setIsShowInMaxHeight(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GLog.d(TAG, "onCreate")
        arguments?.run {
            // A missing id falls back to -1, and the result of that lookup is what ends up in
            // selectionData.
            val id = getInt("key_selection_data_id", -1)
            selectionData = PathSelectionManager.INSTANCE.getSelectionData(id)
            // An empty string is treated like an absent one, so itemPath stays null rather than
            // parsing "".
            val mediaPath = getString("key-media-path").takeIf { !it.isNullOrEmpty() }
            itemPath = if (mediaPath != null) Path.fromString(mediaPath) else null
            val viewDataId = getString("view_data_id")
            // The model type is required: a missing "model_type" argument throws here.
            val modelName = getString("model_type")!!
            val uriArray = getStringArray("key_uri_array")

            val editConfig = Bundle().apply { putString("path_str", viewDataId) }
            uriArray?.run { editConfig.putStringArray("key_uri_array", this) }
            // The CShot album model needs its bucket ids passed explicitly, so the config gets the
            // single bucket id list for "/.AllCShotSet" and an empty bucket name.
            if (modelName == "/Local/CShotAlbum") {
                val bucketIdArrayList = arrayListOf(ClassifiedAlbum.getAllBucketId("/.AllCShotSet"))
                editConfig.putIntegerArrayList("bucketIdList", bucketIdArrayList)
                editConfig.putString("bucketName", "")
            }
            albumModel = DataRepository.getAlbumModel(modelName, editConfig)
            isFromExternal = getBoolean("is_from_external", false)
            isOrderRevert = getBoolean("order_revert", false)
            isFromPhotoPage = getBoolean("from_photo_page", false)
            trackCallerEntry = getParcelable("track_caller_entry")
            ShareUtils.showShareDeleteIconEnable(
                getBoolean(
                    "is_show_share_delete",
                    false,
                ),
            )
        } ?: GLog.d(TAG, "onCreate, args is null")

        // The sheet skips the collapsed state and opens expanded on first show.
        setSkipCollapsed(true)
        setFirstShowCollapsed(false)
        panelFragment = PanelFragment.Builder()
            .setContentFragment(sendMediaFragment.value)
            .setBackgroundColor(COUIThemeUtils.getThemeAttrColor(context, R.attr.couiColorBackgroundElevatedWithCard))
            .create().apply {
                setDragViewVisibility(View.GONE)
                setIsShowInMaxHeight(false)
                // Panel drag states are mapped to BottomSheetBehavior states: 1 becomes hidden, 2
                // expanded and 3 collapsed. Any other value returns without notifying the state
                // listener.
                setPanelDragListener { panelState ->
                    // 将面板拖拽状态转换为底部弹窗状态
                    val state = when (panelState) {
                        1 -> BottomSheetBehavior.STATE_HIDDEN
                        2 -> BottomSheetBehavior.STATE_EXPANDED
                        3 -> BottomSheetBehavior.STATE_COLLAPSED
                        else -> return@setPanelDragListener
                    }
                    getOnStateChangeListener()?.onStateChanged(state)
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): COUIBottomSheetDialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // 小屏横屏使用沉浸式
            appUiResponder?.run {
                currentAppUiConfig?.run {
                    // Applies immersion at creation time, because onAppUiStateChanged only reacts
                    // to later changes. This only runs when both a UI responder and a current
                    // config exist.
                    updateSystemBarStatus(this@apply.window, needImmersion(this))
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        GLog.d(TAG, "onDismiss. mIsFromExternal=$isFromExternal")
        // Only for external launches: the screenshot app is told the share ended with dismiss_type
        // 1 (not a cancel), and the hosting activity is finished.
        if (isFromExternal) {
            exitGalleryShare(context, false)
        }
        // Cancel and explicit dismiss() set isDismissed first, so those paths only refresh the
        // selection. Any other close leaves selection mode and runs the exit callback.
        if (isDismissed) {
            onEventListener?.onEvent("update_selection", null)
        } else {
            onEventListener?.onEvent("exit_selection", null)
            onActionExitSelection?.invoke()
        }
        // Tracking is sent on every dismissal, whichever event branch ran above.
        sendShareClickEvent()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        GLog.d(TAG, "onCancel.")
        // Marks the close as a cancel so the following onDismiss sends "update_selection" instead
        // of exiting selection.
        isDismissed = true
    }

    override fun dismiss() {
        GLog.d(TAG, "dismiss.")
        // The flag is set before the guards, so even when the dismissal below is skipped, a later
        // onDismiss treats the close as explicit.
        isDismissed = true
        // Dismissing while the activity is finishing or destroyed, or without a fragment manager,
        // is skipped rather than passed to the base dismiss.
        if (activity?.isDestroyed == true || activity?.isFinishing == true) {
            GLog.d(TAG, "dismiss, activity is destroyed or finish")
            return
        }
        if (fragmentManager == null) {
            GLog.d(TAG, "dismiss, fragmentManager is null")
            return
        }
        super.dismiss()
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        // Orientation, screen mode and multi-window changes can change needImmersion's result here,
        // so other config changes are ignored.
        if (uiConfig.orientation.isChanged() || uiConfig.screenMode.isChanged() ||
            uiConfig.isInMultiWindow.isChanged()
        ) {
            updateSystemBarStatus(window, needImmersion(uiConfig))
        }
    }

    private fun sendShareClickEvent() {
        TrackScope.launch {
            selectionData?.run {
                val ids = getSelectedItems()
                // Only a HashSet result is copied for the coroutine. Any other set type gives null
                // and no tracking is sent. For example, 5 selected paths with 2 videos give 2
                // videos and 3 for the other count.
                val pathIds = if (ids is HashSet<Path>) ids.clone() as? HashSet<Path> else null
                pathIds?.let {
                    val selectCount = it.size
                    val isVideo = TypeFilterUtils.getSelectedVideoCount(it)
                    val isLivePhoto = selectCount - isVideo
                    // The other media and HDR values are fixed placeholders. Only the two counts
                    // and the caller's page info come from the selection.
                    LaunchExitPopupTrackHelper.trackSendShareClick(
                        "",
                        isLivePhoto,
                        isVideo,
                        trackCallerEntry?.trackAlbumPageInfo,
                        0L,
                        "0",
                        mutableMapOf(
                            HdrType.HLG to HdrTrackInfo("0", 0L),
                            HdrType.DOLBY to HdrTrackInfo("0", 0L),
                        ),
                    )
                    // Reports the same counts as a menu operation click, with the caller's album
                    // name, path and page when the entry exists.
                    AlbumsActionTrackHelper.trackAndSendMenuOperationClick(
                        operResult = 1,
                        albumName = trackCallerEntry?.currentAlbumName,
                        path = trackCallerEntry?.path,
                        currentPage = trackCallerEntry?.trackAlbumPageInfo,
                        videoCount = isVideo.toString(),
                        imageCount = isLivePhoto.toString(),
                        type = null,
                    )
                }
            }
        }
    }

    /**
     * True only for a dialog opened from the photo page on a small screen in landscape outside
     * multi-window. The same landscape case opened from an album stays non-immersive.
     */
    fun needImmersion(uiConfig: AppUiResponder.AppUiConfig): Boolean {
        return isFromPhotoPage && isScreenSmallAndLandscape(uiConfig)
    }

    companion object {
        private const val TAG = "GalleryResolverDialog"

        /**
         * 通知截屏应用退出分享，并结束当前Activity
         */
        @Suppress("TooGenericExceptionCaught")
        fun exitGalleryShare(context: Context?, isCancel: Boolean) {
            // Needs an Activity both to broadcast and to finish itself. Any other context,
            // including null, is only logged.
            if (context !is Activity) {
                GLog.w(TAG, "exitGalleryShare. Failed, context is not Activity, context=$context")
                return
            }
            GLog.d(TAG, "exitGalleryShare. Successful, context=$context, isCancel=$isCancel")
            try {
                val intent = Intent(AppBrandConstants.Action.ACTION_BACK_FROM_GALLERY_SHARE)
                intent.setPackage(AppBrandConstants.Package.PACKAGE_NAME_SCREEN_SHOT)
                // The screenshot app receives dismiss_type 2 for a cancel and 1 otherwise. The
                // broadcast is limited to that package.
                intent.putExtra("dismiss_type", if (isCancel) 2 else 1)
                context.sendBroadcast(intent)
                context.finish()
            } catch (e: Exception) {
                GLog.e(TAG, "exitGalleryShare. ${e.message}")
            }
        }

        fun updateSystemBarStatus(window: Window?, isImmersion: Boolean) {
            // A dialog without a window yet leaves the system bars unchanged.
            if (window == null) {
                return
            }
            val controller = SystemBarController(window)
            if (isImmersion) {
                // Immersion hides the status bar and makes the navigation bar transparent. The
                // other branch restores the status bar and the panel's navigation bar colour with
                // light appearance.
                controller.hideStatusBar()
                controller.setNaviBarColor(Color.TRANSPARENT)
            } else {
                controller.showStatusBar()
                controller.setNaviBarColor(
                    window.context.getColor(OplusResPanel.color.coui_panel_navigation_bar_color),
                )
                controller.setNaviBarAppearance(true)
            }
        }

        fun isScreenSmallAndLandscape(config: AppUiResponder.AppUiConfig): Boolean {
            val screenMode = config.screenMode.current == AppUiResponder.ScreenMode.SMALL
            val orientationIsLand = config.orientation.current == Configuration.ORIENTATION_LANDSCAPE
            val isInMultiWindow = config.isInMultiWindow.current
            // All three must hold: a tablet-size screen mode, portrait, or any multi-window state
            // each give false.
            return screenMode && orientationIsLand && !isInMultiWindow
        }
    }
}
