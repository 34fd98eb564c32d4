// Stand-in for the GL render engine's default geometry: the full-screen quad as a triangle strip of {x, y}.
package photo.render.engine.effects;

public final class DefaultGeometry {
    private DefaultGeometry() {
    }

    public static float[] quad() {
        return new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    }
}
