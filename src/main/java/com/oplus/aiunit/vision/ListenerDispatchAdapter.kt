/*
 * Routes callbacks from many libraries (input and checkbox widgets, feedback, cloud account, two
 * IPC packages, media scanning, floating buttons, tabs, switch requests, progress dialogs, panels,
 * video compiling and futures) to one object held in target. Each override casts target to the
 * single type that callback belongs to and forwards to it, so a wrong pairing fails with
 * ClassCastException at callback time. Where an interface serves several target types, kind
 * decides the cast: onResult with a list uses 19, and onFutureDone uses 28. The adapter keeps only
 * these two fields, and all changed state lives in the targets.
 */
package com.oplus.aiunit.vision

import android.location.Address
import android.os.Bundle
import android.text.Editable
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.edittext.COUIInputView
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButtonItem
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.garberex.appcompat.statement.COUIIndividualStatementDialog
import com.garberex.appcompat.tablayout.COUITab
import com.garberex.appcompat.tablayout.COUITabLayoutMediator
import com.customer.feedback.sdk.FeedbackHelper
import com.customer.feedback.sdk.feedbacka_2
import com.customer.feedback.sdk.log.CustomerLogCallback
import com.customer.feedback.sdk.util.H5Callback
import com.heytap.cloudkit.libcommon.account.CloudAccount
import com.heytap.cloudkit.libcommon.account.CloudAccountAgentDelegate
import com.heytap.cloudkit.libcommon.account.ICloudAccountCallback
import com.heytap.epona.Call
import com.heytap.epona.ITransferCallback
import com.heytap.epona.Response
import com.meicam.sdk.NvsStreamingContext
import com.meicam.sdk.NvsTimeline
import com.oplus.gallery.abilities.transform.channel.hdr.HdrVideoTransformChannel
import com.oplus.gallery.albumsetpage.allalbum.ui.AlbumSetTabFragment
import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionTabFragment
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.function.FunctionSwitcherHelper
import com.oplus.gallery.basebiz.helper.function.MultipleNetSwitchesOwner
import com.oplus.gallery.basebiz.helper.function.SingleNetSwitchOwner
import com.oplus.gallery.basebiz.widget.GalleryFloatingButton
import com.oplus.gallery.business_lib.fileprocessor.CancelListener
import com.oplus.gallery.business_lib.fileprocessor.FinishListener
import com.oplus.gallery.business_lib.fileprocessor.origdownload.OrigDownloadTask
import com.oplus.gallery.business_lib.fileprocessor.view.SmoothProgressDialog
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig
import com.oplus.gallery.business_lib.function.data.FunctionResponseBean
import com.oplus.gallery.business_lib.menuoperation.item.DetailsOperation
import com.oplus.gallery.business_lib.menuoperation.item.ShareOperation
import com.oplus.gallery.business_lib.menuoperation.item.exportvideo.MeicamExportVideoEngine
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress
import com.oplus.gallery.business_lib.model.data.location.api.DetailsAddressResolver
import com.oplus.gallery.business_lib.model.data.location.camera.CameraAddressResolver
import com.oplus.gallery.business_lib.ui.dialog.DetailsHelper
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.standard_lib.thread.Future
import com.oplus.gallery.standard_lib.thread.FutureListener
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * Dispatches callbacks of many listener interfaces to [target].
 * Where several targets share one interface, [kind] selects the behaviour.
 */
