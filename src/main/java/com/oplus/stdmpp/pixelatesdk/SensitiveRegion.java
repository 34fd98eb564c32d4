/*
 * Holds one sensitive area of an image as a rectangle, an outline polygon, a type label and an id.
 * Two instances are equal, and hash alike, whenever their feedBackId values match, whatever their
 * shapes or types.
 */
package com.oplus.stdmpp.pixelatesdk;

import android.graphics.Rect;

import com.oplus.stdmpp.pixelatesdk.cmm.ApiVersion;

import java.util.Objects;

public class SensitiveRegion implements ApiVersion {

    public static final String TYPE_NICK = "nick";
    public static final String TYPE_HEAD = "head";

    public final Rect rect;
    public final double[] polygon;
    public final String sensitiveType;
    /**
     * Always set from the constructor's int argument, so it is never null and getFeedBackId can
     * unbox it.
     */
    public final Integer feedBackId;

    public SensitiveRegion(int feedBackId, Rect region, String sensitiveType, double[] polygon) {
        this.feedBackId = feedBackId;
        this.rect = region;
        this.sensitiveType = sensitiveType;
        // When only a rectangle is given, the polygon becomes its four corners as x,y pairs from
        // top-left, going clockwise; e.g. left 1, top 2, right 5, bottom 6 gives 1,2,5,2,5,6,1,6.
        // With a null region the given polygon, possibly null, is kept as is.
        if (region != null && polygon == null) {
            this.polygon = new double[]{region.left,region.top,region.right,region.top,region.right,region.bottom,region.left,region.bottom};
        } else {
            this.polygon = polygon;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SensitiveRegion that = (SensitiveRegion) o;
        return Objects.equals(feedBackId, that.feedBackId);
    }

    public int getFeedBackId() {
        return feedBackId;
    }

    public double[] getPolygon() {
        return polygon;
    }

    public Rect getRect() {
        return rect;
    }

    public String getSensitiveType() {
        return sensitiveType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(feedBackId);
    }
}
