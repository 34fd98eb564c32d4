/*
 * Shows a full-screen, immersive tips overlay whose behaviour is driven by a remote host it talks
 * to through Messengers. In onCreate it reads the host's Messenger from the intent extras and
 * sends it message 1 carrying a Messenger for this activity's main-thread handler, so the host can
 * reply. Each onResume fades out the foreground image and starts the looping arrow and breathing
 * animations, and onPause stops them. An upward swipe or fling sends message 5, but only while
 * state is SHOWED. onStop sends message 6 and finishes the activity, so it does not stay alive in
 * the background.
 */
package com.oplus.gallery.concisephotopage.ui.section.masktips.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.TextView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.aiunit.vision.DispatchingHandlerCallback
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.util.debug.GLog

class ConciseMaskTipsActivity : BaseActivity() {
    /**
     * The hash code in uppercase hex tells instances apart in the log, e.g. a hash of 255 gives
     * "ConciseMaskTipsActivity(0xFF)".
     */
    internal val logTag = "ConciseMaskTipsActivity(0x${hashCode().toString(16).uppercase()})"

    /**
     * Only SHOWED lets a swipe notify the host; HIDED is set by HideBgAnimationEndListener.
     */
    enum class ActivityState2 {
        SHOWED, HIDING, HIDED;

        fun isShowed(): Boolean = this == SHOWED
    }

    /**
     * Built lazily on the first touch, by which time the activity can serve as the detector's
     * context.
     */
    internal val gestureDetectorLazy by lazy {
        GestureDetector(this, SwipeGestureListener())
    }

    // Receives the messages sent back by the remote host: 2 background, 3 tips text, 4 hide
    private val mainHandler = Handler(Looper.getMainLooper(), DispatchingHandlerCallback(this, 5))
    /**
     * Stays null when the intent has no "remoteMessenger" extra; every send is then logged and
     * dropped.
     */
    internal var remoteMessenger: Messenger? = null

    internal var state = ActivityState2.SHOWED

    internal var bgImageView: ImageView? = null
    internal var fgImageView: ImageView? = null
    private var tipsArrowView: ImageView? = null
    internal var tipsTextView: TextView? = null
    private var breathingAnimView: EffectiveAnimationView? = null
    private var arrowAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setImmersiveSystemBar()
        setNaviBarColor(Color.TRANSPARENT)
        setStatusBarColor(Color.TRANSPARENT)
        hideNaviBar()
        hideStatusBar()
        setContentView(com.oplus.gallery.photo_page.R.layout.concisephoto_activity_masktips)
        bgImageView = requireViewById(com.oplus.gallery.photo_page.R.id.iv_photo_mask_bg)
        fgImageView = requireViewById(com.oplus.gallery.photo_page.R.id.iv_photo_mask_fg)
        tipsArrowView = requireViewById(com.oplus.gallery.photo_page.R.id.iv_photo_mask_tips_arrow)
        tipsTextView = requireViewById(com.oplus.gallery.photo_page.R.id.tv_photo_mask_tips_text)
        breathingAnimView = requireViewById(com.oplus.gallery.photo_page.R.id.eav_photo_mask_anim_breathing_bg)

