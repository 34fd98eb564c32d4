/*
 * Runs the eliminate page's view side. onCreate builds an effect view over the base UI, which also
 * serves as the path painter, a state capsule in the preview area, a tips bubble anchored on that
 * capsule, and the menu list. It then opens the notifier channels and subscribes observers on the
 * EliminateVM topics. A finished stroke goes out on the request channel, and eliminate and
 * passerby status updates come back through the observers to drive the capsule, the effect
 * animations and interactionEnabled, which gates painting. pendingAction and delayedNotifyJob
 * carry a passerby click across a running detection and a delay, and onDestroy must undo every
 * subscription and drop the channels.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.tooltips.COUIToolTips
import com.oplus.aiunit.vision.ClickDispatcher
import com.oplus.aiunit.vision.DelayedEliminateNotifier
import com.oplus.aiunit.vision.EditorCallbackDispatcher
import com.oplus.aiunit.vision.EliminateSectionTask
import com.oplus.aiunit.vision.MultiTypeClickListener
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animation.LoadingTimer
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyTips
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEliminateEffectView
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminatePathListener
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.EliminateStateView
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.IEliminatePathPainter
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The eliminate page's section (AI, magic and passerby eliminate, see [AIEliminateStrategy] and
 * MagicEliminateStrategy). It lays the eliminate effect view over the preview, which paints the
 * user's path and plays the layer detect / eliminate animations, shows the eliminate menu and the
 * state capsule, and talks to [EliminateVM] over its topics: the painted path goes to
 * "EliminateVM/RequestEliminate", menu clicks to "EliminateVM/MenuClick", and the VM answers with
 * "EliminateVM/EliminateStatus" and "EliminateVM/PasserbyStatus".
 */
class EliminateSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {

    companion object {
        const val TAG = "EliminateSection"

        val SPEC = SectionSpec(EliminateSection::class.java)

        /** A passerby detection shorter than this shows no loading animation (onLoadingSkip). */
        private const val PASSERBY_LOADING_DELAY = 300L

        /** Time the preview takes to settle before the effect view reads the image rect again. */
        private const val REFRESH_DELAY = 300L
    }

    /** Effect view over the preview: paints the path and plays the detect / eliminate effects. */
    var eliminateEffectView: AIEliminateEffectView? = null

    /** What paints the user's path; the effect view, as a view added over the base UI. */
    var pathPainter: IEliminatePathPainter? = null

    /**
     * State capsule in the preview area; its clicks go through a MultiTypeClickListener, and it is
     * the anchor of the tips bubble.
     */
    var stateView: EliminateStateView? = null

    /** Passerby tips bubble, shown over [toolTipsAnchor]. */
    var toolTips: COUIToolTips? = null

    /**
     * Set to stateView in onCreate, so the bubble points at the capsule.
     */
    var toolTipsAnchor: View? = null

    /** "EliminateVM/MenuClick": the id of a clicked menu item. */
    var notifierChannel: NotifierChannel<Unit>? = null

    /** "EliminateVM/EliminateAllPasserby": the state capsule clicked while it offers passerby eliminate. */
    var passerbyClickChannel: NotifierChannel<Unit>? = null

    /** "EliminateVM/CancelEliminate": the state capsule clicked while eliminating. */
    var stateClickChannel: NotifierChannel<Unit>? = null

    /** "EliminateVM/CompleteStart": the pre-complete layer shows, the preview texture resumes. */
    var preCompleteLayerShowNotifier: NotifierChannel<Unit>? = null

    /** "EliminateVM/CompleteEnd": the complete animation ended, the result is committed. */
    var completeAnimationEndNotifier: NotifierChannel<Unit>? = null

    /**
     * pathListener sends each finished stroke on this channel; it is nulled in onDestroy, so a
     * stroke ending after that sends nothing.
     */
    private var requestEliminateChannel: NotifierChannel<Unit>? = null

    /**
     * Created in onCreate only when the content layout holds an EditorLinearListView with the
     * eliminate list id; menuObserver does nothing while it is null.
     */
    private var menuAdapter: EliminateMenuAdapter? = null

