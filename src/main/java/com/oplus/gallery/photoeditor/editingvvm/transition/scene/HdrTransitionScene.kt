/*
 * Drives HDR brightening for a transition view. Just before the view first draws, it takes the
 * view's EDR surface control, the root surface control and the screen ability, builds a display
 * status and a parameter getter, and tries to open a brighten session. A session opens only when
 * an HDR drawable with valid content, a valid surface control and a non-empty destination rect are
 * all present, so several entry points retry the open. Once a session is open, the mask and
 * metadata are pushed once per drawable, and EDR geometry is pushed whenever it changes. These
 * updates are batched into a transaction applied on the root surface's next draw, or at once.
 * Hiding, disabling or releasing sets the parameters invisible and closes the session.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition.scene

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.AttachedSurfaceControl
import android.view.SurfaceControl
import android.view.SurfaceControl.Transaction
import android.view.View
import android.widget.ImageView

import androidx.core.view.OneShotPreDrawListener

import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.IDisplayStatus
import com.oplus.gallery.foundation.ui.widget.ClipBoundTransitionView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getRootSurfaceControlIfPossible
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.hdr.DefaultEdrParamsGetter
import com.oplus.gallery.photoeditor.editingvvm.hdr.EdrParamsGetter
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.isHdrContentValid

import kotlin.properties.Delegates

/**
 * Transition scene that brightens the HDR content of the transition view through a brighten session.
 */
class HdrTransitionScene : ITransitionScene {

    /**
     * Supplies content size, window location, visible rect and transform for EDR parameters; it
     * stays null until the pre-draw pass in initIt runs updateHdrTransitionParams.
     */
    private var edrParamsGetter: EdrParamsGetter? = null
    private var cachedHdrDrawable: HdrImageDrawable? = null
    private var screen: IScreen? = null
    /**
     * Set true before the asynchronous open starts and false on close, so repeated calls start at
     * most one open, and the open callback can tell that the scene was closed meanwhile.
     */
    internal var brightenRequested = false
    /**
     * True until both the mask and the metadata have been set for the current drawable;
     * setDrawable resets it so a new drawable's data is sent again.
     */
    private var metadataPending = true
    private var imageView: ImageView? = null
    internal var surfaceControl: SurfaceControl? = null
    internal var rootSurfaceControl: AttachedSurfaceControl? = null
    internal var brightenSession: IBrightenSession? = null
    private var displayStatus: HdrSceneDisplayStatus? = null

    /**
     * Last parameters sent to the session; updateEdrParams compares new ones against it to skip
     * unchanged updates, and it carries the rotation from setRotation.
     */
    private var edrParameters: EdrParameters = EdrParameters()

    /**
     * The observer runs only on a real change. Turning true with an open session and an HDR
     * drawable re-flags animation and re-sends mask, metadata and geometry; any other change with
     * an open session sets the parameters invisible. closeBrightenSession sets this false before
     * closing, so that clear still reaches the live session.
     */
    internal var isEnable: Boolean by Delegates.observable(true) { _, old, new ->
        if (old != new) {
            if (brightenSession != null) {
                if (cachedHdrDrawable != null && isEnable) {
                    brightenSession?.setEdrFlag(EdrFlags.ENABLE_HDR_IMAGE_ANIMATED)
                    val transaction = Transaction()
                    applyMaskAndMetadata(transaction)
                    updateEdrParams(transaction)
                    rootSurfaceControl?.applyTransactionOnDraw(transaction) ?: transaction.apply()
                } else {
                    clearEdrParameters()
                }
            }
        }
    }

    override fun initIt(view: View) {
        if (view is ClipBoundTransitionView) {
            imageView = view as ImageView
            // Deferred to one pre-draw pass so the surface controls exist and the drawable has its
            // size; the listener removes itself after running.
            OneShotPreDrawListener.add(view) {
                surfaceControl = view.getEdrSurfaceControl()
                rootSurfaceControl = view.getRootSurfaceControlIfPossible()
                screen = ((view as? ClipBoundTransitionView)?.context?.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IHardwareAbility::class.java)?.screen
                // Must run before the open attempt, since it creates the display status whose rect
                // gates the open and the getter used for geometry.
                updateHdrTransitionParams()
                createBrightenSessionIfReady()
            }
        } else {
            GLog.e(TAG) { "the view is not ClipBoundTransitionView!" }
        }
    }

