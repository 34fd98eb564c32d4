/*
 * Bridges many unrelated listener and callback interfaces to one untyped target object, so a
 * single adapter class can serve as the callback for many different owners. Each override casts
 * target to the concrete type it expects and forwards the event, or does a small amount of work on
 * that object's fields. A target of the wrong type fails with a ClassCastException only when the
 * callback fires, not when the adapter is built. The kind value is fixed at construction and is
 * read only by onApplyWindowInsets, onCancelled, onInflateFinished, onReceive and onRepairFinish,
 * where several targets share one interface; every other callback ignores it. The adapter holds no
 * state beyond these two values, so all changes land on the target.
 */
package com.oplus.aiunit.vision

import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.progressbar.COUICircularProgressBar
import com.garberex.appcompat.statement.COUICheckBoxItemView
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.garberex.appcompat.tooltips.COUIToolTips
import com.google.lens.sdk.LensApi
import com.heytap.cloudkit.libpay.upgrade.ICloudUpgradeResultCallback
import com.heytap.cloudkit.libsync.bean.CloudGetMetaDataResult
import com.heytap.cloudkit.libsync.ext.ICloudGetMetaDataCallback
import com.oplus.cast.service.sdk.api.DeviceSearchListener
import com.oplus.cast.service.sdk.api.ScreenCastDevice
import com.oplus.cloudkitlib.base.SyncLock
import com.oplus.cloudkitlib.base.SyncResult
import com.oplus.cloudkitlib.metadata.AbsMetaData
import com.oplus.cloudkitlib.metadata.RecoveryDataResult
import com.oplus.epona.Call
import com.oplus.epona.Response
import com.oplus.gallery.basebiz.widget.CheckGroup
import com.oplus.gallery.basebiz.widget.SortGuideView
import com.oplus.gallery.business_lib.fileprocessor.CancelListener
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.timeline.layout.OnScrollListener
import com.oplus.gallery.business_lib.timeline.thumbnailload.ThumbTaskStrategy
import com.oplus.gallery.business_lib.timeline.view.TimelineView
import com.oplus.gallery.business_lib.timeline.viewmodel.SlidingWindowManager
import com.oplus.gallery.business_lib.timeline.viewmodel.TimelineViewModel
import com.oplus.gallery.business_lib.ui.dialog.SortGuideDialogBuilder
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.foundation.authorizing.ui.ListStatementBuilder
import com.oplus.gallery.foundation.gallerypaging.bean.LoadOption
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarController
import com.oplus.gallery.foundation.ui.systembar.FragmentSystemBarController
import com.oplus.gallery.foundation.ui.systembar.MockNavigationBar
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.framework.abilities.cast.protocol.dlna.heycastdlna.HeyDlnaCast
import com.oplus.gallery.framework.abilities.download.template.CommonModelLoadingTemplate
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.StatusListener
import com.oplus.gallery.framework.abilities.ocloudsync.StatusType
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager
import com.oplus.gallery.framework.abilities.ocloudsync.metadata.MediaFileMetaData
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudPageHelper
import com.oplus.gallery.framework.abilities.ocloudsync.ui.CloudSyncAlbumActivity
import com.oplus.gallery.framework.abilities.sharingability.channel.LensWrapper
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoIsolationTopMenu
import com.oplus.gallery.photo_page.ui.section.PhotoCloudSyncSection
import com.oplus.gallery.photo_page.ui.section.liftandshift.DragOperationListener
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.ui.section.photofunctional.photofunctionalarea.PhotoFunctionalContent
import com.oplus.gallery.photo_page.viewmodel.cloudsync.OriginalDownloadProxy
import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingDecider
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDataVersion
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusId
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips
import com.oplus.gallery.photoeditor.editingvvm.aihd.animation.AihdEffectView
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairEffectView
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurParams
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurSection
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurView
import com.oplus.gallery.photoeditor.editingvvm.border.BorderSection
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.vfxsdk.magicediteffect.VFXTextureView
import com.briberen.sysapi.content.ClipboardManagerNative
import com.briberen.sysapi.net.ConnectivityManagerNative
import com.briberen.sysapi.net.wifi.WifiManagerNative
import com.briberen.sysapi.os.OnVibratorStateChangedListenerNative
import com.soldalix.util.OUAFileCipher
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Forwards many unrelated listener callbacks to [target]; where several targets share one callback,
 * [kind] selects which handler runs.
 */
