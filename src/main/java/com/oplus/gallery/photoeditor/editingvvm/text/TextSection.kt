/*
 * Runs the text-sticker toolbar of the editor. It fills a bold / background-fill menu list and a
 * color list, lays a DoodleTextView over the base editing UI, and keeps both in step with the text
 * view model over the section bus. Taps on list items become TextUiBean requests on the
 * "TextVM/UiState" channel, and state published on that topic returns through textUiBeanObserver,
 * which updates the adapters and the overlay. Menu and color lists arrive on their own topics, and
 * preview render-end events redraw the overlay. onCreate subscribes before posting INIT_DATA, and
 * onDestroy drops all four subscriptions and detaches the overlay on the UI dispatcher.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.ColorIndexChangedLog
import com.oplus.aiunit.vision.ColorListChangeLog
import com.oplus.aiunit.vision.MenuListChangedLogMessage
import com.oplus.aiunit.vision.TextSectionCallbacks
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry.BoldStateEntry
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry.ColorEntry
import com.oplus.gallery.photoeditor.common.BitmapIconPack
import com.oplus.gallery.photoeditor.common.OnStepChangeListener
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewRenderState
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.photoeditor.util.EditingLayoutUtil
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 编辑页 - 文字贴纸流程页面 Controller 。
 */
class TextSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {

    companion object {
        const val TAG = "TextSection"

        val SPEC = SectionSpec(TextSection::class.java)
    }

    /**
     * Set by subscribeDuplexT in onCreate and null before that, so any notify made through it
     * earlier is skipped by the safe call.
     */
    internal var uiStateChannel: NotifierChannel<Unit>? = null

    /** 操作区容器 **/
    private var textListView: EditorLinearListView? = null
    private var colorListView: EditorLinearListView? = null

    /** View: 文字覆盖层 **/
    internal val doodleTextView: DoodleTextView = DoodleTextView(activity)
    /**
     * Takes this section so the adapter can read section.activity resources for its icon tints.
     */
    private val menuAdapter: TextSectionMenuAdapter by lazy { TextSectionMenuAdapter(this, activity, emptyList()) }
    private val colorAdapter: TextSectionColorAdapter = TextSectionColorAdapter(activity, emptyList())

    /** 是否已经创建文本框 **/
    private var viewCreated = false

    override fun getReconfigureViewIds() = listOf(
        R.id.toolbar_layout,
        R.id.doodle_text_horizontal_list,
        R.id.color_list
    )

