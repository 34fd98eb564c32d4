/*
 * Shows a settings page where the user chooses between syncing every local album to the cloud or
 * picking albums one by one. The activity only hosts LocalAlbumListFragment, which does all the
 * work. When the fragment resumes, or when the watched authorization preference changes, it
 * reloads album entries, but only if cloud sync is authorized. The load runs as a background Job
 * on the activity's session, and its result is posted to a main-looper handler that builds one row
 * per album or shows an empty view. Album covers load asynchronously through AlbumCoverLoader,
 * which hands its result back to the same handler as a PendingTask so that icons change only on
 * the main thread.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Context
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import com.garberex.appcompat.preference.COUIMarkPreference
import com.garberex.appcompat.preference.COUIPagerFooterPreference
import com.garberex.appcompat.preference.COUIPagerHeaderPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.oplus.gallery.basebiz.R as DrawableR
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.basebiz.uikit.activity.NaviPaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.helper.AllAlbumDataHelper
import com.oplus.gallery.business_lib.loader.BitmapLoader
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.ui.fragment.BasePreferenceWithAppbarFragment
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.taskscheduling.Cancelable
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.framework.abilities.caching.CacheOperation
import com.oplus.gallery.framework.abilities.ocloudsync.CloudSyncStatusManager
import com.oplus.gallery.framework.abilities.ocloudsync.R
import com.oplus.gallery.framework.abilities.ocloudsync.album.CloudAlbumCacheUtils
import com.oplus.gallery.framework.abilities.ocloudsync.album.LocalAlbumEntry
import com.oplus.gallery.framework.abilities.ocloudsync.album.SyncAlbumDataManager
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.Locale
import java.util.concurrent.Future

/**
 * 设置云同步相册页面
 */
class CloudSyncAlbumActivity : BasePermissionsActivity() {