internal class MultiListenerAdapter(val target: Any?, val kind: Int) : Call.Callback, OUAFileCipher.Writer, OnScrollListener, ThumbTaskStrategy, CheckGroup.OnSelectChangedListener, COUIActionMenuView.OverflowMenuListener, COUICheckBox.OnStateChangeListener, OnApplyWindowInsetsListener, DeviceSearchListener, ProgressListener, StatusListener, ICloudGetMetaDataCallback, ICloudUpgradeResultCallback, SyncAlbumDataManager.SyncAlbumListener, LensApi.LensAvailabilityCallback, Toolbar.OnMenuItemClickListener, AsyncLayoutInflater.OnInflateFinishedListener, DragOperationListener, COUIToolTips.OnCloseIconClickListener, CancelListener, DataLoadingDecider.ReloadListener, VFXTextureView.RepairProgressListener, BlurView.OnBlurChangedListener, GestureRecognizerView.GLInvalidateRequest {
    /**
     * Supplies a one-element list holding the type of the sliding window manager's current window,
     * falling back to an empty string when the manager or its current window is null; target must
     * be a TimelineViewModel.
     */
    override val thumbLoadableTypeOrder: List<String>
        get() {
            val manager: SlidingWindowManager? = (this.target as TimelineViewModel).slidingWindowManager
            return listOf(manager?.curWindow?.type ?: "")
        }

    /**
     * Asks the border section's bus for a render reply first and then invalidates the caption
     * view, which is skipped when captionTextView is null.
     */
    override fun notifyGLInvalidate() {
        (this.target as BorderSection).vBus.notifyOnce<Unit>("PreviewVM/ReplyRender")
        (this.target as BorderSection).captionTextView?.invalidate()
    }

    /**
     * Every branch gives the insets to its handler first and then returns
     * ViewCompat.onApplyWindowInsets, so the view's default inset handling still runs and its
     * result is what callers receive.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (this.kind) {
            7 -> {
                (this.target as ActivitySystemBarController).applyWindowInsets(windowInsets)
                return ViewCompat.onApplyWindowInsets(view, windowInsets)
            }
            8 -> {
                (this.target as FragmentSystemBarController).applyWindowInsets(windowInsets)
                return ViewCompat.onApplyWindowInsets(view, windowInsets)
            }
            9 -> {
                (this.target as MockNavigationBar).refreshLayout(windowInsets)
                return ViewCompat.onApplyWindowInsets(view, windowInsets)
            }
            else -> {
                // For any other kind the target is a nullable two-argument function; its return
                // value is discarded, and a null target leaves only the default handling.
                val function = this.target as ((View, WindowInsetsCompat) -> Any?)?
                if (function != null) {
                    function.invoke(view, windowInsets)
                }
                return ViewCompat.onApplyWindowInsets(view, windowInsets)
            }
        }
    }

    /**
     * Only status code 0 counts as available; any other code marks the wrapper not ready.
     */
    override fun onAvailabilityStatusFetched(code: Int) {
        val lensWrapper: LensWrapper = this.target as LensWrapper
        val isAvailable: Boolean = code == 0
        // The enabled state is captured before ready changes so the adapter hears about a change
        // only when isEnabled() actually flips. For example, if isEnabled() was false and code 0
        // makes it true, onLensEnableStateChanged(true) runs once; a repeated code 0 changes
        // nothing and sends no call.
        val enabled: Boolean = lensWrapper.isEnabled()
        lensWrapper.ready = isAvailable
        if (lensWrapper.isEnabled() != enabled) {
            lensWrapper.adapter.onLensEnableStateChanged(lensWrapper.isEnabled())
        }
    }

    /**
     * Packs the confirmed blur values into BlurParams and posts them once on the blur section's
     * bus; blurRect must be non-null here, or the !! throws.
     */
    override fun onBlurOpChangeConfirm(radius: Float, lightFreq: Float, linePhase: Float, angle: Float, blurRect: RectF?) {
        (this.target as BlurSection).vBus.notifyOnce<Unit>("BlurVM/UpdateBlur", BlurParams(radius, lightFreq, linePhase, angle, blurRect!!))
    }

    /**
     * Kind 23 recomputes the download proxy's state from its current item's id, and does nothing
     * when there is no current item; every other kind reports an unsuccessful finish to a
     * FinishListener target.
     */
    override fun onCancelled() {
        when (this.kind) {
            23 -> {
                val mediaItem: MediaItem? = (this.target as OriginalDownloadProxy).currentItem
                if (mediaItem != null) {
                    (this.target as OriginalDownloadProxy).updateDownloadState((this.target as OriginalDownloadProxy).resolveDownloadState(mediaItem.id))
                    return
                }
                return
            }
            else -> {
                (this.target as FinishListener).onFinished(false)
                return
            }
        }
    }

