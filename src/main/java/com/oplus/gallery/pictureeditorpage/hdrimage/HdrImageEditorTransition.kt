/*
 * Keeps a screen brighten session in step with a view during the HDR editor transition.
 * Construction registers a one-shot pre-draw hook that calls attach, which opens the session on
 * the view's EDR surface and subscribes to the lazily built ClipBoundViewPosture. Each posture
 * update copies the view's visible rect, window location and content matrix into one shared
 * EdrParameters object and pushes it to the session, unless isHdrImageEnabled is false.
 * disableHdr, releaseSession and detach wind this down, and gray image, metadata and parameter
 * updates are dropped while no session exists.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage

import android.graphics.Bitmap
import android.graphics.Rect
import android.util.Size
import android.view.View

import androidx.core.view.OneShotPreDrawListener

import com.oplus.aiunit.vision.HdrSessionExistsLog
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter
import com.oplus.aiunit.vision.CreateSessionFailureMessage
import com.oplus.aiunit.vision.CreateSessionNullSurfaceLog
import com.oplus.aiunit.vision.CreateSessionSurfaceNullLog
import com.oplus.aiunit.vision.LogHardwareAbilityNull
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.foundation.ui.wrapper.ClipBoundViewPosture
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.codec.drawable.IHdrImageContent
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * Drives a local HDR brighten session for the editor transition view.
 *
 * <p>The session is attached on the first pre-draw of the view; [detach] releases the session
 * and removes the posture listener.</p>
 */
