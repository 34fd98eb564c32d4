/*
 * Routes callbacks from many unrelated interfaces through one class whose instances carry only two
 * untyped references and an integer. Each override casts owner and block to the types its caller
 * must have supplied, so an instance built with the wrong pair fails with a cast exception only
 * when that callback fires. Only the cursor-result, inflate-finished and session-opened overrides
 * branch on kind; every other override ignores it. Results mostly leave as side effects on the
 * passed objects (an array slot, a map, a list, a ConditionVariable, fields of a task, fragment or
 * renderer). Several handlers move to a UI or Main dispatcher before they touch views or state.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.ConditionVariable
import android.text.TextUtils
import android.util.Size
import android.view.SurfaceControl
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope

import com.coloros.gallery3d.app.MainActivity
import com.coloros.gallery3d.app.tab.TabFragment
import com.coloros.gallery3d.app.tab.TabDrawListener
import com.coloros.gallery3d.app.tab.TabMenuHierarchyListener
import com.coloros.gallery3d.app.tab.TabReselectListener
import com.garberex.appcompat.bottomnavigation.COUINavigationMenuView
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.garberex.appcompat.scrollview.COUINestedScrollView
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.heytap.cloudkit.libsync.service.CloudDataType
import com.oplus.andes.photos.kit.AndesPhotosKit
import com.oplus.andes.photos.kit.monitor.ILog
import com.oplus.andes.photos.kit.search.common.QueryAllMediaDataCallback
import com.oplus.breakpad.INativeResult
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.fragment.ITabContentFragment
import com.oplus.gallery.basebiz.widget.GalleryFloatingButton
import com.oplus.gallery.business.renderer.brighten.BrightenVideoRenderer
import com.oplus.gallery.business.renderer.brighten.HdrImageRenderer
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.helper.BottomMenuHelper
import com.oplus.gallery.business_lib.loader.SaveFileTask
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.config.PhotoOrder
import com.oplus.gallery.business_lib.ui.dialog.SortGuideDialogBuilder
import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder
import com.oplus.gallery.collagepage.cobox.dataset.Photo
import com.oplus.gallery.foundation.database.builder.LocalColumnsCvsBuilder
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.asString
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.config.SensitiveFuncBanItem
import com.oplus.gallery.framework.abilities.config.storage.IFeatureBasicCondition
import com.oplus.gallery.framework.abilities.config.storage.OtherSystemStorage
import com.oplus.gallery.framework.abilities.config.storage.SuperTextV2FeatureLoader
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaDataManager
import com.oplus.gallery.framework.abilities.mediadbsync.parse.ValueCheckUtils
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.MediaExpandEntry
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.MediaExpandParser
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.framework.abilities.search.isolate.SearchImpl
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.ui.PhotoSlotOverlayScratch
import com.oplus.gallery.photo_page.ui.section.liftandshift.AnimatorEndListener
import com.oplus.gallery.photo_page.ui.section.liftandshift.EffectState
import com.oplus.gallery.photo_page.ui.section.liftandshift.LnSEffectImpl
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.ui.section.liftandshift.ShowResponseCallback
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoSlotLoadingProxy
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection
import com.oplus.gallery.photo_page.ui.section.playback.overlay.PhotoPlaybackOverlay
import com.oplus.gallery.photo_page.ui.section.playback.uicontroller.PlaybackBaseUIController
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.border.caption.CaptionTextView
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateListener
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrDisableReason
import com.oplus.gallery.photoeditor.editingvvm.hdr.HdrSection
import com.oplus.gallery.photoeditor.editingvvm.hdr.InvalidateConfig
import com.oplus.gallery.photoeditor.editingvvm.inputarguments.DataSource
import com.oplus.gallery.photoeditor.editingvvm.mosaic.data.MosaicStatus
import com.oplus.gallery.photoeditor.editingvvm.mosaic.detection.IRegionDetectedListener
import com.oplus.gallery.photoeditor.editingvvm.mosaic.detection.ISensitiveDetectedListener
import com.oplus.gallery.photoeditor.editingvvm.mosaic.detection.MosaicSensitiveDetector
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.QueryOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.convert.BitmapResponseConvert
import com.oplus.gallery.photoeditor.editingvvm.transition.scene.HdrTransitionScene
import com.oplus.gallery.photopager.PhotoSlot
import com.oplus.gallery.photopager.PhotoSlotOverlay
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File

import com.oplus.stdmpp.pixelatesdk.SensitiveRegion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One implementation shared by many small callbacks. Where one interface serves several
 * callers, [kind] selects the handler; [owner] and [block] carry the objects it works on.
 */
