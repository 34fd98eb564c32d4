// Stand-in for the filter renderer's distortion brush: its mode ("pinch", "bulge", "restore" or a push), radius,
// strength and rate.
package co.miveza.renderer.entities;

public class DistortionBrushItem {
    public String mode = "push";
    public float radius = 0.1f;
    public float strength = 1f;
    public float rate = 0.1f;
}
