/*
 * Shows a bottom-sheet dialog that searches for cast devices, lists them, and starts or stops
 * casting from a row click or a button. startSearch records the start time, cross-fades the panel
 * back to the searching animation, asks the cast channel to search, and posts two main-thread
 * checks: showList after 2 s and searchTimeoutRunnable after 15 s. Results arrive through
 * deviceSearchedListener, which replaces searchedDevices and viewDataList and then runs
 * resetViewData and showList on the UI dispatcher; castStateListener re-marks rows as connecting,
 * connected or failed. Two 0→1 alpha animators are played forward or reversed, and one-shot
 * listeners that remove themselves chain the fades together.
 */
package com.oplus.gallery.photo_page.ui.section.castingsection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.ui.dialog.base.GalleryBottomSheetDialog
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.cast.ICastAbility
import com.oplus.gallery.framework.abilities.cast.ICastDevice
import com.oplus.gallery.framework.abilities.cast.ICastDeviceSearchListener
import com.oplus.gallery.framework.abilities.cast.IInternalCastStateListener
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.castingsection.PhotoCastingDeviceListAdapter.ViewData
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Construct with an activity context. The constructor inflates the layout, wires the buttons and
 * builds both animators, while onCreate finds the content views, registers the cast state listener
 * and starts the first search.
 */
