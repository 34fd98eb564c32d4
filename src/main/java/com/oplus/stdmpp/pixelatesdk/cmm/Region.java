/*
 * Plain data holder for one detected area: its polygon and rectangle, a type string and an integer
 * status, exposed through public fields and accessors.
 */
package com.oplus.stdmpp.pixelatesdk.cmm;

import android.graphics.Rect;

public class Region implements ApiVersion {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_HEAD = "head";
    public static final String TYPE_NICK = "nick";

    public double[] polygon;
    public Rect rect;
    /**
     * Nothing checks this against the TYPE_ constants, so any string can be set.
     */
    public String type;
    public int status;

    public double[] getPolygon() {
        return polygon;
    }

    public String getType() {
        return type;
    }

    public Rect getRect() {
        return rect;
    }

    public int getStatus() {
        return status;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

}
