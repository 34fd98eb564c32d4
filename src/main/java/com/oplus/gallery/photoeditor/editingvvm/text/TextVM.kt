/*
 * Runs the text-overlay editing panel through a bus of named channels. onCreate registers these
 * channels: the "TextVM/UiState" duplex channel, the menu and colour list publishers, and repliers
 * for the doodle listener, current colour, empty record, undo and redo. It also installs a
 * one-shot bitmap sink. Requests on the UI-state channel are dispatched by id: INIT_DATA publishes
 * both lists and builds colorPairs, and the other ids change one field of the current TextUiBean.
 * Undo, redo and confirm delegate to the DoodleEventListener the view supplies, and confirm is
 * reachable only between onResume and onPause.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import com.oplus.aiunit.vision.ColorIdNotFoundLog
import com.oplus.aiunit.vision.DoodleFocusLog
import com.oplus.aiunit.vision.EditorResultStateLog
import com.oplus.aiunit.vision.EmptyStackNotifyLog
import com.oplus.aiunit.vision.InitDataLogMessage
import com.oplus.aiunit.vision.NotifyInitDataStartMessage
import com.oplus.aiunit.vision.TextOverlayUploader
import com.oplus.aiunit.vision.TextVmDeleteTextureAction
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry.BoldStateEntry
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry.ColorEntry
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.common.drawable.TextDrawable
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.operating.EmptyRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType

/**
 * Every path passed to register, get, subscribe and unregister must match exactly across these
 * members, because the bus links senders and handlers only by these strings.
 */
class TextVM(editingVM: EditingVM) : EditingSubVM(editingVM) {
    companion object {
        const val TAG = "TextVM"
    }

    /**
     * Assigned in onCreate; until then, or when vmBus is null, the ?. calls make every publish a
     * no-op.
     */
    private var menuItemListPublisher: PublisherChannel<List<EditorMenuItemViewData>>? = null

    private var colorItemListPublisher: PublisherChannel<List<ImageViewData>>? = null

    private var uiBeanChannel: PublisherChannel<TextUiBean>? = null

    private var doodleEventListener: DoodleEventListener? = null