class PhotoCastingDeviceListDialog(private val activityContext: Context) : GalleryBottomSheetDialog(
    activityContext, R.style.CastListDialog
) {
    companion object {
        /**
         * Shared by searchAnimator and deviceListAnimator, so both fades use the same easing
         * curve.
         */
        private val interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)

        private const val TAG = "CastListDialog"
        /**
         * Preference key for the uniqueKey of the last device that was marked connecting or
         * started casting; resetViewData compares every row against it to add the "recently"
         * label.
         */
        private const val SP_KEY_LAST_DEVICE_UNIQUE_KEY = "sp_key_last_device_unique_key"
        /**
         * These labels are passed to refreshList, which forwards them to the adapter's setDataSet
         * as its from argument.
         */
        const val STATE_CONNECTING = "STATE_CONNECTING"
        const val STATE_ERROR = "STATE_ERROR"
        const val STATE_CAST_START = "STATE_CAST_START"
        /**
         * 2000 ms. A non-forced showList does nothing before this much time has passed since
         * startSearch, and startSearch schedules one showList check after this delay.
         */
        private const val SHOW_DEVICE_LIST_MIN_TIME = 2000L
        /**
         * 15000 ms. Search callbacks after this are dropped, and searchTimeoutRunnable fires after
         * this delay to choose between the device list and the no-device view.
         */
        private const val SHOW_DEVICE_LIST_MAX_TIME = 15000L
    }

    /**
     * Created by the first showList call that has at least one row; while it is null, refreshList
     * does nothing and the timeout treats the search as empty.
     */
    private var adapter: PhotoCastingDeviceListAdapter? = null
    /**
     * Holds the searching and no-device content. searchAnimator drives its alpha and sets it GONE
     * when a reverse run ends.
     */
    internal var noContentLayout: FrameLayout? = null
    internal var deviceContentCard: COUICardView? = null
    private var deviceListView: COUIRecyclerView? = null
    internal var noDeviceView: COUIEmptyStateView? = null
    internal var searchingLayout: LinearLayout? = null
    internal var searchAnimationView: EffectiveAnimationView? = null

    // view
    internal var toolbar: COUIToolbar? = null
    private var leftButton: COUIButton? = null
    internal var centerButton: COUIButton? = null
    private var rightButton: COUIButton? = null

    /**
     * Holds the last state reported to castStateListener, including states that are only logged;
     * it is -1 before the first callback.
     */
    private var castState: Int = -1
    /** How the dialog was closed; 2 closes it without stopping the device search. */
    internal var dismissType = 0
    private var currentNavColor = 0

    /**
     * Stays -1 until startSearch sets it; every elapsed-time check in showList and
     * deviceSearchedListener measures from this value.
     */
    private var searchStartTime: Long = -1

    /**
     * Main-looper handler for the delayed showList and timeout posts; the dismiss listener clears
     * everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Rows shown by the adapter. refreshList hands the adapter a copy, so clearing or refilling
     * this list does not change the adapter's data until the next refresh.
     */
    internal val viewDataList: ArrayList<ViewData> = arrayListOf()
    /**
     * Holds the previous search result, compared with each new callback to skip lists that have
     * not changed.
     */
    private val searchedDevices = ArrayList<ICastDevice>()

    /**
     * Evaluated once, on first use in onCreate, to choose between the tablet and phone search
     * animations.
     */
    private val isTabletLazy = lazy {
        ConfigAbilityWrapper.getBoolean("is_tablet")
    }

    /**
     * Registered in init and removed in onDetachedFromWindow. Any activity resume restarts the
     * search with the ON_RESUME trigger, and any pause stops it.
     */
    internal val lifecycleListener: LifecycleListenerAdapter = object : LifecycleListenerAdapter() {
        override fun onResumed(activity: Activity) {
            super.onResumed(activity)
            startSearch(SearchTrigger.ON_RESUME)
        }

        override fun onPaused(activity: Activity) {
            super.onPaused(activity)
            stopSearch()
        }
    }

    private val deviceSearchedListener: ICastDeviceSearchListener =
        object : ICastDeviceSearchListener {
            override fun onDeviceSearched(castDevices: List<ICastDevice>) {
                val searchCostTime = System.currentTimeMillis() - searchStartTime
                // Results that arrive after the 15 s window are ignored, so they cannot change the
                // view that searchTimeoutRunnable has already chosen.
                if (searchCostTime > SHOW_DEVICE_LIST_MAX_TIME) return
                val tempList = ArrayList<ICastDevice>()
                val tempViewDataList = arrayListOf<ViewData>()
                for (device in castDevices) {
                    tempList.add(device)
                    tempViewDataList.add(ViewData(device.name, device))
                }
                val oldSize = searchedDevices.size
                // Counts as the same list only when the old list is not empty, the sizes match,
                // and every new device is already in the old list. Example: old [A,B] and new
                // [B,A] give true, while old [] and new [] give false because oldSize is 0.
                val isSame = oldSize != 0 && tempList.size == oldSize && searchedDevices.containsAll(
                    tempList
                )
                // Unchanged lists are skipped only once the 2 s window has passed. Example: an
                // identical list at 1 s is stored again, and showList returns early; the same list
                // at 3 s is only logged.
                val isFilter = searchCostTime > SHOW_DEVICE_LIST_MIN_TIME && isSame
                if (isFilter) {
                    GLog.d(
                        TAG,
                        buildString {
                            append("onDeviceSearchedListener searchedList.retainAll(tempList) is true size=")
                                .append(oldSize).append(" tempList=")
                                .append(tempViewDataList.hashCode()).append(" isSame=").append(isSame)
                        })
                } else {
                    GLog.d(
                        TAG,
                        buildString {
                            append("onDeviceSearchedListener size=").append(oldSize)
                                .append(" tempList=").append(tempViewDataList.hashCode())
                                .append(" isSame=").append(isSame)
                        })
                    // Both lists are cleared and refilled in place, so the adapter sees the new
                    // rows only after refreshList copies viewDataList.
                    searchedDevices.run {
                        clear()
                        addAll(tempList)
                    }
                    viewDataList.run {
                        clear()
                        addAll(tempViewDataList)
                    }

                    // The view work runs on the UI dispatcher. With no arguments, resetViewData
                    // applies only the recent and casting labels, and showList(false) still
                    // enforces the 2–15 s window.
                    AppScope.launch(Dispatchers.UI) {
                        resetViewData(null, null)
                        showList(false)
                    }
                }
            }
        }
    private val castStateListener: IInternalCastStateListener =
        object : IInternalCastStateListener {
            // The interface's default (decompiled into DefaultImpls) for the overload without a device.
            override fun onCastStateChanged(state: Int, errorCode: Int) =
                IInternalCastStateListener.DefaultImpls.onCastStateChanged(this, state, errorCode)

            override fun onCastStateChanged(state: Int, device: ICastDevice, errorCode: Int) {
                castState = state
                when (state) {
                    // State 2: the device's uniqueKey is saved so that it is labelled recent
                    // later, the rows are rebuilt, and the dialog closes.
                    2 -> {
                        // cast started
                        AppScope.launch(Dispatchers.UI) {
                            GLog.d(
                                TAG,
                                "castStateListener onConnected device=$device"
                            )
                            SPUtils.setString(
                                ContextGetter.context, null, SP_KEY_LAST_DEVICE_UNIQUE_KEY, device.uniqueKey
                            )
                            resetViewData()
                            refreshList(STATE_CAST_START)
                            dismiss()
                        }
                    }

                    // States 3 and 1 only log; the rows and the buttons stay unchanged.
                    3 -> {
                        GLog.d(TAG, "castStateListener STATE_CAST_END")
                    }

                    1 -> {
                        GLog.d(TAG, "castStateListener STATE_CONNECTING")
                    }

                    0 -> {
                        // connecting to the device
                        AppScope.launch(Dispatchers.UI) {
                            GLog.d(
                                TAG,
                                "castStateListener STATE_CONNECTING"
                            )
                            // The given device is labelled connecting, and every row is made
                            // unclickable, with the other rows dimmed to 0.3 alpha.
                            resetViewData(connectingCastDevice = device)
                            refreshList(STATE_CONNECTING)
                        }
                    }

                    4 -> {
                        // connection failed
                        AppScope.launch(Dispatchers.UI) {
                            GLog.d(
                                TAG,
                                "castStateListener STATE_ERROR errorCode=$errorCode"
                            )
                            // The device is passed as connectedCastDevice, which resetViewData
                            // dims and labels as failed, unless the channel reports that the
                            // device is casting.
                            resetViewData(connectedCastDevice = device)
                            refreshList(STATE_ERROR)
                        }
                    }
                }
            }
        }

    /**
     * Assigned in init before any method can use it; startSearch, showList and
     * searchTimeoutRunnable all attach one-shot listeners to it.
     */
    internal lateinit var searchAnimator: ValueAnimator
    private lateinit var deviceListAnimator: ValueAnimator

    init {
        // Reads the panel tint from the dialog style, with 0 as the default. Because
        // currentNavColor starts at 0, setNavColor is called only when the style gives a nonzero
        // colour.
        val navColor = context.obtainStyledAttributes(
            R.style.CastListDialog, intArrayOf(com.support.panel.R.attr.panelBackgroundTintColor)
        ).run {
            getColor(0, 0)
        }
        ActivityLifecycle.addListener(lifecycleListener)
        // Removes the pending showList and timeout posts, so neither runs after the dialog has
        // closed.
        setOnDismissListener {
            handler.removeCallbacksAndMessages(null)
        }
        // Only the buttons close the sheet: touches outside are ignored, dragging is turned off,
        // and the drag handle is hidden.
        setCanceledOnTouchOutside(false)
        setIsShowInMaxHeight(false)
        behavior.isDraggable = false
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.cast_list_dialog_layout, null)
        )
        dragableLinearLayout.dragView.visibility = View.INVISIBLE

        toolbar = findViewById(R.id.cast_list_dialog_toolbar)
        toolbar?.run {
            setTitle(R.string.picture_cast_search_device)
            this.setIsTitleCenterStyle(true)
        }
        leftButton = findViewById(R.id.cast_list_dialog_left_button)
        centerButton = findViewById(R.id.cast_list_dialog_center_button)
        rightButton = findViewById(R.id.cast_list_dialog_right_button)
        // Starting state: only the centre Cancel button is visible.
        updateButtons(false, false)

        if (navColor != currentNavColor) {
            currentNavColor = navColor
            setNavColor(navColor)
        }

        // A forward run makes noContentLayout visible at alpha 0 and fades it in; a reverse run
        // fades it out and sets it GONE at the end. Listeners added later run alongside these.
        searchAnimator =
            ValueAnimator.ofFloat(
                0f,
                1f
            ).apply {
                duration = 200
                interpolator = PhotoCastingDeviceListDialog.interpolator
                addUpdateListener { animator ->
                    noContentLayout?.alpha = animator.animatedValue as Float
                }
                addListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                            super.onAnimationStart(animation, isReverse)
                            if (!isReverse) {
                                noContentLayout?.alpha = 0f
                                noContentLayout?.visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                            super.onAnimationEnd(animation, isReverse)
                            if (isReverse) {
                                noContentLayout?.visibility = View.GONE
                            }
                        }
                    }
                )
            }
        // The same pattern as searchAnimator, applied to deviceContentCard: a forward run shows
        // and fades in the device list, and a reverse run fades it out and hides it.
        deviceListAnimator =
            ValueAnimator.ofFloat(
                0f,
                1f
            ).apply {
                duration = 200
                interpolator = PhotoCastingDeviceListDialog.interpolator
                addUpdateListener { animator ->
                    deviceContentCard?.alpha = animator.animatedValue as Float
                }
                addListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                            super.onAnimationStart(animation, isReverse)
                            if (!isReverse) {
                                deviceContentCard?.alpha = 0f
                                deviceContentCard?.visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                            super.onAnimationEnd(animation, isReverse)
                            if (isReverse) {
                                deviceContentCard?.visibility = View.GONE
                            }
                        }
                    }
                )
            }
    }


    /**
     * With neither flag set, only the centre Cancel button shows. With retry set, left Cancel and
     * right Retry show, and Retry restarts the search as USER_RETRY. With disconnect set, left
     * Cancel and a red Stop show; disconnect wins if both flags are true.
     */
    internal fun updateButtons(isShowRetry: Boolean, isShowDisconnect: Boolean) {
        leftButton?.run {
            text = this.resources.getString(R.string.picture_cast_operation_cancel)
            setOnClickListener { dismiss() }
            visibility = if (!isShowRetry && !isShowDisconnect) View.GONE else View.VISIBLE
        }
        centerButton?.run {
            text = this.resources.getString(R.string.picture_cast_operation_cancel)
            setOnClickListener { dismiss() }
            visibility = if (!isShowRetry && !isShowDisconnect) View.VISIBLE else View.GONE
        }
        rightButton?.run {
            if (isShowDisconnect) {
                this.visibility = View.VISIBLE
                text = this.resources.getString(R.string.picture_cast_operation_stop)
                setDrawableColor(context.getColor(com.support.appcompat.R.color.coui_color_additional_red))
                setOnClickListener {
                    // The stop callback is empty, so the dialog dismisses without waiting for the
                    // cast to stop.
                    castAbility?.castChannel?.stopCast(false, false) {}
                    dismiss()
                }
            } else if (isShowRetry) {
                this.visibility = View.VISIBLE
                text = this.resources.getString(R.string.picture_cast_operation_retry)
                setDrawableColor(
                    COUIContextUtil.getAttrColor(
                        activityContext, com.oplus.gallery.foundation.ui.R.attr.gColorPrimary
                    )
                )
                setOnClickListener { startSearch(SearchTrigger.USER_RETRY) }
            } else {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Show the device items.
     *
     * @param forceShow - force to show list view, true is force, false is default
     */
    internal fun showList(forceShow: Boolean) {
        val deviceCount = viewDataList.size
        val costTime = System.currentTimeMillis() - searchStartTime
        GLog.d(TAG, "showList size=$deviceCount searchTime=$costTime")

        // Example: a non-forced call at 2.5 s with 3 rows continues, while one at 1.5 s or 16 s
        // returns. A forced call from the timeout skips the time check but still needs at least
        // one row.
        if (deviceCount <= 0 || (!forceShow && (costTime < SHOW_DEVICE_LIST_MIN_TIME || costTime > SHOW_DEVICE_LIST_MAX_TIME))) {
            // no devices, or the search time is outside the display window
            return
        }

        if (this.adapter == null) {
            this.adapter =
                PhotoCastingDeviceListAdapter(context).apply {
                    // A click stops the search. If something is already casting, the new cast
                    // starts inside the stop callback, so it begins only after the old one has
                    // stopped.
                    this.itemClickListener = { viewData: ViewData ->
                        stopSearch()
                        castAbility?.castChannel?.let { castChannel ->
                            GLog.d(
                                TAG,
                                "showList itemClickListener, isCasting:${castChannel.isCasting()}"
                            )
                            if (castChannel.isCasting()) {
                                castChannel.stopCast(false, false) {
                                    castChannel.startCast(viewData.castDevice)
                                }
                            } else {
                                castChannel.startCast(viewData.castDevice)
                            }
                        }
                    }
                }
            // The adapter is attached only once; later calls just refresh the rows.
            deviceListView?.adapter = adapter

        }
        refreshList("showList")
        deviceListView?.visibility = View.VISIBLE

        // hide the search content, then fade in the device list
        if (noContentLayout?.visibility != View.GONE && !searchAnimator.isRunning) {
            searchAnimator.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (deviceContentCard?.visibility != View.VISIBLE && !deviceListAnimator.isRunning) {
                            deviceListAnimator.start()
                        }
                        searchAnimator.removeListener(this)
                    }
                }
            )
            searchAnimator.reverse()
        }

        // change button status
        val isCasting = castAbility?.castChannel?.isCasting() == true
        if (isCasting) {
            updateButtons(false, true)
            toolbar?.setTitle(R.string.picture_cast_change_device)
        } else {
            updateButtons(false, false)
            toolbar?.setTitle(R.string.picture_cast_choose_device)
        }
    }

    /**
     * Starts or restarts a device search, triggered from onCreate, from an activity resume, or
     * from the Retry button.
     */
    internal fun startSearch(from: SearchTrigger) {
        GLog.d(TAG, "startSearch from=$from")
        // The start time is set first, so every callback and showList check from now on measures
        // from this search. The rows are cleared, but searchedDevices keeps the previous result
        // for comparison.
        searchStartTime = System.currentTimeMillis()
        stopSearch()
        viewDataList.clear()
        toolbar?.setTitle(R.string.picture_cast_search_device)

        // Three cases. If the device list is visible, it fades out and the search content fades
        // back in. If the no-device view is visible, the search content fades out, the no-device
        // view is hidden, and the content fades in again. Otherwise, if searching is not yet shown
        // and the animator is idle, a plain forward run starts the search animation.
        if ((deviceContentCard?.visibility == View.VISIBLE)) {
            deviceListAnimator.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        GLog.d(
                            TAG,
                            "startSearch deviceContent reverse ->searchAnim onAnimationStart"
                        )
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        deviceContentCard?.visibility = View.GONE
                        deviceListAnimator.removeListener(this)

                        GLog.d(
                            TAG,
                            "startSearch deviceContent reverse ->searchAnim onAnimationEnd"
                        )
                        searchAnimator.addListener(
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    searchingLayout?.visibility = View.VISIBLE
                                    searchAnimationView?.resumeAnimation()
                                    GLog.d(
                                        TAG,
                                        "startSearch deviceContent reverse ->searchAnim start onAnimationStart"
                                    )
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    searchAnimator.removeListener(this)
                                    GLog.d(
                                        TAG,
                                        "startSearch deviceContent reverse ->searchAnim start onAnimationEnd"
                                    )
                                }
                            }
                        )
                        deviceContentCard?.let {
                            // The restart is posted to the next animation frame, and any run that
                            // is still started is ended first, so start() begins again from alpha
                            // 0.
                            ViewCompat.postOnAnimation(it) {
                                if (searchAnimator.isStarted) {
                                    searchAnimator.end()
                                }
                                searchAnimator.start()
                            }
                        }
                    }
                }
            )
            deviceListAnimator.reverse()
        } else if (noDeviceView?.visibility == View.VISIBLE) {
            searchAnimator.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                        super.onAnimationEnd(animation, isReverse)
                        GLog.d(
                            TAG,
                            "startSearch noDevice reverse ->searchAnim onAnimationEnd"
                        )
                        if (isReverse) {
                            // The no-device view is hidden only after a reverse run, so the
                            // forward run that follows shows the searching layout instead.
                            noDeviceView?.visibility = View.GONE
                        }
                        searchAnimator.removeListener(this)

                        searchAnimator.addListener(
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    searchingLayout?.visibility = View.VISIBLE
                                    searchAnimationView?.resumeAnimation()
                                    GLog.d(
                                        TAG,
                                        "startSearch noDevice reverse ->searchAnim start onAnimationStart"
                                    )
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    searchAnimator.removeListener(this)
                                    GLog.d(
                                        TAG,
                                        "startSearch noDevice reverse ->searchAnim start onAnimationEnd"
                                    )
                                }
                            }
                        )
                        // The forward fade is posted through deviceContentCard; if that view is
                        // null, the search content is not faded back in.
                        deviceContentCard?.let {
                            ViewCompat.postOnAnimation(it) {
                                if (searchAnimator.isStarted) {
                                    searchAnimator.end()
                                }
                                searchAnimator.start()
                            }
                        }
                    }
                }
            )
            // Fades noContentLayout out; the listener above then swaps the no-device view for the
            // searching layout and fades it back in.
            searchAnimator.reverse()
        } else if (searchingLayout?.visibility != View.VISIBLE && !searchAnimator.isRunning) {
            searchAnimator.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchAnimator.removeListener(this)
                        GLog.d(
                            TAG,
                            "startSearch ->searchAnim start onAnimationEnd"
                        )
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        searchingLayout?.visibility = View.VISIBLE
                        // This path uses playAnimation, while the other two paths use
                        // resumeAnimation to continue the search animation that was paused at
                        // timeout.
                        searchAnimationView?.playAnimation()
                    }
                }
            )
            searchAnimator.start()
        }

        updateButtons(false, false)
        // Only the timeout is replaced below. A showList check posted by an earlier call still
        // runs, and it is judged against the new searchStartTime.
        handler.postDelayed(
            {
                showList(false)
            },
            SHOW_DEVICE_LIST_MIN_TIME
        )

        handler.removeCallbacks(searchTimeoutRunnable)
        handler.postDelayed(
            searchTimeoutRunnable,
            SHOW_DEVICE_LIST_MAX_TIME
        )
        // The second argument is false only when the search was triggered by an activity resume.
        castAbility?.castChannel?.startSearch(deviceSearchedListener, from != SearchTrigger.ON_RESUME)
    }

    /**
     * Rebuilds each row's labels, alpha and clickability. Each row is first reset to full alpha,
     * clickable and no label, then the recent label and the connecting state are applied. Casting
     * overrides those and skips the failed check. Example: if the row is casting and also the
     * failed device, it shows "connected" at full icon alpha.
     */
    private fun resetViewData(
        connectingCastDevice: ICastDevice? = null,
        connectedCastDevice: ICastDevice? = null
    ) {
        viewDataList.forEach { vd ->
            vd.tvIconAlpha = 1f
            vd.clickable = true
            vd.description = null
            vd.nameTextViewAlpha = 1f
            vd.descriptionTextViewAlpha = 1f
            GLog.d(
                TAG,
                "resetViewData vdDevice=${vd.castDevice.hashCode()}, connectingCastDevice=${connectingCastDevice?.hashCode()}"
            )
            // The preference is read once per row; a row gets the "recently" label only if its
            // uniqueKey equals the stored key.
            if (SPUtils.getString(
                    ContextGetter.context,
                    null,
                    SP_KEY_LAST_DEVICE_UNIQUE_KEY,
                    null
                ) == vd.castDevice.uniqueKey
            ) {
                vd.description =
                    context.resources.getString(R.string.picture_cast_connect_state_recently)
            }
            if (connectingCastDevice != null) {
                vd.clickable = false
                if (vd.castDevice.uniqueKey == connectingCastDevice.uniqueKey) {
                    vd.tvIconAlpha = 1f
                    vd.description =
                        context.resources.getString(R.string.picture_cast_connect_state_connecting)
                    vd.nameTextViewAlpha = 1f
                    vd.descriptionTextViewAlpha = 1f
                    // The connecting device is also saved as the last device, so it keeps the
                    // recent label even if the connection later fails.
                    SPUtils.setString(
                        ContextGetter.context,
                        null,
                        SP_KEY_LAST_DEVICE_UNIQUE_KEY,
                        vd.castDevice.uniqueKey
                    )
                } else {
                    vd.tvIconAlpha = 0.3f
                    vd.nameTextViewAlpha = 0.3f
                    vd.descriptionTextViewAlpha = 0.3f
                }
            }
            val isDeviceCasting = castAbility?.castChannel?.isDeviceCasting(vd.castDevice) == true
            if (isDeviceCasting) {
                vd.clickable = false
                vd.tvIconAlpha = 1f
                vd.description =
                    context.resources.getString(R.string.picture_cast_connect_state_connected)
                // Skips the failed check, so a device that is casting is never shown as failed.
                return@forEach
            }
            if (vd.castDevice.uniqueKey == connectedCastDevice?.uniqueKey) {
                vd.clickable = false
                vd.tvIconAlpha = 0.3f
                vd.nameTextViewAlpha = 0.3f
                vd.descriptionTextViewAlpha = 0.3f
                vd.description =
                    context.resources.getString(R.string.picture_cast_connect_state_failed)
                return@forEach
            }
        }
    }

    /**
     * Looked up lazily from the application. If the application is not a GalleryApplication, this
     * is null and every cast call in the dialog is skipped.
     */
    internal val castAbility: ICastAbility? by lazy {
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ICastAbility::class.java)
    }

    internal fun stopSearch() {
        castAbility?.castChannel?.stopSearch()
    }

    /**
     * Runs 15 s after the latest startSearch. With no adapter or no rows, it swaps the searching
     * animation for the no-device view and shows Retry; otherwise it forces the list to show.
     */
    private val searchTimeoutRunnable = Runnable {

        //Do search timeout logic
        if (this.adapter == null || viewDataList.size <= 0) {

            //show no device
            searchAnimator.addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The search animation is paused rather than stopped, so a later
                        // startSearch can call resumeAnimation on it.
                        searchAnimationView?.pauseAnimation()
                        searchingLayout?.visibility = View.GONE
                        deviceContentCard?.visibility = View.GONE
                        searchAnimator.removeListener(this)
                        GLog.d(
                            TAG,
                            "onHandleSearchOverTimeRunnable size <= 0 searchAnim->noDevice reverse onAnimationEnd"
                        )

                        searchAnimator.addListener(
                            object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    super.onAnimationStart(animation)
                                    noDeviceView?.run {
                                        this.visibility = View.VISIBLE
                                        this.playAnimation()
                                    }
                                    GLog.d(
                                        TAG,
                                        "onHandleSearchOverTimeRunnable size <= 0 searchAnim->noDevice start onAnimationStart"
                                    )
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    searchAnimator.removeListener(this)
                                    GLog.d(
                                        TAG,
                                        "onHandleSearchOverTimeRunnable size <= 0 searchAnim->noDevice start onAnimationEnd"
                                    )
                                }
                            }
                        )
                        deviceContentCard?.let {
                            ViewCompat.postOnAnimation(it) {
                                if (searchAnimator.isStarted) {
                                    searchAnimator.end()
                                }
                                searchAnimator.start()
                            }
                        }
                    }
                }
            )
            searchAnimator.reverse()
            // The buttons change right away and do not wait for the fade to finish.
            updateButtons(true, false)
        } else {
            // The list is forced because the elapsed time may already be just past the 15 s limit
            // that a non-forced showList call would reject.
            showList(true)
        }
    }

    /**
     * Gives the adapter a fresh copy of viewDataList, first for diffAnim and then for setDataSet
     * with the caller's label.
     */
    private fun refreshList(text: String) {
        adapter?.let { currentAdapter ->
            val list = ArrayList<ViewData>()
            list.addAll(viewDataList)
            currentAdapter.diffAnim(list)
            currentAdapter.setDataSet(list, from = text)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GLog.d(
            TAG,
            "onCreate"
        )

        // Closes the dialog when the decor view's bottom edge moves up while it is showing.
        window?.decorView?.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if ((bottom < oldBottom) && isShowing) {
                dismiss()
            }
        }

        noContentLayout = findViewById(R.id.cast_list_dialog_no_content_root)
        deviceContentCard = findViewById(R.id.cast_list_dialog_device_content)
        deviceListView = findViewById(R.id.cast_list_dialog_listview)
        noDeviceView = findViewById(R.id.cast_list_dialog_no_device)
        searchingLayout = findViewById(R.id.cast_list_dialog_search_device)

        searchAnimationView = findViewById(R.id.cast_list_dialog_anim_search)

        // Chooses one of four search animations from night mode and the tablet flag.
        if (COUIDarkModeUtil.isNightMode(context)) {
            if (isTabletLazy.value) {
                searchAnimationView?.setAnimation(R.raw.cast_view_tablet_searching_dark)
            } else {
                searchAnimationView?.setAnimation(R.raw.cast_view_phone_searching_dark)
            }
        } else {
            if (isTabletLazy.value) {
                searchAnimationView?.setAnimation(R.raw.cast_view_tablet_searching)
            } else {
                searchAnimationView?.setAnimation(R.raw.cast_view_phone_searching)
            }
        }

        // Loops forever and restarts from the beginning; searchTimeoutRunnable pauses it when it
        // gives up.
        searchAnimationView?.repeatCount = -1
        searchAnimationView?.repeatMode = ValueAnimator.RESTART

        deviceListView?.run {
            this.layoutManager = LinearLayoutManager(context)
        }

        // Registered here and removed in onDetachedFromWindow, so state changes are only seen
        // while the dialog is attached.
        castAbility?.castChannel?.addCastStateListener(castStateListener)

        setPanelBackgroundTintColor(
            COUIContextUtil.getAttrColor(
                context, com.support.appcompat.R.attr.couiColorSurfaceWithCard
            )
        )

        // Starts the first search after the content views are found, because the fades and the
        // timeout use those views.
        startSearch(SearchTrigger.ON_CREATE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GLog.d(
            TAG,
            "onDetachedFromWindow"
        )
        // Stops the search and drops the cast state and lifecycle listeners, so no callback
        // reaches this dialog after it detaches.
        stopSearch()
        castAbility?.use { it.castChannel?.removeCastStateListener(castStateListener) }
        ActivityLifecycle.removeListener(lifecycleListener)

        // Each animator is cancelled only while it is running. removeAllListeners also removes the
        // base fade listeners that were added in init.
        if (searchAnimator.isRunning) {
            searchAnimator.cancel()
            searchAnimator.removeAllListeners()
        }
        if (deviceListAnimator.isRunning) {
            deviceListAnimator.cancel()
            deviceListAnimator.removeAllListeners()
        }
    }

    /**
     * Records what started a search. startSearch logs it, and passes false as the channel's second
     * argument only for ON_RESUME.
     */
    enum class SearchTrigger {
        ON_CREATE,
        ON_RESUME,
        USER_RETRY
    }

}