    /** A click that waits for the running passerby detection (see [onEliminateClick]). */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Last value of the PasserbyTips topic; onPasserbyDetectFinished shows tips only once some
     * tips have arrived.
     */
    private var lastPasserbyTips: PasserbyTips? = null

    /**
     * At most one delayed notify is live: onEliminateClick cancels the previous job before
     * launching a new one, and onDestroy cancels it.
     */
    private var delayedNotifyJob: Job? = null

    /** Touches on the effect view (painting a path) are taken only while interaction is enabled. */
    var interactionEnabled: Boolean = true
        set(value) {
            // The flag is also pushed to the effect view, so the view stops or resumes taking
            // touches at once; before onCreate the view is null and only the field changes.
            field = value
            eliminateEffectView?.touchable = value
        }

    /**
     * Started on DETECT_START and ended by a detect result in onPasserbyStatusChanged; cancelled
     * in onDestroy so no callback fires after teardown.
     */
    private val passerbyLoadingTimer = LoadingTimer(PASSERBY_LOADING_DELAY, EliminateSectionLoadingListener(this))

    /**
     * Hooked onto the effect view in onCreate.
     */
    private val pathListener = object : EliminatePathListener {
        // Starting a new stroke closes the passerby tips bubble.
        override fun onPathStart() {
            dismissToolTips()
        }

        override fun onPathCancel() {
            GLog.d(TAG, "onPathCancel")
        }

        override fun onPathEnd(entry: EliminatePath?) {
            // A stroke that ends with a null path sends no request.
            entry ?: return
            requestEliminateChannel?.notify(entry)
        }
    }

    private val menuObserver: (List<EditorMenuItemViewData>) -> Unit = { items ->
        menuAdapter?.setData(items)
    }

    /**
     * Each new type re-inits the effect view with the preview image size in whole pixels,
     * truncated by toInt: an image rect 1080.7 wide gives 1080. With no gesture animator or rect
     * the size is 0 x 0.
     */
    private val eliminateTypeObserver: (EliminateType) -> Unit = { type ->
        val imageRect = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.imageRect
        eliminateEffectView?.init(type, imageRect?.width()?.toInt() ?: 0, imageRect?.height()?.toInt() ?: 0)
    }

    private val eliminateStatusObserver: (EliminateStatus) -> Unit = { status ->
        onEliminateStatusChanged(status)
    }

    private val passerbyStatusObserver: (PasserbyStatus) -> Unit = { status ->
        onPasserbyStatusChanged(status)
    }

    private val passerbyTipsObserver: (PasserbyTips) -> Unit = { tips ->
        lastPasserbyTips = tips
    }

