/*
 * Serves as two unrelated callbacks behind four untyped fields whose meaning depends on the method
 * invoked. For the mosaic sheet they are the sheet, a segment's two end points and a region
 * merger; for the brighten session they are the section, the session and the success and failure
 * actions. Each method casts the fields on entry, so an instance works only for the method
 * matching what it was built with and otherwise fails with a ClassCastException.
 */
package com.oplus.aiunit.vision

import android.graphics.Path
import android.graphics.PointF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.Math2DUtil
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ApplyOneRegionCallback
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion
import java.util.Objects

class BrightenSheetCallback(
    private val owner: Any,
    private val anchor: Any,
    private val target: Any,
    private val callback: Any
) : IBrightenSessionOpenCallback, ApplyOneRegionCallback {
    /**
     * Reads the region's polygon as four corner points from eight coordinates, so maskBound and
     * its polygon must be non-null with at least eight entries.
     */
    override fun deal(displayPath: Path, maskBound: SensitiveRegion?): Boolean {
        val owner = this.owner as MosaicSheet
        val startX = this.anchor as PointF
        val endX = this.target as PointF
        val merger = this.callback as MosaicSheet.RegionMerger
        Objects.requireNonNull(owner)
        val polygon = maskBound!!.polygon!!
        val point1 = PointF(polygon[0].toFloat(), polygon[1].toFloat())
        val point2 = PointF(polygon[2].toFloat(), polygon[3].toFloat())
        val point3 = PointF(polygon[4].toFloat(), polygon[5].toFloat())
        val point4 = PointF(polygon[6].toFloat(), polygon[7].toFloat())
        // Count how many edges of the region's quadrilateral the segment crosses
        var throughIntersectNum = 0
        if (Math2DUtil.isLineCross(startX, endX, point1, point2)) {
            throughIntersectNum++
        }
        if (Math2DUtil.isLineCross(startX, endX, point2, point3)) {
            throughIntersectNum++
        }
        if (Math2DUtil.isLineCross(startX, endX, point4, point3)) {
            throughIntersectNum++
        }
        if (Math2DUtil.isLineCross(startX, endX, point1, point4)) {
            throughIntersectNum++
        }
        // Only a segment crossing two or four edges is taken as passing through the region; one or
        // three crossings, such as a segment ending inside it, leave the regions untouched.
        if (throughIntersectNum != 2 && throughIntersectNum != 4) {
            return false
        }
        var found = false
        // Hands the merger the first active region whose polygon compares equal, or otherwise the
        // new region itself; false is returned on every path.
        for (region in owner.mActiveRegions) {
            val regionPolygon = maskBound.polygon
            val centerPolygon = region.polygon
            if (regionPolygon.equals(centerPolygon)) {
                merger.merge(region, null)
                found = true
                break
            }
        }
        if (!found) {
            merger.merge(null, maskBound)
        }
        return false
    }
    override fun onSessionOpened(success: Boolean) {
        val page = owner as PhotoBrightenSection
        val session = anchor as IBrightenSession
        val successCallback = target as Function0<Unit>
        val failCallback = this.callback as Function0<Unit>
        // On success the section's slot-transform listener is registered before the success action
        // runs.
        if (success) {
            page.photoPagerSection?.registerFocusSlotTransformUpdatedListener(page.slotTransformCallback)
            GLog.d("PhotoBrightenSection", "openHdrImageSessionIfNecessary. Session $session open successful.")
            successCallback.invoke()
        } else {
            GLog.w("PhotoBrightenSection", "openHdrImageSessionIfNecessary. Session $session open failed.")
            failCallback.invoke()
        }
    }
}