internal class HdrImageEditorTransition(
    private val transitionView: View,
    internal val hdrImageContent: () -> IHdrImageContent?,
    private val originalBitmapSize: Size,
    private val destinationBound: Rect,
    rotation: Int,
) {
    /**
     * Only the posture listener checks this flag; the update methods below reach the session
     * whatever its value.
     */
    internal var isHdrImageEnabled = true
    /**
     * attach opens a session without storing it in this field; releaseSession sets it back to
     * null.
     */
    var brightenSession: IBrightenSession? = null
    /**
     * The listener and pushEdrParameters fill its container fields in place, and contentSize and
     * rotation come from the constructor, until updateEdrParameters replaces the object.
     */
    private var edrParameters = EdrParameters().apply {
        contentSize = Size(originalBitmapSize.width, originalBitmapSize.height)
        this.rotation = rotation
    }

    /**
     * Maps the full original bitmap rect onto destinationBound: for a 4000x3000 bitmap the source
     * is 0,0-4000,3000. updateSourceBound can later replace the source side.
     */
    val viewPosture: ClipBoundViewPosture by lazy {
        val viewPosture = ClipBoundViewPosture(transitionView)
        viewPosture.setSourceBound(Rect(0, 0, originalBitmapSize.width, originalBitmapSize.height))
        viewPosture.setDestinationBound(destinationBound)
        viewPosture
    }

    private val postureUpdateListener = IViewPosture.UpdateListener {
        if (isHdrImageEnabled.not()) {
            GLog.d(TAG) {
                "[postureUpdateListener] skip notify posture state change , cause isLocalHdrEnable : $isHdrImageEnabled"
            }
            return@UpdateListener
        }

        // The container fields are refilled in place just before the push, so the session receives
        // the view's current visible rect, location and matrix.
        viewPosture.getLocalVisibleRect(edrParameters.containerVisibleRect)
        viewPosture.getLocationInWindow(edrParameters.containerLocation)
        viewPosture.getContentTransformMatrix(edrParameters.containerMatrix)
        brightenSession?.setEdrParameters(edrParameters)
    }

    init {
        // Attaching waits for the first pre-draw, when the view is in a drawing view tree, so its
        // EDR and root surface controls can be looked up.
        OneShotPreDrawListener.add(transitionView) {
            attach()
        }
    }

    /**
     * Hides the EDR content of the session and stops following posture changes.
     */
    fun disableHdr() {
        GLog.d(TAG) { "[disableHdr]. isHdrImageEnabled: $isHdrImageEnabled --> false" }
        edrParameters.apply {
            setInvisible()
        }.also {
            // updateEdrParameters is handed the same object, so edrParameters keeps the invisible
            // state; with no session the push is skipped.
            updateEdrParameters(it)
        }
        // The flag is cleared after the push, so later posture updates stop refilling and
        // re-sending the parameters.
        isHdrImageEnabled = false
    }

    /**
     * Lets posture changes update the session's EDR parameters again.
     */
    fun enableHdr() {
        GLog.d(TAG) { "[enableHdr]. isHdrImageEnabled: $isHdrImageEnabled --> true" }
        // Nothing is pushed here; the session gets fresh parameters on the next posture update.
        isHdrImageEnabled = true
    }

    fun updateEdrParameters(parameters: EdrParameters) {
        val localSession = brightenSession
        if (localSession == null) {
            GLog.e(TAG) { "[setEdrParameters]skip , cause session is null." }
            return
        }
        // The parameters are stored only when a session exists, so a call without one leaves the
        // earlier parameters in place.
        edrParameters = parameters
        localSession.setEdrParameters(parameters)
    }

    /**
     * Hands a copy of [grayImage] to the current session as its mask image.
     */
    fun updateGrayImage(grayImage: Bitmap) {
        val localSession = brightenSession
        if (localSession == null) {
            GLog.e(TAG) { "[updateGrayImage]skip , cause session is null." }
            return
        }

        // deepCopy grayImage
        val localGrayImage = grayImage.copy(grayImage.config, true)

        localSession.setMaskImage(bitmap = localGrayImage)
    }

    fun updateMetaData(metadata: IHdrMetadataPack) {
        val localSession = brightenSession
        if (localSession == null) {
            GLog.e(TAG) { "[updateMetaData]skip , cause session is null." }
            return
        }
        localSession.setMetaData(metadataPack = metadata)
    }

    /**
     * Opens a brighten session on the EDR surface of [transitionView] (Android S and later)
     * and starts listening to posture changes.
     */
    fun attach() {
        // Below Android S no session is opened, but the posture listener is still registered at
        // the end.
        if (ApiLevelUtil.isAtLeastAndroidS()) {
            if (brightenSession != null) {
                GLog.d(TAG) { HdrSessionExistsLog.invoke() }
            } else {
                transitionView.getEdrSurfaceControl()?.let { surfaceControl ->
                    val sessionHelper = (transitionView.context.applicationContext as? GalleryApplication)
                        ?.getAppAbility(IHardwareAbility::class.java)

                    // This is only logged. The null then flows through the safe calls below into
                    // the run block, so the creation-failure message is logged too.
                    if (sessionHelper == null) {
                        GLog.d(TAG) { LogHardwareAbilityNull.invoke() }
                    }

                    sessionHelper?.screen?.createBrightenSession(
                        IScreen.BrightenScene.HDR_EDITOR_TRANSITION
                    )?.also { session ->
                        val windowToken = if (ApiLevelUtil.isAtLeastAndroidS()) {
                            transitionView.rootSurfaceControl
                        } else null

                        // Without a root surface control, the created session is neither opened
                        // nor kept.
                        if (windowToken == null) {
                            GLog.e(TAG) { CreateSessionNullSurfaceLog.invoke() }
                        } else {
                            session.attachedSurfaceControl = windowToken
                            session.open(surfaceControl, EditorSheetCallbackAdapter(this, session, 13))
                        }
                    } ?: run {
                        GLog.e(TAG) { CreateSessionFailureMessage.invoke() }
                    }
                }
                    ?: let {
                        GLog.e(TAG) { CreateSessionSurfaceNullLog.invoke() }
                    }
            }
        }

        // This runs on every call, whether a session already existed, was opened, or failed to
        // open.
        viewPosture.addUpdateListener(postureUpdateListener)
    }

    /**
     * Same capture as the posture listener, but it ignores isHdrImageEnabled and targets the given
     * session instead of brightenSession.
     */
    fun pushEdrParameters(session: IBrightenSession) {
        viewPosture.getLocalVisibleRect(edrParameters.containerVisibleRect)
        viewPosture.getLocationInWindow(edrParameters.containerLocation)
        viewPosture.getContentTransformMatrix(edrParameters.containerMatrix)

        session.setEdrParameters(edrParameters)
    }

    /**
     * Release Session and Observer for container view.
     */
    fun detach() {
        // Once this returns, any later posture callback finds brightenSession null and sends
        // nothing.
        releaseSession()

        viewPosture.removeUpdateListener(postureUpdateListener)
    }

    fun onEnterTransitionFinish() {
        // Keeps the session open but hidden; onExitTransitionFinish is what closes it.
        disableHdr()
    }

    fun onExitTransitionFinish() {
        // The posture listener stays registered, and its pushes do nothing once brightenSession is
        // null.
        releaseSession()
    }

    private fun releaseSession() {
        GLog.d(TAG) { "[closeSession] close local HDR session" }
        // Returns early when there is no session, so repeated calls only log.
        val localSession = brightenSession ?: return

        // reset runs before close. The field is then cleared so that a later attach can open a new
        // session.
        localSession.reset()
        localSession.close()

        brightenSession = null
    }

    fun updateSourceBound(width: Int, height: Int) {
        // Only the mapping changes; edrParameters.contentSize keeps the original bitmap size.
        viewPosture.setSourceBound(Rect(0, 0, width, height))
    }

    companion object {
        private const val TAG = "HdrImageEditorTransition"
    }
}
