/*
 * Shows the nearby-device send row of the share panel and sends the current selection either
 * through an external share page or straight to one chosen device. doViewCreated creates an
 * OShareServiceManager only when the selection has a supported share path, installs oShareCallback
 * and calls updateOShareUI. Each callback event is then moved onto the UI dispatcher, where it may
 * replace deviceList and re-runs updateOShareUI, which picks one of three layouts from the send
 * switch and whether deviceList is empty. Two lazily built ShareConvertHelper instances copy
 * shareIntent, write the converted items into the copy and then either start the external page
 * (startOshareUi) or send to selectedDevice (sendData). onResume, onPause and onDestroy forward to
 * the manager, and onDestroy also detaches the callback and drops the manager.
 */
package com.oplus.gallery.sharepage.sendbyoshare

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.aiunit.vision.ClickDispatchListener
import com.oplus.gallery.addon.oshare.OShareServiceManager
import com.oplus.gallery.addon.oshare.OplusOshareDeviceWrapper
import com.oplus.gallery.addon.oshare.OplusOshareStateWrapper
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.helper.ShareConvertHelper
import com.oplus.gallery.business_lib.helper.ShareHelper
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.Selection
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.ui.dialog.NoTitleLoadingHelper
import com.oplus.gallery.foundation.ui.helper.FeedbackAnimatorHelper
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.ui.widget.GalleryCircleProgressBar
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.sharepage.widget.OShareIconDynamicView
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fields set by newInstance and by the public setters must be in place before doViewCreated runs,
 * because that method reads selectionData to decide whether any manager is created at all.
 */
class SendByOShareFragment : BaseFragment() {
    /**
     * Writing the index also resolves selectedDevice from deviceList at that moment; an index
     * outside the list, for example 3 while two devices are listed, yields null through getOrNull,
     * and the old-UI send path then sends nothing.
     */
    internal var selectedDeviceIndex = 0
        set(value) {
            field = value
            selectedDevice = deviceList.getOrNull(value)
        }

    /**
     * The device at selectedDeviceIndex when that index was written by a tap.
     */
    private var selectedDevice: OplusOshareDeviceWrapper? = null

    var securityShareHelper: SecurityShareHelper? = null

    var selection: Selection? = null

    /**
     * Receives a completion callback and is expected to call it with the downloaded paths; while
     * this field is null, downloadOrigAndShare neither downloads nor starts any conversion.
     */
    var downloadOriginalPhotoTrigger: ((onCompleted: (Set<Path>) -> Unit) -> Unit)? = null

    /**
     * Stays null unless doViewCreated found a supported share path, and becomes null again in
     * onDestroy; every use goes through a safe call, so with no manager isSendOn reads as false
     * and the off-state layout is shown.
     */
    var oShareServiceManager: OShareServiceManager? = null
    internal var selectionData: SelectionData<Path>? = null
    /**
     * Template for every share: both convert handlers copy it with Intent(shareIntent) before
     * updateShareIntent writes items, so repeated shares each start from the unmodified template.
     */
    internal var shareIntent: Intent? = null
    private var deviceAdapter: OShareDeviceAdapter? = null
    /**
     * Shared by the callback, the adapter and the selectedDeviceIndex setter; it is only changed
     * inside the UI-dispatcher coroutine of onDeviceChanged, where the adapter is notified right
     * after the change.
     */
    private val deviceList = mutableListOf<OplusOshareDeviceWrapper>()

