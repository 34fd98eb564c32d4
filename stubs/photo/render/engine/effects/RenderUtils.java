// Stand-in for the GL render engine's maths helpers: list compare/copy, image-to-GL point transform (y flipped),
// distance, brush falloff and linear interpolation.
package photo.render.engine.effects;

import java.util.List;
import java.util.Objects;

public final class RenderUtils {
    private RenderUtils() {
    }

    public static boolean isEqual(List<?> a, List<?> b) {
        return Objects.equals(a, b);
    }

    /** A deep copy of the list (DeepCopy: nested lists, maps and arrays are copied). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> copyList(List<T> list, Class<?> type) {
        return DeepCopy.deepCopy(list);
    }

    /** From image space (y down) to GL space (y up). */
    public static float[] transformPoint(float[] point) {
        return new float[]{point[0], -point[1]};
    }

    public static float distance(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    /** 1 at the brush centre, easing to 0 at its edge (t = distance / radius, 0..1). */
    public static float falloff(float t) {
        float c = Math.max(0f, Math.min(1f, t));
        return (float) (0.5 * (1 + Math.cos(Math.PI * c)));
    }

    public static void lerp(float[] out, float[] a, float[] b, float t) {
        for (int i = 0; i < out.length; i++) {
            out[i] = a[i] + (b[i] - a[i]) * t;
        }
    }
}
