/*
 * Handles one candidate sensitive region when the user taps the mosaic. The region's path is
 * rasterized into a Region clipped to its own bounds and the touch point is hit-tested. A hit
 * either removes the matching active region or adds this one, through the sheet's merger callback.
 */
package com.oplus.aiunit.vision;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.oplus.gallery.pictureeditorpage.app.mosaic.MosaicSheet;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.ApplyOneRegionCallback;
import com.oplus.stdmpp.pixelatesdk.SensitiveRegion;

public final class MosaicRegionApplyCallback implements ApplyOneRegionCallback {

    public final float touchX;
    public final float touchY;
    public final MosaicSheet sheet;
    public final MosaicSheet.RegionMerger callback;

    public MosaicRegionApplyCallback(MosaicSheet sheet, float touchX, float touchY, MosaicSheet.RegionMerger callback) {
        this.sheet = sheet;
        this.touchX = touchX;
        this.touchY = touchY;
        this.callback = callback;
    }

    @Override
    public boolean deal(Path path, SensitiveRegion region) {
        // 判断区域是否在触摸范围内
        RectF pathBound = new RectF();
        path.computeBounds(pathBound, true);
        Region touchRegion = new Region();
        // Region.setPath needs a clip region, so the path's bounds, truncated to ints, are used as
        // the clip.
        touchRegion.setPath(path, new Region((int) pathBound.left, (int) pathBound.top,
                (int) pathBound.right, (int) pathBound.bottom));
        // Coordinates are truncated, so a touch at (10.7, 5.2) is tested as pixel (10, 5).
        if (touchRegion.contains((int) touchX, (int) touchY)) {
            // 判断activeRegions中此区域是否添加过，添加过则抵消；未添加过则添加
            boolean canceled = false;
            // Regions match by polygon equality, not identity, and only the first match is merged
            // out.
            for (SensitiveRegion sr : sheet.mActiveRegions) {
                if (region.getPolygon().equals(sr.getPolygon())) {
                    callback.merge(sr, null);
                    canceled = true;
                    break;
                }
            }
            if (!canceled) {
                callback.merge(null, region);
            }
            // true means the touch hit this region, whether the region was added or removed; false
            // means it was missed and nothing was merged.
            return true;
        }
        return false;
    }
}