    /**
     * The landscape editor gets its own toolbar layout; either one is placed in the toolbar
     * container returned below.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_eliminate_pen_toolbar_landscape
        } else {
            R.layout.picture3d_editor_eliminate_pen_toolbar
        }
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    override fun onCreate() {
        super.onCreate()
        // Without a context nothing is built and nothing is subscribed, so every view and channel
        // field stays null and later calls fall through their null checks.
        val context = sectionBus.hostInstance.context ?: return
        AIEliminateEffectView(context).also { view ->
            eliminateEffectView = view
            pathPainter = view
            // The preview's gesture animator is handed to the effect view only when one is already
            // published; otherwise the view gets none here.
            vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")?.let { view.setGestureAnimator(it) }
            view.setSimpleGestureListener(PreviewScaleRotateGestureListener())
            view.setEliminatePathListener(pathListener)
            view.eliminateEffectListener = EliminateSectionEliminateEffectListener(this)
            view.layerDetectEffectListener = EliminateSectionLayerDetectListener(this)
            // Added to the base UI together with the compare button view taken from the root view.
            addExtraViewToBaseUIView(view, sectionBus.rootView.findViewById(R.id.compare_button))
        }
        stateView = EliminateStateView(context).also { view ->
            view.setOnClickListener(MultiTypeClickListener(view, this, 25))
            addExtraViewToPreviewArea(view)
        }
        toolTipsAnchor = stateView
        // Built once here; dismissToolTips closes it, and its close icon goes through an
        // EditorCallbackDispatcher.
        toolTips = COUIToolTips(context).apply {
            setContent(context.getString(R.string.picture3d_editor_text_eliminate_eliminate_all_passerby))
            setOnCloseIconClickListener(EditorCallbackDispatcher(this@EliminateSection, 0))
        }
        (sectionContentView?.findViewById<View>(R.id.eliminate_horizontal_list) as? EditorLinearListView)?.let { listView ->
            @Suppress("UNCHECKED_CAST")
            val items = vBus.get<List<EditorMenuItemViewData>>("EliminateVM/EliminateMenu")
            // The adapter starts with the menu's current value, and menuObserver replaces its data
            // on later publishes.
            val adapter = EliminateMenuAdapter(context, items)
            adapter.setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
                override fun onItemClick(itemView: View?, position: Int, item: EditorMenuItemViewData?) {
                    // The click sends the item's viewId; notifierChannel is read at click time, so
                    // it being opened after this block does not matter.
                    item?.let { notifierChannel?.notify(it.viewId) }
                }

                override fun onItemSelected(itemView: View?, position: Int, item: EditorMenuItemViewData?) = Unit

                override fun onItemUnselected(itemView: View?, position: Int, item: EditorMenuItemViewData?) = Unit
            })
            listView.setAdapter(adapter)
            menuAdapter = adapter
        }
        sectionContentView?.findViewById<View>(R.id.editor_eliminate_watermark_iv)
            ?.setOnClickListener(ClickDispatcher(this, 0))

        // Every channel and observer opened here has its matching close in onDestroy; a new topic
        // must be added in both places.
        with(vBus) {
            notifierChannel = subscribeR("EliminateVM/MenuClick")
            passerbyClickChannel = subscribeR("EliminateVM/EliminateAllPasserby")
            stateClickChannel = subscribeR("EliminateVM/CancelEliminate")
            preCompleteLayerShowNotifier = subscribeR("EliminateVM/CompleteStart")
            completeAnimationEndNotifier = subscribeR("EliminateVM/CompleteEnd")
            requestEliminateChannel = subscribeR("EliminateVM/RequestEliminate")
            subscribeT("EliminateVM/EliminateMenu", menuObserver)
            subscribeT("EliminateVM/EliminateType", eliminateTypeObserver)
            subscribeT("EliminateVM/EliminateStatus", eliminateStatusObserver)
            subscribeT("EliminateVM/PasserbyStatus", passerbyStatusObserver)
            subscribeT("EliminateVM/PasserbyTips", passerbyTipsObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer and the delayed job are stopped first, so neither calls back into views that
        // are being removed.
        passerbyLoadingTimer.cancelTiming()
        delayedNotifyJob?.cancel()
        dismissToolTips()
        with(vBus) {
            unsubscribeR("EliminateVM/MenuClick", notifierChannel)
            unsubscribeR("EliminateVM/EliminateAllPasserby", passerbyClickChannel)
            unsubscribeR("EliminateVM/CancelEliminate", stateClickChannel)
            unsubscribeR("EliminateVM/CompleteStart", preCompleteLayerShowNotifier)
            unsubscribeR("EliminateVM/CompleteEnd", completeAnimationEndNotifier)
            unsubscribeR("EliminateVM/RequestEliminate", requestEliminateChannel)
            unsubscribe("EliminateVM/EliminateMenu", menuObserver)
            unsubscribe("EliminateVM/EliminateType", eliminateTypeObserver)
            unsubscribe("EliminateVM/EliminateStatus", eliminateStatusObserver)
            unsubscribe("EliminateVM/PasserbyStatus", passerbyStatusObserver)
            unsubscribe("EliminateVM/PasserbyTips", passerbyTipsObserver)
        }
        // Only the state capsule is removed from the preview area here.
        stateView?.let { removeExtraViewFromPreviewArea(it) }
        EliminateSectionTask(this, 0).run()
        // Channels are nulled after unsubscribing, so late listener callbacks (stroke end, menu
        // click) notify nothing.
        notifierChannel = null
        passerbyClickChannel = null
        stateClickChannel = null
        preCompleteLayerShowNotifier = null
        completeAnimationEndNotifier = null
        requestEliminateChannel = null
    }

    /**
     * The passerby entry: the menu click for [R.id.picture3d_editor_id_eliminate_passers] is sent a
     * moment later, after the tips bubble has gone.
     */
    fun onEliminateClick() {
        // The bubble is closed even when the click has to wait.
        dismissToolTips()
        // While the passerby detection runs the click waits and is replayed when it finishes.
        if (!interactionEnabled) {
            // Only the latest waiting click is kept. runPendingAction replays it through this same
            // method once detection ends.
            pendingAction = { onEliminateClick() }
            return
        }
        // A repeated click restarts the delay instead of sending twice.
        delayedNotifyJob?.cancel()
        // Launched in the activity's lifecycle scope on the UI dispatcher, so it is also cancelled
        // when that lifecycle is destroyed.
        delayedNotifyJob = activity.lifecycleScope.launch(Dispatchers.UI) {
            DelayedEliminateNotifier(this@EliminateSection).invoke(this)
        }
    }

