// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer.entities;

/**
 * A local adjustment: a "gradient" between two points or a "radial" area, with the values it
 * applies inside.
 */
public class Adjustment {
    public String type;
    public float[] startPoint;
    public float[] endPoint;
    public float[] position;
    public float[] size;
    public float feather;
    public boolean invert;
    public Values adjustments = new Values();

    /** Values an adjustment applies. */
    public static class Values {
        public float blur;
        public float exposure;
        public float contrast;
        public float saturation;
    }
}
