/*
 * Builds the list of apps that the current share intent can be sent to, and sends a tap on one of
 * them down the right share path. Subclasses supply the list UI through getItemData, setAllData,
 * onShareIntentChanged and onHandleShare. updateShareIntent stores the intent, and
 * updateResolveInfo queries and sorts the matching activities on the IO dispatcher, then hands
 * them to setAllData on the UI dispatcher. The query, the video uri replacement and the security
 * share path all read the shared shareIntent field, so it must be set before the list is refreshed
 * or an item is tapped. A secure-setting observer and a cloud-change broadcast listener are both
 * registered in doViewCreated.
 */
package com.oplus.gallery.sharepage.sendbyapp

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle

import com.oplus.aiunit.vision.DismissDispatcher
import com.oplus.aiunit.vision.MultiActionDialogClickListener
import com.oplus.aiunit.vision.SendByAppsCloudChangeListener
import com.oplus.aiunit.vision.ShareResultCallback
import com.oplus.gallery.basebiz.BuildConfig
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.ShareConvertHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.selection.SelectionData
import com.oplus.gallery.business_lib.securityshare.SecurityShareHelper
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.uikit.lifecycle.LocalBroadcastRegister
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.sharepage.ActionListener
import com.oplus.gallery.sharepage.GalleryShareDialog
import com.oplus.gallery.sharepage.R
import com.oplus.gallery.sharepage.ShareUtil
import com.oplus.gallery.sharepage.sendbynearby.SendByNearbyShare
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File

import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared base for share-target fragments; it reacts to taps, long presses and detail-dialog events
 * through ActionListener.
 */
abstract class SendByAppsFragment : BaseFragment(), ActionListener {

    companion object {
        private const val TAG = "SendByAppsFragment"
        /**
         * Secure-settings key whose value is read as a semicolon-separated list of flattened short
         * component names; onItemLongClick checks membership and galleryPinContentObserver watches
         * it.
         */
        const val GALLERY_PIN_LIST = "gallery_pin_list"
    }

    var galleryShareDialog: GalleryShareDialog? = null

    var selectionData: SelectionData<Path>? = null
    var shareConvertHelper: ShareConvertHelper? = null
    /**
     * onItemClick runs its whole share flow inside the callback passed here, so while this is null
     * a tap does nothing.
     */
    var downloadOriginalPhotoTrigger: ((callback: ((paths: Set<Path>?) -> Unit)) -> Unit)? = null

    var shareIntent: Intent? = null

    var securityShareHelper: SecurityShareHelper? = null

    /**
     * Lazy, so the share-page setting is read once per fragment instance and later changes are not
     * seen.
     */
    private val showOShareInAppList: Boolean by lazy {
        ShareUtils.getOShareTypeInSharePage() == ShareUtils.OShareShowType.SHOW_IN_APP_LIST
    }
    private val showIphoneInAppList: Boolean by lazy {
        ShareUtils.isIphoneShowInAppList()
    }

    init {
        session.name = TAG
        session.bringToFront()
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)