    fun dismissToolTips() {
        toolTips?.dismissImmediately()
    }

    /** Re-reads the image rect once the preview has settled (after a size or scale change). */
    fun refreshAfterDelay() {
        // It does no waiting itself; the delay is up to whoever calls it.
        eliminateEffectView?.updateImageRect()
        eliminateEffectView?.invalidate()
    }

    /** Lays the effect view out again after the preview area changed. */
    fun updateAfterDelay() {
        eliminateEffectView?.updateLayout()
    }

    /** Runs the action that waited for the passerby detection to finish. */
    fun runPendingAction() {
        // The field is cleared before the action runs. A replayed onEliminateClick that queues
        // itself again (interaction still off) therefore keeps its new action instead of having it
        // wiped.
        val action = pendingAction
        pendingAction = null
        action?.invoke()
    }

    /** The state capsule follows the passerby detection: recognizing, passersby found, none found. */
    fun updatePasserbyDetectViewState(status: PasserbyStatus) {
        GLog.d(TAG, 3, PasserbyStateViewLogMessage(status.layers?.hasPasserby == true, status.isDetectResult))
        val view = stateView ?: return
        // Order matters. DETECT_START wins even if the layers report passersby; then any layers
        // with passersby; else the empty state, which also covers null layers.
        when {
            status.state == PasserbyState.DETECT_START -> view.enterPasserbyRecognizeState()
            status.layers?.hasPasserby == true -> view.enterHasPasserbyState()
            else -> view.enterNoPasserbyState()
        }
    }

    /** Failed detections tell the user why. */
    fun toastPasserbyDetectError(state: PasserbyState) {
        // The network, content-sensitive and unknown errors share one "for the moment" text; any
        // other state returns without a toast.
        val textResId = when (state) {
            PasserbyState.ERROR_NETWORK_UNAVAILABLE -> R.string.picture3d_editor_text_eliminate_can_not_eliminate_for_the_moment
            PasserbyState.ERROR_LOW_MEMORY -> R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_low_memory
            PasserbyState.ERROR_HIGH_TEMPERATURE -> R.string.picture3d_editor_text_eliminate_can_not_eliminate_because_height_temperate
            PasserbyState.NOT_SUPPORT_IMAGE_SIZE -> R.string.picture3d_editor_text_eliminate_image_universal_is_too_big
            PasserbyState.CONTENT_SENSITIVE, PasserbyState.ERROR_UNKNOWN -> R.string.picture3d_editor_text_eliminate_can_not_eliminate_for_the_moment
            else -> return
        }
        ToastUtil.showShortToast(textResId)
    }