    private var openOShareContainer: View? = null
    private var openOShareTitle: TextView? = null
    private var searchTitle: TextView? = null
    private var searchSubtitle: TextView? = null
    private var searchGroup: Group? = null
    private var oShareIcon: OShareIconDynamicView? = null
    private var deviceRecyclerView: RecyclerView? = null
    private var trackCallerEntry: TrackCallerEntry? = null
    /**
     * Evaluated once on first use, so the choice between the new and old layouts stays fixed for
     * the life of this fragment.
     */
    private val isNewUiLazy = lazy {
        ShareUtils.isOShareCustomViewUseNewUI()
    }
    /**
     * Built on first access with the selected paths read at that moment, and null when the host
     * activity is not a BaseActivity. Its result handler copies shareIntent on the IO dispatcher,
     * writes the converted items into the copy, then opens the external share page through
     * startOshareUi; the handler does nothing once the activity is finishing or destroyed.
     */
    internal val shareConvertHelperLazy: Lazy<ShareConvertHelper?> = lazy {
        (activity as? BaseActivity)?.let {
            ShareConvertHelper(
                activity = it,
                workerSession = session,
                selectedPaths = selectionData?.getSelectedItems(),
                handleShareAction = { _, resultMap ->
                    if (!it.isFinishing && !it.isDestroyed) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            val intent = Intent(shareIntent)
                            // update share items.
                            ShareUtils.updateShareIntent(intent, selectionData?.getSelectedItems(), resultMap)
                            // startOshareUi shows a loading dialog, so it has to run back on the
                            // UI dispatcher after the intent has been prepared on IO.
                            val dispatcherToRun = Dispatchers.UI
                            withContext(dispatcherToRun) {
                                startOshareUi(intent)
                            }
                        }
                    }
                }
            )
        }
    }
    /**
     * Same download and convert flow as shareConvertHelperLazy, but the finished intent goes
     * straight to one device through sendData instead of opening a page.
     */
    internal val oldUiShareConvertHelperLazy: Lazy<ShareConvertHelper?> = lazy {
        (activity as? BaseActivity)?.let {
            ShareConvertHelper(
                activity = it,
                workerSession = session,
                selectedPaths = selectionData?.getSelectedItems(),
                handleShareAction = { _, resultMap ->
                    if (!it.isFinishing && !it.isDestroyed) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            val intent = Intent(shareIntent)
                            // update share items.
                            ShareUtils.updateShareIntent(intent, selectionData?.getSelectedItems(), resultMap)
                            val dispatcherToRun = Dispatchers.UI
                            withContext(dispatcherToRun) {
                                // Sends to the device captured when the most recent device tap
                                // saved its index, so later changes to deviceList by
                                // onDeviceChanged do not change the target.
                                selectedDevice?.let { wrapper -> sendData(intent, wrapper) }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Each handler posts its work with lifecycleScope on the UI dispatcher, so view updates run in
     * the fragment's scope and are cancelled when that scope ends.
     */
    private val oShareCallback = object : OShareServiceManager.ICallback {
        @SuppressLint("NotifyDataSetChanged")
        override fun onDeviceChanged(devices: List<OplusOshareDeviceWrapper>) {
            GLog.d(TAG, "onDeviceChanged deviceList = $devices")

            // The list is replaced before updateOShareUI runs because that method chooses the
            // layout from deviceList.isEmpty(); notifyDataSetChanged then rebinds every row, as no
            // per-item difference is computed.
            lifecycleScope.launch(Dispatchers.UI) {
                deviceList.clear()
                deviceList.addAll(devices)
                updateOShareUI()
                deviceAdapter?.notifyDataSetChanged()
            }
        }

        override fun onSendSwitchChanged(isOn: Boolean) {
            GLog.d(TAG, "onSendSwitchChanged isOn = $isOn")
            lifecycleScope.launch(Dispatchers.UI) {
                updateOShareUI()
            }
        }

        override fun onShareInit() {
            GLog.d(TAG, "onShareInit ")
            lifecycleScope.launch(Dispatchers.UI) {
                updateOShareUI()
            }
        }

        override fun onShareUninit() {
            GLog.d(TAG, "onShareUninit ")
        }
    }

    override fun getLayoutId(): Int = R.layout.main_resolver_dialog_send_oshare_fragment

    /**
     * Read once when the fragment is constructed; it chooses the brand-specific variant of each
     * title and subtitle string.
     */
    private val isRealmeBrand = ConfigAbilityWrapper.getBoolean("is_realme_brand")

    internal fun isNewUiEnabled(): Boolean {
        return isNewUiLazy.value
    }

    /**
     * Picks one of four strings from two flags: for example, with the brand flag false and the new
     * UI on, the title becomes main_oshare_new_open_oshare. Before the stub is inflated
     * openOShareTitle is null and the call changes nothing.
     */
    private fun updateOpenOShareTitle() {
        val isNewUi = isNewUiEnabled()
        if (isRealmeBrand) {
            if (isNewUi) {
                openOShareTitle?.setText(R.string.main_oshare_new_open_oshare_realme)
            } else {
                openOShareTitle?.setText(R.string.main_oshare_open_oshare_realme)
            }
        } else {
            if (isNewUi) {
                openOShareTitle?.setText(R.string.main_oshare_new_open_oshare)
            } else {
                openOShareTitle?.setText(R.string.main_oshare_open_oshare)
            }
        }
    }

    /**
     * Unlike the open title, the search title has no old-UI variant; only the brand flag selects
     * the string.
     */
    private fun updateSearchTitle() {
        if (context == null) {
            return
        }
        if (isRealmeBrand) {
            searchTitle?.setText(R.string.main_oshare_new_open_oshare_realme)
        } else {
            searchTitle?.setText(R.string.main_oshare_new_open_oshare)
        }
    }

    /**
     * Inflates one of the two ViewStubs, chosen by isNewUiEnabled, and caches its child views in
     * fields; once openOShareContainer is set, later calls skip inflation entirely.
     */
    private fun ensureOpenOShareView() {
        val curContext = context ?: return
        if (openOShareContainer == null) {
            val view = if (isNewUiEnabled()) {
                view?.findViewById<ViewStub>(R.id.open_oshare_new_stub)?.inflate()
            } else {
                view?.findViewById<ViewStub>(R.id.open_oshare_stub)?.inflate()
            }
            view?.run {
                openOShareContainer = findViewById<View?>(R.id.open_oshare_container)?.apply {
                    // Press feedback is attached to the container itself, so it animates on touch
                    // in both layouts.
                    FeedbackAnimatorHelper(this, 0).enablePressFeedback(this)
                }
                openOShareTitle = findViewById(R.id.open_oshare_title)
                updateOpenOShareTitle()
                oShareIcon = findViewById(R.id.open_oshare_icon)
                searchGroup = findViewById(R.id.open_share_search_group)
                searchTitle = findViewById(R.id.open_share_search_title)
                // The subtitle gets a brand-dependent default here; updateOShareUI overwrites it
                // for the search and off states.
                searchSubtitle = findViewById<TextView?>(R.id.open_share_search_subtitle)?.apply {
                    if (isRealmeBrand) {
                        setText(R.string.main_oshare_requset_oshare_new_realme)
                    } else {
                        setText(R.string.main_oshare_requset_oshare_new)
                    }
                }

                // In the new layout a tap on the container only logs; the open-page action runs
                // only in the old layout.
                openOShareContainer?.setOnClickListener {
                    GLog.d(TAG, "open share page. context=${curContext.packageName}")
                    if (!isNewUiEnabled()) {
                        ShareUtils.openOsharePage(curContext)
                    }
                }
            }
        }
    }

    /**
     * When OSVersionUtils.isAtLeast(34) holds, the icon is animated, and the animation runs only
     * while the switch is on and the fragment is RESUMED, matching onPause and onResume, which
     * toggle it. Otherwise a static image is used: the after image only when the switch is on and
     * at least one device is listed.
     */
    private fun updateIconState(isSendOn: Boolean, isDeviceEmpty: Boolean) {
        if (OSVersionUtils.isAtLeast(34)) {
            oShareIcon?.setIconAnimEnable(isSendOn && lifecycle.currentState == Lifecycle.State.RESUMED)
        } else {
            if (isSendOn && !isDeviceEmpty) {
                oShareIcon?.setImageResource(R.drawable.share_page_main_ic_oshare_search_after)
            } else {
                oShareIcon?.setImageResource(R.drawable.share_page_main_ic_oshare_search_before)
            }
        }
    }

    /**
     * Chooses one of three states: switch on with no devices (a search prompt), switch on with
     * devices (a summary in the new layout, a horizontal device list in the old one), and switch
     * off or no manager (an open prompt). The time spent is logged at the end.
     */
    private fun updateOShareUI() {
        val activityFinishingOrDestroyed = activity?.isFinishing == true || activity?.isDestroyed == true
        // Called from posted coroutines that may run after the fragment detached or the activity
        // began finishing; returning here keeps it from touching views or resources then.
        if (this.isDetached || activityFinishingOrDestroyed || context == null) {
            GLog.d(TAG, DEBUG_LEVEL, "activity is destroyed or fragment is detached")
            return
        }
        val updateOSharStartTime = System.currentTimeMillis()
        val isSendOn = oShareServiceManager?.isSendOn() ?: false
        val isOShareDeviceEmpty = deviceList.isEmpty()
        GLog.d(TAG, "updateOShareUI, isSendOn=$isSendOn, isOShareDeviceEmpty=$isOShareDeviceEmpty")
        // Example: switch on, empty list, new layout: the container is shown, the search group is
        // hidden, and the subtitle shows a search tip whose text depends on
        // OSVersionUtils.isAtLeast(34).
        if (isSendOn && isOShareDeviceEmpty) {
            ensureOpenOShareView()
            deviceRecyclerView?.visibility = View.GONE
            openOShareTitle?.visibility = View.GONE
            if (isNewUiEnabled()) {
                openOShareContainer?.visibility = View.VISIBLE
                updateIconState(true, true)
                searchGroup?.visibility = View.GONE
                updateSearchTitle()
                searchTitle?.visibility = View.VISIBLE
                searchSubtitle?.apply {
                    val searchTipId = if (OSVersionUtils.isAtLeast(34)) {
                        R.string.main_oshare_new_open_oshare_brand_tip
                    } else {
                        R.string.main_oshare_new_search_oshare
                    }
                    setText(searchTipId)
                    visibility = View.VISIBLE
                }
            } else {
                openOShareContainer?.visibility = View.VISIBLE
                searchGroup?.visibility = View.VISIBLE
            }
        } else if (isSendOn && !isOShareDeviceEmpty) {
            searchGroup?.visibility = View.GONE
            // The new layout never shows the device list; it keeps the prompt container and only
            // updates the subtitle with a summary.
            if (isNewUiEnabled()) {
                openOShareTitle?.visibility = View.GONE
                openOShareContainer?.visibility = View.VISIBLE
                updateIconState(true, false)
                oShareIcon?.visibility = View.VISIBLE
                searchTitle?.visibility = View.VISIBLE
                updateSearchTitle()
                deviceRecyclerView?.visibility = View.GONE
                searchSubtitle?.apply {
                    text = if (OSVersionUtils.isAtLeast(34)) {
                        getString(R.string.main_oshare_new_open_oshare_brand_tip)
                    } else {
                        // The size is passed both as the plural quantity and as the format
                        // argument; with 3 devices the plural form for 3 is chosen and filled with
                        // 3.
                        activity?.resources?.getQuantityString(
                            R.plurals.main_oshare_search_oshare_find_count,
                            deviceList.size,
                            deviceList.size
                        )
                    }
                    visibility = View.VISIBLE
                }
            } else {
                if (context != null) {
                    // The device list stub is inflated only once, on the first time devices appear
                    // in the old layout, and the adapter is created together with it so it reads
                    // deviceList from then on.
                    if (deviceRecyclerView == null) {
                        deviceRecyclerView = view?.findViewById<ViewStub>(R.id.device_list_stub)
                            ?.inflate()
                            ?.findViewById(R.id.devices_recycler_view)
                        deviceAdapter = OShareDeviceAdapter(requireContext())
                        deviceRecyclerView?.adapter = deviceAdapter
                        deviceRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    }
                }
                openOShareContainer?.visibility = View.GONE
                oShareIcon?.visibility = View.GONE
                openOShareTitle?.visibility = View.GONE
                deviceRecyclerView?.visibility = View.VISIBLE
            }
        } else {
            // Reached when the switch is off, or when there is no manager, because isSendOn then
            // reads as false.
            ensureOpenOShareView()
            openOShareContainer?.visibility = View.VISIBLE
            oShareIcon?.apply {
                visibility = View.VISIBLE
                if (isNewUiEnabled()) {
                    updateIconState(false, false)
                } else {
                    setImageResource(R.drawable.main_ic_oshare_search)
                }
            }
            updateOpenOShareTitle()
            // When OSVersionUtils.isAtLeast(34) holds, the open prompt reuses the search title and
            // subtitle views; otherwise the open title is shown and the search views are hidden.
            if (OSVersionUtils.isAtLeast(34)) {
                openOShareTitle?.visibility = View.GONE
                searchGroup?.visibility = View.VISIBLE
                updateSearchTitle()
                searchTitle?.visibility = View.VISIBLE
                searchSubtitle?.apply {
                    setText(R.string.main_oshare_new_open_oshare_brand_tip)
                    visibility = View.VISIBLE
                }
            } else {
                openOShareTitle?.visibility = View.VISIBLE
                searchGroup?.visibility = View.GONE
                searchSubtitle?.visibility = View.GONE
            }
            deviceRecyclerView?.visibility = View.GONE
        }
        val updateOSharConsumedTime = System.currentTimeMillis()
        GLog.d(TAG, "updateOShareUI, time: ${updateOSharConsumedTime - updateOSharStartTime}")
    }

    /**
     * The manager is destroyed before its callback is cleared and the field set to null, so the
     * fragment keeps no reference to it afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, "onDestroy.")
        oShareServiceManager?.destroy()
        oShareServiceManager?.callback = null
        oShareServiceManager = null
    }

    /**
     * The icon animation is stopped here directly; onResume turns it back on only for the new
     * layout when OSVersionUtils.isAtLeast(34) holds.
     */
    override fun onPause() {
        super.onPause()
        GLog.d(TAG, "onPause.")
        oShareServiceManager?.pause()
        oShareIcon?.setIconAnimEnable(false)
    }

    override fun onResume() {
        super.onResume()
        GLog.d(TAG, "onResume.")
        oShareServiceManager?.resume()
        if (isNewUiEnabled() && OSVersionUtils.isAtLeast(34)) {
            oShareIcon?.setIconAnimEnable(oShareServiceManager?.isSendOn() ?: false)
        }
    }

    /**
     * The alpha of 0.3 dims the whole root view, while only the open container is disabled and
     * made unclickable.
     */
    fun setTouchable(enable: Boolean) {
        GLog.d(TAG, "setTouchable. enable=$enable")
        view?.alpha = if (enable) 1.0f else 0.3f
        openOShareContainer?.isEnabled = enable
        openOShareContainer?.isClickable = enable
    }

    /**
     * Inner class, so it reads the fragment's deviceList directly; colors, strings and the cover
     * drawable are resolved once, when the adapter is constructed.
     */
    inner class OShareDeviceAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<OShareDeviceAdapter.DeviceViewHolder>() {
        private val normalColor = context.getColor(R.color.main_oshare_status_text_color_normal)
        private val primaryColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorPrimary)
        private val cancellingColor = context.getColor(R.color.main_oshare_status_text_color_cancelling)
        private val readyText = context.getString(R.string.main_oshare_state_wait)
        private val transitWaitText = context.getString(R.string.main_oshare_state_wait)
        private val transitingText = context.getString(R.string.main_oshare_state_transiting)
        private val transitFailedText = context.getString(com.oplus.gallery.basebiz.R.string.base_oshare_state_transit_failed)
        private val rejectText = context.getString(R.string.main_oshare_state_reject)
        private val successText = context.getString(R.string.main_oshare_state_succes)
        private val busyText = context.getString(R.string.main_oshare_state_busy)
        private val cancelText = context.getString(R.string.main_oshare_state_cancel)
        private val cancelWaitText = context.getString(R.string.main_oshare_state_cancel_wait)
        private val timeoutText = context.getString(R.string.main_oshare_state_transit_timeout)
        private val coverDrawable = context.getDrawable(R.drawable.main_resolver_oshare_process_cover_bg)

        override fun getItemCount(): Int {
            return deviceList.size
        }

        override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
            // Guards against a position that no longer matches deviceList; such a row is left as
            // it was last bound.
            if (!(position >= 0 && position < deviceList.size)) {
                return
            }
            val device = deviceList[position]
            // A failure while loading the icon is logged, so the rest of the row is still bound.
            try {
                bindCompanyIcon(holder.iconView, device)
            } catch (e: Throwable) {
                GLog.e(TAG, "onBindViewHolder: bind company info fail.", e)
            }
            // A tap shares the selection to this device: the originals are downloaded, converted
            // where needed and sent to the device at the tapped index (ClickDispatchListener).
            holder.iconView.setOnClickListener(ClickDispatchListener(this@SendByOShareFragment, position, device, 4))
            val deviceState = device.state
            // Only the transiting state shows the progress ring and the cover over the icon; every
            // other state hides the ring and removes the foreground.
            if (deviceState == OplusOshareStateWrapper.TRANSITING) {
                holder.progressView.visibility = View.VISIBLE
                holder.progressView.progress = device.progress
                holder.iconView.foreground = coverDrawable
            } else {
                holder.progressView.visibility = View.INVISIBLE
                holder.iconView.foreground = null
            }
            // Any state not listed below leaves the status text blank.
            holder.statusView.text = when (device.state) {
                OplusOshareStateWrapper.READY -> {
                    readyText
                }

                OplusOshareStateWrapper.TRANSIT_WAIT -> {
                    transitWaitText
                }

                OplusOshareStateWrapper.TRANSITING -> {
                    transitingText
                }

                OplusOshareStateWrapper.TRANSIT_FAILED -> {
                    transitFailedText
                }

                OplusOshareStateWrapper.TRANSIT_REJECT -> {
                    rejectText
                }

                OplusOshareStateWrapper.TRANSIT_SUCCESS -> {
                    successText
                }

                OplusOshareStateWrapper.BUSUY -> {
                    busyText
                }

                OplusOshareStateWrapper.CANCEL -> {
                    cancelText
                }

                OplusOshareStateWrapper.CANCEL_WAIT -> {
                    cancelWaitText
                }

                OplusOshareStateWrapper.TRANSIT_TIMEOUT -> {
                    timeoutText
                }

                else -> ""
            }
            // Success uses the theme's primary color, cancel-wait uses the cancelling color, and
            // every other state uses the normal color.
            var textColor = normalColor
            when (device.state) {
                OplusOshareStateWrapper.TRANSIT_SUCCESS -> {
                    textColor = primaryColor
                }

                OplusOshareStateWrapper.CANCEL_WAIT -> {
                    textColor = cancellingColor
                }
            }
            holder.statusView.setTextColor(textColor)
            holder.nameView.text = device.name
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.main_resolver_oshare_item, parent, false)
            return DeviceViewHolder(view)
        }

        inner class DeviceViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView) {
                nameView = itemView.findViewById<TextView>(R.id.oshare_user_name)
                statusView = itemView.findViewById<TextView>(R.id.oshare_user_status)
                iconView = itemView.findViewById<ImageView>(R.id.oshare_user_icon)
                progressView = itemView.findViewById<GalleryCircleProgressBar>(R.id.oshare_progress)
            }

            val nameView: TextView
            val statusView: TextView
            val iconView: ImageView
            internal val progressView: GalleryCircleProgressBar
        }

        /**
         * Tries the device's icon URL first; an empty URL or any exception falls through to a
         * built-in icon chosen by vendor id, and an id not in the table gets the default icon.
         */
        fun bindCompanyIcon(imageView: ImageView, device: OplusOshareDeviceWrapper) {
            try {
                val iconUrl = device.headIconUrl
                if (!iconUrl.isNullOrEmpty()) {
                    GLog.d(TAG, "bindCompanyIcon. iconUrl=$iconUrl")
                    imageView.setImageURI(Uri.parse(iconUrl))
                    return
                }
            } catch (e: Throwable) {
                GLog.e(TAG, "bindCompanyIcon. Failed to set icon from OShare sdk, skip.")
            }

            // Fall back to a built-in icon chosen by the device vendor id.
            val vender = device.vender
            when (vender) {
                10 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_oppo)
                }

                11 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_realme)
                }

                20 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_vivo)
                }

                30 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_mi)
                }

                32 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_black_shark)
                }

                42 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_oneplus)
                }

                50 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_meizu)
                }

                160 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_rog)
                }

                170 -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_hisense)
                }

                else -> {
                    imageView.setImageResource(R.drawable.main_oshare_icon_default)
                }
            }
        }
    }

    // Downloads the original photos first, then converts and shares them.
    internal fun downloadOrigAndShare(
        helper: ShareConvertHelper,
        count: Int,
        onOriginalReady: (Set<Path>) -> Unit
    ) {
        downloadOriginalPhotoTrigger?.invoke { downloadedPaths ->
            onOriginalReady(downloadedPaths)
            helper.startShareConvertTask(
                num = count,
                boolean = true
            )
        }
    }

    /**
     * Points the intent explicitly at the resolver class in the share package, shows a loading
     * dialog, then starts the activity on IO and hides the dialog on UI whether the start
     * succeeded or threw.
     */
    internal fun startOshareUi(intent: Intent?) {
        if (!this.isDetached && activity != null) {
            // When deleting shared photos is enabled, the selected items are registered before the
            // share page starts.
            if (ShareUtils.isDeleteSharePhotoEnable()) {
                selectionData?.getSelectedItems()?.let { ShareUtils.setShareDeleteItems(it) }
            }

            intent?.component = ComponentName(
                AppBrandConstants.Package.PACKAGE_NAME_OSHARE,
                ShareUtils.OPLUS_RESOLVER_OSHARE_CLASS_NAME
            )
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val mAlertDialog = context?.let {
                NoTitleLoadingHelper(
                    it
                )
            }
            mAlertDialog?.showDialog(500)

            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    intent?.let { context?.startActivity(it) }
                } catch (e: Exception) {
                    GLog.e(TAG, "startOshareUi error can not startActivity", e)
                }
                withContext(Dispatchers.UI) {
                    mAlertDialog?.hideDialog(0L)
                }
            }
        } else {
            GLog.e(TAG, "startOshareUi error can not startActivity")
        }
    }

    /**
     * Nothing is sent when ShareHelper.showLimitToast returns true; otherwise it registers delete
     * items if enabled, tags the intent with this app's package name under send_entrance, and
     * hands it to the manager for the given device.
     */
    internal fun sendData(intent: Intent?, device: OplusOshareDeviceWrapper) {
        if (ShareHelper.showLimitToast(selectionDataParam = selectionData)) return

        intent?.run {
            val isDeleteSharePhotoEnabled = ShareUtils.isDeleteSharePhotoEnable()
            if (isDeleteSharePhotoEnabled) {
                selectionData?.getSelectedItems()?.let { ShareUtils.setShareDeleteItems(it) }
            }

            context?.packageName?.run {
                if (!TextUtils.isEmpty(this)) {
                    putExtra("send_entrance", this)
                }
            }
            oShareServiceManager?.sendData(this, device)
        }
    }

    /**
     * The manager receives the application context and AppScope, so it is not bound to this
     * fragment's lifecycle; that is why onDestroy destroys it explicitly. updateOShareUI runs even
     * when no manager was created and then shows the off state.
     */
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        val hasSupportSharePath = ShareUtils.hasSupportSharePath(selectionData?.getSelectedItems())
        if (hasSupportSharePath) {
            GLog.d(TAG, "[doViewCreated] hasSupportSharePath=$hasSupportSharePath")
            context?.applicationContext?.let {
                oShareServiceManager = OShareServiceManager(it, AppScope)
            }
            oShareServiceManager?.callback = oShareCallback
            GLog.d(TAG, "[doViewCreated] hasSupportSharePath = $hasSupportSharePath , oShareServiceManager = $oShareServiceManager")
        }
        updateOShareUI()
    }

    /**
     * A null intent is ignored and the previous template is kept.
     */
    fun updateShareIntent(intent: Intent?) {
        if (intent == null) return
        this.shareIntent = intent
    }

    companion object {
        private const val TAG = "SendByOShareFragment"
        private const val DEBUG_LEVEL = 3

        /**
         * Copies only selectionData and trackCallerEntry from the dialog; shareIntent,
         * downloadOriginalPhotoTrigger and the other public fields are left for the caller to set.
         */
        fun newInstance(panelDialog: GalleryShareDialog): SendByOShareFragment {
            return SendByOShareFragment().apply {
                selectionData = panelDialog.selectionData
                trackCallerEntry = panelDialog.trackCallerEntry
            }
        }
    }
}