    override fun onCloseIconClick() {
        (this.target as PhotoMenuItemTips.ItemTipsText).onCloseIconClick.invoke()
    }

    /**
     * The error code is ignored, and the searched list replaces the cast object's devices as
     * given.
     */
    override fun onDeviceSearched(errCode: Int, list: List<ScreenCastDevice>) {
        (this.target as HeyDlnaCast).resetSearchedDevices(list)
    }

    /**
     * Kind 19 binds the inflated cloud-sync view into the section: it finds the circular progress
     * bar, wraps the view as functional content with a network-tips click handler, and only then
     * refreshes the download status. Every other kind passes the view to the loading-view inflater
     * for a PhotoFunctionalSection target.
     */
    override fun onInflateFinished(view: View, resId: Int, parent: ViewGroup?) {
        var loadingView = view
        var parent2 = parent
        when (this.kind) {
            19 -> {
                (this.target as PhotoCloudSyncSection).progressBar = loadingView.findViewById<COUICircularProgressBar>(R.id.pb_photo_cloudsync)
                (this.target as PhotoCloudSyncSection).functionalContent = PhotoFunctionalContent.PhotoFunctionalViewContent(0, loadingView, true, onClick = NetworkTipsClickListener(this.target as PhotoCloudSyncSection))
                (this.target as PhotoCloudSyncSection).updateCurrentDownloadStatus()
                return
            }
            else -> {
                LoadingViewInflater.onLoadingViewInflated(this.target as PhotoFunctionalSection, loadingView, resId, parent2)
                return
            }
        }
    }

    /**
     * The popup is stored on the fragment even when it is null, which clears any earlier one. The
     * sort sub-menu items are attached only to a non-null popup, and only when albumOrderBinding
     * exists.
     */
    override fun onOverflowMenuPreShow(popupWindow: COUIPopupListWindow?) {
        (this.target as BaseAlbumFragment).sortPopupWindow = popupWindow
        if (popupWindow != null) {
            (this.target as BaseAlbumFragment).albumOrderBinding?.setSubMenuItemList(popupWindow)
        }
    }

    /**
     * Replies from the native system-API calls are routed by kind to the clipboard, tethering,
     * Wi-Fi or vibrator listener. Each route reads an "action" string, or for the vibrator a flag,
     * from the response bundle, and drops unsuccessful responses silently.
     */
    override fun onReceive(call: Response) {
        when (this.kind) {
            0 -> {
                val listener: ClipboardManagerNative.ClipChangedListenerNative = this.target as ClipboardManagerNative.ClipChangedListenerNative
                val bundle: Bundle? = call.bundle
                // A successful clipboard response must carry a bundle with a non-null "action"
                // string, since both are forced with !!; only the action onSuccess notifies the
                // listener.
                if (call.isSuccessful && bundle!!.getString("action")!! == "onSuccess") {
                    listener.onPrimaryClipChanged()
                    return
                }
                return
            }
            1 -> {
                val listener2: ConnectivityManagerNative.OnStartTetheringCallbackNative = this.target as ConnectivityManagerNative.OnStartTetheringCallbackNative
                // The response code is logged before the success check, so failed tethering calls
                // are logged too. After that, only onTetheringStarted and onTetheringFailed reach
                // the listener, and any other or missing action is ignored.
                Log.e("ConnectivityManagerNative", "code is : " + call.code)
                if (call.isSuccessful) {
                    val bundle: Bundle? = call.bundle
                    if (bundle != null) {
                        val action = bundle.getString("action")
                        if (action != null) {
                            if (!action.equals("onTetheringStarted")) {
                                if (action.equals("onTetheringFailed")) {
                                    listener2.onTetheringFailed()
                                    return
                                }
                                return
                            }
                            listener2.onTetheringStarted()
                            return
                        }
                    }
                    return
                }
                return
            }
            2 -> {
                val listener3: WifiManagerNative.ActionListenerNative = this.target as WifiManagerNative.ActionListenerNative
                Log.e("WifiManagerNative", "code is : " + call.code)
                if (call.isSuccessful) {
                    val bundle: Bundle? = call.bundle
                    if (bundle != null) {
                        val action2 = bundle.getString("action")
                        if (action2 != null) {
                            if (!action2.equals("onSuccess")) {
                                if (action2.equals("onFailure")) {
                                    // The failure branch passes the bundle's errorCode int to the
                                    // listener; Bundle.getInt yields 0 when that key is absent.
                                    listener3.onFailure(bundle.getInt("errorCode"))
                                    return
                                }
                                return
                            }
                            listener3.onSuccess()
                            return
                        }
                    }
                    return
                }
                return
            }
            else -> {
                // A null vibrator listener is allowed and simply drops the event. With a non-null
                // listener, a successful response must have a bundle, and a missing isVibrating
                // key reads as false.
                val listener4: OnVibratorStateChangedListenerNative? = this.target as OnVibratorStateChangedListenerNative?
                if (call.isSuccessful) {
                    val bundle2: Bundle? = call.bundle
                    if (listener4 != null) {
                        listener4.onVibratorStateChanged(bundle2!!.getBoolean("isVibrating"))
                        return
                    }
                    return
                }
                return
            }
        }
    }

