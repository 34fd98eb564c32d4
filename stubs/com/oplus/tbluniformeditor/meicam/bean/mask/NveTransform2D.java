// Stand-in for the uniform editor SDK's 2D transform of a mask region.
package com.oplus.tbluniformeditor.meicam.bean.mask;

public class NveTransform2D {
    private NvePosition2D anchor = new NvePosition2D(0f, 0f);
    private NvePosition2D scale = new NvePosition2D(1f, 1f);
    private NvePosition2D translation = new NvePosition2D(0f, 0f);
    private float rotation;

    public NvePosition2D getAnchor() { return anchor; }
    public void setAnchor(NvePosition2D anchor) { this.anchor = anchor; }
    public NvePosition2D getScale() { return scale; }
    public void setScale(NvePosition2D scale) { this.scale = scale; }
    public NvePosition2D getTranslation() { return translation; }
    public void setTranslation(NvePosition2D translation) { this.translation = translation; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
}