class ListenerDispatcher(
    @JvmField val owner: Any?,
    @JvmField val block: Any?,
    @JvmField val kind: Int
) : SortGuideDialogBuilder.OnClickListener, AsyncLayoutInflater.OnInflateFinishedListener,
    CloudDataType.CloudDataTypeAction, ILog, COUIFloatingButton.OnFloatingButtonClickListener,
    IBrightenSessionOpenCallback, COUISecurityAlertDialogBuilder.OnSelectedListener,
    SaveFileTask.ContentResolverQueryCallback, NestedScrollView.OnScrollChangeListener, INativeResult,
    IFeatureBasicCondition, MediaExpandParser.MediaExpandParseCallback<LocalMediaDataManager.Entry>,
    MediaStoreScannerHelper.FileScanCompleteListener, QueryAllMediaDataCallback,
    AnimatorEndListener, ShowResponseCallback, PhotoSlotOverlayScratch.OnOverlayCreatedCallback<PhotoSlotOverlay>,
    LnSDragShadowBuilder.IDragShadowBuilderListener, EditableDrawable.IDrawingOutBound, EliminateListener,
    IRegionDetectedListener, ISensitiveDetectedListener, ProgressListener {

    /**
     * Takes no arguments, so everything it logs comes from the pair: owner must be the Photo and
     * block the BitmapFactory.Options used for the load. The file path is passed through
     * PathMask.mask before it reaches the log.
     */
    override fun callback() {
        val photo = owner as Photo
        val options = block as BitmapFactory.Options
        com.oplus.gallery.collagepage.cobox.utils.GLog.w(
            "PhotoLoadTask",
            "loadPhoto: crash file = " + PathMask.mask(photo.mFilePath.path) + " , options = " + options.asString()
        )
    }

    /**
     * Owner is an optional fixed bound that takes priority. When it is null, the bound comes from
     * the caption view's gesture animator. If that animator is also null, the result is null.
     */
    override fun getDrawingOutBound(): RectF? {
        val drawingOutBound = owner as RectF?
        val captionTextView = block as CaptionTextView
        return drawingOutBound ?: captionTextView.mGestureAnimator?.currentDrawingOutBound
    }

    /**
     * The three completion steps run only for a successful query over a non-empty entry list. A
     * successful query over an empty list still leaves syncAllCompleted unchanged. failedCount is
     * only logged and never affects the outcome.
     */
    override fun onQueryAllMediaData(isSuccess: Boolean, failedCount: Int) {
        val allQueryEntries = owner as List<*>
        val searchImpl = block as SearchImpl
        if (allQueryEntries.isNotEmpty() && isSuccess) {
            AndesPhotosKit.setTemporaryDmpEnable(true)
            // If configAbility is null, the persisted flag is skipped silently, but the in-memory
            // flag below is still set.
            SearchAbilityImpl.configAbility?.setBooleanConfig("andes_search_sync_all_completed", true)
            searchImpl.syncAllCompleted = true
        }
        GLog.d("Search.SearchImpl", "[onQueryAllMediaData] isSuccess: $isSuccess, failedCount:$failedCount")
    }

    /**
     * Only the first item's id is forwarded, so block must hold at least one item. If no
     * item-click listener is registered, the click does nothing.
     */
    override fun onClick() {
        val floatingButton = owner as GalleryFloatingButton
        val itemDataList = block as List<GalleryFloatingButton.ItemData>
        floatingButton.floatingButtonItemClick?.onItemClick(itemDataList[0].itemId)
    }

    /**
     * The cursor is read at fixed column indexes, so the projection that produced it must list its
     * columns in exactly the order each branch reads them.
     */
    override fun onCursorResult(cursor: Cursor?) {
        when (kind) {
            // Reads column 0 as a file path and column 1 as the id passed to isCShotIdValid. The
            // cursor must be non-null here, and the resolved folder is returned through slot 0 of
            // the array in block.
            9 -> {
                val result = block as Array<File?>
                // Starts from the folder that directly contains the file.
                var parentFile: File? = File(cursor!!.getString(0)).parentFile
                if (DatabaseUtils.isCShotIdValid(cursor.getLong(1))) {
                    // continuous-shot files lie two folders deeper
                    parentFile = parentFile!!.parentFile!!.parentFile
                }
                // A null folder (for example, a path at the storage root) skips the remapping and
                // is stored as null.
                if (parentFile != null) {
                    val absolutePath = parentFile.absolutePath
                    val localMultiAppPath = OplusEnvironment.getLocalMultiAppPath()
                    val internalPath = OplusEnvironment.getInternalPath()
                    val externalPath = OplusEnvironment.getExternalPath()
                    // The OTG root is looked up from the folder's own path, so it only matches
                    // when that path lies on an attached OTG volume.
                    val currentOtgPath = OplusEnvironment.getCurrentOtgPath(absolutePath)
                    // map folders on other storages onto the internal storage
                    if (!internalPath.isNullOrEmpty() && !absolutePath.startsWith(internalPath)) {
                        // The prefixes are tried in order (external, multi-app, OTG), and the
                        // first match wins. Example: with "/ext" as external and "/int" as
                        // internal, "/ext/DCIM/Camera" becomes "/int/DCIM/Camera". A path already
                        // under the internal root is never rewritten.
                        if (!externalPath.isNullOrEmpty() && absolutePath.startsWith(externalPath)) {
                            parentFile = File(absolutePath.replaceFirst(externalPath.toRegex(), internalPath))
                        } else if (!localMultiAppPath.isNullOrEmpty() && absolutePath.startsWith(localMultiAppPath)) {
                            parentFile = File(absolutePath.replaceFirst(localMultiAppPath.toRegex(), internalPath))
                        } else if (!currentOtgPath.isNullOrEmpty() && absolutePath.startsWith(currentOtgPath)) {
                            parentFile = File(absolutePath.replaceFirst(currentOtgPath.toRegex(), internalPath))
                        }
                    }
                }
                // The slot is written even when the result is null, so the caller must treat a
                // null slot as "no folder".
                result[0] = parentFile
            }
            // Copies columns 0, 1, 2, 5, 6 and 3 into the task. Column 4 is not read in this
            // branch.
            10 -> {
                val task = owner as SaveFileTask
                val values = block as ContentValues
                task.mSavingTimestamp = cursor!!.getLong(0)
                task.mSourceId = cursor.getInt(1)
                task.mSourcePath = cursor.getString(2)
                task.mLatLng[0] = cursor.getDouble(5)
                task.mLatLng[1] = cursor.getDouble(6)
                // The new row's datetaken is set to the source's value from column 0, so the saved
                // copy keeps the original's time.
                values.put("datetaken", task.mSavingTimestamp)
                task.mTagFlag = cursor.getInt(3)
                // The tag flag is read in every case, but it is written into the values only
                // outside sandbox mode.
                if (!SandBoxUtils.isSandboxMode()) {
                    task.insertTagFlag(values)
                }
                GLog.d("SaveFileTask", "insertContent, source id = ${task.mSourceId}, path = ${task.mSourcePath}")
            }
            else -> {
                val task = owner as QueryOriginFileTask
                val dataSource = block as DataSource
                if (cursor == null) {
                    val imageUri = dataSource.imageUri
                    // Only gallery URIs can be resolved without a cursor. Any other URI is logged,
                    // and no values are stored.
                    if (GalleryFileProvider.isGalleryUri(imageUri)) {
                        val path = DataManager.findPathByUri(imageUri, null)
                        // findPathByUri must return a path for a gallery URI, otherwise the
                        // non-null assertion throws.
                        val mediaObject = DataManager.getMediaObject(path!!)
                        // The fallback records only the MIME type, and only when the resolved
                        // object is a MediaItem.
                        if (mediaObject is MediaItem) {
                            val values = ContentValues()
                            values.put("mime_type", mediaObject.mimeType)
                            task.saveData.data["KEY_ORIGIN_CONTENT_VALUES"] = values
                        }
                    } else {
                        GLog.e("QueryOriginFileTask", "parseUri unknown mSourceUri = " + PathMask.mask(imageUri.toString()))
                    }
                } else {
                    // Columns 0 through 10 are read in a fixed order. Columns 2, 4 and 7 (data,
                    // MIME type, favourite flag) must be non-null for the builder calls below.
                    val dateTaken = cursor.getLong(0)
                    val mediaId = cursor.getInt(1).toLong()
                    val data = cursor.getString(2)
                    val tagFlags = cursor.getInt(3)
                    val mimeType = cursor.getString(4)
                    val latitude = cursor.getDouble(5)
                    val longitude = cursor.getDouble(6)
                    val isFavor = cursor.getString(7)
                    val syncStatus = cursor.getInt(8)
                    val cshotId = cursor.getLong(9)
                    val extTagFlags = cursor.getLong(10)
                    // The built values replace any earlier entry under the same key in the task's
                    // save data.
                    val values = LocalColumnsCvsBuilder().setDateTaken(dateTaken).setMediaId(mediaId)
                        .setData(data!!).setTagFlags(tagFlags)
                        .setMimeType(mimeType!!).setLatitude(latitude).setLongitude(longitude)
                        .setIsFavor(isFavor!!).setSyncStatus(syncStatus).setCshotId(cshotId)
                        .setExtTagFlags(extTagFlags).build()
                    task.saveData.data["KEY_ORIGIN_CONTENT_VALUES"] = values
                    GLog.d(
                        "QueryOriginFileTask",
                        "mSaveTimeStamp=$dateTaken ,mSourceId=$mediaId ,mSourcePath=${PathMask.mask(data)}" +
                            " ,mMimeType=$mimeType ,mSyncStatus=$syncStatus ,mIsFavor=$isFavor" +
                            " ,mTagFlags=$tagFlags ,mCshotId=$cshotId, extendTagFlags:$extTagFlags"
                    )
                }
            }
        }
    }

    /**
     * Owner is the effect whose state is checked and block is the completion action.
     */
    override fun onEnd() {
        val effect = owner as LnSEffectImpl
        val callback = block as () -> Unit
        GLog.d("LnSEffectImpl_Domestic") { "[onEnd] end animation, gestureState: ${effect.gestureState}" }
        // The action runs only if the drag was not cancelled and the effect is still shown when
        // the animation ends. An effect hidden mid-animation skips it.
        if (effect.gestureState != DragState.DRAG_CANCEL && effect.effectState == EffectState.SHOW) {
            callback.invoke()
        }
    }

    /**
     * Each kind expects a different view type: a search layout, a COUINavigationView, or a
     * playback view for a container.
     */
    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        when (kind) {
            // The inflated view becomes the search view. Its child views are looked up by id and
            // stored on the fragment before anything is attached.
            1 -> {
                val fragment = owner as TabFragment
                val toolbar = block as COUIToolbar
                fragment.searchView = view
                fragment.inputAnimateView = view.findViewById(com.coloros.gallery3d.R.id.tv_input_animate)
                val contentLayout = view.findViewById<View>(com.coloros.gallery3d.R.id.content_layout)
                fragment.contentLayout = contentLayout
                // Both views are forced fully opaque, so any earlier fade leaves no trace when the
                // search view is reattached.
                contentLayout?.alpha = 1.0f
                fragment.inputAnimateView?.alpha = 1.0f
                fragment.contentLayout?.setOnClickListener(MultiTypeClickListener(fragment, view, 1))
                val searchView = fragment.searchView
                if (searchView != null) {
                    (searchView.parent as? ViewGroup)?.removeView(searchView)
                    // The search view is detached from any previous parent first, because a view
                    // can have only one parent. It then fills the toolbar, since -1 is
                    // MATCH_PARENT in both directions.
                    toolbar.setSearchView(searchView, COUIToolbar.LayoutParams(-1, -1))
                    // The toolbar's more-menu view is shown only when a search view exists.
                    toolbar.findViewById<COUIActionMenuView>(com.oplus.supertext.ostatic.R.id.coui_toolbar_more_view)
                        ?.visibility = View.VISIBLE
                    // Every tab fragment that implements ITabContentFragment receives the same
                    // toolbar and search view, and only then is the toolbar laid out again.
                    val itemCount = fragment.fragmentAdapter.itemCount
                    for (position in 0 until itemCount) {
                        (fragment.fragmentAdapter.getFragment(position) as? ITabContentFragment)
                            ?.initToolbar(toolbar, searchView)
                    }
                    fragment.updateToolbarLayout()
                }
            }
            // Owner is the fragment and block is the root view that holds the navigation bar.
            2 -> {
                val fragment = owner as TabFragment
                val rootView = block as View
                val inflatedNavigationView = view as COUINavigationView
                fragment.navigationView = inflatedNavigationView
                fragment.navigationTabLayout?.addView(inflatedNavigationView)
                // findViewById must find navigation_tab under rootView by this point. The
                // fragment's navigationView field is overwritten with this view further down, and
                // the safe-box branch reads that later value.
                val navigationView = rootView.findViewById<COUINavigationView>(com.coloros.gallery3d.R.id.navigation_tab)
                // The selected tab follows the pager's current page, so tabMenuIds must hold an
                // entry for every page index.
                navigationView.selectedItemId = fragment.tabMenuIds[fragment.viewPager.currentItem]
                navigationView.setOnItemReselectedListener(TabReselectListener(fragment))
                // The reselect and select listeners are set after the initial selection, so
                // setting selectedItemId does not reach the new select listener.
                navigationView.setOnNavigationItemSelectedListener(CallbackRouter(fragment, 0))
                fragment.navigationView = navigationView
                // The draw listener is attached to the bar's first child, so the bar must already
                // have a child view.
                navigationView[0].viewTreeObserver
                    .addOnDrawListener(TabDrawListener(fragment, navigationView))
                // Long-press handling on tab items is added only when the safe-box album feature
                // is enabled.
                if (ConfigAbilityWrapper.getBoolean("feature_is_support_safe_box_album")) {
                    val currentNavigationView = fragment.navigationView
                    if (currentNavigationView != null) {
                        // The first child must be a COUINavigationMenuView. Each existing item
                        // gets haptic feedback and a long-click listener.
                        val menuView = currentNavigationView.getChildAt(0) as COUINavigationMenuView
                        val childCount = menuView.childCount
                        for (index in 0 until childCount) {
                            val child = menuView.getChildAt(index)
                            child.isHapticFeedbackEnabled = true
                            child.setOnLongClickListener(ToolbarLongClickListener(fragment, 1))
                        }
                        // Items added later are handled by the hierarchy listener, because the
                        // loop above only reaches the current children.
                        menuView.setOnHierarchyChangeListener(TabMenuHierarchyListener(fragment))
                    }
                }
            }
            else -> {
                // The controller's view is attached only when a real playback control exists. With
                // the empty control, the inflated view is logged and dropped.
                val controller = owner as PlaybackBaseUIController<*>
                val container = block as ViewGroup
                if (controller.playbackControl == PhotoPlaybackSection.IPlaybackControl.empty) {
                    GLog.w("PlaybackBaseUIController", null, EmptyPlaybackControlLog(controller))
                } else {
                    // The view is added, then the holder is created, stored and bound, and the
                    // queued updates are delivered last.
                    container.addView(view)
                    controller.bindInflatedView(container, view)
                    GLog.d("PlaybackBaseUIController", null, PlaybackViewCreatedLog.INSTANCE)
                }
            }
        }
    }

    /**
     * index is not used. The overlay must be a PhotoPlaybackOverlay, or the cast throws.
     */
    override fun onOverlayCreated(index: Int, overlay: PhotoSlotOverlay) {
        val slotViewData = owner as PhotoSlotLoadingProxy.SlotViewData
        val photoSlot = block as PhotoSlot
        val playbackOverlay = overlay as PhotoPlaybackOverlay
        // The overlay is recorded in the slot data and given its slot and item id before it is
        // attached, so it is fully set up by the time it joins the slot.
        slotViewData.playbackOverlay = playbackOverlay
        playbackOverlay.slot = photoSlot.slot
        playbackOverlay.viewDataId = slotViewData.itemViewData?.id
        photoSlot.attachSlotOverlay(playbackOverlay)
    }

    /**
     * Ignores kind, although the secondary constructor sets it. block is the preparation function
     * and receives the shadow builder itself.
     */
    override fun onPreDrawShadow() {
        val onPrepare = block as (LnSDragShadowBuilder) -> Unit
        val shadowBuilder = owner as LnSDragShadowBuilder
        onPrepare.invoke(shadowBuilder)
    }

    /**
     * A null result list counts as no regions. The primary and secondary sets are still handed on
     * separately in the Sensitive result.
     */
    override fun onRegionDetected(primaryResults: List<SensitiveRegion>?, secondaryResults: List<SensitiveRegion>?) {
        val previewSize = owner as Size
        val detector = block as MosaicSensitiveDetector
        val primaryRegions: Set<MosaicStatus.RegionData> = if (primaryResults != null) {
            detector.collectRegions(previewSize, primaryResults)
        } else {
            emptySet()
        }
        val secondaryRegions: Set<MosaicStatus.RegionData> = if (secondaryResults != null) {
            detector.collectRegions(previewSize, secondaryResults)
        } else {
            emptySet()
        }
        // This is a set union, so a region that appears in both lists counts once for drawing.
        val allRegions = primaryRegions + secondaryRegions
        val detection: MosaicStatus.SensitiveDetection
        // With no regions at all, no bitmap is created.
        if (allRegions.isEmpty()) {
            detection = MosaicStatus.SensitiveDetection.NotSensitive
        } else {
            val width = previewSize.width.toFloat()
            val height = previewSize.height.toFloat()
            // the highlight mask is at most 1080 px on its longer side
            val scale = (1080 / maxOf(width, height)).coerceAtMost(1.0f)
            val maskRect = RectF(0.0f, 0.0f, width * scale, height * scale)
            val maskWidth = maskRect.width().toInt()
            val maskHeight = maskRect.height().toInt()
            // The mask bitmap is ARGB_8888 and has the scaled size. It is never recycled here,
            // because it is handed to the Sensitive result.
            val bitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.style = Paint.Style.FILL
            paint.color = detector.context.getColor(
                com.oplus.gallery.photoeditor.R.color.picture3d_mosaic_auto_mosaic_highlight_color
            )
            // One path collects every region. Each region starts its own contour with moveTo, and
            // the path is filled in a single draw.
            val path = android.graphics.Path()
            for (region in allRegions) {
                // a polygon needs at least four points
                if (region.polygon.size < 8) {
                    GLog.e("MosaicSensitiveDetector", 3, InvalidRegionLog(region))
                    continue
                }
                // The polygon alternates x and y values, so an odd trailing value is dropped: 9
                // values give 4 points.
                val pointCount = region.polygon.size / 2
                for (point in 0 until pointCount) {
                    // Coordinates are fractions of the mask size. On a 1080×810 mask, (0.5, 0.25)
                    // maps to (540, 202.5). The maskRect offset is zero, so it adds nothing.
                    val x = region.polygon[point * 2] * maskWidth + maskRect.left
                    val y = region.polygon[point * 2 + 1] * maskHeight + maskRect.top
                    if (point == 0) {
                        path.moveTo(x, y)
                    } else {
                        path.lineTo(x, y)
                    }
                }
            }
            // Filling closes every contour implicitly, so close() only affects the last one.
            path.close()
            canvas.drawPath(path, paint)
            // Detaches the bitmap from the canvas once drawing is done.
            canvas.setBitmap(null)
            detection = MosaicStatus.SensitiveDetection.Sensitive(bitmap, primaryRegions, secondaryRegions)
        }
        detector.updateSensitiveDetection(detection)
    }

    /**
     * The view model learns the result before anything else.
     */
    override fun onResponseResult(success: Boolean) {
        val section = owner as PhotoLnSSection
        val callback = block as ShowResponseCallback?
        section.viewModel.lnS.notifyLnsLaunchResultState(success)
        if (!success) {
            // On failure, the result view is hidden on the UI dispatcher within the section's
            // lifecycle scope. The optional chained callback is notified either way.
            section.lifecycleScope.launch(Dispatchers.UI) { section.hideLnsResultView("onResponseResult") }
        }
        callback?.onResponseResult(success)
    }

    /**
     * Always returns true. Invalid files are only collected into owner. Changed columns go into
     * the map in block, keyed by media id.
     */
    override fun onResult(entry: LocalMediaDataManager.Entry, index: Int, expandEntry: MediaExpandEntry?): Boolean {
        val invalidFilePathList = owner as ArrayList<String>
        val valuesMap = block as HashMap<String, ContentValues>
        if (expandEntry != null && expandEntry.isInvalidFile) {
            invalidFilePathList.add(entry.mPath)
        } else {
            val values: ContentValues?
            if (expandEntry == null) {
                values = null
            } else {
                values = ContentValues()
                val orientation = expandEntry.orientation
                // Orientation is written only when it is not -1, differs from the stored value,
                // and the entry's scan error still allows EXIF reading.
                if (orientation != -1 && orientation != entry.mOrientation
                    && DatabaseUtils.isSupportExifNormal(entry.mScanError)
                ) {
                    values.put("orientation", orientation)
                }
                val mediaType = entry.mType
                // Media type 1 can update the description. Type 3 can update resolution, duration
                // and title. Any other type updates none of these.
                if (mediaType == 1) {
                    val description = expandEntry.description
                    if (description != null && description != entry.mDescription) {
                        values.put("description", description)
                    }
                } else if (mediaType == 3) {
                    val resolution = expandEntry.resolution
                    if (resolution != null && resolution != entry.mResolution) {
                        values.put("resolution", resolution)
                    }
                    if (expandEntry.duration != entry.mDuration) {
                        values.put("duration", expandEntry.duration)
                    }
                    val title = expandEntry.title
                    if (title != null && title != entry.mTitle) {
                        values.put("title", expandEntry.title)
                    }
                }
                // Times are written only after validation: the date taken is checked as
                // milliseconds and the modified date as seconds.
                if (entry.mDateTaken != expandEntry.dateTaken
                    && ValueCheckUtils.validateMillisTime(expandEntry.dateTaken)
                ) {
                    values.put("datetaken", expandEntry.dateTaken)
                }
                if (entry.mDateModified != expandEntry.dateModified
                    && ValueCheckUtils.validateSecondTime(expandEntry.dateModified)
                ) {
                    values.put("date_modified", expandEntry.dateModified)
                }
                val latitude = expandEntry.latitude
                val longitude = expandEntry.longitude
                // Double.compareTo treats NaN as equal to NaN and 0.0 as different from -0.0.
                // Latitude and longitude are always written together, even when only one changed.
                if (expandEntry.isLatLngValid && (latitude.compareTo(entry.mLatitude) != 0
                        || longitude.compareTo(entry.mLongitude) != 0)
                ) {
                    values.put("latitude", latitude)
                    values.put("longitude", longitude)
                }
                // clear the lowest sync status bit
                val syncStatus = entry.mSyncStatus
                // Example: a status of 5 (binary 101) becomes 4 and is written. A status of 4
                // stays 4 and is not written.
                val newSyncStatus = syncStatus and 1.inv()
                if (newSyncStatus != syncStatus) {
                    values.put("sync_status", newSyncStatus)
                }
                if (expandEntry.bitFormat != entry.mBitFormat) {
                    values.put("bit_format", expandEntry.bitFormat)
                }
                if (expandEntry.tagFlags != entry.mTagFlags) {
                    values.put("tagflags", expandEntry.tagFlags)
                }
                if (expandEntry.extTagFlags != entry.mExtTagFlags) {
                    values.put("ext_tag_flags", expandEntry.extTagFlags)
                }
                if (expandEntry.codecType != entry.mCodecType) {
                    values.put("codec_type", expandEntry.codecType)
                }
            }
            // Entries with no changed column are left out of the map. A repeated media id
            // overwrites the earlier values.
            if (values != null && values.size() > 0) {
                valuesMap[entry.mMediaId.toString()] = values
            }
        }
        return true
    }

    /**
     * The results are merged before the condition is opened, so a thread waiting on the
     * ConditionVariable sees the full map once it is released.
     */
    override fun onScanCompleted(map: Map<String, Uri>) {
        val results = owner as MutableMap<String, Uri>
        val condition = block as ConditionVariable
        results.putAll(map)
        condition.open()
    }

    /**
     * The view and offset arguments are ignored. Only whether owner can still scroll downward
     * matters.
     */
    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val scrollView = owner as COUINestedScrollView
        val divider = block as View
        if (scrollView.canScrollVertically(1)) {
            divider.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the divider's space, so toggling it does not shift the
            // layout.
            divider.visibility = View.INVISIBLE
        }
    }

    override fun onSessionOpened(success: Boolean) {
        when (kind) {
            // The success flag is not checked here. The session from block is stored on the
            // renderer in every case.
            6 -> {
                val renderer = owner as BrightenVideoRenderer
                val session = block as IBrightenSession
                AppScope.launch(Dispatchers.UI.immediate) {
                    // As the renderer's own open callback: EDR is applied if already presented,
                    // then the opened session is kept.
                    if (renderer.present) {
                        // A null flag from getEdrFlag leaves the session's flag unchanged.
                        renderer.getEdrFlag(isFadeOutAnimated = false, isEnableEdr = true)?.let { edrFlag ->
                            session.setEdrFlag(edrFlag)
                        }
                    }
                    renderer.session = session
                }
            }
            7 -> {
                val renderer = owner as HdrImageRenderer<*, *>
                val session = block as IBrightenSession
                // The session is assigned and the start-presented event sent under the renderer's
                // lock. requestRender runs after the lock is released.
                if (success) {
                    synchronized(renderer) {
                        renderer.brightenSession = session
                        GLog.d("HdrImageRenderer", "Renderer index ${renderer.rendererIndex} session create success ? $success")
                        // The event is sent only if the renderer is already presenting when the
                        // session opens.
                        if (renderer.presenting) {
                            renderer.brightenSession?.notifySessionEvent(IBrightenSession.SessionEvent.START_PRESENTED)
                        }
                    }
                    renderer.requestRender()
                } else {
                    GLog.e("HdrImageRenderer", "Renderer index ${renderer.rendererIndex} open session failed.")
                }
            }
            // Owner is the opened session and block is the section that receives it.
            24 -> {
                val session = owner as IBrightenSession
                val section = block as HdrSection
                if (success) {
                    GLog.d("HdrSection", "[createBrightenSession] open session $session successfully.")
                    // The released reason is removed from the section's current set of disable
                    // reasons.
                    section.updateDisableReason(section.disableReason - HdrDisableReason.ReasonReleased)
                    // The stored session marks it opened; the next rendered frame applies the
                    // config.
                    section.brightenSession = session
                    section.pendingInvalidateConfig = InvalidateConfig(true, false)
                    section.requestRender()
                } else {
                    GLog.d("HdrSection", 3) { "[openSession] open session failed" }
                    // On failure, no session is stored and isInit is cleared.
                    section.isInit = false
                }
            }
            else -> {
                // Owner is the session and block is the transition scene.
                val session = owner as IBrightenSession
                val scene = block as HdrTransitionScene
                if (success) {
                    GLog.d("HdrTransitionScene", "[createBrightenSessionIfReady] open session $session successfully.")
                    scene.brightenSession = session
                    // The surface control is attached and the EDR flag set before the mask,
                    // metadata and EDR parameters fill the transaction, which is then applied on
                    // the root's next draw (at once without a root control).
                    session.attachedSurfaceControl = scene.rootSurfaceControl
                    val transaction = SurfaceControl.Transaction()
                    scene.isEnable = true
                    session.setEdrFlag(EdrFlags.ENABLE_HDR_IMAGE)
                    scene.applyMaskAndMetadata(transaction)
                    scene.updateEdrParams(transaction)
                    scene.rootSurfaceControl?.applyTransactionOnDraw(transaction) ?: transaction.apply()
                } else {
                    GLog.e("HdrTransitionScene", "[createBrightenSessionIfReady] open fail.")
                    // On failure, brightenRequested is cleared and the scene keeps no session.
                    scene.brightenRequested = false
                }
            }
        }
    }

    /**
     * Every status is logged and forwarded to the view model on Main first. Only then are
     * state-specific actions taken.
     */
    override fun onStateChange(status: EliminateStatus) {
        val eliminateVM = owner as EliminateVM
        val editingVM = block as EditingVM
        GLog.d("EliminateVM", 3, EliminateStatusLog(status))
        eliminateVM.launch(Dispatchers.Main) { eliminateVM.sendStatus(status) }
        when (status.eliminateState) {
            EliminateState.WAIT_DETECT_INFO, EliminateState.LAYER_RECOGNIZE_START -> {
                // Passer-by detection starts only for the passer-by type and only when the
                // status does not already cover all passers-by.
                if (eliminateVM.eliminateType == EliminateType.PASSERBY && !status.isEliminateAllPasserby) {
                    // detectPasserby is started on Main and runs the detection itself on CPU.
                    eliminateVM.launch(Dispatchers.Main) { eliminateVM.strategy.detectPasserby(false) }
                }
            }
            // Pausing the preview texture runs directly on the calling thread, not on a
            // dispatcher.
            EliminateState.LAYER_RECOGNIZED -> editingVM.pausePreviewTexture()
            // The ban time is marked only if the application context is a GalleryApplication that
            // provides the settings ability. use closes the ability afterwards.
            EliminateState.ERROR_CONTENT_NOT_SUPPORT -> {
                val application = eliminateVM.app.applicationContext as? GalleryApplication
                val ability = application?.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?
                ability?.use {
                    it.markAIFuncBanTime(SensitiveFuncBanItem.AI_ELIMINATE)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The done flag is stored in slot 0 of block before forwarding, so a reader of the array sees
     * completion no later than the wrapped listener.
     */
    override fun progress(bytesRead: Long, contentLength: Long, done: Boolean) {
        val convert = owner as BitmapResponseConvert
        val doneHolder = block as BooleanArray
        doneHolder[0] = done
        convert.mProgressListener.progress(bytesRead, contentLength, done)
    }

    /**
     * owner must be the MainActivity and block the completion callback.
     */
    override fun onClick(order: PhotoOrder) {
        val activity = owner as MainActivity
        val callback = block as (Boolean) -> Unit
        val value = order.value()
        // Looks up the enum by value. Because order itself matches, first() always finds an entry.
        // If two entries shared a value, the earlier one would win.
        val selectedOrder = PhotoOrder.values().first { it.value() == value }
        GLog.i("MainActivity", null, PhotoOrderLog(selectedOrder))
        // The guide is marked as shown before the order is saved. Both settings go to the same
        // "pref_component" store.
        SPUtils.setBoolean(activity, "pref_component", "pref_photo_order_guide_should_show", false)
        SPUtils.setInt(activity, "pref_component", "pref_photo_order", selectedOrder.value())
        // Notifying the reload URI prompts observers of time-node albums to reload with the new
        // order.
        activity.contentResolver.notifyChange(DataManager.TIME_NODE_ALBUM_RELOAD_URI, null)
        val settingDM = ApiDmManager.getSettingDM()
        settingDM.trackPhotoSortGuideConfirm()
        settingDM.trackPhotoSortGuideOrder(PhotoOrder.ASC == selectedOrder)
        // The dialog reference is cleared before the callback runs, and the callback is always
        // given true.
        activity.sortGuideDialog = null
        callback.invoke(true)
    }

    /**
     * The arguments arrive in reverse order (block first) and are swapped into the primary
     * constructor with kind 21.
     */
    constructor(block: Function1<*, *>, owner: LnSDragShadowBuilder) : this(owner, block, 21)

    override fun check(): Boolean {
        // Owner supplies the coroutine scope and block the storage object for the feature check.
        return SuperTextV2FeatureLoader.isSuperTextV2Supported(owner as CoroutineScope, block as OtherSystemStorage)
    }

    override fun forEach(type: CloudDataType) {
        // Each data type is forwarded together with the scheduler in owner and the string in
        // block.
        CloudIOScheduler.handleDataType(owner as CloudIOScheduler, block as String, type)
    }

    override fun onSelected(which: Int, isChecked: Boolean) {
        // The helper in owner and the action in block are passed through unchanged with the
        // selection.
        BottomMenuHelper.SecurityAlertSelectedHandler.onSelected(owner as BottomMenuHelper, block as () -> Unit, which, isChecked)
    }

    override fun onSensitivePicDetected(isSensitive: Boolean, isDetected: Boolean) {
        // Only the bitmap's width and height are used, and only as the size for region parsing.
        val bitmap = owner as Bitmap
        val detector = block as MosaicSensitiveDetector
        // Regions are parsed against the bitmap's size only for a sensitive picture whose check
        // did not time out (the second flag); anything else is reported as not sensitive.
        if (isSensitive && !isDetected) {
            detector.parseSensitiveRegions(Size(bitmap.width, bitmap.height))
        } else {
            detector.updateSensitiveDetection(MosaicStatus.SensitiveDetection.NotSensitive)
        }
    }

    override fun print(message: String) {
        // As the monitor's own log: each message is appended as a line on the main thread.
        val resultLog = block as TextView
        (owner as ComponentActivity).lifecycleScope.launch(Dispatchers.Main) {
            resultLog.append("$message\n")
        }
    }
}
