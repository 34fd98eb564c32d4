// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer.entities;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** A brush: its stroke parameters, the texture pattern it paints and the points of its path. */
public class BrushItem {
    public float size;
    public float flow = 1f;
    public float randomize;
    public float spacing;
    public float hardness = 1f;
    public float mosaicSize;
    public String texture;
    public List<PointF> points = new ArrayList<>();
}
