/*
 * Drives a screen brightening (EDR) session for an HDR photo shown in a SurfaceView. onAttach
 * takes the view's EDR surface control, gets the hardware ability from the application, builds a
 * parameter getter, opens a session for the HDR editor scene and then calls invalidate. invalidate
 * reads the current entry through the constructor lambda: a usable entry turns EDR on and pushes
 * the mask, metadata and geometry into one transaction, and anything else turns EDR off.
 * onPreRender calls invalidate whenever a pass does not render, and onDetach turns EDR off, closes
 * the session and clears the cached state.
 */
package com.oplus.gallery.pictureeditorpage.hdrimage

import android.graphics.Bitmap
import android.view.AttachedSurfaceControl
import android.view.SurfaceControl
import android.view.SurfaceView
import android.view.View
import com.oplus.aiunit.vision.CloseBrightenSessionLogMessage
import com.oplus.aiunit.vision.EditorSheetCallbackAdapter
import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.addon.view.getEdrSurfaceControl
import com.oplus.gallery.foundation.opengl.transform.Matrix
import com.oplus.gallery.foundation.ui.animator.IDisplayStatus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.photoeditor.editingvvm.hdr.DefaultEdrParamsGetter
import com.oplus.gallery.photoeditor.editingvvm.hdr.EdrParamsGetter
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * hdrImageEntryGetter is called again on every invalidate and updateEdrParams, so the controller
 * keeps no entry of its own; a null result turns EDR off.
 */
