/*
 * Puts a sticker editing overlay and a sticker list into the photo editor toolbar, and does all
 * its talking to view models through vBus topics. onCreate finds the list, builds a StickerView
 * sized from a dimension resource and fitted with icons from the bus, and subscribes to the
 * sticker UI state and preview render state. It then sends an INIT bean on the duplex channel;
 * INIT beans reaching stickerObserver fill the list and place a first sticker. Gestures the
 * sticker view passes on are turned into preview scale/rotate and scroll requests. onDestroy
 * removes the listener, the extra view and both subscriptions.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.MotionEvent
import com.oplus.aiunit.vision.EditorCallbackDispatcher
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.foundation.ui.gesture.detector.ScaleRotateDetector
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.common.drawable.EditableDrawable
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.OnStickerSaveListener
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerView
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.transform.ScaleAndRotateParam
import com.oplus.gallery.photoeditor.editingvvm.transform.ScrollDistance
import com.oplus.gallery.photoeditor.editingvvm.transform.TouchType
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT

class PmStickerSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus),
    PmStickerContract.UiController {

    companion object {
        const val TAG = "StickerSection"

        val SPEC = SectionSpec(PmStickerSection::class.java)
    }

    /** 贴纸编辑视图以及贴纸选择控件 */
    private var stickerView: StickerView? = null
    private var stickerListView: PmStickerContract.StickerListView? = null

    private var uiStateChannel: NotifierChannel<Unit>? = null
    /**
     * Scale and rotate callbacks become ScaleAndRotateParam values tagged BEGIN, DOING or END, and
     * only DOING carries the detector. When PreviewVM gives no reply, each callback returns true,
     * so the gesture counts as handled.
     */
    private val gestureListener = object : GestureRecognizerView.SimpleGestureListener {
        override fun scaleAndRotateBegin(scaleX: Float, scaleY: Float, x: Float, y: Float): Boolean {
            return vBus.notifyOnce<Boolean>(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(TouchType.BEGIN, scaleX, scaleY, x, y, null),
            ) ?: true
        }

        override fun scaleAndRotate(
            scaleX: Float,
            scaleY: Float,
            x: Float,
            y: Float,
            detector: ScaleRotateDetector?,
        ): Boolean {
            return vBus.notifyOnce<Boolean>(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(TouchType.DOING, scaleX, scaleY, x, y, detector),
            ) ?: true
        }

        override fun scaleAndRotateEnd(scaleX: Float, scaleY: Float, x: Float, y: Float): Boolean {
            return vBus.notifyOnce<Boolean>(
                "PreviewVM/ReplyScaleRotate",
                ScaleAndRotateParam(TouchType.END, scaleX, scaleY, x, y, null),
            ) ?: true
        }

        override fun onScroll(distanceX: Float, distanceY: Float): Boolean {
            return vBus.notifyOnce<Boolean>("PreviewVM/ReplyScrollDistance", ScrollDistance(distanceX, distanceY)) ?: true
        }

        // Down, up and long press return false, so this listener never consumes them.
        override fun onDown(x: Float, y: Float): Boolean {
            return false
        }

        override fun onUp(x: Float, y: Float): Boolean {
            return false
        }

        override fun onLongPress(event: MotionEvent?): Boolean {
            return false
        }
    }

    /**
     * Only INIT beans do anything, and an INIT bean whose stickerItems is null is ignored.
     */
    private var stickerObserver: (PmStickerUiBean) -> Unit = { it: PmStickerUiBean ->
        when (it.id) {
            PmStickerBeanUiId.INIT -> {
                it.stickerItems?.let { list ->
                    stickerListView?.displayStickers(list)

                    // 显示第一个贴纸
                    vBus.notifyOnce<PmStickerItem>("StickerVM/FirstAddSticker", list)?.let { firstItem ->
                        firstItem.drawableIcon?.let { drawable ->
                            stickerView?.createAndFocusStickerDrawable(drawable, centerPoint = currentDisplayRect())
                        }
                    }
                    // The -1 is sent unchanged, and the list selects whatever position comes back.
                    // With no reply, the selection stays as it is.
                    vBus.notifyOnce<Int>("StickerVM/UpdateCurrentPos", -1)?.let {
                        stickerListView?.selectByPosition(it)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * A redraw is asked for only at RenderEnd, so the overlay is repainted after each finished
     * preview frame. Every other state is just logged.
     */
    private val previewRenderObserver: (PreviewRenderState) -> Unit = { it: PreviewRenderState ->
        if (it is PreviewRenderState.RenderEnd) {
            stickerView?.invalidate()
        } else {
            GLog.d(TAG, "[previewRenderObserver] $it")
        }
    }

    private val stickerSaveListener = object : OnStickerSaveListener {
        override fun getAllTags(): List<String>? {
            return stickerView?.getAllTags()
        }

        override fun onSaveOverlayBitmap(): Bitmap? {
            // Without a GestureAnimator there is no image rect to size against, so nothing is
            // saved and null is returned.
            val gestureAnimator = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator") ?: return null
            // The size is the image rect truncated to whole pixels. For example, 1080.7 × 1440.2
            // gives a 1080 × 1440 bitmap.
            val overlayBitmap = Bitmap.createBitmap(
                gestureAnimator.imageRect.width().toInt(),
                gestureAnimator.imageRect.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
            // The colour space is only set when both a GalleryApplication context and the
            // colour-management ability are present; otherwise the bitmap keeps its default. `use`
            // closes the ability afterwards.
            context?.let { context ->
                (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IColorManagementAbility::class.java)
                    ?.use { ability ->
                        BitmapUtils.trySetBitmapColorSpace(
                            overlayBitmap,
                            ability.colorSpace,
                            "onSaveOverlayBitmap ini colorSpace"
                        )
                    }
            }
            // The stickers are drawn into the overlay bitmap. If the sticker view is gone, this
            // returns null.
            return stickerView?.save(overlayBitmap)
        }

        override fun isDirty(): Boolean? {
            return stickerView?.isDirty
        }
    }

    /**
     * Returns null when PreviewVM has no DisplayRectWrapper, and that null is then passed on as
     * the sticker centre point.
     */
    fun currentDisplayRect(): RectF? {
        return vBus.get<DisplayRectWrapper>("PreviewVM/DisplayRectWrapper")?.displayRect
    }

    /**
     * Landscape editor configs get the landscape menu layout, and all others get the portrait one.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_pm_sticker_menu_layout_landscape
        }else{
            R.layout.picture3d_editor_pm_sticker_menu_layout
        }
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun onCreate() {
        super.onCreate()

        stickerListView = sectionContentView?.findViewById<PmStickerLinearListView>(R.id.pm_sticker_horizontal_list)
            as PmStickerLinearListView
        // Registering this section as UiController lets the list report clicks back through
        // onStickerItemClicked.
        stickerListView?.let { listView ->
            listView.setUiController(this)
        }
        // The StickerView is only built when the host has a context. minWidth serves as both its
        // minimum sticker size and the size requested for the icon pack.
        sectionBus.hostInstance.context?.let { context ->
            val minWidth = context.resources.getDimensionPixelSize(R.dimen.pciture3d_editor_default_pm_sticker_size)
                .toFloat()
            val view = StickerView(context, null, minWidth)
            stickerView = view
            view.apply {
                setForceDarkAllowed(false)
                // All the setup below, including the gesture animator and gesture listener, runs
                // only if PmStickerVM returns an icon pack.
                vBus.notifyOnce<BitmapIconPack>("PmStickerVM/CreateBitmapIconPack", minWidth)?.let { iconPack ->
                    setDelIcon(iconPack.delIconDrawable)
                    setRotateIcon(iconPack.rotateIconDrawable)
                    setStretchIcon(iconPack.stretchIconDrawable)
                    /** 删除按钮的宽度 */
                    setOpIconWidth(iconPack.delIconDrawable.intrinsicWidth.toFloat())
                    setGestureAnimator(vBus.get<GestureAnimator>("PreviewVM/GestureAnimator"))
                    setGLInvalidateRequest(EditorCallbackDispatcher(this@PmStickerSection, 6))
                    this.calculateDefaultSize()
                    setSimpleGestureListener(gestureListener)
                    setDrawableTypeIndex(EditableDrawable.DrawableType.RECTANGLE.ordinal)
                }

                // The sticker view is added to the base UI together with the compare button.
                addExtraViewToBaseUIView(this, sectionBus.rootView.findViewById(R.id.compare_button))
            }
        }

        // The channel returned here is what the INIT notify below uses, so the subscription has to
        // come first.
        uiStateChannel = vBus.subscribeDuplexT("PmStickerVM/PmStickerUiState", stickerObserver)
        vBus.subscribeT("PreviewVM/PreviewRenderState", previewRenderObserver)
        uiStateChannel?.notify(PmStickerUiBean(PmStickerBeanUiId.INIT))
        // Hands StickerVM the listener it uses to get tags, the dirty flag and the rendered
        // overlay bitmap.
        vBus.notifyOnce<Any>("StickerVM/SetPmStickerSaveListener", stickerSaveListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the listener and view setup done in onCreate. It is skipped if no StickerView was
        // built.
        stickerView?.run {
            removeSimpleGestureListener()
            removeExtraViewFromBaseUIView(this)
        }
        vBus.unsubscribeDuplexT("PmStickerVM/PmStickerUiState", uiStateChannel, stickerObserver)
        vBus.unsubscribe("PreviewVM/PreviewRenderState", previewRenderObserver)
    }

    /**
     * After a config change, the list selects the current position again and switches to the
     * orientation that suits the new layout.
     */
    override fun onUiConfigChanged(baseActivity: BaseActivity, sceneType: Int, uiConfig: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, sceneType, uiConfig)
        stickerListView?.apply {
            vBus.notifyOnce<Int>("StickerVM/UpdateCurrentPos", -1)?.let {
                selectByPosition(it)
            }
            (this as EditorLinearListView).setOrientation(EditorUIConfig.getListOrientation(uiConfig.appUiConfig))
        }
    }

    /**
     * Ignored, because onCreate looks up and builds both views itself.
     */
    override fun setViews(stickerListView: PmStickerContract.StickerListView, stickerView: StickerView) {
        // do nothing.
    }

    /**
     * The position is stored first. A null item changes only the position and leaves the canvas
     * untouched.
     */
    override fun onStickerItemClicked(currentPosition: Int, item: PmStickerItem?) {
        vBus.notifyOnce<Any>("StickerVM/UpdateCurrentPos", currentPosition)
        /** 先反选,再选中单个贴纸 */
        item?.let {
            stickerView?.unselectFocusedStickerDrawable()
            it.drawableIcon?.let { drawable ->
                stickerView?.createAndFocusStickerDrawable(drawable, centerPoint = currentDisplayRect())
            }
        }
    }


}