    /**
     * Puts the detected passerby layers on the effect view. With [animate] the detected animation
     * plays, and its end finishes the detection (onLayerDetectedAnimationEnd).
     */
    fun updatePasserbyDetectEffect(status: PasserbyStatus, animate: Boolean) {
        val view = eliminateEffectView ?: return
        // Layer info and the all-layer mask are set only when passersby were found; the animation
        // or outline step below still runs either way.
        status.layers?.takeIf { it.hasPasserby }?.let { layers ->
            view.setLayerInfo(layers.layersInfo)
            layers.allMask?.let { view.setAllLayerMaskBitmap(it) }
        }
        if (animate) {
            view.detectEffect.startLayerDetectedAnimation()
        } else {
            // Without animation, the given layer ids have their outlines shown at once with true,
            // whereas SHOW_LAYER updates pass false.
            status.layerIds?.let { view.detectEffect.showLayerOutline(it, true) }
        }
    }

    /** Detection is over: the user may paint again, and the passerby tips show if there are passersby. */
    fun onPasserbyDetectFinished() {
        // Painting is re-enabled first, so the click replayed at the end finds interaction on and
        // is sent instead of queued again.
        interactionEnabled = true
        // Tips need both a received PasserbyTips and a capsule in its passerby-eliminate state;
        // the task run here is the same one SHOW_TIPS runs.
        if ((lastPasserbyTips != null) && (stateView?.isShowingEliminatePasserby() == true)) {
            EliminateSectionTask(this, 4).run()
        }
        runPendingAction()
    }

    private fun onPasserbyStatusChanged(status: PasserbyStatus) {
        // DETECT_START updates the capsule and starts the loading timer. A later detect result
        // goes to the timer's endTiming rather than straight to the capsule, and other non-result
        // states update the capsule directly.
        when (status.state) {
            PasserbyState.DETECT_START -> {
                updatePasserbyDetectViewState(status)
                passerbyLoadingTimer.startTiming(status)
            }
            // SHOW_LAYER and HIDE_LAYER toggle outlines for the given ids with false, and do
            // nothing when layerIds is null.
            PasserbyState.SHOW_LAYER -> status.layerIds?.let { eliminateEffectView?.detectEffect?.showLayerOutline(it, false) }
            PasserbyState.HIDE_LAYER -> status.layerIds?.let { eliminateEffectView?.detectEffect?.hideLayerOutline(it, false) }
            PasserbyState.SHOW_TIPS -> EliminateSectionTask(this, 4).run()
            PasserbyState.HIDE_TIPS -> dismissToolTips()
            else -> if (status.isDetectResult) {
                passerbyLoadingTimer.endTiming(status)
            } else {
                updatePasserbyDetectViewState(status)
            }
        }
    }

    /**
     * Painting is off from LAYER_RECOGNIZE_START until RESULT_SAVED or a failed state; both clear
     * the effect view and turn painting on again.
     */
    private fun onEliminateStatusChanged(status: EliminateStatus) {
        val effectView = eliminateEffectView
        val layerIds = status.layerInfoList.map { it.id }
        when (status.eliminateState) {
            EliminateState.LAYER_RECOGNIZE_START -> {
                interactionEnabled = false
                stateView?.enterLayerRecognizingState()
            }
            EliminateState.LAYER_RECOGNIZED, EliminateState.MAGIC_ELIMINATE_START -> {
                interactionEnabled = false
                stateView?.enterEliminatingState()
                // The animation receives the state's ordinal, so reordering the EliminateState
                // entries changes the value it gets.
                effectView?.eliminateEffect?.startEliminateAnimation(layerIds, status.eliminateState.ordinal)
            }
            EliminateState.PRE_COMPLETE_RESULT -> effectView?.eliminateEffect?.startPreCompleteAnimation(status.layerInfoList)
            EliminateState.FINAL_RESULT -> effectView?.eliminateEffect?.startCompleteAnimation()
            EliminateState.RESULT_SAVED -> {
                effectView?.clearContent()
                interactionEnabled = true
                // The task is posted REFRESH_DELAY (300 ms) after the effect view is cleared.
                postDelayed(EliminateSectionTask(this, 1), REFRESH_DELAY)
            }
            else -> if (status.eliminateState.isFailed) {
                effectView?.eliminateEffect?.cancelEliminateAnimation(layerIds)
                effectView?.clearContent()
                interactionEnabled = true
            }
        }
    }
}
