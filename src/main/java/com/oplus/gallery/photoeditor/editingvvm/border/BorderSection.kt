/*
 * Builds the border editing UI around a duplex channel to the border view model. onCreate inflates
 * a toolbar placed above the title bar, subscribes uiBeanObserver to "BorderVM/UiBean" and sends
 * INIT_DATA. The observer handles the beans that come back. INIT_DATA fills the border-type and
 * caption lists. SWITCH_CAPTION builds a CaptionTextView over the preview. CONFIRM draws the
 * caption into a bitmap sized to the preview image and sends it back. Choosing the caption type
 * sends SWITCH_CAPTION, and the device-name item toggles the device name. onDestroy unsubscribes,
 * removes the added views and resets the backgrounds to transparent.
 */
package com.oplus.gallery.photoeditor.editingvvm.border

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.MultiListenerAdapter
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.border.caption.BorderCaptionConfig
import com.oplus.gallery.photoeditor.editingvvm.border.caption.CaptionTextView
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkTypeAdapter
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BorderSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus) {

    companion object {
        const val TAG = "BeautySection"
        val SPEC = SectionSpec(BorderSection::class.java)
        /**
         * Menu id of the caption border type: INIT_DATA preselects it, and it is the only type
         * whose selection sends SWITCH_CAPTION.
         */
        val CAPTION_ID: Int = R.id.picture3d_editor_id_border_movie_caption
        /**
         * Compared with the id of the caption-list view that changed selection, not with the item
         * data, to toggle device-name visibility.
         */
        val CAPTIONDEVICE_ID: Int = R.id.picture3d_editor_id_watermark_model_name
    }

    /**
     * Built once at construction; only its delete icon is used, and that icon's intrinsic width
     * also sets the caption's operation-icon size.
     */
    private var iconPack: BitmapIconPack = BitmapIconPack(activity)
    private var typeListView: EditorLinearListView? = null
    private var captionListView: EditorLinearListView? = null
    private var typeMenuAdapter: WatermarkTypeAdapter? = null
    private var captionMenuAdapter: WatermarkMenuAdapter? = null
    /**
     * Stays null until the first SWITCH_CAPTION. Until then, config changes and device-name
     * toggles do nothing, and CONFIRM sends a null bitmap.
     */
    internal var captionTextView: CaptionTextView? = null
    private var toolbarLayout: ConstraintLayout? = null
    /**
     * The same channel sends requests out with notify and brings replies in through
     * uiBeanObserver, so it is kept for the unsubscribe in onDestroy.
     */
    private var uiChannel: NotifierChannel<Unit>? = null

    override fun onCreate() {
        super.onCreate()
        // The title bar takes the same background as the toolbar so the two read as one bar;
        // onDestroy sets it back to transparent.
        sectionBus.rootView.findViewById<View>(R.id.title_bar_container)
            .setBackgroundResource(R.color.picture3d_editor_border_title_bar_bg_color)
        // 修改父布局
        val container =
            (sectionBus.rootView.findViewById(R.id.photo_editor_ui_framework) as RelativeLayout)
        // Inflating with the container but attachToRoot false gives the view RelativeLayout
        // params, so the ABOVE rule can be added before addExtraViewToBaseUIView attaches it.
        toolbarLayout = layoutInflater.inflate(
            R.layout.picture3d_editor_border_toolbar,
            container,
            false
        ) as ConstraintLayout
        (toolbarLayout?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(
            RelativeLayout.ABOVE,
            R.id.title_bar_container
        )
        addExtraViewToBaseUIView(toolbarLayout!!)
        toolbarLayout?.setBackgroundResource(R.color.picture3d_editor_border_title_bar_bg_color)

        // The observer is registered before INIT_DATA is sent so it can receive the reply with the
        // list data.
        uiChannel = vBus.subscribeDuplexT("BorderVM/UiBean", uiBeanObserver)
        uiChannel?.notify(BorderUiBean(BorderUiBeanId.INIT_DATA))
    }


    override fun onUiConfigChanged(
        baseActivity: BaseActivity,
        flag: Int,
        newConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(baseActivity, flag, newConfig)
        // Lets the caption recompute its size for the new window configuration; nothing happens
        // before a caption exists.
        captionTextView?.refreshSize()
    }

    override fun getContainerViewID(): Int =
        R.id.toolbar_container

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same channel and observer instances as the subscribe, so no more beans reach
        // the views removed below.
        vBus.unsubscribeDuplexT("BorderVM/UiBean", uiChannel, uiBeanObserver)
        sectionBus.rootView.findViewById<View>(R.id.title_bar_container)
            .setBackgroundResource(android.R.color.transparent)
        if (toolbarLayout != null) {
            toolbarLayout!!.setBackgroundResource(android.R.color.transparent)
            removeExtraViewFromBaseUIView(toolbarLayout!!)
        }
        // Caption removal is posted to the UI dispatcher on the activity's lifecycleScope, so it
        // runs later on the main thread and not at all once that scope is cancelled.
        activity.lifecycleScope.launch(Dispatchers.UI) {
            captionTextView?.let { removeExtraViewFromBaseUIView(it) }
        }

    }


    /**
     * 处理来自VM层的数据请求、处理请求
     */
    private val uiBeanObserver: (BorderUiBean) -> Unit = { uiBean: BorderUiBean ->
        when (uiBean.id) {
            // Each list is built only if the bean carries its data; a null list leaves that view
            // and adapter null.
            BorderUiBeanId.INIT_DATA -> {
                val borderTypeList = uiBean.borderTypeList
                if (borderTypeList != null) {
                    typeListView = toolbarLayout?.findViewById(R.id.border_list)
                    typeListView?.setHorizontalFlingFriction(4.0f)
                    typeMenuAdapter = WatermarkTypeAdapter(activity, borderTypeList)
                    typeListView?.adapter = typeMenuAdapter
                    typeMenuAdapter!!.setItemClickListener(OnTypeItemClickListener())
                    // Preselects the caption type; OnTypeItemClickListener sends SWITCH_CAPTION
                    // whenever that type becomes selected.
                    typeMenuAdapter!!.selectById(CAPTION_ID)
                }
                val displayInfoMenuData = uiBean.displayInfoMenuData
                if (displayInfoMenuData != null) {
                    captionListView = toolbarLayout?.findViewById(R.id.border_caption_list)
                    captionMenuAdapter = WatermarkMenuAdapter(
                        activity,
                        displayInfoMenuData
                    )
                    captionMenuAdapter?.setItemClickListener(OnCaptionItemClickListener())
                    captionListView?.adapter = captionMenuAdapter
                    captionListView?.setOverScrollEnable(false)
                }
            }

            BorderUiBeanId.SWITCH_CAPTION -> {
                // The caption config is required here: the !! throws if the VM sends
                // SWITCH_CAPTION without one. Each switch replaces captionTextView with a new
                // instance.
                val captionConfig: BorderCaptionConfig = uiBean.captionConfig!!
                ColorSizeEntry.ColorEntry.WHITE.setColor(Color.WHITE)
                ColorSizeEntry.ColorEntry.TRANSPARENT.setColor(Color.TRANSPARENT)
                val mDeleteIcon: Drawable = iconPack.delIconDrawable
                captionTextView = CaptionTextView(activity, captionConfig)
                // The operation-icon size is the delete icon's intrinsic width in pixels.
                captionTextView!!.setOpIconSize(mDeleteIcon.intrinsicWidth.toFloat())
                captionTextView!!.setForceDarkAllowed(false)
                captionTextView!!.setIcons(mDeleteIcon)


                // Marks the first caption-menu item as selected whenever a caption is shown.
                captionMenuAdapter?.setSelect(0, true)

                // The caption is added relative to the title bar container. The toolbar is then
                // brought to front so it draws above the new caption view.
                addExtraViewToBaseUIView(
                    captionTextView!!,
                    sectionBus.rootView.findViewById(R.id.title_bar_container)
                )
                toolbarLayout?.bringToFront()

                // Looked up by key from the preview VM; it may be null and is passed to the
                // caption as is.
                val gestureAnimator: GestureAnimator? =
                    vBus.get("PreviewVM/GestureAnimator")
                captionTextView!!.setGestureAnimator(gestureAnimator)
                captionTextView!!.createAndSelectTextView(null, true)
                captionTextView!!.setGLInvalidateRequest(
                    MultiListenerAdapter(
                        this@BorderSection,
                        29
                    )
                )
            }

            // The bitmap size comes from the preview image rect, truncated by toInt: a
            // 1080.6×720.9 rect gives 1080×720. A rect under one pixel wide or tall gives a zero
            // size, which createBitmap rejects with an exception.
            BorderUiBeanId.CONFIRM -> {
                var saveBitmap: Bitmap? = null
                val gestureAnimator: GestureAnimator? = vBus.get("PreviewVM/GestureAnimator")
                if (gestureAnimator != null) {
                    val rect = gestureAnimator.imageRect
                    val bitmap = Bitmap.createBitmap(
                        rect.width().toInt(),
                        rect.height().toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    saveBitmap = captionTextView?.save(bitmap)
                }
                // If there is no gesture animator or no caption, saveBitmap stays null and CONFIRM
                // is still sent back, with srcBitmap null.
                uiChannel?.notify(BorderUiBean(BorderUiBeanId.CONFIRM, srcBitmap = saveBitmap))
            }

            else -> {
                // NONE and any other id are only logged.
                GLog.d(
                    TAG,
                    msgBlock = { "borderObserver, not support BorderUiBeanId:$uiBean" }
                )
            }
        }
    }

    /**
     * Only selection changes matter here; plain clicks are ignored.
     */
    inner class OnCaptionItemClickListener :
        BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(
            view: View,
            position: Int,
            item: EditorMenuItemViewData
        ) {
        }

        override fun onItemUnselected(
            view: View,
            position: Int,
            data: EditorMenuItemViewData?
        ) {
            if (view.id == CAPTIONDEVICE_ID) {
                captionTextView?.updateDeviceNameVisible(false)
            }
        }

        override fun onItemSelected(
            view: View,
            position: Int,
            data: EditorMenuItemViewData?
        ) {
            if (view.id == CAPTIONDEVICE_ID) {
                captionTextView?.updateDeviceNameVisible(true)
            }
        }
    }

    inner class OnTypeItemClickListener :
        BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemSelected(
            view: View, position: Int,
            data: EditorMenuItemViewData?
        ) {
            // Only the caption type triggers a switch; selecting any other type, or null data,
            // sends nothing.
            if (data != null && data.itemId == CAPTION_ID) {
                uiChannel?.notify(BorderUiBean(BorderUiBeanId.SWITCH_CAPTION))
            }
        }

        override fun onItemClick(view: View, position: Int, item: EditorMenuItemViewData) {}
        override fun onItemUnselected(
            view: View,
            position: Int,
            item: EditorMenuItemViewData?
        ) {
        }
    }
}