        // shareConvertHelper is only built when the host is a BaseActivity; otherwise it stays
        // null and the convert branch in onItemClick does nothing. The selected items are captured
        // at this moment.
        GTrace.trace("$TAG.doViewCreated") {
            val hostActivity = activity
            if (hostActivity is BaseActivity) {
                shareConvertHelper =
                    ShareConvertHelper(
                        hostActivity,
                        session,
                        selectionData?.getSelectedItems(),
                        ShareResultCallback(hostActivity, this)
                    )
            }
            registerCloudFuncChangeListener()
            // notifyForDescendants is false, so only this exact key triggers the observer; it is
            // unregistered in onDestroy.
            context?.contentResolver?.registerContentObserver(
                Settings.Secure.getUriFor(GALLERY_PIN_LIST),
                false,
                galleryPinContentObserver
            )
        }
    }

    private fun registerCloudFuncChangeListener() {
        val context = context
        if (context == null) {
            GLog.d(TAG, "registerCloudFuncChangeListener: context is null")
            return
        }
        val filter = IntentFilter("com.oplus.gallery.cloudsync.function.change")

        // The same action string is used for the filter and for withCheck; the registration is
        // tied to this fragment's lifecycle with RESUMED passed as the state.
        LocalBroadcastRegister.Builder(
            context,
            lifecycle,
            Lifecycle.State.RESUMED,
            filter
        )
            .withCheck(
                "com.oplus.gallery.cloudsync.function.change",
                SendByAppsCloudChangeListener(this@SendByAppsFragment)
            )
            .build()
            .register()
    }

    /**
     * Both the activity class and one of the two package names must match; the class name alone is
     * not enough.
     */
    private fun isOShareActivity(resolveInfo: ResolveInfo): Boolean {
        return (resolveInfo.activityInfo.name == "com.oplus.oshare.ui.IOSShareActivity" &&
                (resolveInfo.activityInfo.packageName == "com.coloros.oshare" ||
                        resolveInfo.activityInfo.packageName == "com.oneplus.oshare"))
    }

    /**
     * Blocks on PackageManager queries, so it must run off the main thread. It returns an empty
     * list when there is no share intent or no context, for example after the fragment is
     * detached.
     */
    @WorkerThread
    fun getSortedResolveInfo(): List<ResolveInfo> {
        val originIntent = shareIntent
        if (originIntent == null) {
            GLog.w(TAG, "updateResolveInfo: originIntent is null")
            return ArrayList()
        }
        val context = context
        val packageManager = context?.packageManager

        //Asynchronous threads, null need to be handled.
        if (packageManager == null) {
            GLog.d(
                TAG,
                3
            ) { "updateResolveInfo: context or packageManager is null" }
            return ArrayList()
        }
        // Copied into a mutable list so entries can be added and removed before sorting.
        val activities = mutableListOf<ResolveInfo>().apply {
            addAll(packageManager.queryIntentActivities(originIntent, 0))
        }
        // There are three cases. If both flags are set, the queried entry is kept, and one from
        // ShareUtils is appended only if none was found. If only the first flag is set, the
        // queried entry is replaced, so it ends up removed if ShareUtils returns null. If neither
        // is set, the queried activity with the nearby-share activity's name may be dropped.
        if (showOShareInAppList) {
            if (showIphoneInAppList) {
                var findOShareItem = false
                activities.forEach {
                    if (isOShareActivity(it)) {
                        findOShareItem = true
                        // return@forEach moves on to the next element instead of ending the loop;
                        // the flag stays true either way.
                        return@forEach
                    }
                }
                if (!findOShareItem) {
                    ShareUtils.getOShareResolveInfo(shareIntent)?.let {
                        activities.add(it)
                    }
                }
            } else {
                for (info in activities) {
                    if (isOShareActivity(info)) {
                        activities.remove(info)
                        // Breaking right after remove stops the loop from iterating a list that
                        // was just changed, which would throw ConcurrentModificationException;
                        // only the first match is removed.
                        break
                    }
                }

                ShareUtils.getOShareResolveInfo(shareIntent)?.let {
                    activities.add(it)
                }
            }
        } else {
            if (ShareUtil.highlightNearbyShare(context)) {
                context?.let { ctx -> SendByNearbyShare.getNearbySharingResolveInfo(ctx, originIntent) }
                    ?.let {
                        // Only the first activity whose class name equals the nearby-share resolve
                        // info's name is removed.
                        for (info in activities) {
                            if (it.activityInfo.name == info.activityInfo.name) {
                                activities.remove(info)
                                break
                            }
                        }
                    }
            }
        }
        // Sorts the list in place, so the same list object is returned.
        ShareAppSortHelper.resort(context, activities)
        return activities
    }

    private val galleryPinContentObserver =
        object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                GLog.d(TAG, "onChange: galleryPinContentObserver")
                if (isVisible) {
                    onOrderChanged()
                }
            }
        }

    override fun onDestroy() {
        super.onDestroy()
        context?.contentResolver?.unregisterContentObserver(galleryPinContentObserver)
        GLog.d(TAG, "onDestroy.")
    }

    /**
     * Dragging the share dialog is switched off while a detail dialog is shown and switched back
     * on when it is dismissed.
     */
    override fun onDetailDialogDismiss() {
        galleryShareDialog?.setDraggable(true)
    }

    override fun onDetailDialogShow() {
        galleryShareDialog?.setDraggable(false)
    }

    override fun onItemClick(position: Int) {
        // selectedItems is the set the download trigger passes back; it drives the score update
        // and the video uri check.
        downloadOriginalPhotoTrigger?.invoke { selectedItems ->
            val selectedFilePaths = mutableListOf<String>()
            // File paths come from selectionData, not from the callback's set; non-media objects
            // and empty paths are skipped.
            selectionData?.getSelectedItems()?.forEach { path ->
                val mediaObject =
                    DataManager.getMediaObject(path)
                if (mediaObject is MediaItem) {
                    val filePath = mediaObject.filePath
                    if (!TextUtils.isEmpty(filePath)) {
                        selectedFilePaths.add(filePath)
                    }
                }
            }
            // let the shared sync module intercept the share
            val itemData = getItemData(position)
            // If the shared-sync module takes the share, none of the paths below run.
            val isInterceptSharedService =
                itemData != null && ApiDmManager.getSharedSyncDM()
                    .onInterceptShared(itemData, selectedFilePaths)
            if (isInterceptSharedService) {
                GLog.w(TAG, "[onItemClick] handle intercept")
                return@invoke
            }
            ShareUtils.updateShareAddScore(selectedItems)
            // Holds the package name, not a full component name; it is compared against a package
            // in updateVideoUriIfNeed.
            val componentName = getItemData(position)?.activityInfo?.packageName
            // The privacy-erase check is made before the format-convert check. Only the privacy
            // path sets handleShareAction, so that onHandleShare runs after the security share
            // finishes.
            if (securityShareHelper?.isEraseAnyPrivacyInfo == true) {
                securityShareHelper?.apply { handleShareAction = {
                    onHandleShare()
                } }.also {
                    securityShareHelper?.startSecurityShare(shareIntent, position, componentName)
                }
            } else if (securityShareHelper?.isConvertAnyFormat == true) {
                val isNeedConvertImage = securityShareHelper?.isNeedConvertImage
                val isNeedConvertVideo = securityShareHelper?.isNeedConvertVideo
                shareConvertHelper?.checkConvertAndShare(
                    position,
                    isNeedConvertImage,
                    isNeedConvertVideo,
                    componentName
                )
            } else {
                // The uri must be replaced before onHandleShare so that the handler sees the
                // updated EXTRA_STREAM.
                updateVideoUriIfNeed(selectedItems, componentName)
                onHandleShare()
            }
        }
    }

    override fun onItemLongClick(position: Int, resolveInfo: ResolveInfo) {
        if (BuildConfig.isRealmeEdition) return
        if (context == null) return
        val appComponentName = ComponentName(
            resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name
        )
        // The short form abbreviates the class as ".Name" when it is in the same package, for
        // example "pkg/.Main"; stored pin entries must use the same form to match.
        val name = appComponentName.flattenToShortString()
        val galleryPinList =
            Settings.Secure.getString(context?.contentResolver, GALLERY_PIN_LIST)
        GLog.d(TAG, "[showTargetDetails] galleryPinList = $galleryPinList")
        // A null or empty setting means nothing is pinned. For "a/.X;b/.Y", the name "b/.Y" counts
        // as pinned.
        val hasTopAppItem = if (TextUtils.isEmpty(galleryPinList)) {
            false
        } else {
            HashSet<String?>(galleryPinList.split(";")).contains(name)
        }
        context?.let {
            val dialogBuilder: ListDialog.Builder = ListDialog.Builder(it)
            // The item array is chosen by pin state, so the dialog offers unpin for a pinned app
            // and pin otherwise.
            dialogBuilder
                .setItems(
                    if (hasTopAppItem) R.array.main_resolver_target_unpin
                    else R.array.main_resolver_target_pin,
                    MultiActionDialogClickListener(
                        it,
                        name,
                        resolveInfo,
                        this@SendByAppsFragment,
                        2,
                    )
                )
                .setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null)
                .setWindowGravity(Gravity.BOTTOM)
                .setWindowAnimStyle(com.support.appcompat.R.style.Animation_COUI_Dialog)
                .setOnDismissListener(DismissDispatcher(this, 15))
                .build().let { dialog ->
                    dialog.show()
                    // Dragging is disabled only after the dialog is shown; the DismissDispatcher
                    // handles the dismiss side.
                    onDetailDialogShow()
                    dialog
                }
        }
    }

    private fun updateVideoUriIfNeed(
        selectedItems: Set<Path>?,
        componentName: String?,
    ) {
        // Only a single video shared to WeChat gets its uri replaced
        try {
            // Returns early unless exactly one item is selected and the package name equals the
            // one checked here.
            if (selectedItems?.size != 1 || "com.tencent.mm" != componentName) {
                return
            }

            // An EXTRA_STREAM that is already a gallery provider uri is left unchanged.
            if (GalleryFileProvider.isGalleryUri(
                    shareIntent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                )
            ) {
                return
            }

            val selectedItem = selectedItems.first()
            val mediaObject = selectedItem.getObject()
            if (mediaObject is MediaItem &&
                mediaObject.mediaType == 3
            ) {
                val filePath = mediaObject.filePath
                if (filePath != null && filePath.isNotEmpty()) {
                    val context = context ?: return
                    GLog.d(TAG) { "updateVideoUriIfNeed: shareIntent = $shareIntent" }
                    // EXTRA_STREAM is overwritten with a provider uri for the item's file, so the
                    // intent is changed in place.
                    shareIntent?.putExtra(
                        Intent.EXTRA_STREAM,
                        GalleryFileProvider.getUriFromFile(
                            context,
                            File(mediaObject.getFilePath())
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            // Any failure is logged and swallowed. The put is the last step, so a failure leaves
            // EXTRA_STREAM as it was and sharing continues.
            GLog.e(TAG, "updateVideoUriIfNeed: to provider uri fail", e)
        }
    }

    open fun setTouchable(touchable: Boolean) {
        // ignore, should be overrided by fragment
    }

    protected abstract fun getItemData(position: Int): ResolveInfo?

    abstract fun onHandleShare()
    protected abstract fun setAllData(data: List<ResolveInfo>)

    protected abstract fun onShareIntentChanged(
        intent: Intent,
        mimeTypeChanged: Boolean,
        actionChanged: Boolean
    )

    override fun onPause() {
        super.onPause()
        GLog.d(TAG, "onPause")
        // The session limit is lowered on pause and raised again in onResume.
        session.changeLimitSize(3)
    }

    override fun onResume() {
        super.onResume()
        GLog.d(TAG, "onResume")
        session.changeLimitSize(6)
    }

    /**
     * A list that is passed in goes straight to setAllData on the caller's thread. With null, the
     * query runs on the IO dispatcher in AppScope, which is not tied to the fragment, and its
     * result is delivered on the UI dispatcher.
     */
    fun updateResolveInfo(resolveInfo: List<ResolveInfo>? = null) {
        resolveInfo?.let { setAllData(it) } ?: AppScope.launch(Dispatchers.IO) {
            val sortedResolveInfo = getSortedResolveInfo()
            withContext(Dispatchers.UI) {
                setAllData(sortedResolveInfo)
            }
        }
    }

    fun updateShareIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val mimeTypeChanged =
            intent.type?.isNotBlank() == true && intent.type != shareIntent?.type
        val actionChanged =
            intent.action?.isNotBlank() == true && intent.action != shareIntent?.action

        shareIntent = intent

        GLog.d(TAG, 3) {
            "updateShareIntent mimeTypeChanged=$mimeTypeChanged actionChanged=$actionChanged"
        }
        // Subclasses are notified only after shareIntent holds the new intent, so their handlers
        // can read it.
        onShareIntentChanged(intent, mimeTypeChanged, actionChanged)
    }
}