    /**
     * Replier for requests on "TextVM/UiState". INIT_DATA builds data, FOCUS_CHANGED derives three
     * settings from a drawable, and the remaining ids forward one field to the matching notify
     * method.
     */
    private val textUiBeanReplier = object : SingleArgReplierChannel<TextUiBean, Unit>() {
        override fun onSingleReply(arg: TextUiBean) {
            when (arg.id) {
                TextBeanId.INIT_DATA -> {
                    // 初始化数据
                    GLog.d(TAG, 3, NotifyInitDataStartMessage)
                    // The menu is built from three parallel resource arrays (ids, icons, texts),
                    // so the arrays must have matching order and length.
                    menuItemListPublisher?.publish(
                        EditorUIConfig.initEditorMenuAdapterData(
                            app,
                            R.array.picture3d_editor_array_doodle_text_state_id_array,
                            R.array.picture3d_editor_array_doodle_text_state_icon_array,
                            R.array.picture3d_editor_array_doodle_text_state_text_array
                        )
                    )
                    // May return null, and then no colour list is published at all.
                    val colorEntryList = EditorUIConfig.initAdapterDataDescription(
                        app,
                        R.array.picture3d_editor_array_doodle_brush_color_id_array,
                        R.array.picture3d_editor_array_doodle_brush_color_icon_array,
                        R.array.picture3d_editor_array_doodle_brush_color_string_array,
                    )
                    colorEntryList?.let { colorItemListPublisher?.publish(it) }
                    // The same id array is walked again so that colorPairs follows the order of
                    // the published colour items, and a colour item index also selects its pair.
                    val idArray = ResourceUtils.getResourceIdArrays(
                        app,
                        R.array.picture3d_editor_array_doodle_brush_color_id_array
                    )
                    // Each pair holds a main colour and a partner colour. For most ids the partner
                    // is white; the white id is paired with black.
                    val newColors = mutableListOf<Pair<ColorEntry, ColorEntry>>()
                    idArray?.forEachIndexed { _, idValue ->
                        var colorPair: Pair<ColorEntry, ColorEntry>? = null
                        // textColor is the shared ColorEntry.WHITE object, so every pair below
                        // uses the same white instance as its second element.
                        val textColor = ColorEntry.WHITE.apply { setColor(app.getColor(R.color.picture3d_brush_color_white)) }
                        when (idValue) {
                            R.id.picture3d_editor_id_doodle_brush_color_red -> {
                                colorPair = ColorEntry.RED to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_red))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_orange -> {
                                colorPair = ColorEntry.ORANGE to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_orange))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_yellow -> {
                                colorPair = ColorEntry.YELLOW to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_yellow))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_green -> {
                                colorPair = ColorEntry.GREEN to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_green))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_dark_green -> {
                                colorPair = ColorEntry.DARK_GREEN to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_dark_green))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_blue -> {
                                colorPair = ColorEntry.BLUE to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_blue))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_dark_blue -> {
                                colorPair = ColorEntry.DARK_BLUE to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_dark_blue))
                            }
                            R.id.picture3d_editor_id_doodle_brush_color_purple -> {
                                colorPair = ColorEntry.PURPLE to textColor
                                colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_purple))
                            }
                            else -> {
                                // Ids not matched in the first group fall into this nested when.
                                // The white entry is set to the white resource again before the
                                // second group is matched.
                                textColor.setColor(app.getColor(R.color.picture3d_brush_color_white))
                                when (idValue) {
                                    R.id.picture3d_editor_id_doodle_brush_color_ultramarine_purple -> {
                                        colorPair = ColorEntry.ULTRAMARINE_PURPLE to textColor
                                        colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_ultramarine_purple))
                                    }
                                    R.id.picture3d_editor_id_doodle_brush_color_violet -> {
                                        // The violet id maps to PURPLE_GRAY and the purple_gray
                                        // colour resource, not to a violet entry.
                                        colorPair = ColorEntry.PURPLE_GRAY to textColor
                                        colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_purple_gray))
                                    }
                                    R.id.picture3d_editor_id_doodle_brush_color_black -> {
                                        colorPair = ColorEntry.BLACK to textColor
                                        colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_black))
                                    }
                                    R.id.picture3d_editor_id_doodle_brush_color_gray -> {
                                        colorPair = ColorEntry.GRAY to textColor
                                        colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_gray))
                                    }
                                    R.id.picture3d_editor_id_doodle_brush_color_white -> {
                                        // For white the order flips: white is first and black
                                        // second. FOCUS_CHANGED therefore matches a white text or
                                        // background against the first element.
                                        colorPair = textColor to ColorEntry.BLACK
                                        colorPair.first.setColor(app.getColor(R.color.picture3d_brush_color_white))
                                        colorPair.second.setColor(app.getColor(R.color.picture3d_brush_color_black))
                                    }
                                    else -> {
                                        // No pair is added for an unknown id, so every later pair
                                        // sits one index lower than its position in the id array.
                                        GLog.w(TAG, 3, ColorIdNotFoundLog)
                                    }
                                }
                            }
                        }
                        colorPair?.let { newColors.add(it) }
                    }
                    // Replaced as a whole. Readers of colorPairs see an empty list until INIT_DATA
                    // has run.
                    colorPairs = newColors
                    // The new bean carries only the INIT_DATA id. Every other field takes
                    // TextUiBean's defaults rather than the earlier state.
                    val newUiBean = TextUiBean().apply {
                        this.id = TextBeanId.INIT_DATA
                    }
                    GLog.d(TAG, 3, InitDataLogMessage(newUiBean))
                    uiBeanChannel?.publish(newUiBean)
                }
                TextBeanId.BOLD_STATE -> {
                    notifyChangeBoldState(arg.boldState)
                }
                TextBeanId.IS_ADD_BG -> {
                    notifyChangeBackground(arg.isAddBg)
                }
                TextBeanId.COLOR_INDEX -> {
                    notifyChangeColorIndex(arg.colorIndex)
                }
                // Syncs the panel to the focused drawable. Example: a drawable with background
                // BLUE and white text gives isAddBg true, bold NORMAL if it is not a TextDrawable,
                // and the index of the pair whose first element is BLUE. A null drawable changes
                // nothing.
                TextBeanId.FOCUS_CHANGED -> {
                    val drawable = arg.doodleDrawable
                    GLog.d(TAG, 3, DoodleFocusLog(drawable))
                    drawable?.let {
                        val isAddBg = it.backgroundColorEntry != ColorEntry.TRANSPARENT
                        notifyChangeBackground(isAddBg)
                        val boldStateEntry = (it as? TextDrawable)?.boldStateEntry ?: BoldStateEntry.NORMAL
                        notifyChangeBoldState(boldStateEntry)
                        // The background colour is matched when a background is on, otherwise the
                        // text colour is matched. When no pair matches, the colour index stays as
                        // it was.
                        colorPairs.forEachIndexed { index, colorPair ->
                            if (isAddBg) {
                                if (it.backgroundColorEntry == colorPair.first) {
                                    notifyChangeColorIndex(index)
                                }
                            } else {
                                if (it.colorEntry == colorPair.first) {
                                    notifyChangeColorIndex(index)
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Any other id is logged and ignored.
                    GLog.w(TAG, 3) { "[textUiBeanReq] do nothing. id: ${arg.id}" }
                }
            }
        }
    }

    /**
     * Keeps the listener supplied by the doodle view. Undo, redo and confirm go through it, and
     * onDestroy clears it.
     */
    private val doodleEventListenerReplier = object : SingleArgReplierChannel<DoodleEventListener, Unit>() {
        override fun onSingleReply(arg: DoodleEventListener) {
            GLog.d(TAG, 3) { "[setDoodleEventListenerRep] set doodle listener" }
            doodleEventListener = arg
        }
    }

    /**
     * Returns the pair at the colour index held in the current UI state, or in a default bean when
     * the bus has none. The index must fall within colorPairs, so INIT_DATA has to run first.
     */
    private val currentColorEntryReplier = object : EmptyArgReplierChannel<Pair<ColorEntry, ColorEntry>>() {
        override fun onEmptyReply(): Pair<ColorEntry, ColorEntry> {
            val uiBean = vmBus?.get<TextUiBean>("TextVM/UiState") ?: TextUiBean()
            return colorPairs[uiBean.colorIndex]
        }
    }

    /**
     * Filled only by INIT_DATA, in the order of the colour id array.
     */
    private var colorPairs: List<Pair<ColorEntry, ColorEntry>> = emptyList()

    /**
     * Emits an EmptyRecord named after the text effect with ONLY_RECORD, on the bus's request.
     */
    private val emptyRecordReplier = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            emitRecord(EmptyRecord(AvEffect.TextEffect.name), OperatingType.ONLY_RECORD)
        }
    }

    /**
     * Undo happens inside the doodle listener. The caller gets onResult(false) on every call, even
     * when no listener has been set.
     */
    private val undoReplier = object : SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(arg: OperatingResultListener) {
            doodleEventListener?.undo()
            arg.onResult(false)
        }
    }

    /**
     * Mirrors undoReplier: redo is left to the doodle listener, and false is reported in every
     * case.
     */
    private val redoReplier = object : SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(arg: OperatingResultListener) {
            doodleEventListener?.redo()
            arg.onResult(false)
        }
    }

    // 确认回调
    private val confirmReplier =
        object : SingleArgReplierChannel<ExitPageListener, Unit>() {
            @Suppress("LongMethod")
            override fun onSingleReply(arg: ExitPageListener) {
                // 需要判断是否有修改
                if (doodleEventListener?.isDirty == false) {
                    GLog.d(TAG, 3, EmptyStackNotifyLog)
                    arg.onExitPage(false)
                    return
                }
                // The overlay bitmap drawn by the doodle layer. A null or recycled bitmap ends
                // confirm without uploading.
                val bitmap = doodleEventListener?.getTextOverlayBitmap()
                if (bitmap == null || bitmap.isRecycled) {
                    // 无可用位图，直接退出
                    arg.onExitPage(false)
                    return
                }
                // 添加监听
                vmBus?.subscribeT("Pipeline/EditorResultState", editorResultStateListener)
                // The ExitPageListener goes into the uploader, so the page exits from that task
                // rather than here.
                editingVM.submitOnGLIdle(TextOverlayUploader(this@TextVM, bitmap, arg))
            }
        }

    /**
     * -1 means unset. editorResultStateListener submits the texture-delete action only when this
     * holds another value.
     */
    internal var colorIndex = -1

    /**
     * One-shot handler: it logs the first result state, submits TextVmDeleteTextureAction on GL
     * idle when colorIndex is set, and then removes itself from the bus.
     */
    private val editorResultStateListener: (EditorResultState) -> Unit = {
        GLog.i(TAG, 3, EditorResultStateLog(it))
        if (colorIndex != -1) {
            editingVM.submitOnGLIdle(TextVmDeleteTextureAction(this@TextVM))
        }
        vmBus?.unsubscribe("Pipeline/EditorResultState", editorResultStateListener)
    }

    /**
     * Holds the sink added in onCreate, so onBitmapReceive can remove it from the session.
     */
    var bitmapSink: DefaultBitmapSink? = null

    /**
     * Reads the current bean from the bus, returns early when the value is unchanged, and
     * otherwise mutates that same bean and republishes it. Example: isAddBg true while the bean
     * already holds true only logs a warning.
     */
    private fun notifyChangeBackground(isAddBg: Boolean) {
        GLog.d(TAG, 3) { "[notifyChangeBackground] isAddBg: $isAddBg" }
        val uiBean = vmBus?.get<TextUiBean>("TextVM/UiState") ?: TextUiBean()
        if (uiBean.isAddBg == isAddBg) {
            GLog.w(TAG, 3) { "[notifyChangeBackground] isAddBg is same" }
            return
        }
        uiBean.id = TextBeanId.IS_ADD_BG
        uiBean.isAddBg = isAddBg
        uiBeanChannel?.publish(uiBean)
    }

    /**
     * Same pattern as notifyChangeBackground, with boldState as the field and BOLD_STATE as the
     * id.
     */
    private fun notifyChangeBoldState(state: BoldStateEntry) {
        GLog.d(TAG, 3) { "[notifyChangeBoldState] state: $state" }
        val uiBean = vmBus?.get<TextUiBean>("TextVM/UiState") ?: TextUiBean()
        if (uiBean.boldState == state) {
            GLog.w(TAG, 3) { "[notifyChangeBoldState] state is same" }
            return
        }
        uiBean.id = TextBeanId.BOLD_STATE
        uiBean.boldState = state
        uiBeanChannel?.publish(uiBean)
    }

    /**
     * Same pattern again, for colorIndex. Repeated indices from the FOCUS_CHANGED loop are dropped
     * here.
     */
    private fun notifyChangeColorIndex(index: Int) {
        GLog.d(TAG, 3) { "[notifyChangeColorIndex] index: $index" }
        val uiBean = vmBus?.get<TextUiBean>("TextVM/UiState") ?: TextUiBean()
        if (uiBean.colorIndex == index) {
            GLog.w(TAG, 3) { "[notifyChangeColorIndex] index is same" }
            return
        }
        uiBean.id = TextBeanId.COLOR_INDEX
        uiBean.colorIndex = index
        uiBeanChannel?.publish(uiBean)
    }

    /**
     * registerDuplex binds the replier and returns the publisher for the same "TextVM/UiState"
     * path. Requests and state updates therefore share that channel.
     */
    override fun onCreate() {
        super.onCreate()
        vmBus?.apply {
            this@TextVM.uiBeanChannel = registerDuplex("TextVM/UiState", textUiBeanReplier)
            this@TextVM.menuItemListPublisher = register("TextVM/MenuItemList")
            this@TextVM.colorItemListPublisher = register("TextVM/ColorItemList")

            register("TextVM/SetDoodleEventListener", doodleEventListenerReplier)
            register("TextVM/GetCurrentColorEntry", currentColorEntryReplier)
            register("TextVM/EmitEmptyRecord", emptyRecordReplier)

            register("OperatingAction/Undo", undoReplier)
            register("OperatingAction/Redo", redoReplier)
        }
        val startTime = System.currentTimeMillis()
        // Both bounds are the preview maximum length. startTime is captured only to log how long
        // the first frame took.
        val bitmapSink = DefaultBitmapSink(
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            Config.Loader.PREVIEW_PHOTO_MAX_LENGTH,
            onBitmapReceive = { _, _, _, _ ->
                GLog.d(TAG, 3) { "[onBitmapReceive] execute delay:${System.currentTimeMillis() - startTime} ms" }
                val uiBean = vmBus?.get<TextUiBean>("TextVM/UiState") ?: TextUiBean()
                uiBean.id = TextBeanId.BITMAP_SINK_RECEIVE
                uiBeanChannel?.publish(uiBean)
                this@TextVM.bitmapSink?.let { editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, it) }
            }
        )
        // The sink's callback republishes the current bean with BITMAP_SINK_RECEIVE as its id and
        // then removes the sink through the bitmapSink field set on the next line.
        editingVM.sessionProxy.addAsOnceFrameSink(IAvSink.AvSinkType.BITMAP, bitmapSink)
        this.bitmapSink = bitmapSink
    }

    /**
     * Unregisters every channel onCreate registered and drops the doodle listener. The confirm
     * channel is handled separately by onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        doodleEventListener = null
        vmBus?.apply {
            unregisterDuplexT(
                "TextVM/UiState", textUiBeanReplier, uiBeanChannel
            )
            unregisterT("TextVM/MenuItemList", menuItemListPublisher)
            unregisterT("TextVM/ColorItemList", colorItemListPublisher)
            unregister("TextVM/SetDoodleEventListener", doodleEventListenerReplier)
            unregister("TextVM/GetCurrentColorEntry", currentColorEntryReplier)
            unregister("TextVM/EmitEmptyRecord", emptyRecordReplier)
            unregister("OperatingAction/Undo", undoReplier)
            unregister("OperatingAction/Redo", redoReplier)
        }
    }

    /**
     * The confirm replier is registered only while the page is resumed, paired with onResume.
     */
    override fun onPause() {
        super.onPause()
        vmBus?.unregister("OperatingAction/Confirm", confirmReplier)
    }

    /**
     * Registered here rather than in onCreate, so OperatingAction/Confirm reaches this VM only
     * while it is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmReplier)
    }
}
