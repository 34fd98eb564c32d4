/*
 * Hosts a full-screen preview where the user pans and zooms a picture, then crops it and sets it
 * as home, lock or both wallpapers. onCreate resolves the media item from the intent on a worker
 * job and loads a thumbnail. Messages on mainHandler then show the thumbnail and start a sharper
 * decode, which replaces the preview when it arrives. Background results always come back through
 * mainHandler, so fields such as wallpaperBitmap are assigned on the main looper. When the user
 * picks an entry in the dialog, WallpaperSetupTask crops the previewed area to JPEG streams and
 * passes them to WallpaperManager. On success, the activity finishes.
 */
package com.oplus.gallery.pictureeditorpage.wallpaper

import android.app.WallpaperManager
import android.content.ContentUris
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.imagerequest.ImageRequester
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.UriImage
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.model.data.mediastore.MediaStoreDataHelper
import com.oplus.gallery.foundation.arch.plugin.compat.PluginCompatProxy
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.taskscheduling.ext.launch
import com.oplus.gallery.foundation.ui.dialog.ListDialog
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.DensityUtils
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.IClockView
import com.oplus.gallery.photoeditor.widget.ScalableView
import com.oplus.gallery.photoeditor.widget.WallpaperSetterLargeButton
import com.oplus.gallery.pictureeditorpage.util.cropWallpaper
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import com.oplus.gallery.standard_lib.scheduler.JobContext
import com.oplus.gallery.standard_lib.scheduler.JobContextStub
import com.oplus.gallery.standard_lib.thread.ThreadPool
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.wallpaper.sdk.PictorialHelper

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.Future

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.Lazy
import kotlin.math.max
import kotlin.math.min

import com.oplus.gallery.basebiz.R as BaseR

/**
 * Reached through the router path below rather than by class name. The intent's data URI names the
 * picture, and the extra KEY_IS_FROM_GALLERY changes which dialog entries WallpaperSetUtil offers.
 */
@RouterNormal(path = "router://picture/set_as_wallpaper_activity")
class SetAsWallpaperActivity : BasePermissionsActivity() {
    var wallpaperDialog: ListDialog? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Both sides stay 0 until updateScreenSize gets a size, and every crop and size check below
     * reads these two values.
     */
    var screenLongSide = 0
    var screenShortSide = 0

    /**
     * Read once in onCreate and passed only to WallpaperSetUtil.getWallpaperItems.
     */
    private var fromGallery = false

    // whether the wallpaper is cropped at double scale for scrolling
    var selected = false

    var dataUri: Uri? = null

    /**
     * Holds the thumbnail first, then the original decode replaces it. The MSG_RESOURCE_READY
     * branch uses its null state to choose between showing it and loading the original. onDestroy
     * recycles it.
     */
    var wallpaperBitmap: Bitmap? = null

    /**
     * Starts at -1, the Int value of Color.WHITE, so a first updateTextColor call with white
     * returns early and changes no views.
     */
    var textColor = -1

    /**
     * Filled by getWallpaperInputStream only when both screens are set. It is read afterwards by
     * setWallpaper type 2 for the lock screen.
     */
    var lockInputStream: ByteArrayInputStream? = null

    /**
     * Resolved lazily by initMediaItemByIntentData on a worker thread, from either ThumbNailJob or
     * DecodeTask, whichever runs first.
     */
    private var mediaItem: MediaItem? = null

    /**
     * Each future is cleared by its own listener once done and cancelled in onDestroy while still
     * running.
     */
    private var thumbNailFuture: Future<Bitmap?>? = null
    private var originalBitmapFuture: Future<Bitmap?>? = null

    /**
     * The lazy view lookups must not be touched before setContentView in onCreate, or findViewById
     * would run against an empty window.
     */
    private val previewViewLazy: Lazy<ScalableView> = lazy {
        findViewById(R.id.preview_scalable_view)
    }