    /**
     * Message codes dispatched by the fragment's handler, plus keys that match the preferences
     * declared in R.xml.local_album_list.
     */
    companion object {
        private const val TAG = "LocalAlbumListFragment"

        private const val MSG_LOAD_ITEM_STATUS = 1
        private const val MSG_LOAD_ITEM_STATUS_COMPLETE = 2
        private const val MSG_EXECUTE_RUNNABLE = 3
        private const val MSG_SHOW_EXCEPTION_TOAST = 4

        /**
         * Sent as arg1 of MSG_LOAD_ITEM_STATUS_COMPLETE; only SYNC_ALL puts the page in sync-all
         * mode, and any other value means custom selection.
         */
        private const val SYNC_ALL = 1
        private const val SYNC_CUSTOM = 0

        private const val PREF_KEY_HEAD_SUMMARY = "pref_key_head_summary"
        private const val PREF_KEY_SYNC_SELECT_SUMMARY = "pref_key_sync_select_summary"
        private const val PREF_KEY_LOCAL_ALBUM_LIST = "pref_key_local_album_list"
        private const val PREF_KEY_SELECT_SYNC_ALBUM = "pref_key_select_sync_album"
        private const val PREF_KEY_SYNC_ALL_ALBUM = "pref_key_sync_all_album"
        private const val PREF_KEY_CUSTOM_SYNC_ALBUM = "pref_key_custom_sync_album"

        /**
         * Name and value type handed to MultiProcessSpUtil.registerSPObserver to watch a boolean
         * shared preference across processes.
         */
        private const val AUTHORIZE_CLOUD_SYNC = "authorize_cloud_sync"
        private const val TYPE_BOOLEAN = "boolean"
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return NaviPaddingActivitySystemBarStyle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DrawableR.layout.base_activity_common_fragment_layout)
        // The intent extras become the fragment's arguments, so whatever launched the activity
        // reaches the fragment unchanged.
        supportFragmentManager.beginTransaction().replace(
            DrawableR.id.settingContent,
            LocalAlbumListFragment().also { it.arguments = intent.extras },
        ).commit()
    }


    /**
     * Preference fragment that owns the page's state: the loaded entries, the lazily created empty
     * view and loading dialog, and a handler that serializes every UI update onto the main thread.
     */
    class LocalAlbumListFragment : BasePreferenceWithAppbarFragment() {
        private var headSummaryPreference: COUIPagerFooterPreference? = null
        private var syncSelectSummaryPreference: COUIPagerHeaderPreference? = null
        private var localAlbumListCategory: COUIPreferenceCategory? = null
        private var selectSyncAlbumCategory: COUIPreferenceCategory? = null
        private var syncAllAlbumPreference: COUIMarkPreference? = null
        private var customSyncAlbumPreference: COUIMarkPreference? = null
        private var loadingDialog: LoadingDialog? = null
        private var syncAlbumDataManager: SyncAlbumDataManager? = null
        /**
         * Replaced as a whole on each completed load. Its order matches the album rows in
         * localAlbumListCategory, because the category is cleared and refilled in list order, and
         * onSyncAllSwitchChanged relies on that to map an entry's index to its row.
         */
        private var albumEntries = ArrayList<LocalAlbumEntry>()

        /**
         * Inflated at most once and then reused; removeEmptyView only detaches it, so
         * showEmptyView can attach the same instance again.
         */
        private var emptyView: View? = null
        /**
         * Kotlin lazy caches the first result, including null. The app bar must therefore first be
         * read while the fragment's view exists.
         */
        private val appBarLazy = lazy {
            view?.findViewById<View>(DrawableR.id.appbar_layout)
        }
        private val appBar by appBarLazy

        /**
         * Keeps the empty view's top margin equal to the app bar height whenever the app bar lays
         * out again, for example after its height changes.
         */
        private val layoutChangeListenerLazy = lazy {
            View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateEmptyViewMargin() }
        }
        internal val layoutChangeListener by layoutChangeListenerLazy

        /**
         * Looked up again on every access and not cached, so it follows the current fragment view
         * and is null when there is none.
         */
        private val listContainer: ViewGroup?
            get() = view?.findViewById<View>(android.R.id.list_container) as? ViewGroup

        companion object {
            private const val INITIAL_VALUE = 0
        }

        /**
         * Every message is dropped when the host activity is missing, finishing or destroyed, or
         * when the fragment is detached. This means late results from background jobs never touch
         * views that are gone.
         */
        internal val handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val activity = this@LocalAlbumListFragment.activity
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    GLog.d(TAG, "handleMessage, activity is invalid")
                    return
                }
                if (isDetached) {
                    GLog.d(TAG, "handleMessage, fragment is detached")
                    return
                }
                when (msg.what) {
                    // This message is sent with a 500 ms delay and removed once loading finishes.
                    // A load that takes 300 ms shows no dialog, while one that takes 800 ms shows
                    // it until the completion message dismisses it.
                    MSG_LOAD_ITEM_STATUS -> {
                        updateLoadingDialog(true)
                    }

                    MSG_LOAD_ITEM_STATUS_COMPLETE -> {
                        updateLoadingDialog(false)
                        // arg1 carries the SYNC_ALL or SYNC_CUSTOM status that was read during the
                        // same background load.
                        albumEntries = msg.obj as ArrayList<LocalAlbumEntry>
                        if (albumEntries.isEmpty()) {
                            showEmptyView()
                        } else {
                            removeEmptyView()
                            addPreferencesToList(albumEntries, msg.arg1, activity)
                        }
                    }

                    // Cover loaders post themselves here, so PendingTask.execute always runs on
                    // the main thread.
                    MSG_EXECUTE_RUNNABLE -> {
                        val obj = msg.obj
                        (obj as? PendingTask)?.execute()
                    }

                    MSG_SHOW_EXCEPTION_TOAST -> {
                        this@LocalAlbumListFragment.showExceptionToast(activity)
                    }

                    else -> {
                        GLog.d(TAG, "handleMessage, handler what nothing match")
                    }
                }
            }
        }

        /**
         * The observer registered here is unregistered in onDestroy. Its callbacks arrive through
         * handler, on the main looper.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            addPreferencesFromResource(R.xml.local_album_list)
            headSummaryPreference = findPreference(PREF_KEY_HEAD_SUMMARY)
            syncSelectSummaryPreference = findPreference(PREF_KEY_SYNC_SELECT_SUMMARY)
            localAlbumListCategory = findPreference(PREF_KEY_LOCAL_ALBUM_LIST)
            selectSyncAlbumCategory = findPreference(PREF_KEY_SELECT_SYNC_ALBUM)
            syncAllAlbumPreference = findPreference(PREF_KEY_SYNC_ALL_ALBUM)
            customSyncAlbumPreference = findPreference(PREF_KEY_CUSTOM_SYNC_ALBUM)
            syncAlbumDataManager = SyncAlbumDataManager.getInstance(context)
            MultiProcessSpUtil.registerSPObserver(ContextGetter.context, AUTHORIZE_CLOUD_SYNC, TYPE_BOOLEAN, contentObserver)
        }

        /**
         * A change to the watched preference triggers a full reload, but only while cloud sync is
         * authorized. If authorization is revoked, the current list stays on screen.
         */
        private val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                if (CloudSyncStatusManager.getInstance().isCloudSyncAuthorized()) {
                    loadAlbumEntries()
                }
            }
        }

        /**
         * Rebuilds the page from scratch: clears old rows, applies the mode from isSyncAll, wires
         * the two mode choices and adds one LocalAlbumPreference per entry. Both mode listeners
         * return true, which accepts the change after the selection state and sync data have been
         * updated.
         */
        private fun addPreferencesToList(albumList: List<LocalAlbumEntry>, isSyncAll: Int, activity: Context) {
            localAlbumListCategory?.removeAll()
            selectSyncAlbumCategory?.isVisible = true
            updateSelectionState(isSyncAll == SYNC_ALL)
            syncAllAlbumPreference?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, _ ->
                    updateSelectionState(true)
                    onSyncAllSwitchChanged(true, activity)
                    true
                }
            customSyncAlbumPreference?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { _, _ ->
                    updateSelectionState(false)
                    onSyncAllSwitchChanged(false, activity)
                    true
                }
            albumList.forEach { item ->
                val mediaSet = item.mMediaSet
                val cloudAlbumPref = LocalAlbumPreference(item, activity)
                // Albums whose itemType is CardCaseAlbum get no cover lookup and keep the row's
                // own icon. Other albums use their first cover item, if it has a file path.
                if (mediaSet?.itemType != CardCaseAlbum::class.java.name) {
                    mediaSet?.coverItems?.getOrNull(0)?.let { cover ->
                        val path = cover.filePath
                        path?.let {
                            val lowerCasePath = path.lowercase(Locale.US)
                            // The tag is the hash of the lowercased path, so "/DCIM/A.jpg" and
                            // "/dcim/a.jpg" share a tag. The same tag keys the bitmap cache and
                            // lets the loader check that the row still belongs to this cover.
                            val tag = lowerCasePath.hashCode()
                            cloudAlbumPref.tag = tag
                            val cacheBitMap = CloudAlbumCacheUtils.getAlbumCacheBitMap(tag)
                            // On a cache miss the row shows the default cover at once and the
                            // loader replaces it later. On a hit the cached bitmap is used
                            // directly and no load starts.
                            if (cacheBitMap == null) {
                                AlbumCoverLoader(path, cover, cloudAlbumPref).startLoad()
                                cloudAlbumPref.setIcon(DrawableR.drawable.common_album_default_cover_icon)
                            } else {
                                cloudAlbumPref.icon = BitmapDrawable(activity.resources, cacheBitMap)
                            }
                        }
                    }
                }
                // Not persistent, so the preference framework does not write the row's checked
                // state to shared preferences. The listener accepts every toggle without further
                // work here.
                cloudAlbumPref.isPersistent = false
                cloudAlbumPref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, _ -> true }
                localAlbumListCategory?.addPreference(cloudAlbumPref)
            }
        }

        private fun removeEmptyView() {
            emptyView?.let {
                it.visibility = View.GONE
                listContainer?.removeView(it)
            }
        }

        /**
         * Hides every section and shows the empty view. If the view is already attached it is only
         * made visible. Otherwise it is inflated once, added as the first child of the list
         * container and given its margin. The app bar listener is added only on that first
         * inflation, so it is never registered twice.
         */
        private fun showEmptyView() {
            localAlbumListCategory?.removeAll()
            selectSyncAlbumCategory?.isVisible = false
            headSummaryPreference?.isVisible = false
            syncSelectSummaryPreference?.isVisible = false
            if (emptyView?.parent != null) {
                emptyView?.visibility = View.VISIBLE
            } else {
                listContainer?.let { container ->
                    emptyView = emptyView ?: LayoutInflater.from(requireContext()).inflate(
                        R.layout.cloudsync_album_empty_layout,
                        container,
                        false,
                    ).also {
                        appBar?.addOnLayoutChangeListener(layoutChangeListener)
                    }
                    emptyView?.visibility = View.VISIBLE
                    container.addView(emptyView, 0)
                    updateEmptyViewMargin()
                }
            }
        }

        /**
         * Only a visible empty view gets a margin. Its top is set to the app bar height, or to 0
         * when no app bar is found.
         */
        private fun updateEmptyViewMargin() {
            emptyView?.takeIf {
                it.visibility == View.VISIBLE
            }?.updateMargin(
                top = appBar?.height ?: 0,
            )
        }

        override fun getTitle(): String = getString(R.string.cloudsync_sync_select_album)

        /**
         * Requires the host activity to be a BaseActivity, because the job runs on its session.
         * The job schedules the delayed loading dialog, converts all cloud-eligible albums into
         * entries, reads whether sync-all is on, then cancels the pending dialog message before
         * posting the result.
         */
        private fun loadAlbumEntries() {
            (activity as BaseActivity).session.submit(object : Job<Void?> {
                override fun call(jc: JobContext): Void? {
                    this@LocalAlbumListFragment.handler.sendEmptyMessageDelayed(MSG_LOAD_ITEM_STATUS, 500)
                    val allAlbumsToCloud = AllAlbumDataHelper.getAllAlbumsToCloud()
                    val latestAlbumEntries = syncAlbumDataManager?.convertAlbumEntryList(allAlbumsToCloud) {
                        // This callback may run on the worker thread, so it only posts a message
                        // and the toast is shown on the main thread.
                        this@LocalAlbumListFragment.handler.sendEmptyMessage(MSG_SHOW_EXCEPTION_TOAST)
                    }
                    val syncAllSwitchStatus = if (CloudSyncProviderUtils.isSyncAllSwitchOpen()) SYNC_ALL else SYNC_CUSTOM
                    this@LocalAlbumListFragment.handler.removeMessages(MSG_LOAD_ITEM_STATUS)
                    this@LocalAlbumListFragment.handler.sendMessage(
                        this@LocalAlbumListFragment.handler.obtainMessage(
                            MSG_LOAD_ITEM_STATUS_COMPLETE,
                            syncAllSwitchStatus,
                            0,
                            latestAlbumEntries,
                        ),
                    )
                    return null
                }
            })
        }

        /**
         * Makes the two mark preferences behave as a radio pair. The checked one is made
         * unselectable, so tapping it again does nothing. For example, true leaves "all" checked
         * and locked, "custom" unchecked and tappable, the header summary shown and the album list
         * hidden.
         */
        internal fun updateSelectionState(isSyncAll: Boolean) {
            syncAllAlbumPreference?.isChecked = isSyncAll
            syncAllAlbumPreference?.isSelectable = !isSyncAll
            customSyncAlbumPreference?.isChecked = !isSyncAll
            customSyncAlbumPreference?.isSelectable = isSyncAll
            syncSelectSummaryPreference?.isVisible = isSyncAll
            headSummaryPreference?.isVisible = !isSyncAll
            localAlbumListCategory?.isVisible = !isSyncAll
        }

        /**
         * Switching to sync-all marks every entry open and checks its row, found by the entry's
         * index in albumEntries. Switching to custom leaves each album's state as it was. In both
         * cases SyncAlbumDataManager.dealSyncAllSwitchChange is then called.
         */
        fun onSyncAllSwitchChanged(isSyncAll: Boolean, context: Context) {
            if (isSyncAll) {
                albumEntries.forEachIndexed { _, item ->
                    item.openState = true
                    val itemIndex = albumEntries.indexOf(item)
                    localAlbumListCategory?.getPreference(itemIndex)?.let { (it as LocalAlbumPreference).isChecked = true }
                }
            }
            SyncAlbumDataManager.getInstance(context).dealSyncAllSwitchChange(isSyncAll)
        }

        /**
         * Reloads each time the page becomes visible, so changes made elsewhere appear on return,
         * but only while cloud sync is authorized.
         */
        override fun onResume() {
            super.onResume()
            val isCloudSyncAuthorized = CloudSyncStatusManager.getInstance().isCloudSyncAuthorized()
            if (isCloudSyncAuthorized) {
                loadAlbumEntries()
            }
        }

        /**
         * Picks the hint text from whether CloudStatusPref reports a metadata recovery anchor. The
         * exception hint has the auto-sync setting's label inserted into it.
         */
        private fun showExceptionToast(context: Context) {
            val hint = if (CloudStatusPref.hasMetaDirDataRecoveryAnchor(context)) {
                val syncLabel = context.resources.getString(R.string.cloud_setting_auto_sync)
                context.resources.getString(R.string.cloudsync_sync_exception_hint, syncLabel)
            } else {
                context.resources.getString(R.string.cloudsync_sync_waiting_hint)
            }
            GLog.w(TAG, "showExceptionToast, hint=$hint")
            ToastUtil.showShortToast(hint)
        }

        /**
         * The dialog is built on first show, cannot be cancelled, and is set to null on dismiss,
         * so the next show builds a new one. Without an activity the dialog stays null and nothing
         * is shown.
         */
        fun updateLoadingDialog(update: Boolean) {
            if (activity?.isFinishing == true) return
            if (update) {
                if (loadingDialog == null) {
                    activity?.let {
                        loadingDialog = LoadingDialog.Builder(it).setTips(
                            R.string.cloudsync_msg_loading,
                        ).setCancelable(false).build() as LoadingDialog
                    }
                }
                loadingDialog?.show()
            } else {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }

        /**
         * Pending messages are dropped first, so no queued load result or cover update runs after
         * destruction. The app bar listener and the preference observer are then removed.
         */
        override fun onDestroy() {
            super.onDestroy()
            handler.removeCallbacksAndMessages(null)
            appBar?.removeOnLayoutChangeListener(layoutChangeListener)
            MultiProcessSpUtil.unregisterSPObserver(ContextGetter.context, contentObserver)
        }

        /**
         * Detaching also clears the queue, because the handler lives on the main looper and would
         * otherwise still deliver messages.
         */
        override fun onDetach() {
            super.onDetach()
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Dismisses any loading dialog when leaving the page. A completion message that arrives
         * later dismisses again, which does nothing.
         */
        override fun onPause() {
            super.onPause()
            updateLoadingDialog(false)
        }

        /**
         * Loads one album cover. submitBitmapTask fetches it in the background, onLoadComplete
         * posts this loader to the handler, and execute applies the loader's bitmap on the main
         * thread.
         */
        inner class AlbumCoverLoader(
            private val itemPath: String,
            val mediaItem: MediaItem,
            private val localAlbumPref: LocalAlbumPreference,
        ) : BitmapLoader(), PendingTask {
            /**
             * Used when no bitmap was loaded. It is shown but never stored in the cover cache.
             */
            private val placeholderBitmap: Bitmap = resources.getDrawable(
                DrawableR.drawable.common_album_default_cover_icon,
                null,
            ).let { it as BitmapDrawable }.bitmap

            /**
             * Rebuilds the same tag as addPreferencesToList. A nonzero thumbnailRotation, such as
             * 90, produces a rotated copy with filtering. The final bitmap is cached under the tag
             * so later rebuilds skip loading, and it is applied only if the row's tag still
             * matches.
             */
            override fun execute() {
                val beginTime = System.currentTimeMillis()
                val lowerCasePath = itemPath.lowercase(Locale.US)
                val tag = lowerCasePath.hashCode()
                var newBitMap = placeholderBitmap
                bitmap?.let {
                    val rotation = mediaItem.thumbnailRotation
                    newBitMap = if (rotation != 0) {
                        val rotateMatrix = Matrix().apply {
                            postRotate(rotation.toFloat())
                        }
                        Bitmap.createBitmap(it, 0, 0, it.width, it.height, rotateMatrix, true) ?: it
                    } else {
                        it
                    }
                    CloudAlbumCacheUtils.saveAlbumCacheBitMap(tag, newBitMap)
                }
                if (localAlbumPref.tag == tag) {
                    localAlbumPref.icon = BitmapDrawable(localAlbumPref.context.resources, newBitMap)
                }
                GLog.d(TAG, "refreshCover, cost time:${System.currentTimeMillis() - beginTime}")
            }

            /**
             * The bitmap argument is not used here; execute reads the loader's bitmap property
             * after the handler runs it.
             */
            override fun onLoadComplete(bitmap: Bitmap?) {
                this@LocalAlbumListFragment.handler.obtainMessage(MSG_EXECUTE_RUNNABLE, this)?.sendToTarget()
            }

            /**
             * Bitmaps discarded by BitmapLoader go back to BitmapPools for reuse.
             */
            override fun recycleBitmap(bitmap: Bitmap) {
                BitmapPools.recycle(bitmap)
            }

            /**
             * Requests a micro-thumbnail for the media item through IResourcingAbility on the
             * activity's session, with no cache operation. It returns null when the fragment has
             * no context, the application is not a GalleryApplication, no ability is found or no
             * resource key can be built.
             */
            override fun submitBitmapTask(listener: FutureListener<Bitmap?>): Future<Bitmap?> {
                val worker = (activity as BaseActivity).session
                val item = mediaItem
                return worker.submit(object : Job<Bitmap?> {
                    override fun call(jc: JobContext): Bitmap? {
                        val context = this@LocalAlbumListFragment.context ?: return null
                        val application = context.applicationContext as? GalleryApplication
                        val resourcingAbility = application?.let {
                            it.getAppAbility(IResourcingAbility::class.java)
                        }
                        return resourcingAbility?.use {
                            val resourceKey = ResourceKeyFactory.createResourceKey(item)
                            if (resourceKey == null) {
                                GLog.w(TAG) {
                                    "requestImageJob createResourceKey fail, item:$item".toString()
                                }
                                return@use null
                            }
                            val result = resourcingAbility.requestBitmap(
                                key = resourceKey,
                                options = ResourceGetOptions(
                                    ThumbnailSizeUtils.getMicroThumbnailKey(),
                                    inCacheOperation = CacheOperation.NoneCache,
                                ),
                                cancelable = Cancelable(),
                            )
                            result?.result as Bitmap?
                        }
                    }
                }, listener)
            }
        }
    }

    /**
     * Work posted with MSG_EXECUTE_RUNNABLE, which the handler runs only while the activity and
     * fragment are still valid.
     */
    interface PendingTask {
        fun execute()
    }
}
