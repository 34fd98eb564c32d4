// Stand-in for the video engine SDK's caption: its text, style and placement, kept as set.
package com.meicam.sdk;

import android.graphics.PointF;

public class NvsCaption extends NvsFx {
    private String text;
    private PointF translation = new PointF(0f, 0f);

    NvsCaption(String text) {
        this.text = text;
    }

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }

    public void translateCaption(PointF offset) {
        if (offset != null) {
            translation = new PointF(translation.x + offset.x, translation.y + offset.y);
        }
    }

    public void setCaptionTranslation(PointF translation) {
        this.translation = translation == null ? new PointF(0f, 0f) : new PointF(translation.x, translation.y);
    }

    public PointF getCaptionTranslation() { return new PointF(translation.x, translation.y); }
}
