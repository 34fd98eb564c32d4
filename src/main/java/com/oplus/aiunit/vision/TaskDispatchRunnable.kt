/*
 * Dispatches posted work by an integer case index. run() casts the three captured arguments to the
 * types that case expects, then calls into photo and video editor views, memories loading, OCR
 * text views, payment downloads, statistics, media event dispatchers, car navigation and protocol
 * parsers. The cases share no state in this class, only the objects passed in. Several cases post
 * further runnables to handlers (SuperTextModelTask, DelayedTask, OcrErrorReporter), so a case can
 * be the first step of a longer chain. Any index outside 0 to 28 goes to the token-handling
 * protocol parser.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.text.TextUtils
import android.view.ActionMode
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualevel.statistic.uploader.StatisticUpLoadListener
import com.oplus.aiunit.vision.result.ocr.OCRItem
import com.oplus.aiunit.vision.result.ocr.OCRResult
import com.oplus.aiunit.vision.result.ocr.OcrCompatResult
import com.oplus.aiunit.vision.slot.ocr.OCROutputSlot
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.supertext.SuperTextAbility
import com.oplus.gallery.business_lib.supertext.SuperTextOcrCallback
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo
import com.oplus.gallery.pictureeditorpage.app.doodle.EditorDoodleUIController
import com.oplus.gallery.pictureeditorpage.app.enhance.EnhanceTextSheet
import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo
import com.oplus.gallery.sharepage.sendbyapp.BaseResolverRecyclerAdapter
import com.oplus.gallery.timelinepage.TimelineTabFragment
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorUIConfig
import com.oplus.gallery.videoeditorpage.common.imageloader.ThumbnailListener
import com.oplus.gallery.videoeditorpage.common.imageloader.ThumbnailRespond
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager
import com.oplus.gallery.videoeditorpage.memories.MemoriesProviderHelper
import com.oplus.gallery.videoeditorpage.memories.data.MemoriesInfo
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorPhotoUIController
import com.oplus.gallery.videoeditorpage.memories.ui.uicontroller.EditorTimeSetUIController
import com.oplus.gallery.videoeditorpage.video.ui.uicontroller.EditorVideoBaseUiController
import com.oplus.meowaigc.client.SegmentationClient
import com.oplus.pay.opensdk.chain.CheckPreOrder
import com.oplus.pay.opensdk.download.DownloadState
import com.oplus.pay.opensdk.download.callback.OnDownLoadUrlListener
import com.oplus.pay.opensdk.statistic.di.NetworkProvider
import com.oplus.pay.opensdk.statistic.helper.PayLogUtil
import com.oplus.statistics.data.CommonBean
import com.oplus.statistics.strategy.ChattyEventTracker
import com.oplus.statistics.strategy.WorkThread
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser
import com.oplus.stdmpp.pixelatesdk.util.TrackHelper
import com.oplus.supertext.core.ai.feature.OcrARFeature
import com.oplus.supertext.core.compressor.BitmapCompressor
import com.oplus.supertext.core.data.LineTextData
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.core.data.SuperTextData
import com.oplus.supertext.core.data.TextLayoutResult
import com.oplus.supertext.core.data.TextPointData
import com.oplus.supertext.core.di.SuperTextDI
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.RecordDataUtils
import com.oplus.supertext.core.view.InvokeTextView
import com.oplus.supertext.core.view.supertext.SuperTextController
import com.oplus.supertext.core.view.supertext.SuperTextModel
import com.oplus.supertext.core.view.supertext.SuperTextView
import com.oplus.supertext.interfaces.ToolbarItem
import com.oplus.supertext.ostatic.SuperTextStatic
import com.oplus.tbl.exoplayer2.Format
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener
import com.oplus.tbl.exoplayer2.decoder.DecoderReuseEvaluation
import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener
import com.oplus.tbl.exoplayer2.source.MediaLoadData
import com.oplus.tbl.exoplayer2.source.MediaSourceEventListener
import com.oplus.travelengine.carlinkpresence.OCarUtils
import com.oplus.travelengine.common.StatusCode
import com.oplus.travelengine.common.entity.AddressInfo
import com.oplus.travelengine.common.utils.LogWrapper
import com.oplus.travelengine.control.FeatureControl
import com.oplus.travelengine.listener.NavigationListener
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandleParse
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleParse

import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

import kotlin.jvm.internal.Ref

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

// Runs one of several posted tasks; caseIndex selects the task and the three arguments are its captured values.
class TaskDispatchRunnable(val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?, val caseIndex: Int) :
    Runnable {
    /**
     * A wrong argument type for the chosen case throws at the cast when the task runs, not when it
     * is created. Arguments cast to a nullable type may be null; the others must not be.
     */
    override fun run() {
        // Indices 0 through 28 each have their own branch; every other value, negative ones
        // included, reaches the else branch.
        when (caseIndex) {
            0 -> {
                // Caches the final pose of the gesture animator as matrix values, then redraws the
                // paint view with them. The cache must be filled first, because updateCanvas reads
                // EditorDoodleUIController.matrixValues.
                val controller = firstArg as EditorDoodleUIController
                val reason = secondArg as String?
                val callback = thirdArg as EditorDoodleUIController.PostCallback?
                controller.cacheMatrixValues(controller.gestureAnimator.getFinalPose().affine())
                // When the debug property is off, no log string is built at all.
                if (GProperty.PHOTOEDIT_DEBUG) {
                    GLog.d("EditorDoodleUIController", "update reason" + reason + " matrix:scale:" + controller.scale + ",tx," + controller.translateX + ",ty," + controller.translateY)
                }
                controller.paintView.updateCanvas(EditorDoodleUIController.matrixValues)
                // The updating flag is cleared only when a callback is given, and that callback
                // must be an EditorCallbackDispatcher or the cast throws.
                if (callback != null) {
                    ((callback as EditorCallbackDispatcher).target as EditorDoodleUIController).configChanged = false
                }
            }

            1 -> {
                // Runs OCR on the bitmap through a new SuperTextAbility bound to the sheet's
                // activity. Results go to the callback, not back to this runnable.
                val textSheet = firstArg as EnhanceTextSheet
                val bitmap = secondArg as Bitmap?
                val callback = thirdArg as SuperTextOcrCallback
                val activity: BaseActivity = textSheet.mPictureContext.getActivity()
                SuperTextAbility(activity).ocrBitmap(bitmap, callback)
            }

            2 -> {
                // Shows the storage tip with a fixed restore-no-space message. The context, type
                // and state may each be null and are passed on unchanged.
                val context = firstArg as Context?
                val type = secondArg as OplusEnvironment.StorageType?
                val state = thirdArg as StorageLimitHelper.State?
                StorageTipsHelper.show(context, type, state, com.oplus.gallery.basebiz.R.string.base_restore_nospace)
            }

            3 -> {
                // Binds the share item into its holder on the adapter.
                val adapter = firstArg as BaseResolverRecyclerAdapter
                val info = secondArg as ActionSendItemInfo
                val holder = thirdArg as BaseResolverRecyclerAdapter.ResolverViewHolder
                adapter.bindItem(info, holder)
            }

            4 -> {
                val fragment = firstArg as TimelineTabFragment
                val view = secondArg as View
                val lp = thirdArg as FrameLayout.LayoutParams
                // If the timeline frame layout is gone, the view is not added and nothing reports
                // it. Otherwise the index from findScrollerViewIndex places it among the existing
                // children.
                val layout = fragment.timelineFrameLayout
                if (layout != null) {
                    layout.addView(view, fragment.findScrollerViewIndex(), lp)
                }
            }

            5 -> {
                // Wraps the target view and the bitmap, which may be null, in one respond object
                // for the listener.
                val listener = firstArg as ThumbnailListener
                val targetView = secondArg
                val thumbnailBitmap = thirdArg as Bitmap?
                listener.updateThumbnail(ThumbnailRespond<Any?>(targetView, thumbnailBitmap))
            }

            6 -> {
                // Loads the memories set, applies the name and sub-name, and starts thumbnail
                // loading. The return after loading is the only success path: an exception or an
                // empty video list both end in the warning and message 100 at the bottom.
                val memoriesManager = firstArg as MemoriesManager
                val name = secondArg as String?
                val subName = thirdArg as String?
                try {
                    var start = System.currentTimeMillis()
                    // The stored info is reloaded from the provider for MemoriesManager.sSetId on
                    // every run.
                    MemoriesManager.sBaseMemoriesInfo = MemoriesProviderHelper.getMemoriesInfo(memoriesManager.mContext, MemoriesManager.sSetId)
                    // A null or empty name keeps the stored name, but the sub-name below is
                    // overwritten even when it is null.
                    if (!TextUtils.isEmpty(name)) {
                        MemoriesManager.sBaseMemoriesInfo.mName = name
                    }
                    val baseInfo: MemoriesInfo = MemoriesManager.sBaseMemoriesInfo
                    baseInfo.mSubName = subName
                    // sCurMemoriesInfo is taken with obtain() after the name and sub-name are
                    // applied, so it carries both.
                    MemoriesManager.sCurMemoriesInfo = baseInfo.obtain()
                    MemoriesManager.getCurrentVideoFileList()
                    val currentVideoFilesList = MemoriesManager.sCurrentVideoFileList
                    if (!currentVideoFilesList.isEmpty()) {
                        // Message 3 goes to the UI handler before any thumbnail starts loading.
                        memoriesManager.mUIHandler.sendEmptyMessage(3)
                        GLog.d("MemoriesManager", "initMemoriesSetData getMemoriesInfo cost time = " + (System.currentTimeMillis() - start))
                        start = System.currentTimeMillis()
                        MemoriesManager.getCurrentVideoFileList()
                        // The sort works on a copy, so the shared list keeps its order.
                        val fileList: MutableList<MediaInfo?> = ArrayList<MediaInfo?>(currentVideoFilesList)
                        Collections.sort(fileList, MemoriesManager.sFileTimeComparator)
                        // The first five files in sorted order go to loadThumbnail, and the rest
                        // go to loadThumbnailTask with a null second argument. With eight files,
                        // files one to five take the first path and six to eight the second.
                        var i = 0
                        for (file in fileList) {
                            if (i < 5) {
                                MemoriesManager.loadThumbnail(file)
                                i++
                            } else {
                                MemoriesManager.loadThumbnailTask(file, null)
                            }
                        }
                        GLog.d("MemoriesManager", "initMemoriesSetData.loadThumbnail cost time = " + (System.currentTimeMillis() - start))
                        return
                    }
                } catch (ex: Exception) {
                    GLog.e("MemoriesManager", "initMemoriesSetData error = ", ex)
                }
                GLog.w("MemoriesManager", "initMemoriesSetData failed MSG_EXIT")
                memoriesManager.mUIHandler.sendEmptyMessage(100)
            }

            7 -> {
                // Refits three parts of the photo editor to the window: the menu layout, the
                // action button group and the menu list. Each part is skipped if it is null.
                val controller = firstArg as EditorPhotoUIController
                val activity = secondArg as BaseActivity
                val uiConfig = thirdArg as AppUiResponder.AppUiConfig
                // The post can run after the activity has started finishing or has been destroyed,
                // so the work stops in that case.
                if (activity.isFinishing || activity.isDestroyed) {
                    GLog.d("EditorPhotoUIController", "adaptMenuView, UI controller has been destroyed, cancel perform post runnable")
                    return
                }
                val isLandscape = controller.isLandscapeLayout(uiConfig)
                val menuLayout = controller.menuLayout
                if (menuLayout != null) {
                    val width = uiConfig.windowWidth.current as Int
                    val titleBarHeight: Int = activity.resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.video_editor_titlebar_height)
                    // contentSize is the toolbar size for the available length in dp. In landscape
                    // that length is the window height less the title bar and the bottom
                    // navigation bar; otherwise it is the window width. For example, a 1080 px
                    // tall landscape window with a 120 px title bar and a 48 px bar gives 912 px
                    // before conversion to dp.
                    val contentSize = ScreenUtils.dpToPixel(
                        VideoEditorUIConfig.getToolBarContentSize(
                            ScreenUtils.pixelToDp(
                                if (isLandscape) (uiConfig.windowHeight.current as Int) - titleBarHeight - activity.bottomNaviBarHeight(false) else width
                            ),
                            isLandscape
                        )
                    )
                    val layoutWidth: Int
                    val layoutHeight: Int
                    val gravity: Int
                    val orientation: Int
                    // Landscape fixes the height, lets the width wrap, centres vertically and lays
                    // out horizontally; portrait is the reverse on each point.
                    if (isLandscape) {
                        layoutHeight = contentSize
                        layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                        gravity = Gravity.CENTER_VERTICAL
                        orientation = LinearLayout.HORIZONTAL
                    } else {
                        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutWidth = contentSize
                        gravity = Gravity.CENTER_HORIZONTAL
                        orientation = LinearLayout.VERTICAL
                    }
                    menuLayout.gravity = gravity
                    menuLayout.orientation = orientation
                    //设置UI宽、高
                    val menuLayoutParams = menuLayout.layoutParams as RelativeLayout.LayoutParams
                    menuLayoutParams.width = layoutWidth
                    menuLayoutParams.height = layoutHeight
                    // Assigning the params back is what makes the view take the new size.
                    menuLayout.layoutParams = menuLayoutParams
                }


                // The action layout is looked up in the container only while the controller holds
                // none, and is then kept for later runs.
                if (controller.actionLayout == null) {
                    controller.actionLayout =
                            controller.mContainer.findViewById<View>(com.oplus.gallery.videoeditorpage.R.id.action_button_view_group) as LinearLayout?
                }
                val actionLayout = controller.actionLayout
                if (actionLayout != null) {
                    val startEndPaddingBorder: Int = activity.resources.getDimensionPixelOffset(
                        com.oplus.gallery.videoeditorpage.R.dimen.memories_editor_photo_sub_bar_start_end_padding_border
                    )
                    val bottomPaddingList: Int = activity.resources.getDimensionPixelOffset(
                        com.oplus.gallery.videoeditorpage.R.dimen.memories_editor_photo_sub_bar_bottom_padding_photo_list
                    )

                    val paddingStart: Int
                    val paddingTop: Int
                    val paddingEnd: Int
                    val paddingBottom: Int
                    val layoutWidth: Int
                    val layoutHeight: Int
                    // Landscape pads top, bottom and end and stacks the buttons vertically;
                    // portrait pads start, end and bottom and lines them up horizontally.
                    if (isLandscape) {
                        paddingStart = 0
                        paddingTop = startEndPaddingBorder
                        paddingEnd = bottomPaddingList
                        paddingBottom = startEndPaddingBorder
                        layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT
                    } else { //PORTRAIT
                        paddingStart = startEndPaddingBorder
                        paddingTop = 0
                        paddingEnd = startEndPaddingBorder
                        paddingBottom = bottomPaddingList
                        layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    actionLayout.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
                    actionLayout.orientation = if (isLandscape) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
                    actionLayout.layoutParams.width = layoutWidth
                    actionLayout.layoutParams.height = layoutHeight
                    // These params are edited in place without being reassigned, so requestLayout
                    // is needed for them to take effect.
                    actionLayout.requestLayout()
                }
                val menuListView = controller.menuListView
                if (menuListView != null) {
                    val padding: Int = activity.resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.memories_editor_photo_list_padding)
                    val padding1: Int //horizontal padding
                    val padding2: Int //vertical padding
                    if (isLandscape) {
                        padding1 = 0
                        padding2 = padding
                    } else { //PORTRAIT
                        padding1 = padding
                        padding2 = 0
                    }
                    // Padding runs only along the list's scrolling axis. With clipToPadding off,
                    // items can scroll into the padded area.
                    menuListView.setPadding(padding1, padding2, padding1, padding2)
                    menuListView.setClipToPadding(false)

                    // The list takes its orientation from isLandscapeLayout, while the layout
                    // manager takes EditorUIConfig.getListOrientation. The manager is changed only
                    // when its current orientation differs.
                    val orientation = EditorUIConfig.getListOrientation(uiConfig)
                    menuListView.setOrientation(if (controller.isLandscapeLayout(uiConfig)) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL)
                    val layoutManager = menuListView.layoutManager as LinearLayoutManager?
                    if (layoutManager != null && layoutManager.getOrientation() != orientation) {
                        layoutManager.setOrientation(orientation)
                    }
                }
            }

            8 -> {
                // Sizes the highlight background behind the time-set picker from the window width,
                // and pads the picker by the left and right navigation bars.
                val controller = firstArg as EditorTimeSetUIController
                val activity = secondArg as BaseActivity
                val uiConfig = thirdArg as AppUiResponder.AppUiConfig
                if (activity.isFinishing || activity.isDestroyed) {
                    GLog.d("EditorTimeSetUIController", "adaptToolBarContainer, UI controller has been destroyed, cancel perform post runnable")
                    return
                }
                val windowWidth = uiConfig.windowWidth.current as Int
                val selectedWidth: Int = ScreenUtils.dpToPixel(VideoEditorUIConfig.getPickerSelectedViewWidthForTimeSet(ScreenUtils.pixelToDp(windowWidth)))
                val horizontalNaviBarHeight = activity.horizontalNaviBarHeight(false)
                val minMargin: Int = activity.resources.getDimensionPixelSize(
                    com.oplus.gallery.videoeditorpage.R.dimen.memories_editor_timeset_menu_selected_bg_margin_border
                ) * 2
                // If the space left beside the selected width is under twice the border margin,
                // that margin is taken off the selected width; the horizontal navigation bar
                // height is then subtracted. Example: a 1000 px window, 980 px selected width and
                // a 16 px margin give minMargin 32. Since 20 < 32, the width is 948 less the bar
                // height.
                val contentWidth = (if (windowWidth - selectedWidth < minMargin) selectedWidth - minMargin else selectedWidth) -
                        horizontalNaviBarHeight

                controller.timeSetPicker.setPadding(activity.leftNaviBarHeight(false), 0, activity.rightNaviBarHeight(false), 0)

                val selectedHeight: Int
                selectedHeight = if (controller.isLandscapeLayout(uiConfig)) {
                    activity.resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.memories_editor_timeset_menu_selected_bg_height_landscape)
                } else {
                    activity.resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.memories_editor_timeset_menu_selected_bg_height)
                }

                val selectedParams = controller.highlightBackground.layoutParams as ConstraintLayout.LayoutParams
                // The params are written only when width or height changed, so a repeat run with
                // the same sizes triggers no new layout.
                if (!(contentWidth == selectedParams.width && selectedHeight == selectedParams.height)) {
                    //设置UI宽、高
                    selectedParams.width = contentWidth
                    selectedParams.height = selectedHeight
                    controller.highlightBackground.layoutParams = selectedParams
                }
            }

            9 -> {
                // Refits the video editor menu: list orientation, the menu container's size and
                // gravity, and list padding.
                val controller = firstArg as EditorVideoBaseUiController
                val activity = secondArg as BaseActivity
                val uiConfig = thirdArg as AppUiResponder.AppUiConfig
                if (activity.isFinishing || activity.isDestroyed) {
                    GLog.d("EditorVideoBaseUiController", "adaptMenuView, UI controller has been destroyed, cancel perform post runnable")
                    return
                }
                val isLandscape = controller.isLandscapeLayout(uiConfig)
                val orientation = EditorUIConfig.getListOrientation(uiConfig)
                controller.mMenuListView.setOrientation(orientation)
                // The layout manager is cast as non-null here, so the list must have a
                // LinearLayoutManager when this runs.
                val layoutManager = controller.mMenuListView.layoutManager as LinearLayoutManager
                if (layoutManager.getOrientation() != orientation) {
                    layoutManager.setOrientation(orientation)
                }

                val windowWidth = uiConfig.windowWidth.current as Int
                val resources = activity.resources
                val titleBarHeight: Int = resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.video_editor_titlebar_height)
                // contentWidth is in dp: landscape uses the window height less the title bar and
                // the bottom navigation bar, portrait uses the window width. rootWidth converts
                // the toolbar size for it back to pixels.
                val contentWidth = ScreenUtils.pixelToDp(if (isLandscape) (uiConfig.windowHeight.current as Int) - titleBarHeight - activity.bottomNaviBarHeight(false) else windowWidth)
                val rootWidth: Int = ScreenUtils.dpToPixel(VideoEditorUIConfig.getToolBarContentSize(contentWidth, isLandscape))
                val menuContentView: RelativeLayout? = controller.menuLayout
                // A null menu layout stops the run before any size or padding is applied, but the
                // list orientation above has already changed.
                if (menuContentView == null) {
                    GLog.d("EditorVideoBaseUiController", "[adaptMenuView]:mMenuContentView.post but mMenuContentView has been null")
                    return
                }
                val menuContentViewParams = menuContentView.layoutParams as RelativeLayout.LayoutParams
                menuContentViewParams.width = rootWidth
                menuContentViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                controller.menuLayout.gravity = Gravity.CENTER_HORIZONTAL

                // Horizontal padding, and vertical padding in landscape, apply only at grid level
                // T0; at any other level both are zero.
                val isT0 = VideoEditorUIConfig.isToolBarGridLevelT0(contentWidth)
                var paddingHorizontal: Int = resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.videoeditor_lib_list_padding_horizontal)
                if (!isT0) {
                    paddingHorizontal = 0
                }
                var paddingVertical: Int
                // Landscape gives the container a fixed height and a wrapped width, centres it
                // vertically and drops horizontal padding, so padding then runs only along the
                // vertical axis.
                if (isLandscape) {
                    paddingVertical = resources.getDimensionPixelOffset(com.oplus.gallery.videoeditorpage.R.dimen.videoeditor_lib_list_padding_vertical_landscape)
                    if (!isT0) {
                        paddingVertical = 0
                    }
                    menuContentViewParams.height = rootWidth
                    menuContentViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    controller.menuLayout.gravity = Gravity.CENTER_VERTICAL
                    paddingHorizontal = 0

                } else {
                    paddingVertical = 0
                }

                controller.mMenuListView.setClipToPadding(false)
                controller.mMenuListView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            }

            10 -> {
                // process runs on this thread, with the callback also passed in, and its return
                // value goes to onComplete.
                val client = firstArg as SegmentationClient
                val src = secondArg as Bitmap
                val callback = thirdArg as SegmentationClient.SegmentationCallback
                callback.onComplete(client.process(src, callback))
            }

            11 -> {
                // Hands the pre-order call and its result callback to CheckPreOrder.
                CheckPreOrder.executePreOrderCall(
                    firstArg as CheckPreOrder,
                    secondArg as Call,
                    thirdArg as CheckPreOrder.ResultCallback
                )
            }

            12 -> {
                // A failure is reported only when the download was not cancelled. State 3 is
                // applied through changeState and also written to currentState. The result then
                // goes out with the exception message, which may be null, and -1.
                val downloadHolder = firstArg as DownloadHolder
                val act = secondArg as Activity
                val e = thirdArg as Exception
                val downloadState = downloadHolder.downloadState
                if (!downloadState.cancelled) {
                    downloadState.changeState(act, 3)
                    val currentDownloadState = downloadHolder.downloadState
                    currentDownloadState.currentState = 3
                    DownloadState.notifyDownloadResult(currentDownloadState, act, e.message, -1)
                }
            }

            13 -> {
                val act = firstArg as Activity
                val url = secondArg as String
                val l = thirdArg as OnDownLoadUrlListener
                // Posts an empty body to the URL with a client from NetworkProvider. enqueue
                // returns at once, and PayDownloadCallback delivers the outcome to the listener
                // from OkHttp's own thread.
                val okHttpClient: OkHttpClient = NetworkProvider().provideOkHttpClient(act)
                val requestBody = EmptyRequestBody()
                PayLogUtil.d("mRequestUrl：$url")
                okHttpClient.newCall(
                    Request.Builder()
                        .url(url)
                        .post(requestBody).build()
                ).enqueue(
                    PayDownloadCallback(
                        l
                    )
                )
            }

            14 -> {
                // Builds the prepared request and sends it asynchronously through the shared
                // StatisticUploader client. The listener may be null and is handed to the callback
                // along with the uploader.
                val uploader = firstArg as StatisticUploader
                val callback = secondArg as StatisticUpLoadListener?
                val builder = thirdArg as Request.Builder
                StatisticUploader.httpClient.newCall(
                    builder.build()
                )
                    .enqueue(StatisticUploadCallback(uploader, callback))
            }

            15 -> {
                // Counts events twice, per concatenated appId, logTag and eventID and in a running
                // total; the total decides when to flush.
                val eventTracker = firstArg as ChattyEventTracker
                val context = secondArg as Context?
                val commonBean = thirdArg as CommonBean
                val appId = commonBean.appId
                val logTag = commonBean.logTag
                val eventId = commonBean.eventID
                val strKey = appId + logTag + eventId
                val eventCountRecord = eventTracker.eventCountMap[strKey]
                // A new entry starts at zero and is counted once when it is created, so both
                // branches add exactly one.
                if (eventCountRecord == null) {
                    val newRecord = ChattyEventTracker.EventCountEntry(appId, logTag, eventId)
                    newRecord.count++
                    eventTracker.eventCountMap[strKey] = newRecord
                } else {
                    eventCountRecord.count++
                }
                // Trace: the first event makes the total 1 and, if no message 1 is pending on
                // WorkThread, schedules a DelayedTask of kind 15 after 300000 ms, which is five
                // minutes. Reaching a total of 100 or more commits at once instead.
                val eventCount = eventTracker.eventCount + 1
                eventTracker.eventCount = eventCount
                if (eventCount >= 100) {
                    eventTracker.commit(context)
                } else if (eventCount == 1 && !WorkThread.getInstance().hasMessages(1)) {
                    WorkThread.getInstance().postDelay(1, DelayedTask(eventTracker, context, 15), 300000L)
                }
            }

            16 -> {
                // Passes the parser, the optional tracker and the optional callback to
                // runParseSensitiveRegions.
                PicPrivacyParser.runParseSensitiveRegions(
                    firstArg as PicPrivacyParser,
                    secondArg as TrackHelper?,
                    thirdArg as PicPrivacyParser.CallBack2?
                )
            }

            17 -> {
                // Records the compressed bitmap together with the slot's result as a JSON string,
                // using the feature's context.
                val arFeature = firstArg as OcrARFeature
                val compressor = secondArg as BitmapCompressor
                val slot = thirdArg as OCROutputSlot
                RecordDataUtils.recordStaticData(
                    arFeature.context,
                    compressor.compressedBitmap,
                    slot.result.toJsonString()
                )
            }

            18 -> {
                // Handles a text-selection toolbar click by item id. Select all, copy, share and
                // search each report to the event listeners and to SuperTextDI. Any other id goes
                // to the custom menu, or else is classified by its order and the menu size.
                val item = firstArg as MenuItem
                val invokeTextView = secondArg as InvokeTextView
                val mode = thirdArg as ActionMode
                val itemId = item.itemId
                // The library's own select-all id and the platform id are handled the same way.
                if (itemId == com.oplus.supertext.ostatic.R.id.self_select_all || itemId == android.R.id.selectAll) {
                    // 全选
                    invokeTextView.onClickToolItem?.onClickSelectAll()
                    val listeners = invokeTextView.eventListeners
                    if (listeners != null) {
                        for (pack in listeners) {
                            pack.onClickToolBarItem(ToolbarItem.SELECT_ALL)
                        }
                    }
                    SuperTextDI.onToolSelectAll()
                } else if (itemId == android.R.id.copy) {
                    // 拷贝
                    val model = invokeTextView.model
                    if (model != null) {
                        val selectStr: String? = model.selectedText
                        if (selectStr != null) {
                            if (!TextUtils.isEmpty(selectStr)) {
                                //复制所长按选择的字符串
                                invokeTextView.copyText(selectStr)
                            } else {
                                invokeTextView.copyText(invokeTextView.model?.allText ?: "")
                            }
                        }
                    }
                    invokeTextView.onClickToolItem?.onClickCopy()
                    val listeners = invokeTextView.eventListeners
                    if (listeners != null) {
                        for (pack in listeners) {
                            pack.onClickToolBarItem(ToolbarItem.COPY)
                        }
                    }
                    SuperTextDI.onToolCopy()
                } else if (itemId == com.oplus.supertext.ostatic.R.id.self_share) {
                    // 分享
                    val model = invokeTextView.model
                    if (model != null) {
                        val selectStr: String? = model.selectedText
                        if (selectStr != null) {
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.type = "text/plain"
                            if (TextUtils.isEmpty(selectStr)) {
                                sendIntent.putExtra(Intent.EXTRA_TEXT, invokeTextView.model?.allText ?: "")
                            } else {
                                sendIntent.putExtra(Intent.EXTRA_TEXT, selectStr)
                            }
                            invokeTextView.context.startActivity(Intent.createChooser(sendIntent, ""))
                        }
                    }
                    invokeTextView.onClickToolItem?.onClickShare()
                    val listeners = invokeTextView.eventListeners
                    if (listeners != null) {
                        for (pack in listeners) {
                            pack.onClickToolBarItem(ToolbarItem.SHARE)
                        }
                    }
                    SuperTextDI.onToolShare()
                } else if (itemId == com.oplus.supertext.ostatic.R.id.self_search) {
                    // 搜索
                    val model = invokeTextView.model
                    // Search passes the selected text, which may be null, and only when a model
                    // exists; the reporting below runs regardless.
                    if (model != null) {
                        invokeTextView.onClickToolItem?.onClickSearch(model.selectedText)
                    }
                    val listeners = invokeTextView.eventListeners
                    if (listeners != null) {
                        for (pack in listeners) {
                            pack.onClickToolBarItem(ToolbarItem.SEARCH)
                        }
                    }
                    SuperTextDI.onToolSearch()
                } else {
                    val customMenu = invokeTextView.customMenu
                    // A matching custom menu handles the click, hides the tool and returns, so
                    // none of the listener reporting below runs for it.
                    if (customMenu != null && item.itemId == customMenu.menuId) {
                        customMenu.menuClickListener.onCustomMenuClick()
                        invokeTextView.hideTextTool()
                        return
                    }
                    LogUtils.d("InvokeTextView", "no need handle action")
                    // Items at order 0 are reported by menu size alone: sizes 4, 5 and 6 give
                    // OPEN_URL, SEND_EMAIL and DIAL, and any other size reports nothing.
                    if (item.order == 0) {
                        when (mode.menu.size()) {
                            4 -> {
                                // 网址
                                val listeners = invokeTextView.eventListeners
                                if (listeners != null) {
                                    for (pack in listeners) {
                                        pack.onClickToolBarItem(ToolbarItem.OPEN_URL)
                                    }
                                }
                                SuperTextDI.onToolOpen()
                            }

                            5 -> {
                                // 邮箱
                                val listeners = invokeTextView.eventListeners
                                if (listeners != null) {
                                    for (pack in listeners) {
                                        pack.onClickToolBarItem(ToolbarItem.SEND_EMAIL)
                                    }
                                }
                                SuperTextDI.onToolSendEmail()
                            }

                            6 -> {
                                // 电话号码
                                val listeners = invokeTextView.eventListeners
                                if (listeners != null) {
                                    for (pack in listeners) {
                                        pack.onClickToolBarItem(ToolbarItem.DIAL)
                                    }
                                }
                                SuperTextDI.onToolCall()
                            }

                            else -> {
                            }
                        }
                    } else {
                        // For other orders, only menu size 5 with order 50 and size 6 with order
                        // 50 or 51 report anything. Both order tests in the size 6 branch always
                        // run.
                        when (mode.menu.size()) {
                            5 -> {
                                // 保存邮箱地址
                                if (item.order == 50) {
                                    val listeners = invokeTextView.eventListeners
                                    if (listeners != null) {
                                        for (pack in listeners) {
                                            pack.onClickToolBarItem(ToolbarItem.SAVE_CONTACT)
                                        }
                                    }
                                    SuperTextDI.onToolAddEmail()
                                }
                            }

                            6 -> {
                                // 保存电话号码、发短信
                                if (item.order == 51) {
                                    // 发短信
                                    val listeners = invokeTextView.eventListeners
                                    if (listeners != null) {
                                        for (pack in listeners) {
                                            pack.onClickToolBarItem(ToolbarItem.SEND_MESSAGE)
                                        }
                                    }
                                    SuperTextDI.onToolSendSMS()
                                }
                                if (item.order == 50) {
                                    // 保存电话号码
                                    val listeners = invokeTextView.eventListeners
                                    if (listeners != null) {
                                        for (pack in listeners) {
                                            pack.onClickToolBarItem(ToolbarItem.SAVE_CONTACT)
                                        }
                                    }
                                    SuperTextDI.onToolAddPhone()
                                }
                            }

                            else -> {
                            }
                        }
                    }
                }
            }

            19 -> {
                // Measures the magnifier position from the point's x and the index held in the
                // IntRef. The index is read when the task runs, not when it was posted.
                val textController = firstArg as SuperTextController
                val point = secondArg as PointF
                val moveIndex = thirdArg as Ref.IntRef
                textController.model.measureMagnifierPosition(point.x, moveIndex.element)
            }

            20 -> {
                // Turns an OCR result into SuperTextData. Lines are sorted and laid out, then
                // split into per-character point data with running indexes, then joined into plain
                // text and line-broken text before deep links are found.
                val model = firstArg as SuperTextModel
                val matrix = secondArg as Matrix?
                val result = thirdArg as OCRResult
                val list = ArrayList<LineTextData>()
                val builder = java.lang.StringBuilder()
                val textBuilder = java.lang.StringBuilder()
                val lineNumberHashSet = HashSet<Int>()
                // Old super link beans are cleared before the rebuild, so links from an earlier
                // result never mix in.
                model.superLinkBeans.clear()

                val textLayoutResult = TextLayoutResult(result)

                val ocrItemWraps = textLayoutResult.ocrItemWraps
                if (ocrItemWraps != null) {
                    // Lines are first ordered by the second value of their rect. With paragraphs
                    // on, they are then ordered by paragraphId; sortBy is stable, so the first
                    // order still holds inside each paragraph.
                    if (ocrItemWraps.size > 1) {
                        ocrItemWraps.sortBy { it.item.rect[1] }
                    }
                }
                val layoutStart = System.currentTimeMillis()
                if (model.mView.getDeepLinkManager().enableParagraph()) {
                    textLayoutResult.doLayout()
                    textLayoutResult.getParaAndRow()
                    textLayoutResult.getParaAndRowWithBlankExtension()
                    val layoutItemWraps = textLayoutResult.ocrItemWraps
                    if (layoutItemWraps != null) {
                        if (layoutItemWraps.size > 1) {
                            layoutItemWraps.sortBy { it.paragraphId }
                        }
                    }
                    // If paragraph layout fails, autoLayout runs as a fallback, the same layout
                    // used when paragraphs are off.
                    if (!textLayoutResult.layoutSuccess) {
                        textLayoutResult.autoLayout()
                    }
                } else {
                    textLayoutResult.autoLayout()
                }
                LogUtils.i(
                    "SuperTextModel",
                    "do layout all time = " + (System.currentTimeMillis() - layoutStart)
                )
                val wraps = textLayoutResult.ocrItemWraps
                if (wraps != null) {
                    var lineNumber = 0
                    // index of the last character added over all lines
                    var globalIndex = -1
                    // lineStart is one past the previous line's last index. Example: line "ab"
                    // with two boxes takes indexes 0 and 1, so start 0 and end 1, and a following
                    // line "c" gets start 2 and end 2. A line with no boxes ends up with its end
                    // one below its start.
                    for (wrap in wraps) {
                        val ocrItem: OCRItem = wrap.item
                        val angle = ocrItem.angle
                        val lineStart = globalIndex + 1
                        val lineText: String = ocrItem.text
                        val lineTextRect: DoubleArray = ocrItem.rect

                        // The line's own point data uses -1 as its index and false as its new-line
                        // flag.
                        val lineTextData: TextPointData =
                            model.createTextPointData(
                                lineNumber,
                                -1,
                                lineText,
                                false,
                                lineTextRect,
                                angle
                            )
                        val lineTextLen = ocrItem.text.length
                        val lineStringBuilder = java.lang.StringBuilder()
                        val charList = ArrayList<TextPointData>()
                        val charBoxesRect = ocrItem.charBoxesRect
                        if (charBoxesRect != null) {
                            var pointIndex = 0
                            var textIndex = 0
                            for (rect in charBoxesRect) {
                                // A null box takes no index and no character, but pointIndex still
                                // advances, so only a non-null last box gets the new-line flag.
                                if (rect != null) {
                                    globalIndex++
                                    val charText: String
                                    // Boxes beyond the text length get a space, and text beyond
                                    // the box count is dropped, so the line string has exactly one
                                    // character per non-null box.
                                    if (textIndex < lineTextLen) {
                                        charText = ocrItem.text[textIndex].toString()
                                        textIndex++
                                    } else {
                                        charText = " "
                                    }
                                    lineStringBuilder.append(charText)
                                    val newLineFlag = (pointIndex == ocrItem.charBoxesRect.size - 1)

                                    val charData: TextPointData = model.createTextPointData(
                                        lineNumber,
                                        globalIndex,
                                        charText,
                                        newLineFlag,
                                        rect,
                                        angle
                                    )

                                    charList.add(charData)
                                }
                                pointIndex++
                            }
                        }
                        // builder gets the plain text. textBuilder also gets a newline after each
                        // line whose isEndOfLine is 1, and that line's last index goes into
                        // lineNumberHashSet.
                        builder.append(lineStringBuilder)
                        textBuilder.append(lineStringBuilder)
                        if (wrap.item.isEndOfLine == 1) {
                            lineNumberHashSet.add(globalIndex)
                            textBuilder.append("\n")
                        }
                        list.add(
                            LineTextData(
                                lineNumber,
                                lineStart,
                                globalIndex,
                                lineTextData,
                                charList,
                                lineStringBuilder.toString(),
                                wrap.paragraphId,
                                wrap.rowId
                            )
                        )
                        lineNumber++
                    }
                }
                val resultStr = builder.toString()
                val resultFilledStr = textBuilder.toString()
                // Deep links are found from the finished line list, so they see the final order
                // and indexes.
                val deepLinkList = model.mView.getDeepLinkManager().dealDeepLink(
                    list
                )
                val viewWidth: Int = (model.mView as android.view.View).width
                val debugMode: Boolean = model.debugMode
                // superTextData and the matrix are set before task 1 is posted to the main
                // handler, so that task sees the new data.
                model.superTextData = SuperTextData(
                    resultStr,
                    resultFilledStr,
                    lineNumberHashSet,
                    list,
                    deepLinkList,
                    viewWidth,
                    debugMode
                )
                model.setMatrix(matrix)

                model.mainHandler.post(SuperTextModelTask(model, 1))
            }

            21 -> {
                // Passes the OCR result and the possibly null matrix to the view's model in one
                // call.
                val superTextView = firstArg as SuperTextView
                val ocrResult = secondArg as OCRResult
                val matrix = thirdArg as Matrix?
                superTextView.model.setDataWithMatrix(ocrResult, matrix)
            }

            22 -> {
                // A released instance posts OcrErrorReporter with code 2 and skips detection.
                // Otherwise detection runs on this thread, and its wrap is posted to the main
                // handler through DelayedTask kind 18, so the callback fires there.
                val superTextStatic = firstArg as SuperTextStatic
                val bitmapCompressor = secondArg as BitmapCompressor
                val callBack = thirdArg as SuperTextStatic.StaticOcrCallBack
                if (superTextStatic.released) {
                    superTextStatic.mainHandler.post(
                        OcrErrorReporter(
                            callBack,
                            2
                        )
                    )
                    return
                }
                val wrap = superTextStatic.arFeature.detectorProcess(bitmapCompressor, null)
                superTextStatic.mainHandler.post(
                    DelayedTask(
                        wrap,
                        callBack,
                        18
                    )
                )
            }

            23 -> {
                // A missing OCR result becomes an empty OCRResult, so the callback always gets a
                // wrap. The compressor scales the wrap's coordinates before delivery, and 0 is
                // passed as the wrap's third argument.
                val callBack = firstArg as SuperTextStatic.StaticOcrCallBack
                val ocrResult = secondArg as OcrCompatResult
                val bitmapCompressor = thirdArg as BitmapCompressor
                val ocrResultData = ocrResult.ocrResult ?: OCRResult()
                val ocrResultWrap = OcrResultWrap(ocrResultData, ocrResult.allText, 0)
                bitmapCompressor.scaleOcrResult(ocrResultWrap)
                callBack.onResult(ocrResultWrap)
            }

            24 -> {
                // The cast arguments, with format and evaluation nullable, go straight to the
                // dispatcher's static helper.
                AudioRendererEventListener.EventDispatcher.a(
                    firstArg as AudioRendererEventListener.EventDispatcher,
                    secondArg as Format?,
                    thirdArg as DecoderReuseEvaluation?
                )
            }

            25 -> {
                // The listener and the exception may be null and are forwarded without checks.
                DrmSessionEventListener.EventDispatcher.d(
                    firstArg as DrmSessionEventListener.EventDispatcher,
                    secondArg as DrmSessionEventListener?,
                    thirdArg as Exception?
                )
            }

            26 -> {
                // The listener and the load data may be null and are forwarded without checks.
                MediaSourceEventListener.EventDispatcher.f(
                    firstArg as MediaSourceEventListener.EventDispatcher,
                    secondArg as MediaSourceEventListener?,
                    thirdArg as MediaLoadData?
                )
            }

            27 -> {
                // Checks run in order: car navigation support, then whether the fixed
                // start-service action resolves to a service in its package, then feature
                // availability, whose answer arrives through NaviFeatureCallback. Each failed
                // check reports false with its code and stops.
                val context = firstArg as Context
                val listener = secondArg as NavigationListener
                val info = thirdArg as AddressInfo?
                try {
                    LogWrapper.d("NavigationControl", "roamNaviAddress")
                    if (!OCarUtils.isSupportNavi(context)) {
                        LogWrapper.w("NavigationControl", "Car not support.")
                        listener.onResult(false, 4, StatusCode.getMessage(4))
                        return
                    }
                    val intent = Intent("com.oplus.ocar.ability.service.startservice")
                    intent.setPackage("com.oplus.ocar")
                    val resolveInfo = context.packageManager.resolveService(intent, PackageManager.MATCH_ALL)
                    if (resolveInfo == null) {
                        listener.onResult(false, -1004, StatusCode.getMessage(-1004))
                        return
                    }
                    FeatureControl.naviFeatureAvailable(context, NaviFeatureCallback(context, info, listener))
                } catch (t: Throwable) {
                    LogWrapper.eSdk("NavigationControl", "roamNaviAddress", t)
                    listener.onResult(false, -1002, StatusCode.getMessage(-1002))
                }
            }

            28 -> {
                // The second and third arguments are passed untyped, exactly as they were
                // captured.
                BaseProtocolNoTokenHandleParse.postParseResult(
                    firstArg as BaseProtocolNoTokenHandleParse<*>?,
                    secondArg,
                    thirdArg
                )
            }

            else -> {
                // Reached for every index without its own branch, not only 29, and passes the
                // arguments the same way as case 28.
                BaseProtocolTokenHandleParse.postParseResult(
                    firstArg as BaseProtocolTokenHandleParse<*>?,
                    secondArg,
                    thirdArg
                )
            }
        }
    }


}
