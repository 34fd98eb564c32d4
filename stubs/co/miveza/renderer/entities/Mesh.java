// Stand-in for the filter renderer's distortion mesh: a grid of vertices as flat {x, y} pairs (distortion) plus
// per-vertex offsets (delta); compile() builds the vertex positions the renderer draws (distortion + delta).
package co.miveza.renderer.entities;

public class Mesh {
    public float[] distortion = new float[0];
    public float[] delta = new float[0];
    /** The positions built by compile(). */
    public float[] vertices = new float[0];

    private static float[] flatten(float[][] points) {
        float[] flat = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            flat[2 * i] = points[i][0];
            flat[2 * i + 1] = points[i][1];
        }
        return flat;
    }

    private static float[][] unflatten(float[] flat) {
        float[][] points = new float[flat.length / 2][];
        for (int i = 0; i < points.length; i++) {
            points[i] = new float[]{flat[2 * i], flat[2 * i + 1]};
        }
        return points;
    }

    public void setDistortionPoints(float[][] points) {
        distortion = flatten(points);
    }

    public float[][] getDistortionPoints() {
        return unflatten(distortion);
    }

    public void setDeltaPoints(float[][] points) {
        delta = flatten(points);
    }

    public void compile() {
        float[] out = new float[distortion.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = distortion[i] + (i < delta.length ? delta[i] : 0f);
        }
        vertices = out;
    }
}
