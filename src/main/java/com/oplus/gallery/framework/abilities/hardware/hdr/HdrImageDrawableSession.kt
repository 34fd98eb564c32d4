/*
 * Keeps an image drawable's brightening session active only after both its mask image and its
 * metadata have been set successfully, recording each in one bit of stateFlags. Derived sessions
 * copy those bits, so a repeated set call on them returns true without reaching the base class.
 */
package com.oplus.gallery.framework.abilities.hardware.hdr

import android.graphics.Bitmap
import android.view.SurfaceControl

import com.oplus.gallery.addon.view.EdrApplyMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * For Image Drawable
 *
 * 只有在遮罩图和metadata都设置成功后，会话才处于激活状态
 */
internal class HdrImageDrawableSession(scene: IScreen.BrightenScene, executor: ISessionExecutor?) : BaseHdrImageDrawableSession(scene, executor) {

    companion object {
        private const val TAG = "HdrImageDrawableSession"

        /**
         * Zero means neither input has been set; each flag below owns one bit, 0x1 for the mask
         * and 0x2 for the metadata.
         */
        private const val FLAGS_BASE = 0x0

        private const val FLAG_SET_MASK_IMAGE = 0x1 shl 0

        private const val FLAG_SET_META_DATA = 0x1 shl 1
    }

    private var stateFlags: Int = FLAGS_BASE

    override fun derivedNewSessionInternal(): BrightenSession {
        return HdrImageDrawableSession(scene, sessionExecutor).also {
            it.inheritFrom(this)
        }
    }

    override fun inheritFrom(session: BrightenSession): Boolean {
        // If the base class refuses, the flags stay untouched and false is returned; a session of
        // another type is still accepted, but this session's flags stay as they were.
        if (!super.inheritFrom(session)) return false
        if (session is HdrImageDrawableSession) {
            this.stateFlags = session.stateFlags
        } else {
            GLog.w(TAG, "The given session $session, is not local hdr session when inherit from it.")
        }
        return true
    }

    /**
     * Needs both bits: 0x1 alone gives false, 0x3 gives true. Setting false clears both bits, so
     * the next set calls go through to the base class again.
     */
    override var isActive: Boolean
        get() = stateFlags.and(FLAG_SET_MASK_IMAGE) > 0 && stateFlags.and(FLAG_SET_META_DATA) > 0

        set(active) {
            if (!active) {
                stateFlags = FLAGS_BASE
            } else {
                GLog.d(TAG, "Photo session should ignore set active state true directly")
            }
        }

    override fun setMaskImage(transaction: SurfaceControl.Transaction, bitmap: Bitmap, edrApplyMode: EdrApplyMode): Boolean {
        // The bit is added only when the base call succeeds, so a failed attempt can be retried;
        // once the bit is set, later bitmaps are ignored.
        if (stateFlags.and(FLAG_SET_MASK_IMAGE) == FLAG_SET_MASK_IMAGE) {
            GLog.d(TAG, "The session already set or inherited mask image, ignore this request.")
            return true
        }
        return super.setMaskImage(transaction, bitmap, edrApplyMode).also {
            if (it) {
                stateFlags = stateFlags.or(FLAG_SET_MASK_IMAGE)
            }
        }
    }
    override fun setMetaData(transaction: SurfaceControl.Transaction, metaDataPack: IHdrMetadataPack, edrApplyMode: EdrApplyMode): Boolean {
        // Same guard as for the mask: inherited or earlier successful metadata makes later packs a
        // no-op that still reports success.
        if (stateFlags.and(FLAG_SET_META_DATA) == FLAG_SET_META_DATA) {
            GLog.d(TAG, "The session already set or inherited metadata, ignore this request.")
            return true
        }
        return super.setMetaData(transaction, metaDataPack, edrApplyMode).also {
            if (it) {
                stateFlags = stateFlags.or(FLAG_SET_META_DATA)
            }
        }
    }
}
