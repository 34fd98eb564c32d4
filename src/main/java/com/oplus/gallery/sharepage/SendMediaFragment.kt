/*
 * Hosts the share sheet's content in a GalleryShareDialog. onCreate points shareViewModel at the
 * dialog's selection and album model. doViewCreated builds the views, adds the send-by-apps child
 * fragment, enables one-touch share and makes the first share intent. sendSelectedItems builds the
 * intent off the main thread from a snapshot of the selection and returns to the main thread to
 * update the targets. The four lazily created privacy and format statuses drive the security share
 * title, dialog and settings. Those settings are copied into the shared SecurityShareHelper and
 * the one-touch controller. Runnables posted to views and the tool tip are cleared in
 * onDestroyView; the controller and helper task are stopped in onDestroy.
 */
package com.oplus.gallery.sharepage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.aiunit.vision.FocusIndexJob
import com.oplus.aiunit.vision.FocusPositionSetupAction
import com.oplus.aiunit.vision.LayoutChangeListener
import com.oplus.aiunit.vision.OneTouchShareCheck
import com.oplus.aiunit.vision.SendMediaClickListener
import com.oplus.aiunit.vision.ShareDeleteClickListener
import com.oplus.aiunit.vision.ShareMediaLayoutTask
import com.oplus.aiunit.vision.ShowSecurityShareTipsCoroutine
import com.oplus.aiunit.vision.VisibleRangeUpdater
import com.oplus.aiunit.vision.shareDeleteConfigCoroutine
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.onetouchshare.OneTouchShareController
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.securityshare.data.CompatibleFormatStatus
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoStatus
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.business_lib.viewmodel.base.SectionDiffer
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getWithLifecycle
import com.oplus.gallery.sharepage.securityshare.widget.SecurityShareSettingDialog
import com.oplus.gallery.sharepage.securityshare.widget.SecurityShareTipView
import com.oplus.gallery.sharepage.sendbyapp.PagerSendByAppsFragment
import com.oplus.gallery.sharepage.sendbyapp.SendByAppsFragment
import com.oplus.gallery.sharepage.sendbynearby.SendByNearbyShare
import com.oplus.gallery.sharepage.sendbyoshare.SendByOShareFragment
import com.oplus.gallery.sharepage.viewmodel.ShareViewModel
import com.oplus.gallery.sharepage.widget.ShareGalleryRecyclerView
import com.oplus.gallery.sharepage.widget.ShareScrollView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.oplus.gallery.basebiz.R as BaseR

/**
 * The share sheet's content: the selected media in a horizontal gallery, the send-by-apps, OShare and nearby
 * targets, the security share title and tips, and the delete-after-share check box. It is hosted by
 * [GalleryShareDialog]; the dialog's selection and album model feed [shareViewModel].
 */
class SendMediaFragment : BaseFragment() {

    /**
     * Set only by newInstance, not kept in the fragment's arguments. While it is null, the steps
     * that need the dialog return early or skip their work.
     */
    var galleryShareDialog: GalleryShareDialog? = null

    val shareViewModel: ShareViewModel by lazy { ViewModelProvider(this).getWithLifecycle(lifecycle) }

    var shareGalleryAdapter: ShareGalleryAdapter? = null
    private var galleryView: ShareGalleryRecyclerView? = null

    var contentContainer: View? = null
    var selectedCountTitle: TextView? = null
    var securityShareTitleView: TextView? = null
    var shareDeleteTipLayout: View? = null
    var deleteCheckBox: COUICheckBox? = null
    var tipsView: COUIToolTips? = null

    var sendByAppsFragment: SendByAppsFragment? = null
    var sendByOShareFragment: SendByOShareFragment? = null
    var sendByNearbyShare: SendByNearbyShare? = null

    var securityShareHelper: SecurityShareHelper? = null
    private var oneTouchShareController: OneTouchShareController? = null

