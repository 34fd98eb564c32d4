// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer.entities;

/**
 * A face for the renderer: landmark points as {x, y} pairs and bounds as {left, top, width,
 * height}, all normalised to 0..1 of the image.
 */
public class FaceItem {
    public float[][] markers;
    public float[] boundaries;
}
