// Stand-in for the video engine SDK's timeline caption: a caption over a time range. No renderer
// lays out its glyphs; its bounds are taken from its translation and font size.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineCaption extends NvsCaption {
    public static final int TEXT_ALIGNMENT_LEFT = 0;
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    public static final int TEXT_ALIGNMENT_RIGHT = 2;
    public static final int BOUNDING_TYPE_TEXT = 0;
    public static final int BOUNDING_TYPE_TEXT_FRAME = 1;
    public static final int BOUNDING_TYPE_FRAME = 2;

    private long inPoint;
    private long outPoint;
    private float fontSize = 40f;
    private boolean bold;
    private boolean drawOutline;
    private boolean drawShadow;
    private boolean clipAffinity;
    private int textAlignment = TEXT_ALIGNMENT_CENTER;
    private NvsColor textColor = new NvsColor(1f, 1f, 1f, 1f);
    private NvsColor outlineColor = new NvsColor(0f, 0f, 0f, 1f);
    private NvsColor shadowColor = new NvsColor(0f, 0f, 0f, 1f);
    private float outlineWidth;
    private float shadowFeather;
    private PointF shadowOffset = new PointF(0f, 0f);
    private String styleId;
    private String fontFilePath;

    NvsTimelineCaption(String text, long inPoint, long duration) {
        super(text);
        this.inPoint = inPoint;
        this.outPoint = inPoint + Math.max(0, duration);
    }

    public long getInPoint() { return inPoint; }
    public long getOutPoint() { return outPoint; }
    public long changeInPoint(long newInPoint) { inPoint = Math.min(newInPoint, outPoint); return inPoint; }
    public long changeOutPoint(long newOutPoint) { outPoint = Math.max(newOutPoint, inPoint); return outPoint; }
    public void movePosition(long offset) { inPoint += offset; outPoint += offset; }

    /**
     * Any non-null id counts as applied in this stub, whereas the SDK needs an installed caption
     * style package.
     */
    public boolean applyCaptionStyle(String styleId, int flags) {
        this.styleId = styleId;
        return styleId != null;
    }

    public String getCaptionStyleId() { return styleId; }

    public void setFontByFilePath(String path) { fontFilePath = path; }

    public void setFontSize(float size) { fontSize = size; }
    public float getFontSize() { return fontSize; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean getBold() { return bold; }
    public void setDrawOutline(boolean draw) { drawOutline = draw; }
    public boolean getDrawOutline() { return drawOutline; }
    public void setDrawShadow(boolean draw) { drawShadow = draw; }
    public boolean getDrawShadow() { return drawShadow; }
    public void setClipAffinityEnabled(boolean enabled) { clipAffinity = enabled; }
    public boolean getClipAffinityEnabled() { return clipAffinity; }
    public void setTextAlignment(int alignment) { textAlignment = alignment; }
    public int getTextAlignment() { return textAlignment; }
    public void setTextColor(NvsColor color) { textColor = color; }
    public NvsColor getTextColor() { return textColor; }
    public void setOutlineColor(NvsColor color) { outlineColor = color; }
    public void setOutlineWidth(float width) { outlineWidth = width; }
    public void setShadowColor(NvsColor color) { shadowColor = color; }
    public void setShadowFeather(float feather) { shadowFeather = feather; }
    public void setShadowOffset(PointF offset) { shadowOffset = offset; }

    /** The four corners of the caption's box in canonical coordinates, from its translation and text size. */
    public List<PointF> getBoundingRectangleVertices() { return getCaptionBoundingVertices(BOUNDING_TYPE_TEXT); }

    /**
     * boundingType is ignored in this stub, so every type gives the same box, each character
     * counted fontSize wide and each line fontSize high: "ab\nabcd" at size 40 gives half-sizes 80
     * by 40 around the translation, while the SDK measures the rendered text for each type.
     */
    public List<PointF> getCaptionBoundingVertices(int boundingType) {
        String text = getText();
        int lines = 1;
        int longest = 0;
        if (text != null) {
            String[] parts = text.split("\n", -1);
            lines = parts.length;
            for (String part : parts) {
                longest = Math.max(longest, part.length());
            }
        }
        float halfW = longest * fontSize / 2f;
        float halfH = lines * fontSize / 2f;
        PointF c = getCaptionTranslation();
        List<PointF> vertices = new ArrayList<>(4);
        vertices.add(new PointF(c.x - halfW, c.y + halfH));
        vertices.add(new PointF(c.x - halfW, c.y - halfH));
        vertices.add(new PointF(c.x + halfW, c.y - halfH));
        vertices.add(new PointF(c.x + halfW, c.y + halfH));
        return vertices;
    }
}