    /**
     * Each status is built once, on first access, by invoking its provider object.
     * HdrVideoFormatStatusProvider reads the HDR conversion switch at that moment, so the video
     * status keeps that first value for the fragment's life.
     */
    val locationStatus: PrivacyInfoStatus by lazy(PrivacyInfoStatusProvider)
    val shotInfoStatus: PrivacyInfoStatus by lazy(ShotInfoPrivacyStatusProvider)
    val imageFormatStatus: CompatibleFormatStatus by lazy(CompatibleFormatStatusProvider)
    val videoFormatStatus: CompatibleFormatStatus by lazy(HdrVideoFormatStatusProvider)

    /** True once the delete tip has been shown before, so it is not shown again. */
    var isReady: Boolean = false

    /** True when the selection holds media that can't be shared (the share then leaves them out). */
    var hasInvalidSharedMedia: Boolean = false
        private set

    /** Time of the last gallery refresh, to space refreshes by [REFRESH_INTERVAL]. */
    var lastRefreshTime: Long = 0L

    /**
     * Posted to galleryView by refreshGalleryDelay and removed in onDestroyView, so it can't run
     * against a destroyed view.
     */
    private val notifyDataRunnable: Runnable = ShareMediaLayoutTask(this, 0)
    val deleteTipRunnable: Runnable = ShareMediaLayoutTask(this, 1)

    /** Hands the view model's diff events to the gallery adapter. */
    val sendMediaAdapterUpdateCallback: SectionDiffer.UpdateEventsCallback? = object : SectionDiffer.UpdateEventsCallback {
        override fun onInserted(position: Int, count: Int) {
            GLog.d(TAG, msgBlock = DiffInsertedMessage(position, count))
            shareGalleryAdapter?.notifyItemRangeInserted(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            GLog.d(TAG, msgBlock = DiffMovedMessage(fromPosition, toPosition))
            shareGalleryAdapter?.notifyItemMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            GLog.d(TAG, msgBlock = DiffRemovedMessage(position, count))
            shareGalleryAdapter?.notifyItemRangeRemoved(position, count)
        }

        override fun onChanged(position: Int, count: Int) {
            GLog.d(TAG, msgBlock = DiffChangedMessage(position, count))
            shareGalleryAdapter?.notifyItemRangeChanged(position, count)
        }
    }

    override fun getLayoutId(): Int = R.layout.main_resolver_dialog_send_media_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is set up from the dialog before any view exists, so the adapter and the
        // first share intent see the right selection.
        galleryShareDialog?.let { dialog ->
            dialog.selectionData?.let { shareViewModel.enterSelectionMode(it.selectionDataId) }
            dialog.albumModel?.let { shareViewModel.setDataModel(it) }
        }
        shareViewModel.setVisibleRange(-1, -1)
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        ViewInitializer(this, view).invoke()
        view.addOnLayoutChangeListener(LayoutChangeListener(this, 0))
        galleryShareDialog?.let { dialog ->
            sendByAppsFragment = PagerSendByAppsFragment.newInstance(dialog).also {
                it.downloadOriginalPhotoTrigger = DownloadOriginalPhotoCallbackReference(this)
                childFragmentManager.beginTransaction().replace(R.id.send_apps_fragment, it).commit()
            }
        }
        // Created with the fragment's session. It is terminated in onDestroy rather than
        // onDestroyView, so it outlives view recreation.
        oneTouchShareController = OneTouchShareController(this, session).apply { enable() }
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed even
        // though the fragment lives on.
        shareViewModel.activeInfoLiveData.observe(viewLifecycleOwner, Observer { ActiveDataHandler(this).invoke(it) })
        updateSelectedCountTitle()
        // The first share intent keeps unsupported media in and refreshes the security share
        // options.
        sendSelectedItemsWithDefaults()
        updateOneTouchSharePaths()
    }