    internal val backIconLazy: Lazy<ImageView> = lazy {
        findViewById<ImageView>(R.id.back_icon).apply {
            setOnClickListener {
                finish()
            }
        }
    }

    internal val bottomLayout: Lazy<RelativeLayout> = lazy { findViewById(R.id.set_wallpaper_layout) }

    /**
     * the layout of select rolling image part
     */
    private val selectImgLayout: Lazy<RelativeLayout> = lazy {
        // Toggles from the icon's current selection state, not from the field, and then keeps both
        // in step. With selected true, the home crop is taken at 2.0f scale for scrolling.
        bottomLayout.value.findViewById<RelativeLayout>(R.id.select_layout).apply {
            setOnClickListener {
                selected = !selectImageView.value.isSelected
                selectImageView.value.isSelected = selected
            }
        }
    }

    /**
     * the select icon
     */
    val selectImageView: Lazy<ImageView> = lazy { selectImgLayout.value.findViewById(R.id.iv_select) }

    private val scrollTextView: Lazy<TextView> = lazy { selectImgLayout.value.findViewById(R.id.tv_scroll) }

    /**
     * the ok btn
     */
    private val applyButtonLazy: Lazy<WallpaperSetterLargeButton> = lazy {
        // The click listener is attached the first time onCreate touches this lazy, so the button
        // does nothing until then.
        bottomLayout.value.findViewById<WallpaperSetterLargeButton>(R.id.btn_ok).apply {
            setOnClickListener { view -> showWallpaperDialog(view) }
        }
    }

    /**
     * The as? cast gives null when the layout's view does not implement IClockView, and the ?.
     * calls on it then do nothing.
     */
    private val lockClockViewLazy = lazy { findViewById<View>(R.id.layout_lock_pre) as? IClockView }
    internal val topOverlayLazy = lazy { findViewById<View>(R.id.top_overlay) }
    internal val bottomOverlayLazy = lazy { findViewById<View>(R.id.bottom_overlay) }

    /**
     * Each insets update first runs the immersive style, then hides the status bar again and keeps
     * the navigation bar transparent, so the preview stays full-screen.
     */
    override fun getSystemBarStyle(): ActivitySystemBarStyle
        = object : ImmersiveActivitySystemBarStyle(this) {
            override fun onUpdate(insets: WindowInsetsCompat) {
                super.onUpdate(insets)
                this@SetAsWallpaperActivity.hideStatusBar()
                this@SetAsWallpaperActivity.setNaviBarColor(Color.TRANSPARENT)
            }
        }

    /**
     * Stores the current textColor for the keyguard and sets the two switch values to 0.
     * setWallpaper calls this before writing a lock wallpaper.
     */
    fun disablePictorialSwitch() {
        Settings.System.putInt(contentResolver, "KeyguardWallpaperTxtColor", textColor)
        val pictorialHelper = PictorialHelper.getPictorialHelper(applicationContext)
        Settings.System.putInt(contentResolver, "pictorial switch", 0)
        pictorialHelper.putPictorialIntConfig(AppBrandConstants.Property.PROPERTY_PICTORIAL_AUTO_PLAY, 0)
    }