    /**
     * Works out a focus item path and a slot, then asks the paging source to reload around them.
     * With a focus-hint reload type both come from the page's input data source (itemPath and
     * focus); with any other type they come from the view model's current focusId and
     * getFocusSlot().
     */
    override fun onReload(type: DataLoadingDecider.ReloadType) {
        val target: PhotoDataLoadingViewModel = this.target as PhotoDataLoadingViewModel
        var dataSource = target.pageViewModel.inputArguments.dataSource.value?.itemPath
        if (!type.isFocusHint()) {
            dataSource = target.focusId
        }
        // A null or empty path aborts the reload with a warning, so the paging source is never
        // asked to load around a missing item.
        if (dataSource == null || dataSource.length == 0) {
            GLog.w("PhotoDataLoadingViewModel") { "onReload: focus id is empty, skip. reloadType=$type" }
            return
        }
        var index = target.pageViewModel.inputArguments.dataSource.value?.focus
        if (!type.isFocusHint()) {
            index = target.getFocusSlot()
        }
        if (index != null) {
            // The load key bundles path, slot and reload type. The option carries the current data
            // version, and its last flag repeats whether this is a focus-hint reload. For example,
            // a non-hint reload with focusId "a" and slot 5 reloads with key (a, 5, type) and a
            // false final flag.
            val pagingLoadKey = PhotoDataLoadingViewModel.PhotoPagingLoadKey(dataSource, index, type)
            val loadOption = LoadOption(target.getDataVersion(), pagingLoadKey, false, type.isFocusHint())
            GLog.i("PhotoDataLoadingViewModel") { "onReload: reloadType=$type, loadOption=$loadOption" }
            target.galleryPaging.reload(loadOption)
            return
        }
        GLog.w("PhotoDataLoadingViewModel") { "onReload: focus slot is null, skip. reloadType=$type" }
    }

    override fun onRepairFinish() {
        when (this.kind) {
            26 -> {
                GLog.d("AihdEffectView", "[init] onRepairEffectFinish")
                this.target as AihdEffectView
                return
            }
            else -> {
                // For any kind other than 26, the effect view's onEffectEnd callback runs once if
                // it is set; nothing happens when it is null.
                GLog.d("AIRepairEffectView", "[init] onRepairEffectFinish")
                val function0 = (this.target as AIRepairEffectView).onEffectEnd
                if (function0 != null) {
                    function0.invoke()
                    return
                }
                return
            }
        }
    }

    /**
     * Answers a metadata lookup by finishing the sync lock exactly once on each path. A failed
     * cloud error finishes with a failed SyncResult, and success finishes with a recovery result
     * holding one MediaFileMetaData per returned record.
     */
    override fun onResult(t: CloudGetMetaDataResult) {
        val target: SyncLock = this.target as SyncLock
        GLog.d("MetadataBackupErrorProcessor", "getCloudMetadataByRecordId, error=" + t.getCloudKitError())
        if (!t.getCloudKitError().isSuccess()) {
            target.notifyFinish(SyncResult(false, 1))
            return
        }
        val metaDataRecords = t.getCloudMetaDataRecords()
        val recoveryList = ArrayList<MediaFileMetaData>()
        // Every record is wrapped, none are filtered out, so an empty record list still ends in a
        // successful result with an empty list.
        for (next in metaDataRecords) {
            val mediaFileMetaData = MediaFileMetaData(next)
            recoveryList.add(mediaFileMetaData)
        }
        // The per-item customFields logging runs only when the cloud metadata debug property is
        // on, and it does not change the result.
        if (GProperty.DEBUG_CLOUD_METADATA_SYNC) {
            val iterator3: Iterator<AbsMetaData<*>> = recoveryList.iterator()
            while (iterator3.hasNext()) {
                val next2: AbsMetaData<*> = iterator3.next()
                GLog.d("MetadataBackupErrorProcessor", LogTextBuilderUtils.newLogBuilder("getCloudMetadataByRecordId, metaData=").append(next2.customFields).toString())
            }
        }
        target.notifyFinish(SyncResult(RecoveryDataResult(0, recoveryList)))
    }

