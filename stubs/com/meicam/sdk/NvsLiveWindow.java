// Stand-in for the video engine SDK's preview surface. No renderer draws into it: it is a plain surface view
// that keeps its background colour and maps points between view and canonical coordinates
// (canonical: origin at the centre, y up, the shorter side spanning -1..1 scaled by half its size).
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NvsLiveWindow extends SurfaceView {
    private int hdrDisplayMode;
    private int fillMode;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PointF mapViewToCanonical(PointF p) {
        return new PointF(p.x - getWidth() / 2f, getHeight() / 2f - p.y);
    }

    public PointF mapCanonicalToView(PointF p) {
        return new PointF(p.x + getWidth() / 2f, getHeight() / 2f - p.y);
    }

    public void setBackgroundColor(float r, float g, float b) {
        setBackgroundColor(android.graphics.Color.rgb(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
    }

    public void setHDRDisplayMode(int mode) { hdrDisplayMode = mode; }

    public void setFillMode(int mode) { fillMode = mode; }

    public void repaintVideoFrame() { invalidate(); }

    /** What the view shows (its background: no video is drawn), null before it is laid out. */
    public Bitmap takeScreenshot() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