    /**
     * Every UI update driven by background work passes through this handler, which runs on the
     * main looper.
     */
    private val mainHandlerLazy: Lazy<Handler> = lazy {
        object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                if (GProperty.DEBUG) {
                    GLog.d(TAG, "handleMessage: what: ${msg.what}, obj: ${msg.obj}")
                }
                when (msg.what) {
                    // Each tick removes any pending tick before rescheduling 10 seconds ahead.
                    // Because onResume posts a new tick every time, this keeps only one refresh
                    // chain alive.
                    MSG_UPDATE_CLOCK_DATE -> {
                        removeMessages(MSG_UPDATE_CLOCK_DATE)
                        updateTimeAndDateUI()
                        sendEmptyMessageDelayed(MSG_UPDATE_CLOCK_DATE, 10 * 1000L)
                    }
                    MSG_RESOURCE_READY -> {
                        if (wallpaperBitmap != null) {
                            showWallpaperImg()
                        } else {
                            loadOriginalBitmap()
                        }
                    }
                    MSG_FINISH_ACTIVITY -> {
                        exitCropImage()
                    }
                    MSG_SHOW_SET_WALLPAPER_TOAST -> {
                        showSetWallpaperToast()
                    }
                    MSG_RESET_PREVIEW -> {
                        previewView.onGlobalLayout()
                    }
                    // Shows the thumbnail at once. If the item's supportedOperations has bit 0x40
                    // set, the file is decoded directly by DecodeTask. Otherwise the full-screen
                    // image is requested. Both paths end in MSG_SHOW_ORIGINAL.
                    MSG_SHOW_THUMBNAIL -> {
                        wallpaperBitmap = msg.obj as? Bitmap
                        showWallpaperImg()
                        if (mediaItem != null && (mediaItem!!.supportedOperations and 0x40L) != 0L) {
                            decodeWallpaperUri()
                        } else {
                            loadOriginalBitmap()
                        }
                    }
                    // A null bitmap here reaches the else branch of showWallpaperImg, which shows
                    // a failure toast and finishes.
                    MSG_SHOW_ORIGINAL -> {
                        wallpaperBitmap = msg.obj as? Bitmap
                        showWallpaperImg()
                    }
                    else -> GLog.d(TAG, "initMainHandler, default")
                }
            }
        }
    }

    override fun onAppUiStateChanged(info: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(info)
        // Repositions the wallpaper dialog, if one exists, when the window width changes.
        info.onWidthChanged {
            wallpaperDialog?.update()
        }
    }

    override fun onAttachBaseContext(newBase: Context): Context {
        val context = super.onAttachBaseContext(newBase)
        PluginCompatProxy.installActivity(this)
        return context
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Recomputes the sides first, because updateSize and the delayed MSG_RESET_PREVIEW both depend
     * on them. The 10 ms delay moves onGlobalLayout to a later message.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateBackIconMargin()
        updateScreenSize()
        previewView.updateSize(screenShortSide, screenLongSide)
        mainHandler.sendEmptyMessageDelayed(MSG_RESET_PREVIEW, 10)
    }

    /**
     * The order matters. The layout must be set before any lazy view is read, and the screen size
     * must be known before the apply button gets it. The thumbnail job is submitted last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromGallery = IntentUtils.getBooleanExtra(intent, KEY_IS_FROM_GALLERY, false)
        dataUri = IntentUtils.getData(intent)
        // The config flag only chooses between two layouts. Both must contain the view ids that
        // the lazies above look up.
        if (ConfigAbilityWrapper.getBoolean("is_realme_brand")) {
            setContentView(R.layout.picture_cropimage_realme)
        } else {
            setContentView(R.layout.picture_cropimage)
        }

        updateScreenSize()
        updateBackIconMargin()
        selectImageView.value.isSelected = selected
        applyButtonLazy.value.setScreenSize(screenShortSide, screenLongSide)
        // toggle the overlays and the bottom bar on preview click
        previewView.clickCallback = {
            val visibility = if (bottomLayout.value.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            topOverlayLazy.value.visibility = visibility
            bottomOverlayLazy.value.visibility = visibility
            bottomLayout.value.visibility = visibility
        }
        // get() throws if the job failed or was cancelled; the catch logs it. A null bitmap is
        // still posted, so a failed load finishes the activity through showWallpaperImg.
        thumbNailFuture = session.submit(ThumbNailJob(), object : FutureListener<Bitmap?> {
            override fun onFutureDone(future: Future<Bitmap?>) {
                thumbNailFuture = null
                try {
                    val bitmap = future.get()
                    if (future.isCancelled) return
                    mainHandler.sendMessage(mainHandler.obtainMessage(MSG_SHOW_THUMBNAIL, bitmap))
                } catch (t: Throwable) {
                    GLog.e(TAG, "decodeThumbNail", t)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        GLog.d(TAG, "onDestroy")
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }

        // Drops pending clock ticks and job results so that none of them touch views after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null)

        wallpaperBitmap?.recycle()

        // cancel(false) does not interrupt a job that is already running. It only marks the
        // future, and the isCancelled check in the listener then skips posting a result.
        thumbNailFuture?.let {
            if (!it.isDone) {
                it.cancel(false)
                thumbNailFuture = null
            }
        }

        originalBitmapFuture?.let {
            if (!it.isDone) {
                it.cancel(false)
                originalBitmapFuture = null
            }
        }
    }

    /**
     * Starts, or restarts, the clock refresh loop described in the handler.
     */
    override fun onResume() {
        super.onResume()
        mainHandler.sendEmptyMessage(MSG_UPDATE_CLOCK_DATE)
    }

    override fun onSystemBarChanged(insets: WindowInsetsCompat) {
        // Lifts the bottom bar by the navigation bar height. Example: a 48 px bar gives
        // translationY = -48f.
        bottomLayout.value.translationY = -naviBarHeight(false).toFloat()
        wallpaperDialog?.update()
    }

    private val previewView: ScalableView
        get() = previewViewLazy.value

    internal val mainHandler: Handler
        get() = mainHandlerLazy.value

    private fun updateScreenSize() {
        val screenSize = DensityUtils.getScreenSize()
        // A null size leaves the previous values, which are 0 before the first success.
        if (screenSize != null) {
            // Example: a size of [1080, 2400] gives long side 2400 and short side 1080, whatever
            // the orientation.
            screenLongSide = max(screenSize[0], screenSize[1])
            screenShortSide = min(screenSize[0], screenSize[1])
        }
    }

    private fun updateBackIconMargin() {
        val backIcon = backIconLazy.value
        val params = backIcon.layoutParams as RelativeLayout.LayoutParams
        // Floating-window mode uses its own top margin for the back icon.
        params.topMargin = resources.getDimensionPixelSize(
            if (isFloatingWindowMode) {
                R.dimen.picture_back_icon_margin_top_at_floating_window
            } else {
                R.dimen.picture_back_icon_margin_top
            }
        )
        backIcon.layoutParams = params
    }

    /**
     * Tries each settings key in order and keeps the first non-empty value. The result is true
     * when no key holds a value or the value names the keyguard or system UI package. Example: a
     * first key holding "com.android.systemui" gives true. A third-party package name gives false,
     * and setWallpaper then shows the unsupported toast instead of setting the lock screen.
     */
    private fun isKeyguardOrEmpty(): Boolean {
        var lockPkgName: String? = ""
        for (pkgName in AppBrandConstants.Property.PROPERTY_UNLOCK_CHANGE_PKG) {
            lockPkgName = Settings.System.getString(contentResolver, pkgName)
            if (!TextUtils.isEmpty(lockPkgName)) {
                break
            }
        }
        return TextUtils.isEmpty(lockPkgName) || KEYGUARD_PKG_NAME == lockPkgName || SYSUI_PKG_NAME == lockPkgName
    }

    private fun exitCropImage() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        finish()
    }

    private fun showSetWallpaperToast() {
        ToastUtil.showLongToast(R.string.picture_lockscreen_apply_unsupported)
    }

    private fun updateTimeAndDateUI() {
        lockClockViewLazy.value?.updateTime()
    }

    internal fun updateTextColor(color: Int) {
        // Skips redundant work, since this runs after every showWallpaperImg call. The icon
        // switches to the black selector only for exactly Color.BLACK; any other color gets the
        // white one.
        if (textColor == color) return
        textColor = color
        // setting date and time color for black and white
        lockClockViewLazy.value?.setClockColor(textColor)
        scrollTextView.value.setTextColor(color)
        selectImageView.value.setImageResource(
            if (color == Color.BLACK) {
                R.drawable.picture_select_btn_black_selector
            } else {
                R.drawable.picture_select_btn_white_selector
            }
        )
    }

    // select wallpaper or lock screen
    fun showWallpaperDialog(v: View) {
        // Builds a new dialog only when none is showing, so repeated taps do not stack dialogs.
        // The picked index becomes the wallpaper type for WallpaperSetupTask: 0 is lock, 1 is home
        // and 2 is both. The activity finishes only when that task returns true.
        if (wallpaperDialog == null || !wallpaperDialog!!.isShowing) {
            wallpaperDialog = ListDialog.Builder(this)
                .setItems(WallpaperSetUtil.getWallpaperItems(this, fromGallery)) { _, which ->
                    lifecycleScope.launch(Dispatchers.CPU, block = WallpaperSetupTask(which)) { future -> val success = future.get()
                        if (success) {
                            mainHandler.sendEmptyMessage(MSG_FINISH_ACTIVITY)
                        }
                    }
                }
                .setNegativeButton(BaseR.string.common_cancel) { dialog, _ -> dialog.dismiss() }
                .setAnchorView(v)
                .build().show()
        }
    }

    private fun showWallpaperImg() {
        val bitmap = wallpaperBitmap
        if (bitmap != null) {
            previewView.setImageBitmap(bitmap)
            val imageHeight = bitmap.height
            val imageWidth = bitmap.width

            // The scroll option appears only for landscape images that, scaled to the screen's
            // long side, are at least twice as wide as the short side. Example: a 4000x2000 image
            // on a 1080x2400 screen gives 4000*2400/2000 = 4800 >= 2160, so it is shown.
            selectImgLayout.value.visibility = if ((imageWidth * screenLongSide / imageHeight >= screenShortSide * 2) && imageWidth > imageHeight) View.VISIBLE else View.GONE

            // Navigation bar icons follow the image brightness, so they stay visible over light or
            // dark pictures.
            setNaviBarAppearance(WallpaperSetUtil.isWallpaperBright(this, bitmap))

            // Text color is computed off the main thread from the current wallpaperBitmap. The
            // result updates the clock and the select-icon style.
            lifecycleScope.launch(Dispatchers.CPU, block = CalculateColorTask()) { future -> val color = future.get()
                updateTextColor(color)
            }

            // The size hint is shown at most three times across launches. With stored counts 0, 1
            // and 2 it shows and saves the count plus one. At 3 nothing is written or shown.
            val count = SPUtils.getInt(this, null, ADJUST_TOAST_SHOW_TIMES, 0)
            val show = count < ADJUST_TOAST_MAX_TIMES
            if ((count + 1) <= ADJUST_TOAST_MAX_TIMES) {
                SPUtils.setInt(this, null, ADJUST_TOAST_SHOW_TIMES, count + 1)
            }
            if (show) {
                ToastUtil.reset()
                ToastUtil.showShortToast(R.string.picture_adjust_wallpaper_size)
            }
        } else {
            GLog.e(TAG, "onResourceReady, initView bitmap is null")
            Toast.makeText(this, R.string.picture_create_wallpaper_fail_to_load_image, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Returns without changes if the item is already resolved. With no URI or no resolvable path,
     * it leaves mediaItem null, and the jobs then give up.
     */
    private fun initMediaItemByIntentData() {
        if (mediaItem == null) {
            GLog.v(TAG, "getMediaItemFromIntentData")
            val dataUri = IntentUtils.getData(intent)
            if (dataUri == null) {
                GLog.w(TAG, "getMediaItemFromIntentData, uri is null!")
                return
            }

            var path = DataManager.findPathByUri(dataUri, intent?.type)
            // A document id such as "image:123" is split on ':'. The numeric part is rebuilt as a
            // MediaStore images URI, and the path is looked up again. Non-image document types
            // keep the first lookup.
            if ("com.android.providers.media.documents" == dataUri.authority) {
                val docId = DocumentsContract.getDocumentId(dataUri)
                val split = docId.split(":")
                val type = split[0]
                if ("image" == type) {
                    try {
                        val id = split[1].toLong()
                        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                        path = DataManager.findPathByUri(uri, intent?.type)
                    } catch (e: NumberFormatException) {
                        GLog.w(TAG, e)
                    }
                }
                GLog.w(TAG, "DocumentsContract get path:$path:$type")
            }
            if (path == null) {
                GLog.w(TAG, "cannot get path for: $dataUri, or no data given")
                return
            }
            var media = DataManager.getMediaObject(path) as? MediaItem
            // A local image with no file path is looked up again through LocalMediaDataHelper. If
            // it still has none, and the device runs Android R or later or the URI uses the
            // content scheme, MediaStoreDataHelper gets the last attempt.
            if (media is LocalImage) {
                if (media.filePath == null) {
                    media = LocalMediaDataHelper.getLocalMediaItem(path)
                }
                val key = dataUri.scheme
                val noFilePath = media == null || media.filePath == null
                if ((ApiLevelUtil.isAtLeastAndroidR() || "content" == key) && noFilePath) {
                    media = MediaStoreDataHelper.getMediaItem(this, media, dataUri, path)
                }
            } else if (media is UriImage) {
                // The cached object behind the path is reset, so the second getMediaObject builds
                // a fresh item.
                media.path.resetObjectFromFileManager()
                media = DataManager.getMediaObject(path) as MediaItem
            }
            mediaItem = media
        }
    }

    /**
     * Nothing loads when mediaItem is still null; only a log line is written. The listener posts
     * the decoded bitmap as MSG_SHOW_ORIGINAL.
     */
    private fun loadOriginalBitmap() {
        GLog.v(TAG, "loadOriginalBitmap")
        mediaItem?.let { item ->
            originalBitmapFuture = session.submit(OriginalBitmapJob(item), object : FutureListener<Bitmap?> {
                override fun onFutureDone(future: Future<Bitmap?>) {
                    originalBitmapFuture = null
                    try {
                        val bitmap = future.get()
                        if (future.isCancelled) return
                        mainHandler.sendMessage(mainHandler.obtainMessage(MSG_SHOW_ORIGINAL, bitmap))
                    } catch (t: Throwable) {
                        GLog.e(TAG, "loadOriginalBitmap", t)
                    }
                }
            })
        } ?: GLog.d(TAG, "loadThumbNail, mediaItem is null")
    }

    /**
     * The image is requested at FULL_SCREEN_BITMAP_LOAD_RANK, and the returned job runs in place
     * with a stub context. The result is rotated by the item's rotation, and rotateBitmap receives
     * true.
     */
    private inner class OriginalBitmapJob(val item: MediaItem) : Job<Bitmap?> {
        override fun call(jc: JobContext): Bitmap? {
            val job = ImageRequester.requestImage(session, item, ResourceGetOptions(FULL_SCREEN_BITMAP_LOAD_RANK), 1)
            val data = job?.call(JobContextStub.INSTANCE)
            return BitmapUtils.rotateBitmap(data?.bitmap, item.rotation, true)
        }
    }

    /**
     * Resolves the media item on the worker thread before loading the full thumbnail. When no item
     * is resolved, it posts a failure toast on the UI dispatcher and returns null. That null then
     * reaches showWallpaperImg, which finishes the activity.
     */
    private inner class ThumbNailJob : Job<Bitmap?> {
        override fun call(jc: JobContext): Bitmap? {
            if (mediaItem == null) {
                initMediaItemByIntentData()
            }
            mediaItem?.let { item ->
                val job = ImageRequester.requestImage(
                    session,
                    item,
                    ResourceGetOptions(ThumbnailSizeUtils.getFullThumbnailKey()),
                    1
                )
                val data = job?.call(JobContextStub.INSTANCE)
                return BitmapUtils.rotateBitmap(data?.bitmap, item.rotation, true)
            } ?: GLog.d(TAG, "ThumbNailJob call, get bitmap fail : mediaItem is null, return null")
            lifecycleScope.launch(Dispatchers.UI.immediate) {
                ToastUtil.showShortToast(R.string.picture_create_wallpaper_fail_to_load_image)
            }
            return null
        }
    }

    private fun decodeWallpaperUri() {
        lifecycleScope.launch(Dispatchers.CPU, block = DecodeTask()) { future -> val bitmap = future.get()
            mainHandler.sendMessage(mainHandler.obtainMessage(MSG_SHOW_ORIGINAL, bitmap))
        }
    }

    /**
     * Decodes straight from the item's file path with 16777216L as the second argument to
     * DecodeUtils.decode. Any throwable, or an unresolved item, gives null, which leads to the
     * failure path of showWallpaperImg.
     */
    private inner class DecodeTask : ThreadPool.Job<Bitmap?> {
        override fun run(jc: ThreadPool.JobContext?): Bitmap? {
            try {
                if (mediaItem == null) {
                    initMediaItemByIntentData()
                }
                mediaItem?.let {
                    val bitmap = DecodeUtils.decode(it.filePath, 16777216L)
                    return BitmapUtils.rotateBitmap(bitmap, it.rotation, true)
                }
            } catch (t: Throwable) {
                GLog.e(TAG, "DecodeTask", t)
            }
            return null
        }
    }

    /**
     * Reads wallpaperBitmap when it runs, not when it is launched, so the result may come from
     * whichever bitmap is current at that moment.
     */
    private inner class CalculateColorTask : ThreadPool.Job<Int> {
        override fun run(tc: ThreadPool.JobContext?): Int {
            return WallpaperSetUtil.calculateDateTimeTextColor(
                wallpaperBitmap,
                screenShortSide,
                screenLongSide,
                mediaItem,
            )
        }
    }

    /**
     * For type 2 the lock-screen stream is saved in lockInputStream as a side effect. use closes
     * the home stream after setting, and a null stream passes through to setWallpaper unchanged.
     */
    internal inner class WallpaperSetupTask(private var wallpaperType: Int) : ThreadPool.Job<Boolean> {
        override fun run(jc: ThreadPool.JobContext): Boolean {
            // type 2 sets both screens, so the lock screen stream is prepared as well
            val inputStream = getWallpaperInputStream(previewView, wallpaperType == 2)
            return inputStream.use {
                setWallpaper(wallpaperType, it)
            }
        }
    }

    /**
     * Returns true when the wallpaper call path finishes and false when the lock screen is
     * refused. Example: type 0 with a third-party lock package posts the unsupported toast and
     * falls through to false, so the activity stays open. Unknown types return true at once. Each
     * setStream runs under a lock on the manager instance.
     */
    private fun setWallpaper(wallpaper: Int, input: ByteArrayInputStream?): Boolean {
        GLog.d(TAG, "setWallpaper: which: $wallpaper, input: ${input != null}, inputForLock: ${lockInputStream != null}")
        val wm = WallpaperManager.getInstance(applicationContext)
        when (wallpaper) {
            // lock screen only
            0 -> if (!isKeyguardOrEmpty()) {
                mainHandler.sendEmptyMessage(MSG_SHOW_SET_WALLPAPER_TOAST)
            } else {
                disablePictorialSwitch()
                synchronized(wm) {
                    if (null != input) {
                        wm.setStream(input, null, false, WallpaperManager.FLAG_LOCK)
                    }
                }
                return true
            }
            // home screen only
            1 -> {
                synchronized(wm) {
                    if (null != input) {
                        wm.setStream(input, null, false, WallpaperManager.FLAG_SYSTEM)
                    }
                }
                return true
            }
            // home and lock screen
            2 -> {
                // The home wallpaper is written before the lock check, so a refused lock screen
                // still leaves the new home wallpaper set while returning false.
                disablePictorialSwitch()
                synchronized(wm) {
                    if (null != input) {
                        wm.setStream(input, null, false, WallpaperManager.FLAG_SYSTEM)
                    }
                }
                if (!isKeyguardOrEmpty()) {
                    mainHandler.sendEmptyMessage(MSG_SHOW_SET_WALLPAPER_TOAST)
                } else {
                    synchronized(wm) {
                        val lockInput = lockInputStream
                        if (null != lockInput) {
                            wm.setStream(lockInput, null, false, WallpaperManager.FLAG_LOCK)
                        }
                    }
                    return true
                }
            }
            else -> return true
        }
        return false
    }

    /**
     * Crops the area shown in the preview to screen size and encodes it as a JPEG at quality 100.
     * The lock crop always uses scale 1.0f, and the home crop uses 2.0f when scrolling is
     * selected. The stream is built from whatever was written, so a null or recycled bitmap gives
     * a stream with no bytes. null comes back only when an exception was caught.
     */
    private fun getWallpaperInputStream(previewView: ScalableView, isBothSet: Boolean): ByteArrayInputStream? {
        var inputStream: ByteArrayInputStream? = null
        try {
            val baos = ByteArrayOutputStream()
            // The matrix captured here is used for the lock crop, while the home crop reads
            // wallpaperMatrix again.
            val info = previewView.wallpaperMatrix
            GLog.d(TAG, "getWallpaperInputStream: $info, both: $isBothSet, roll: $selected, screenWidth: $screenShortSide, screeWidth: $screenLongSide")
            wallpaperBitmap?.let {
                if (it.isRecycled) {
                    GLog.d(TAG, "getWallpaperInputStream, wallpaperBitmap is recycled")
                } else {
                    if (isBothSet) {
                        val bitmap = cropWallpaper(
                            previewView.drawable,
                            info,
                            screenShortSide,
                            screenLongSide,
                            1.0f
                        )
                        val bytesArrayOutputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytesArrayOutputStream)
                        // The lock bytes are copied into their own stream before the crop bitmap
                        // is recycled.
                        lockInputStream = ByteArrayInputStream(bytesArrayOutputStream.toByteArray())
                        bitmap.recycle()
                    }
                    val bitmap1 = cropWallpaper(
                        previewView.drawable,
                        previewView.wallpaperMatrix,
                        screenShortSide,
                        screenLongSide,
                        if (selected) 2.0f else 1.0f
                    )
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    bitmap1.recycle()
                }
            }
            inputStream = ByteArrayInputStream(baos.toByteArray())
        } catch (t: Throwable) {
            GLog.e(TAG, "getWallpaperInputStream: ", t)
        }

        return inputStream
    }

    companion object {
        // intent key
        const val KEY_IS_FROM_GALLERY = "fromGallery"

        // tag
        private const val TAG = "SetAsWallpaperActivity"

        // lock screen packages
        private const val KEYGUARD_PKG_NAME = "com.android.keyguard"
        private const val SYSUI_PKG_NAME = "com.android.systemui"

        // show adjust toast SP Key
        private const val ADJUST_TOAST_SHOW_TIMES = "show_adjust_toast_times"

        // show adjust toast max times
        private const val ADJUST_TOAST_MAX_TIMES = 3

        // target image size
        private const val FULL_SCREEN_BITMAP_LOAD_RANK = 5

        // handle msg
        private const val MSG_UPDATE_CLOCK_DATE = 0
        /**
         * Codes for the what field of a Message, which mainHandler switches on. MSG_RESOURCE_READY
         * is handled there alongside the rest.
         */
        private const val MSG_RESOURCE_READY = 1
        private const val MSG_FINISH_ACTIVITY = 2
        private const val MSG_SHOW_SET_WALLPAPER_TOAST = 3
        private const val MSG_RESET_PREVIEW = 4
        private const val MSG_SHOW_THUMBNAIL = 5
        private const val MSG_SHOW_ORIGINAL = 6
    }
}