    override fun release() {
        // If the view is still attached, cleanup waits for detachment so the effect lasts while it
        // is on screen; with no view or a detached view, parameters are cleared and the session is
        // closed at once.
        imageView?.takeIf { it.isAttachedToWindow }
            ?.let {
                if (!it.isAttachedToWindow) {
                    clearEdrParameters()
                    closeBrightenSession()
                } else {
                    it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            // Removes itself first so the cleanup runs only once per release.
                            it.removeOnAttachStateChangeListener(this)
                            clearEdrParameters()
                            closeBrightenSession()
                        }
                    })
                }
            } ?: run {
            clearEdrParameters()
            closeBrightenSession()
        }
    }

    override fun setVisibility(visibility: Int) {
        // Any visibility other than VISIBLE closes the session; the next VISIBLE opens a new one.
        if (visibility == View.VISIBLE) {
            createBrightenSessionIfReady()
        } else {
            closeBrightenSession()
        }
    }

    override fun setDrawable(drawable: Drawable?) {
        // Drawables that are not HDR, or whose HDR content is invalid, are cached as null, which
        // blocks session creation and makes isEnable changes only clear parameters.
        val castDrawable = drawable as? HdrImageDrawable
        val hdrDrawable = castDrawable.takeIf { it?.isHdrContentValid() == true }
            ?: run {
                GLog.d(TAG) { "[setDrawable] hdrDrawable is not valid $castDrawable" }
                null
            }
        cachedHdrDrawable = hdrDrawable
        metadataPending = true
    }

    override fun setDestinationBound(rect: Rect) {
        // Has no effect until updateHdrTransitionParams has built the display status.
        displayStatus?.currentRect?.set(rect)
        createBrightenSessionIfReady()
        // Sends geometry only if a session is already open; an open started just above sends its
        // own geometry in its callback.
        updateEdrParams(Transaction())
    }

    /**
     * Offsets the view's local visible rect by the destination rect, keeping only the left and top
     * of the local rect: a local rect starting at (10, 20) with destination (100, 200, 400, 600)
     * gives (110, 220, 410, 620). Without a display status, the plain local visible rect is left
     * in place.
     */
    private fun getVisibleRect(rect: Rect) {
        imageView?.let { view ->
            view.getLocalVisibleRect(rect)
            displayStatus?.let {
                val viewRect = it.currentRect
                rect.set(
                    rect.left + viewRect.left, rect.top + viewRect.top,
                    rect.left + viewRect.right, rect.top + viewRect.bottom
                )
            }
        }
    }

    fun setRotation(rotation: Int) {
        // Takes effect when updateEdrParams next builds parameters, which copies this rotation.
        edrParameters.rotation = rotation
    }

    private fun closeBrightenSession() {
        GLog.d(TAG) { "[closeBrightenSession] close HDR session" }
        isEnable = false
        brightenSession?.reset()
        brightenSession?.close()
        brightenSession = null
        // Clearing this lets a later call open a new session; an open still in flight discards its
        // session in its callback.
        brightenRequested = false
    }

    fun updateHdrTransitionParams() {
        imageView?.let {
            val imageWidth = it.drawable.intrinsicWidth
            val imageHeight = it.drawable.intrinsicHeight
            // A fresh status starts with an empty destination rect, so an earlier
            // setDestinationBound must be repeated before a session can open.
            val hdrDisplayStatus = HdrSceneDisplayStatus(imageWidth, imageHeight)
            edrParamsGetter =
                DefaultEdrParamsGetter(this::getVisibleRect, it::getLocationInWindow, hdrDisplayStatus)
            displayStatus = hdrDisplayStatus
        }
    }

    /**
     * Opens a brighten session once a valid HDR drawable, a valid surface control and a
     * non-empty destination rect are available and no session is open or requested yet.
     */
    private fun createBrightenSessionIfReady() {
        val cacheDrawable = cachedHdrDrawable
        if (cacheDrawable == null || !cacheDrawable.isHdrContentValid()) {
            GLog.w(TAG) { "[createBrightenSessionIfReady] cacheHdrImageDrawable is not valid." }
            return
        }

        val sfControl = surfaceControl
        if (sfControl == null) {
            GLog.w(TAG) { "[createBrightenSessionIfReady] failed for surfaceControl is null." }
            return
        } else if (!sfControl.isValid) {
            GLog.e(TAG) { "[createBrightenSessionIfReady] sfControl is invalid." }
            return
        }

        // Whichever session is open or pending wins, because many entry points call this method.
        if (brightenSession != null || brightenRequested) {
            return
        }

        // With no display status yet, nothing is requested and the method returns.
        displayStatus?.currentRect?.let { rect ->
            if (rect.isEmpty) {
                // Ignore set if the rect is invalid
                GLog.e(TAG) { "[createBrightenSessionIfReady] currentRect is isEmpty." }
                return
            }
            brightenRequested = true
            screen?.createBrightenSession(IScreen.BrightenScene.HDR_EDITOR_TRANSITION)?.let { session ->
                session.open(sfControl) { succeed ->
                    if (succeed && (!brightenRequested || brightenSession != null)) {
                        session.reset()
                        session.close()
                    } else if (succeed) {
                        brightenSession = session
                        session.setEdrFlag(EdrFlags.ENABLE_HDR_IMAGE_ANIMATED)
                        val transaction = Transaction()

                        // Mask, metadata and first geometry share one transaction, so they take
                        // effect together.
                        applyMaskAndMetadata(transaction)
                        updateEdrParams(transaction)

                        rootSurfaceControl?.applyTransactionOnDraw(transaction) ?: transaction.apply()
                    }
                }
            }
        }
    }

    private fun clearEdrParameters() {
        // Sends the invisible state only if a session is open; the stored parameters are still
        // changed either way.
        edrParameters.setInvisible()
        brightenSession?.setEdrParameters(edrParameters)
    }

    /**
     * Builds a full parameter set from the getter on each call. It sends the set with ON_DRAW only
     * when the destination rect is non-empty and the set differs from the stored one; a session
     * and a getter must both exist.
     */
    internal fun updateEdrParams(transaction: Transaction) {
        brightenSession?.let { session ->
            edrParamsGetter ?: return

            val newEdrParams = EdrParameters().apply {
                rotation = edrParameters.rotation
                contentSize = edrParamsGetter!!.getContentSize()
                edrParamsGetter!!.getLocation(containerLocation)
                edrParamsGetter!!.getVisibleRect(containerVisibleRect)
                edrParamsGetter!!.getTransformMatrix(containerMatrix)
            }

            if (displayStatus?.currentRect?.isEmpty == false && edrParameters != newEdrParams) {
                edrParameters = newEdrParams
                session.setEdrParameters(newEdrParams, transaction, EdrApplyMode.ON_DRAW)
            }
        } ?: GLog.d(TAG) { "[updateEdrParams] ignore for brightenSession is null." }
    }

    internal fun applyMaskAndMetadata(transaction: Transaction) {
        if (!metadataPending) {
            return
        }
        // From Android S onward, the gray image is shared as a buffer and set as the mask. A
        // missing gray image counts as not updated, so the data stays pending.
        val maskUpdated = brightenSession.let { session ->
            if (session == null) {
                GLog.d(TAG) { "[applyMaskAndMetadata] skip mask image for brightenSession is null." }
                false
            } else {
                cachedHdrDrawable?.grayImage?.let {
                    if (ApiLevelUtil.isAtLeastAndroidS()) {
                        val graphicBuffer = it.asShared()
                        val res = session.setMaskImage(transaction, graphicBuffer, EdrApplyMode.NONE)
                        GLog.d(TAG) {
                            "[applyMaskAndMetadata] setMaskImage grayImage=$it, shared=$graphicBuffer, result=$res"
                        }
                        res
                    } else {
                        // Mask image is only set on Android S and later; treat it as done below that.
                        true
                    }
                } ?: run {
                    GLog.d(TAG) { "[applyMaskAndMetadata] grayImage is null." }
                    false
                }
            }
        }

        val metadataUpdated = brightenSession.let { session ->
            if (session == null) {
                GLog.d(TAG) { "[applyMaskAndMetadata] skip metadata for brightenSession is null." }
                false
            } else {
                cachedHdrDrawable?.metadata?.let {
                    val res = session.setMetaData(transaction, it, EdrApplyMode.NONE)
                    GLog.d(TAG) { "[applyMaskAndMetadata] setMetaData result=$res" }
                    res
                } ?: run {
                    GLog.d(TAG) { "[applyMaskAndMetadata] metadata is null." }
                    false
                }
            }
        }

        // Both must succeed to stop sending; otherwise the next enable or session open sends them
        // again.
        if (maskUpdated && metadataUpdated) {
            metadataPending = false
        }
    }

    /**
     * Maps the drawable's intrinsic bounds onto the destination rect for the parameter getter.
     */
    private class HdrSceneDisplayStatus(
        private val imageWidth: Int,
        private val imageHeight: Int
    ) : IDisplayStatus {

        val currentRect = Rect()
        private val imageRect = Rect(0, 0, imageWidth, imageHeight)

        /**
         * Since imageRect starts at the origin, the translation equals the destination's top-left
         * corner. For example, an image of 1000x500 and a destination of (100, 50, 600, 300) give
         * scale 0.5, 0.5 and translation 100, 50.
         */
        override fun getCurrentImageTransform(): Matrix {
            val matrix = Matrix()
            val scaleX = currentRect.width().toFloat() / imageRect.width()
            val scaleY = currentRect.height().toFloat() / imageRect.height()
            val curX = (currentRect.left - imageRect.left * scaleX)
            val curY = (currentRect.top - imageRect.top * scaleY)
            matrix.translate(curX, curY)
            matrix.scale(scaleX, scaleY, 1F)
            return matrix
        }

        override fun getImageWidth() = imageWidth.toFloat()

        override fun getImageHeight() = imageHeight.toFloat()

        /**
         * The centers follow the destination rect, not the image.
         */
        override fun getDisplayCenterX(): Float = currentRect.centerX().toFloat()

        override fun getDisplayCenterY(): Float = currentRect.centerY().toFloat()

    }

    companion object {
        private const val TAG = "HdrTransitionScene"
    }

}