    override fun onDestroyView() {
        galleryView?.removeCallbacks(notifyDataRunnable)
        shareDeleteTipLayout?.removeCallbacks(deleteTipRunnable)
        tipsView?.dismissImmediately()
        tipsView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        oneTouchShareController?.terminate()
        securityShareHelper?.cancelTask()
        super.onDestroy()
    }

    fun initOShareView(rootView: View) {
        val dialog = galleryShareDialog ?: return
        val showType = OShareShowTypeProvider()
        // OShare targets are added only for the two UI show types. Any other type leaves the
        // OShare container untouched and sendByOShareFragment null.
        if ((showType != ShareUtils.OShareShowType.SHOW_WITH_NEW_UI) &&
            (showType != ShareUtils.OShareShowType.SHOW_WITH_OLD_UI)
        ) {
            return
        }
        rootView.findViewById<View>(R.id.send_oshare_fragment)?.visibility = View.VISIBLE
        sendByOShareFragment = SendByOShareFragment.newInstance(dialog).also {
            it.downloadOriginalPhotoTrigger = DownloadOriginalPhotoReference(this)
            childFragmentManager.beginTransaction().replace(R.id.send_oshare_fragment, it).commit()
        }
    }

    fun initNearbyShareView(rootView: View) {
        // Nearby sharing needs a BaseActivity host and the dialog. If either is missing,
        // sendByNearbyShare stays null.
        val activity = activity as? BaseActivity ?: return
        val dialog = galleryShareDialog ?: return
        sendByNearbyShare = rootView.findViewById<SendByNearbyShare>(R.id.send_nearbyshare_layout)?.apply {
            initNearbySharing(activity, dialog)
            downloadOriginalPhotoTrigger = DownloadOriginalPhotoReference(this@SendMediaFragment)
        }
    }

    fun initNestScrollView(rootView: View) {
        rootView.findViewById<ShareScrollView>(R.id.scroll_view)?.apply {
            setSmartDrag(galleryShareDialog?.dialog)
            addOnLayoutChangeListener(OnLayoutChangeListenerProvider(this@SendMediaFragment).invoke())
        }
    }

    fun initGalleryView(rootView: View) {
        val view = rootView.findViewById<ShareGalleryRecyclerView>(R.id.resolver_gallery_view) ?: return
        galleryView = view
        // Hidden until it is scrolled to the focused item (FocusPositionSetupAction).
        view.visibility = View.INVISIBLE
        // The gallery is reversed only when the dialog asks for it. A missing dialog means normal
        // order.
        view.setReverseLayout(galleryShareDialog?.isOrderRevert == true)
        shareGalleryAdapter = ShareGalleryAdapter(view.context, shareViewModel, VisibleRangeUpdater(this)).apply {
            setOnItemClickListener(SendMediaClickListener(this@SendMediaFragment))
        }
        view.adapter = shareGalleryAdapter
        galleryShareDialog?.albumModel?.let {
            FocusIndexJob(this, it, FocusPositionSetupAction(this, view)).run()
        }
    }

    fun showDeleteViewIfNeed(rootView: View) {
        if (!ShareUtils.isDeleteSharePhotoEnable()) {
            return
        }
        shareDeleteTipLayout = rootView.findViewById<View>(R.id.share_delete_tip_layout)?.apply {
            visibility = View.VISIBLE
            setOnClickListener(ShareDeleteClickListener(this@SendMediaFragment, 0))
        }
        deleteCheckBox = rootView.findViewById(R.id.cb_checkbox)
        lifecycleScope.launch(Dispatchers.IO) { shareDeleteConfigCoroutine(this@SendMediaFragment) }
    }

    fun selectCheckBox(isSelected: Boolean) {
        // The check box's tri-state is driven as two states only: fully checked or unchecked.
        deleteCheckBox?.state = if (isSelected) COUICheckBox.SELECT_ALL else COUICheckBox.SELECT_NONE
    }