class ListenerDispatchAdapter(
    val target: Any,
    val kind: Int
) : COUIInputView.OnEditTextChangeListener,
    COUICheckBox.OnStateChangeListener,
    H5Callback,
    CustomerLogCallback,
    feedbacka_2.feedbackb_2<Int>,
    ICloudAccountCallback,
    Call.Callback,
    com.oplus.epona.Call.Callback,
    MediaStoreScannerHelper.SingleFileScanCompleteListener,
    GalleryFloatingButton.FloatingButtonItemClick,
    CancelListener,
    COUITabLayoutMediator.OnConfigureTabCallback,
    FunctionSwitcherHelper.FunctionRequestListener,
    COUIFloatingButton.OnActionSelectedListener,
    SmoothProgressDialog.QueryProgress,
    DetailsHelper.CloseListener,
    PanelDialog.OnEventListener,
    NvsStreamingContext.CompileCallback2,
    FutureListener<Any?> {

    /**
     * A finished media scan is passed straight on, so target must be an HdrVideoTransformChannel
     * whenever the adapter is registered as a scan listener.
     */
    override fun onScanCompleted() {
        (target as HdrVideoTransformChannel).onScanCompleted()
    }

    /**
     * kind 19 treats target as a MultipleNetSwitchesOwner, and any other kind treats it as a
     * SingleNetSwitchOwner. The flag z, logged as requestedSwitchFromOnline, decides whether
     * cached switch values are refreshed from FunctionSwitcherConfig.
     */
    override fun onResult(list: List<FunctionResponseBean.FunctionListBean>?, z: Boolean) {
        when (kind) {
            19 -> {
                val owner = target as MultipleNetSwitchesOwner
                // Synchronizing on the owner keeps the map rebuild and its log together for any
                // other code that locks the same owner.
                synchronized(owner) {
                    if (z) {
                        // A new LinkedHashMap replaces the old one and keeps preferenceKeys order,
                        // so keys [a, b] give {a=result(a), b=result(b)}. When z is false, the
                        // previous map stays as it was.
                        owner.switchMap = LinkedHashMap()
                        for (preferenceKey in owner.preferenceKeys) {
                            owner.switchMap?.put(preferenceKey, FunctionSwitcherConfig.getFunctionEnableResult(preferenceKey))
                        }
                    }
                    GLog.d(owner.tag, "[setSwitchEnable]:requestedSwitchFromOnline->" + z + ",switchMap->" + owner.switchMap)
                }
                // The owner's own listener is called outside the lock and then cleared, so it
                // fires once per request; a repeated onResult finds null and forwards nothing.
                owner.requestListener?.let {
                    it.onResult(list, z)
                }
                owner.requestListener = null
            }
            else -> {
                val owner = target as SingleNetSwitchOwner
                // When z is false, isSwitchEnable keeps its previous value, and only the log and
                // the listener run.
                if (z) {
                    owner.isSwitchEnable = FunctionSwitcherConfig.getFunctionEnableResult(owner.preferenceKey)
                }
                GLog.d(owner.tag, "[setSwitchEnable]:requestedSwitchFromOnline->" + z + ",preferenceKey->" + owner.preferenceKey + ",isSwitchEnable->" + owner.isSwitchEnable)
                owner.requestListener?.let {
                    it.onResult(list, z)
                }
                owner.requestListener = null
            }
        }
    }

    /**
     * A feedback result is handed to the companion's d together with target, which must be a
     * FeedbackHelper.DataCallBack.
     */
    override fun onResult(z: Boolean, str: String?, i: Int?) {
        FeedbackHelper.Companion?.d(target as FeedbackHelper.DataCallBack, z, str, i)
    }

    override fun afterTextChange(editable: Editable?) {
        COUILockScreenPwdInputLayout.b(target as COUILockScreenPwdInputLayout, editable)
    }

    override fun callback(i: Int, str: String?, str2: String?) {
        FeedbackHelper.Companion?.c(target as H5Callback, i, str, str2)
    }

    /**
     * Clicks on the album set page's floating sub-buttons; nothing runs when DoubleClickUtils
     * reports a fast double click for the 500 interval.
     */
    override fun onItemClick(i: Int) {
        val fragment = target as AlbumSetTabFragment
        if (!DoubleClickUtils.isFastDoubleClick(500)) {
            // Built once before the branch so both actions share the page and the track path; the
            // path is null when there is no baseListViewModel.
            val callerEntry = TrackCallerEntry(
                fragment.getTrackPage(),
                fragment.baseListViewModel?.trackPath
            )
            // Only these two button ids act, and any other id is ignored without tracking.
            if (R.id.base_add_album_floating_sub_button_id == i) {
                fragment.menuHelper?.doCreateAlbumAction(fragment, callerEntry)
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("new_album", "main_album_set_page")
            } else if (R.id.base_add_share_album_floating_sub_button_id == i) {
                fragment.menuHelper?.doCreateShareAlbum(fragment, callerEntry)
                LaunchExitPopupTrackHelper.trackSendMoreItemClick("new_shared_album", "main_album_set_page")
            }
        }
    }

    /**
     * The menu closes before the item location is forwarded, and true is always returned to mark
     * the selection as handled.
     */
    override fun onActionSelected(item: COUIFloatingButtonItem): Boolean {
        val button = target as GalleryFloatingButton
        button.closeFloatingButtonMenu()
        button.floatingButtonItemClick?.onItemClick(item.floatingButtonItemLocation)
        return true
    }

    override fun onStateChanged(checkBox: COUICheckBox, i: Int) {
        COUIIndividualStatementDialog.c(target as COUIIndividualStatementDialog, checkBox, i)
    }

    /**
     * Every kind ends the target's work by calling onFinished(false), so target must be a
     * FinishListener in each case.
     */
    override fun onCancelled() {
        when (kind) {
            17 -> {
                (target as FinishListener).onFinished(false)
            }
            23 -> {
                (target as FinishListener).onFinished(false)
            }
            else -> {
                (target as FinishListener).onFinished(false)
            }
        }
    }

    /**
     * A progress dialog polls this value, which is read from the download task on each call.
     */
    override fun getProgress(): Int {
        return (target as OrigDownloadTask).getProgress()
    }

    /**
     * kind 28 uses a DetailsAddressResolver, and any other kind uses a CameraAddressResolver. The
     * job or deferred field is cleared before the cancel check, so even a cancelled future is
     * released, while only a future that is not cancelled delivers its result.
     */
    override fun onFutureDone(future: Future<Any?>) {
        when (kind) {
            28 -> {
                val resolver = target as DetailsAddressResolver
                resolver.addressJob = null
                if (!future.isCancelled) {
                    resolver.notifyAddressResolved(future.get() as ConfigAddress)
                }
            }
            else -> {
                val resolver = target as CameraAddressResolver
                resolver.addressDeferred = null
                if (!future.isCancelled) {
                    resolver.dispatchAddress(future.get() as Address)
                }
            }
        }
    }

    /**
     * The heytap Epona response goes to that package's RemoteTransfer.a.
     */
    override fun onReceive(response: Response) {
        com.heytap.epona.ipc.local.RemoteTransfer.a(target as ITransferCallback, response)
    }

    /**
     * The tab title is the first element of the pair at index i in the adapter's classes, so i
     * must be within that list.
     */
    override fun onConfigureTab(tab: COUITab, i: Int) {
        val fragment = target as SelectionTabFragment
        tab.setText(fragment.fragmentAdapter.classes[i].first)
    }

    /**
     * z is not read; the close callback always gets null, and then setResult runs.
     */
    override fun onClose(z: Boolean) {
        val operation = target as DetailsOperation
        operation.closeCallback?.invoke(null)
        operation.setResult()
    }

    /**
     * The account is logged and stored in c before a.countDown() is called.
     */
    override fun onComplete(account: CloudAccount) {
        val delegate = target as CloudAccountAgentDelegate
        delegate.a("getSignInAccount result " + account.toString())
        delegate.c = account
        delegate.a.countDown()
    }

    /**
     * Only a compile of the engine's current timeline is reported, and onComplete always receives
     * true; callbacks for any other timeline are dropped.
     */
    override fun onCompileCompleted(nvsTimeline: NvsTimeline, z: Boolean) {
        val engine = target as MeicamExportVideoEngine
        if (engine.timeline === nvsTimeline) {
            engine.exportVideoCallback?.onComplete(true)
        }
    }

    /**
     * "exit_selection" maps to 0 and "update_selection" to 1; other events and the bundle are
     * ignored.
     */
    override fun onEvent(s: String?, bundle: Bundle?) {
        val operation = target as ShareOperation
        if ("exit_selection" == s) {
            operation.selectionUpdatedCallback?.invoke(0)
        } else if ("update_selection" == s) {
            operation.selectionUpdatedCallback?.invoke(1)
        }
    }

    /**
     * The oplus Epona response goes to the RemoteTransfer.a in its own package, separate from the
     * heytap one above.
     */
    override fun onReceive(response: com.oplus.epona.Response) {
        com.oplus.epona.ipc.local.RemoteTransfer.a(target as com.oplus.epona.ITransferCallback, response)
    }

    /**
     * An upload request is passed to the companion's a with target as its log callback.
     */
    override fun startUploadCustomerLog() {
        FeedbackHelper.Companion?.a(target as FeedbackHelper.CustomerLogCallback)
    }
}