        // The touch result comes from the detector; because onDown returns true, the later move
        // and up events of a gesture reach the detector too.
        bgImageView?.setOnTouchListener { _, event ->
            gestureDetectorLazy.onTouchEvent(event)
        }
        remoteMessenger = intent.extras?.getParcelable<Messenger>("remoteMessenger")
        val localMessenger = Messenger(mainHandler)
        GLog.d(logTag) { "[onCreate] localMessenger=$localMessenger, remoteHostMessenger=$remoteMessenger" }
        sendMsgToRemoteHost(1, Messenger(mainHandler))
    }

    override fun onPause() {
        super.onPause()
        GLog.d(logTag) { "[onPause] stop indicator animation" }
        // The arrow animator repeats forever, so it must be cancelled here; setting it to null
        // makes onResume build a fresh one.
        arrowAnimator?.let { animator ->
            animator.cancel()
        }
        arrowAnimator = null
        GLog.d(logTag) { "[onPause] stop breathing animation" }
        breathingAnimView?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // The foreground starts fully opaque and fades to 0 over 500 ms; the listener then sets it
        // to GONE so it is no longer drawn.
        fgImageView?.apply {
            alpha = 1f
            visibility = View.VISIBLE
            val duration = 500L
            animate()
                .alpha(0F)
                .setDuration(duration)
                .setInterpolator(fadeInterpolator)
                .setListener(ShowAppearanceListener(this))
                .start()
        }
        GLog.d(logTag) { "[onResume] start indicator animation" }
        val yValue = resources.getDimension(com.oplus.gallery.photo_page.R.dimen.photopage_masktips_img_arrow_anim_delta_y)
        // The arrow moves up by the dimension (from 0 to -yValue) in 1000 ms and REVERSE brings it
        // back down, so one full cycle takes 2000 ms and repeats until cancelled in onPause.
        arrowAnimator = ObjectAnimator.ofFloat(tipsArrowView, View.TRANSLATION_Y, 0f, -yValue)
            .setDuration(1000L).apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = arrowInterpolator
                start()
            }
        GLog.d(logTag) { "[onResume] start breathing animation" }
        breathingAnimView?.playAnimation()
    }

    override fun onStop() {
        super.onStop()
        // The host is told with message 6 before finish().
        sendMsgToRemoteHost(6)
        finish()
    }

    private fun sendMsgToRemoteHost(what: Int, msgObj: Any? = null) {
        remoteMessenger?.apply {
            // Message.obtain takes a message from the shared pool; what holds the code and obj is
            // the optional payload, which may be null.
            val message = Message.obtain()
            message.what = what
            message.obj = msgObj
            send(message)
        } ?: GLog.d(logTag) { "[sendMsgToRemoteHost] ignore, no remoteHostMessenger" }
    }

    inner class SwipeGestureListener : GestureDetector.OnGestureListener {
        /**
         * Adds up the vertical scroll of the current gesture and is reset in onDown.
         */
        private var scrollDistance: Float = 0f

        override fun onDown(e: MotionEvent): Boolean {
            scrollDistance = 0f
            return true
        }

        override fun onShowPress(e: MotionEvent) {
            // do nothing
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap puts back the same immersive, transparent, hidden system bars that onCreate
            // sets.
            setImmersiveSystemBar()
            setNaviBarColor(Color.TRANSPARENT)
            setStatusBarColor(Color.TRANSPARENT)
            hideNaviBar()
            hideStatusBar()
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceY is the previous y minus the current y, so it is positive while the finger
            // moves up. With three events of 80 px the total goes 80, 160, 240, and the third
            // passes 200. Later scroll events in the same gesture stay above 200, so each of them
            // sends 5 again.
            scrollDistance += distanceY
            if (scrollDistance > 200) {
                if (state.isShowed()) {
                    GLog.d(logTag) { "[onSwipeUp] notify remote host" }
                    sendMsgToRemoteHost(5)
                } else {
                    GLog.d(logTag) { "[onSwipeUp] ignore, tips not showed" }
                }
                return true
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            // do nothing
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Upward fling velocity is negative, so only flings faster than 5000 px/s upward
            // count.
            if (velocityY < -5000) {
                if (state.isShowed()) {
                    GLog.d(logTag) { "[onSwipeUp] notify remote host" }
                    sendMsgToRemoteHost(5)
                } else {
                    GLog.d(logTag) { "[onSwipeUp] ignore, tips not showed" }
                }
                return true
            }
            return false
        }
    }

    inner class ShowAppearanceListener(private val view: ImageView) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }

    inner class HideBgAnimationEndListener(
        private val activity: ConciseMaskTipsActivity,
        private val onEnd: () -> Unit
    ) : AnimatorListenerAdapter() {
        /**
         * The state is set before onEnd runs, so the callback already sees HIDED.
         */
        override fun onAnimationEnd(animation: Animator) {
            activity.state = ActivityState2.HIDED
            onEnd()
        }
    }

    /**
     * Returns false, so the activity answers no to the base class on text size change, and the
     * next method does the same for display size change.
     */
    override fun isSupportTextSizeChange(context: Context): Boolean {
        return false
    }

    override fun isSupportDisplaySizeChange(context: Context): Boolean {
        return false
    }

    /**
     * The interpolators are shared by all instances of the activity.
     */
    companion object {
        private val fadeInterpolator: Interpolator = COUIEaseInterpolator()
        internal val bgInterpolator: Interpolator = COUIEaseInterpolator()
        private val arrowInterpolator: Interpolator = COUIEaseInterpolator()
    }
}