    /**
     * Each scroll event makes the timeline view recompute its scroll offset.
     */
    override fun onScroll() {
        (this.target as TimelineView).refreshScrollOffset()
    }

    /**
     * groupId is used directly as an index into SortGuideDialogBuilder.sortOrders, so a value
     * outside that list's range throws before the builder's sortOrder changes.
     */
    override fun onSelected(groupId: Int, checkGroup: SortGuideView) {
        val groupId2 = SortGuideDialogBuilder.sortOrders[groupId]
        (this.target as SortGuideDialogBuilder).sortOrder = groupId2
    }

    /**
     * The incoming checkbox and state are ignored; the whole list is rescanned on every change.
     * Children from index 1 on must be COUICheckBoxItemView, child 0 is skipped, and the dialog's
     * positive button is enabled only if at least one of them is checked. For example, with three
     * children where only child 2 is checked, z becomes true and the button is enabled. When
     * layoutScroll is null, nothing changes.
     */
    override fun onStateChanged(checkBox: COUICheckBox, isChecked: Int) {
        val layoutScroll = (this.target as ListStatementBuilder).layoutScroll
        var z = false
        if (layoutScroll != null) {
            for (i in 0 until layoutScroll.childCount) {
                if (i > 0) {
                    val childAt = layoutScroll.getChildAt(i)
                    if ((childAt as COUICheckBoxItemView).isChecked) {
                        z = true
                    }
                }
            }
            val alertDialog: AlertDialog? = (this.target as ListStatementBuilder).dialog
            if (alertDialog != null) {
                alertDialog.getButton(-1).isEnabled = z
            }
        }
    }

    override fun onStatusChange(source: StatusType, cloudSyncStatus: Int) {
        // The status change is posted to the manager's handler instead of being handled inline, so
        // dispatch runs on that handler's looper thread whatever thread reported the change.
        val mainHandler: Handler = (this.target as CloudSyncStatusManager).mHandler
        mainHandler.post(ViewDispatchRunnable(this.target as CloudSyncStatusManager, source, cloudSyncStatus, 5))
    }

    override fun serviceError() {
        // A service error only sends an empty message to the fragment's handler; the handler
        // decides how to react.
        val handler: Handler = (this.target as CloudSyncAlbumActivity.LocalAlbumListFragment).handler
        handler.sendEmptyMessage(4)
    }

    /**
     * The handler's Boolean result is returned as is, and it tells the toolbar whether the click
     * was consumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return IsolationMenuClickHandler.dispatchMenuItemClick(this.target as PhotoIsolationTopMenu, item)
    }

    /**
     * Here target must be a no-argument function, which is handed to the upgrade result handler
     * together with the success flag.
     */
    override fun onResult(success: Boolean) {
        val function0: () -> Unit = this.target as () -> Unit
        CloudPageHelper.UpgradeResultHandler.onUpgradeResult(function0, success)
    }

    /**
     * A successful drag operation runs the pre-drag-end step on the lift-and-shift effect.
     */
    override fun onSuccess() {
        LnSEffectImpl.PreDragEndAction.runPreDragEnd(this.target as LnSEffectImpl)
    }

    override fun progress(read: Long, total: Long, isComplete: Boolean) {
        // The template's own download-processor progress step: scaled to 0..MAX_PROGRESS (0 for
        // an unknown total), the subclass hook first, then the listeners.
        val template = this.target as CommonModelLoadingTemplate
        // Multiplying before dividing keeps the fraction from truncating to zero; for example read
        // 50, total 200 and a MAX_PROGRESS of 100 gives 50*100/200 = 25.
        val progress = if (total > 0) (read * CommonModelLoadingTemplate.MAX_PROGRESS / total).toInt() else 0
        template.onProgress(progress)
        template.notifyProcess(progress)
    }

    /**
     * Target is a possibly null ByteBuffer that is passed along with the data on each write;
     * IOException is declared for callers of this writer.
     */
    @Throws(IOException::class)
    override fun write(data: ByteArray?) {
        OUAFileCipher.a(this.target as ByteBuffer?, data)
    }
}