    @LayoutRes
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        // The layout is picked from the current UI config: the landscape toolbar layout in editor
        // landscape, otherwise the portrait one.
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_doodle_text_toolbar_landscape
        } else {
            R.layout.picture3d_editor_doodle_text_toolbar
        }
    }

    @IdRes
    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    @DimenRes
    override fun getContainerViewHeightResourceId(): Int {
        return R.dimen.picture3d_doodle_text_container_bar_height
    }

    @DimenRes
    override fun getContainerViewWidthResourceId(): Int {
        return R.dimen.picture3d_editor_doodle_text_toolbar_width_landscape
    }

    override fun onCreate() {
        super.onCreate()

        // Multiple selection lets bold and background fill be on at the same time, each toggled on
        // its own.
        menuAdapter.isMultipleSelect = true
        menuAdapter.setItemClickListener(menuItemClickListener)
        // Either list stays null if the container lacks its id, and all later uses go through safe
        // calls.
        textListView = sectionContainerView?.findViewById<EditorLinearListView>(R.id.doodle_text_horizontal_list)?.also { listView ->
            listView.setOverScrollEnable(false)
            listView.setAdapter(menuAdapter)
        }

        colorListView = sectionContainerView?.findViewById<EditorLinearListView>(R.id.color_list)?.also { colorListView ->
            colorListView.setHorizontalFlingFriction(5f)
            colorListView.setEnableAdjustToSuitableSpacing(true)
            colorListView.setAdapter(colorAdapter)
        }

        // Tapping the color that is already selected does not clear it, so the list keeps a
        // current color.
        colorAdapter.setCanUnselectCurrentPosition(false)
        colorAdapter.setItemClickListener(colorItemClickListener)

        // 初始化文字覆盖层的图标
        doodleTextView.opIconWidth = iconPack.delIconDrawable.intrinsicWidth.toFloat()
        doodleTextView.setIcons(iconPack.delIconDrawable, iconPack.rotateIconDrawable, iconPack.stretchIconDrawable)
        // 禁止 Auto force dark
        doodleTextView.isForceDarkAllowed = false

        // 添加编辑图层
        val compareButton = sectionBus.rootView.findViewById<View>(R.id.compare_button)
        // The overlay is added with the compare button as the reference view.
        addExtraViewToBaseUIView(doodleTextView, compareButton)

        EditorAnimationUtils.startAlphaAnimation(doodleTextView, true, 0, 300, null)

        // 关联预览的手势动画
        vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.also { gestureAnimator ->
            doodleTextView.setGestureAnimator(gestureAnimator)
        }
        doodleTextView.setGLInvalidateRequest(TextSectionCallbacks(this))
        doodleTextView.setOnStepChangedListener(onStepChangedListener)
        doodleTextView.setOnFocusStepChangeListener(TextSectionCallbacks(this))
        // Subscriptions are made before the INIT_DATA request below, so the reply to that request
        // reaches textUiBeanObserver.
        uiStateChannel = vBus.subscribeDuplexT("TextVM/UiState", textUiBeanObserver)
        vBus.subscribeT("TextVM/MenuItemList", menuListObserver)
        vBus.subscribeT("TextVM/ColorItemList", colorListObserver)
        vBus.subscribeT("PreviewVM/PreviewRenderState", previewRenderStateObserver)

        // Asks the view model for the full current state. The INIT_DATA branch of
        // textUiBeanObserver then applies bold, background and color together.
        uiStateChannel?.notify(TextUiBean(TextBeanId.INIT_DATA))
        // Hands doodleEventListener to the view model, which can then drive undo and redo on the
        // overlay, read its dirty flag and fetch the rendered text bitmap.
        vBus.notifyOnce<Unit>("TextVM/SetDoodleEventListener", doodleEventListener)
    }

    override fun onDestroy() {
        iconPack.release()
        vBus.unsubscribeDuplexT("TextVM/UiState", uiStateChannel, textUiBeanObserver)
        vBus.unsubscribe("TextVM/MenuItemList", menuListObserver)
        vBus.unsubscribe("TextVM/ColorItemList", colorListObserver)
        vBus.unsubscribe("PreviewVM/PreviewRenderState", previewRenderStateObserver)
        // Clears the overlay's callbacks so a late animation end or step change no longer reaches
        // this section.
        doodleTextView.setAnimationEndListener(null)
        doodleTextView.setOnStepChangedListener(null)

        // Removal is launched on the activity's lifecycle scope, so it runs after onDestroy has
        // returned, and only while that scope is still active.
        activity.lifecycleScope.launch(Dispatchers.UI) {
            removeExtraViewFromBaseUIView(doodleTextView)
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        doodleTextView.pause()
    }

    override fun onUiConfigChanged(activity: BaseActivity, changeFlags: Int, appUiConfig: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, changeFlags, appUiConfig)
        EditingLayoutUtil.adapterAppUiConfig(
            sectionContainerView,
            textListView,
            null,
            appUiConfig.appUiConfig
        )

        // Scrolls the color list back to the color index cached on the UiState topic; this is
        // skipped when nothing is cached.
        vBus.get<TextUiBean>("TextVM/UiState")?.colorIndex?.also { lastSelectedIndex ->
            colorListView?.scrollToPosition(lastSelectedIndex)
        }
        colorListView?.setOrientation(EditorUIConfig.getListOrientation(appUiConfig.appUiConfig))
    }

    /**
     * Brings menu item 0 and the overlay in line with boldState. If the menu list has not arrived
     * yet, it returns early and the overlay is not updated either.
     */
    private fun setBoldState(boldState: BoldStateEntry) {
        if (menuAdapter.data.isEmpty()) {
            GLog.w(TAG, 3) { "[onBoldStateChanged] menuAdapter is not init data" }
            return
        }
        GLog.d(TAG, 3) { "[onBoldStateChanged] boldState: $boldState" }

        // 菜单项：加粗
        // index: 0
        if (menuAdapter.data[0].isSelected != (boldState == BoldStateEntry.BOLD)) {
            // select(0) runs only when item 0 disagrees with the wanted state. For example, BOLD
            // with item 0 unselected calls it, and BOLD with item 0 already selected does not.
            menuAdapter.select(0)
        }

        // View: 文字覆盖层
        doodleTextView.setBoldTextState(boldState)
    }

    /**
     * Brings menu item 1 in line with isAddBg and then reapplies the colors. Like setBoldState, it
     * does nothing until the menu list has data.
     */
    private fun setAddBg(isAddBg: Boolean) {
        if (menuAdapter.data.isEmpty()) {
            GLog.w(TAG, 3) { "[onIsAddBgChanged] menuAdapter is not init data" }
            return
        }
        GLog.d(TAG, 3) { "[onIsAddBgChanged] isAddBg: $isAddBg" }

        // 菜单项：背景填充
        // index: 1
        if (menuAdapter.data[1].isSelected != isAddBg) {
            menuAdapter.select(1)
        }

        // View: 文字覆盖层
        applyColorEntry(isAddBg)
    }

    /**
     * Fetches the current (origin, reverse) color pair from the view model and returns with no
     * change if the reply is null. With a background, the reverse entry goes first and the origin
     * second; without one, only the origin entry is applied.
     */
    private fun applyColorEntry(isAddBg: Boolean) {
        val (originColorEntry, reverseColorEntry) = vBus.notifyOnce<Pair<ColorEntry?, ColorEntry?>>("TextVM/GetCurrentColorEntry")
            ?: return

        if (isAddBg) {
            doodleTextView.setColorEntry(reverseColorEntry, originColorEntry)
        } else {
            doodleTextView.setColorEntry(originColorEntry)
        }
    }

    /**
     * Registered with the view model in onCreate. Each method forwards to doodleTextView, so the
     * view model reaches the overlay only through this object.
     */
    private val doodleEventListener: DoodleEventListener = object : DoodleEventListener {
        override fun undo() {
            GLog.d(TAG, 3) { "[undo] start doodleTextView undo" }

            doodleTextView.undo()
        }

        override fun redo() {
            GLog.d(TAG, 3) { "[redo] start doodleTextView redo" }

            doodleTextView.redo()
        }

        override fun getTextOverlayBitmap(): Bitmap? {
            // Returns null when the preview has no current texture, so no bitmap is made.
            val currentTexture = vBus.get<Texture>("PreviewVM/CurrentTexture") ?: return null

            GLog.d(TAG, 3) {
                "[getTextOverlayBitmap] currentTexture size: [${currentTexture.width}, ${currentTexture.height}]"
            }

            // The bitmap matches the texture size at 4 bytes per pixel. For example, a 4000 x 3000
            // texture gives a 48,000,000-byte bitmap, which save then draws the text onto.
            val bitmap = Bitmap.createBitmap(currentTexture.width, currentTexture.height, Bitmap.Config.ARGB_8888)

            return doodleTextView.save(bitmap)
        }

        override fun isDirty(): Boolean {
            return doodleTextView.isDirty
        }
    }

    private val onStepChangedListener = object : OnStepChangeListener {
        override fun onStepChanged(hasUndo: Boolean, hasRedo: Boolean) {
        }

        // Each push onto the overlay's step stack emits an empty record to the text view model.
        override fun onPushStack() {
            GLog.d(TAG, 3) { "[onPushStack] emit empty record" }
            vBus.notifyOnce<Unit>("TextVM/EmitEmptyRecord")
        }
    }

    private val menuItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData?) {
        }

        // Maps the tapped menu view id to a request: stroke sends BOLD_STATE with BOLD, and
        // background fill sends IS_ADD_BG with true. Other ids send nothing.
        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            when (view.id) {
                R.id.picture3d_editor_id_doodle_brush_stroke -> {
                    uiStateChannel?.notify(TextUiBean(TextBeanId.BOLD_STATE, boldState = BoldStateEntry.BOLD))
                }

                R.id.picture3d_editor_id_doodle_brush_background_fill -> {
                    uiStateChannel?.notify(TextUiBean(TextBeanId.IS_ADD_BG, isAddBg = true))
                }
            }
        }

        // The mirror of onItemSelected: stroke sends NORMAL and background fill sends false.
        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
            when (view.id) {
                R.id.picture3d_editor_id_doodle_brush_stroke -> {
                    uiStateChannel?.notify(TextUiBean(TextBeanId.BOLD_STATE, boldState = BoldStateEntry.NORMAL))
                }

                R.id.picture3d_editor_id_doodle_brush_background_fill -> {
                    uiStateChannel?.notify(TextUiBean(TextBeanId.IS_ADD_BG, isAddBg = false))
                }
            }
        }
    }

    private val colorItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener<ImageViewData> {
        override fun onItemClick(view: View?, position: Int, data: ImageViewData?) {
            // The tapped position is sent as the color index. The highlight and the overlay colors
            // change only when the COLOR_INDEX state comes back through textUiBeanObserver.
            uiStateChannel?.notify(TextUiBean(TextBeanId.COLOR_INDEX, colorIndex = position))
        }

        override fun onItemSelected(view: View?, position: Int, data: ImageViewData?) {
        }

        override fun onItemUnselected(view: View?, position: Int, data: ImageViewData?) {
        }
    }

    /**
     * Each published list replaces the adapter data in full.
     */
    private val menuListObserver: (List<EditorMenuItemViewData>) -> Unit = { list ->
        GLog.d(TAG, 3, MenuListChangedLogMessage(list))
        menuAdapter.setData(list)
    }

    private val colorListObserver: (List<ImageViewData>) -> Unit = { list ->
        GLog.d(TAG, 3, ColorListChangeLog(list))
        colorAdapter.setData(list)
    }

    private val textUiBeanObserver: (TextUiBean) -> Unit = { textUiBean ->
        when (textUiBean.id) {
            // setBoldState and setAddBg return early while the menu list is empty. The color
            // select and the applyColorEntry call below still run, so the overlay gets its colors
            // even before the menu arrives.
            TextBeanId.INIT_DATA -> {
                setBoldState(textUiBean.boldState)
                setAddBg(textUiBean.isAddBg)
                textUiBean.colorIndex.also { index ->
                    GLog.d(TAG, 3, ColorIndexChangedLog(index, textUiBean.isAddBg))
                    colorAdapter.select(index)
                }
                applyColorEntry(textUiBean.isAddBg)
            }

            TextBeanId.BOLD_STATE -> {
                setBoldState(textUiBean.boldState)
            }

            TextBeanId.IS_ADD_BG -> {
                setAddBg(textUiBean.isAddBg)
            }

            TextBeanId.COLOR_INDEX -> {
                textUiBean.colorIndex.also { colorIndex ->
                    GLog.d(TAG, 3, ColorIndexChangedLog(colorIndex, textUiBean.isAddBg))
                    colorAdapter.select(colorIndex)
                }
                applyColorEntry(textUiBean.isAddBg)
            }

            // Creates the text box only once, guarded by viewCreated. While the overlay animation
            // runs, creation is put off and viewCreated stays false, so a later receive or
            // createViewIfNeed can still create it.
            TextBeanId.BITMAP_SINK_RECEIVE -> {
                if (!viewCreated) {
                    // 动画已经运行就先不创建文本框（等动画结束后再创建）
                    if (doodleTextView.isAnimationRunning) {
                        doodleTextView.setAnimationEndListener(TextSectionCallbacks(this))
                    } else {
                        // Clears any end listener left by an earlier deferred receive before
                        // creating the box directly.
                        doodleTextView.setAnimationEndListener(null)
                        doodleTextView.createAndSelectTextView()
                        viewCreated = true
                    }
                }
            }

            else -> {
                GLog.w(TAG, 3) { "[textUiBeanReq] do nothing. id: ${textUiBean.id}" }
            }
        }
    }

    /** Creates and selects the text box once, after the animation that held it back has ended. */
    internal fun createViewIfNeed() {
        // Shares the viewCreated flag with BITMAP_SINK_RECEIVE, so whichever path runs first
        // creates the box and the other does nothing.
        if (!viewCreated) {
            doodleTextView.createAndSelectTextView()
            viewCreated = true
        }
    }

    private val previewRenderStateObserver: (PreviewRenderState) -> Unit = { renderState ->
        if (renderState is PreviewRenderState.RenderEnd) {
            doodleTextView.invalidate()
        }
    }

    /**
     * Initialized after the other properties but during construction, so its drawables are ready
     * when onCreate reads them, and onDestroy releases them.
     */
    private val iconPack: BitmapIconPack = BitmapIconPack(activity)
}