    fun showOneTouchShareGuideDialogIfNeed() {
        lifecycleScope.launch(Dispatchers.IO) { OneTouchShareCheck(this@SendMediaFragment).invoke(this) }
    }

    fun onActionExitSelection() {
        shareViewModel.exitSelectionMode()
    }

    fun updateSelectedCountTitle() {
        val count = shareViewModel.getSelectedItemCount()
        selectedCountTitle?.text = resources.getQuantityString(BaseR.plurals.base_title_items_selected, count, count)
    }

    fun updatePageInfo() {
        updateSelectedCountTitle()
    }

    fun updateOneTouchSharePaths() {
        oneTouchShareController?.setOrUpdateSharePaths(shareViewModel.selectedItems)
    }

    fun sendSelectedItemsWithDefaults() {
        sendSelectedItems(false, true, null)
    }

    /**
     * Makes the share intent of the selected items and hands it to the share targets. With [isSkipInvalidMedia] the
     * media that can't be shared are left out; with [isNeedSendOption] the security share options are refreshed.
     */
    fun sendSelectedItems(isSkipInvalidMedia: Boolean, isNeedSendOption: Boolean, endCallback: (() -> Unit)?) {
        // The selection is copied on the main thread before switching to IO, so later selection
        // changes don't affect this run. filterTo a LinkedHashSet keeps the selection order. For
        // example, with 5 selected items of which 4 are supported, hasInvalidSharedMedia becomes
        // true. The intent then holds 4 items when isSkipInvalidMedia is true, and 5 otherwise.
        val selectedItems = shareViewModel.selectedItems.toSet()
        lifecycleScope.launch(Dispatchers.IO) {
            val supportedItems = selectedItems.filterTo(LinkedHashSet()) { ShareUtils.isShareSupported(it) }
            hasInvalidSharedMedia = supportedItems.size != selectedItems.size
            val shareIntent: Intent? = ShareUtils.makeShareIntent(if (isSkipInvalidMedia) supportedItems else selectedItems)
            // The targets are updated back on the main thread, with the same snapshot that the
            // intent was built from.
            withContext(Dispatchers.Main) {
                updateShareState(shareIntent, this@SendMediaFragment, isNeedSendOption, selectedItems, endCallback)
            }
        }
    }

    fun downloadOriginalPhoto(successCallback: ((Set<Path>) -> Unit)?) {
        val activity = activity ?: return
        // Needs an attached activity. The download works on a snapshot of the selection taken
        // here.
        downloadOriginalPhotoCoroutine(activity, shareViewModel.selectedItems.toSet(), this, successCallback)
    }

    /** Drops the security share files left from earlier shares before the downloaded originals are sent. */
    @Suppress("UnusedParameter")
    fun cleanUpCache(activity: Activity) {
        SecurityShareHelper.submitCacheCleanUpTask()
    }

    fun refreshLayout(height: Int) {
        GLog.d(TAG, "refreshLayout height=$height")
        refreshGalleryDelay()
    }

    /** Refreshes the gallery view, at most once per [REFRESH_INTERVAL]. */
    fun refreshGalleryDelay() {
        val view = galleryView ?: return
        // Only one refresh is pending at a time: a new call replaces the old one. The delay is
        // what is left of REFRESH_INTERVAL since lastRefreshTime, clamped to 0..300 ms. An elapsed
        // time of 120 ms gives 180 ms. An elapsed time of 500 ms gives -200, so the refresh runs
        // at once. A clock that moved back, giving -50 ms, gives 350, clamped to 300.
        view.removeCallbacks(notifyDataRunnable)
        val elapsed = System.currentTimeMillis() - lastRefreshTime
        view.postDelayed(notifyDataRunnable, (REFRESH_INTERVAL - elapsed).coerceIn(0L, REFRESH_INTERVAL))
    }