class HdrImageController(
    private val hdrImageEntryGetter: () -> HdrImageEntry?,
) : PhotoEditorView.OnTextureChangeListener, PhotoEditorView.OnRenderListener {

    private var surfaceControl: SurfaceControl? = null

    private var attachedSurfaceControl: AttachedSurfaceControl? = null

    private var edrParamsGetter: EdrParamsGetter? = null

    /**
     * Every push below is skipped while this is null; this class only clears it, in onDetach.
     */
    internal var brightenSession: IBrightenSession? = null

    /**
     * The gray image last taken from the entry, compared with != so that an equal bitmap is not
     * resent.
     */
    private var grayImage: Bitmap? = null

    /**
     * Compared by identity (!==), so a new metadata object is pushed even if its contents match.
     */
    private var hdrMetadata: IHdrMetadataPack? = null

    /**
     * The parameters last sent; updateEdrParams compares against them to avoid resending unchanged
     * geometry.
     */
    private var edrParameters: EdrParameters = EdrParameters()

    private var hardwareAbility: IHardwareAbility? = null

    private var attachedView: View? = null

    // The container is always reported at the origin.
    private fun getLocation(location: IntArray) {
        // Used through DefaultEdrParamsGetter as the container location, so a two-element array
        // always becomes (0, 0).
        for (i in location.indices) {
            location[i] = 0
        }
    }

    /**
     * Without a session this does nothing; otherwise it sets the off flag, marks the cached
     * parameters invisible and sends them.
     */
    private fun disableEdr(animated: Boolean) {
        brightenSession?.run {
            setEdrFlag(
                if (!animated) EdrFlags.DISABLE_HDR_IMAGE
                else EdrFlags.DISABLE_HDR_IMAGE_ANIMATED
            )
            edrParameters.setInvisible()
            brightenSession?.setEdrParameters(edrParameters)
        }
    }

    internal fun updateEdrParams(transaction: SurfaceControl.Transaction) {
        // Returns before onAttach has finished and after onDetach, when the session or the getter
        // is missing.
        val session = brightenSession ?: return
        val edrParamsGetter = edrParamsGetter ?: return
        val newParams = EdrParameters()
        // Falls back to rotation 0 when there is no entry.
        newParams.rotation = hdrImageEntryGetter()?.rotation ?: 0
        newParams.contentSize = edrParamsGetter.getContentSize()
        edrParamsGetter.getLocation(newParams.containerLocation)
        edrParamsGetter.getVisibleRect(newParams.containerVisibleRect)
        edrParamsGetter.getTransformMatrix(newParams.containerMatrix)
        // A fresh object is filled on each call, so this check sends only when rotation, size,
        // location, visible rect or matrix changed.
        if (edrParameters != newParams) {
            edrParameters = newParams
            val result = session.setEdrParameters(edrParameters, transaction, EdrApplyMode.IMMEDIATELY)
            GLog.d(TAG) {
                "[updateEdrParams] result $result , params : $edrParameters"
            }
        }
    }

    internal fun updateMask(transaction: SurfaceControl.Transaction) {
        val session = brightenSession
        if (session == null) {
            GLog.d(TAG) { "[updateMask], ignore for session is null." }
            return
        }
        val gray = grayImage
        // The mutable copy leaves the cached grayImage unchanged; a null gray image gives a null
        // copy and ends the update.
        val maskImage = gray?.copy(gray.config, true)
        if (maskImage == null) {
            GLog.d(TAG) { "[updateMask], ignore for mask image is null." }
            return
        }
        // Bitmap.asShared exists only from Android S, so on older releases no mask is sent.
        if (ApiLevelUtil.isAtLeastAndroidS()) {
            val shareImage = maskImage.asShared()
            val result = session.setMaskImage(transaction, shareImage, EdrApplyMode.NONE)
            GLog.d(TAG) { "[updateMask] maskImage:$maskImage, shareImage:$shareImage result $result" }
        }
    }

    internal fun updateMetadata(transaction: SurfaceControl.Transaction) {
        val session = brightenSession
        val metadata = hdrMetadata
        if (session == null) {
            GLog.d(TAG) { "[updateMetadata], ignore for session is null." }
            return
        }
        if (metadata == null) {
            GLog.d(TAG) { "[updateLocalHdrMetadata], ignore for metadata is null." }
            return
        }
        // Metadata and mask are queued with EdrApplyMode.NONE, while geometry in updateEdrParams
        // uses IMMEDIATELY.
        val result = session.setMetaData(transaction, metadata, EdrApplyMode.NONE)
        GLog.d(TAG) { "[updateMetadata] result $result" }
    }

    /**
     * For example, enable = true and inWarn = false turn EDR on and refresh what changed, while
     * inWarn = true, enable = false or a null entry calls disableEdr.
     */
    fun invalidate(forceGrayUpdate: Boolean = false, animated: Boolean = true) {
        val entry = hdrImageEntryGetter()
        if (entry != null) {
            GLog.d(TAG, "invalidate. enable: ${entry.enable}, inWarn: ${entry.inWarn}")
        }
        val bitmapDrawable = entry
            ?.takeIf { it.enable && !it.inWarn }
            ?.drawable
        if (bitmapDrawable != null) {
            brightenSession?.setEdrFlag(
                if (!animated) EdrFlags.ENABLE_HDR_IMAGE
                else EdrFlags.ENABLE_HDR_IMAGE_ANIMATED
            )
            val transaction = SurfaceControl.Transaction()
            // forceGrayUpdate resends the mask even when the gray image is unchanged.
            if (bitmapDrawable.grayImage != grayImage || forceGrayUpdate) {
                this.grayImage = bitmapDrawable.grayImage
                updateMask(transaction)
            }
            if (bitmapDrawable.metadata !== hdrMetadata) {
                hdrMetadata = bitmapDrawable.metadata
                updateMetadata(transaction)
            }
            // Geometry is checked on every enabled pass, because the view may move even when the
            // image does not.
            updateEdrParams(transaction)
        } else {
            disableEdr(animated)
        }
    }

    fun onAttach(
        view: View,
        display: IDisplayStatus,
        animated: Boolean = false,
    ) {
        // Attaching again with the same EDR surface control returns early, so repeated calls do
        // nothing.
        if (surfaceControl != null && surfaceControl == view.getEdrSurfaceControl()) {
            GLog.d(TAG) { "[onAttach] has been called! return" }
            return
        }
        // Stored before the SurfaceView check, so the view is kept even when the attach fails
        // below.
        attachedView = view
        val sfView = view as? SurfaceView
        val surfaceControl = sfView?.getEdrSurfaceControl()
        if (sfView == null || surfaceControl == null) {
            GLog.e(TAG) { "[onAttach] surfaceControl is null. need check rootView class type" }
            return
        }
        this.surfaceControl = surfaceControl
        // rootSurfaceControl is only read on Android S and later, and is null before that.
        this.attachedSurfaceControl = if (ApiLevelUtil.isAtLeastAndroidS()) {
            sfView.rootSurfaceControl
        } else {
            null
        }
        this.hardwareAbility = (sfView.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IHardwareAbility::class.java)

        GLog.d(TAG) { "[onAttach] with surface:${this.surfaceControl?.hashCode() ?: 0}, attachedSurfaceControl:${attachedSurfaceControl?.hashCode() ?: 0}" }

        // Geometry comes from the view's local visible rect, the fixed origin from getLocation and
        // the display status.
        edrParamsGetter = DefaultEdrParamsGetter(
            view::getLocalVisibleRect,
            this@HdrImageController::getLocation,
            display,
        )
        GLog.d(TAG, "[createBrightenSession] surfaceControl:${this.surfaceControl} ")
        val localSurfaceControl = this.surfaceControl
        if (localSurfaceControl == null) {
            GLog.w(TAG, "[createBrightenSession] failed for surfaceControl is null.")
        } else {
            // Without the hardware ability or a screen, no session is created and later pushes are
            // skipped.
            hardwareAbility?.screen
                ?.createBrightenSession(IScreen.BrightenScene.HDR_EDITOR_PHOTO)
                ?.apply {
                    open(
                        localSurfaceControl,
                        EditorSheetCallbackAdapter(this, this@HdrImageController, 12),
                    )
                }
        }
        // Pushes the current entry's state at once, without waiting for a render callback.
        invalidate(animated = animated)
    }

    fun onDetach(animated: Boolean = false) {
        // A null surfaceControl means the controller was never attached or has already detached,
        // so a second call is ignored.
        if (surfaceControl == null) {
            GLog.d(TAG) { "[onDetach] has been called! return" }
            return
        }
        GLog.d(TAG) { "[onDetach]. ${this.surfaceControl.hashCode()}" }

        // EDR is turned off first, because it needs the session that is closed next.
        disableEdr(animated)

        GLog.d(TAG, null, CloseBrightenSessionLogMessage)
        // The session is reset, then closed, then dropped, so later calls find no session.
        brightenSession?.reset()
        brightenSession?.close()
        brightenSession = null

        surfaceControl = null
        grayImage = null
        hdrMetadata = null
        // Without the getter, updateEdrParams does nothing until the next onAttach.
        edrParamsGetter = null
    }

    /**
     * Texture changes need no work here; refreshes come from onPreRender.
     */
    override fun onTextureChange() {
    }

    override fun onPreRender(rendering: Boolean) {
        // Refreshes only when the pass does not render.
        if (!rendering) {
            invalidate()
        }
    }

    override fun onRender(originTransform: Matrix?, drawBrush: Boolean) {
    }

    override fun onRenderEnd(rendered: Boolean, render: Boolean, errorCode: Int) {
    }

    companion object {
        private const val TAG = "HdrImageController"
    }
}