    fun initSecurityShareHelper() {
        // The helper is made once and then shared with the three share targets. A target that is
        // still null at this moment does not receive it.
        if (securityShareHelper != null) {
            return
        }
        val activity = activity ?: return
        securityShareHelper = SecurityShareHelper(activity, session, shareViewModel).also {
            sendByAppsFragment?.securityShareHelper = it
            sendByOShareFragment?.securityShareHelper = it
            sendByNearbyShare?.securityShareHelper = it
        }
    }

    fun initTipsViewIfNeed() {
        val helper = securityShareHelper ?: return
        // The tip view is looked up only once, and only after the helper exists.
        if (helper.tipView == null) {
            helper.tipView = view?.findViewById<SecurityShareTipView>(R.id.security_share_tip_view)
        }
    }

    suspend fun hasSecurityShareItems(): Boolean {
        val selectedItems = shareViewModel.selectedItems.toSet()
        // An empty selection or a missing helper counts as having no security share options.
        if (selectedItems.isEmpty()) {
            return false
        }
        val info = securityShareHelper?.getSendOptionInfo(selectedItems) ?: return false
        return info.isHasLocation || info.isHasShotInfo || info.isHasImageConvertFormat || info.isHasVideoConvertFormat
    }

    fun showTipsViewIfNeed() {
        lifecycleScope.launch(Dispatchers.IO) { ShowSecurityShareTipsCoroutine(this@SendMediaFragment).invoke() }
    }

    fun getSecurityShareTitle(): String = getString(BaseR.string.base_share_option_title)

    fun updateSecurityShareTitleView() {
        // The title is shown when any one of the four statuses offers an option; otherwise it
        // takes no space.
        val hasOption = locationStatus.hasPrivacyInfo || shotInfoStatus.hasPrivacyInfo ||
            imageFormatStatus.hasConvertFormat || videoFormatStatus.hasConvertFormat
        securityShareTitleView?.apply {
            visibility = if (hasOption) View.VISIBLE else View.GONE
            text = getSecurityShareTitle()
        }
    }

    fun updateErasePrivacyConfig() {
        // The values are read into locals first. Inside apply, `this.` is needed on
        // isEraseShotInfo because the local of the same name would otherwise shadow the helper's
        // property. The same values go to both the helper and the one-touch controller.
        val isEraseLocation = locationStatus.isErasePrivacyInfo
        val isEraseShotInfo = shotInfoStatus.isErasePrivacyInfo
        securityShareHelper?.apply {
            isEraseLocationInfo = isEraseLocation
            this.isEraseShotInfo = isEraseShotInfo
        }
        oneTouchShareController?.setOrUpdateErasePrivacyConfig(isEraseLocation, isEraseShotInfo)
    }

    fun updateShareConvertFormatStatus() {
        val isConvertImage = imageFormatStatus.isConvertFormat
        val isConvertVideo = videoFormatStatus.isConvertFormat
        // The helper and the one-touch controller receive the same conversion flags, so both share
        // paths convert formats alike.
        securityShareHelper?.apply {
            isNeedConvertImage = isConvertImage
            isNeedConvertVideo = isConvertVideo
        }
        oneTouchShareController?.setOrUpdateConvertFormatConfig(isConvertImage, isConvertVideo)
    }

    fun showSecurityShareDialog() {
        val context = context ?: return
        SecurityShareSettingDialog(context).apply {
            // The dialog is shown with the same status objects that this fragment keeps, so it
            // works on the current values.
            securityShareSettingCallback = SecurityShareCallback(this@SendMediaFragment)
        }.show(locationStatus, shotInfoStatus, imageFormatStatus, videoFormatStatus)
    }

    companion object {
        private const val TAG = "SendMediaFragment"
        private const val REFRESH_INTERVAL = 300L

        fun newInstance(panelDialog: GalleryShareDialog): SendMediaFragment {
            val fragment = SendMediaFragment()
            // The dialog is passed through a field, not through arguments.
            fragment.galleryShareDialog = panelDialog
            return fragment
        }
    }
}
