// Stand-in for the GL render engine's shader program base: holds the geometry it draws (shaders are not compiled:
// the renderer is not rebuilt). One instance a context and program kind.
package photo.render.engine.programs.base;

import co.miveza.renderer.entities.Context;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public abstract class ShaderProgram {
    private static final Map<Context, Map<Class<?>, ShaderProgram>> INSTANCES = new WeakHashMap<>();
    protected float[] geometry;

    public void setGeometry(float[] geometry) {
        this.geometry = geometry;
    }

    public float[] getGeometry() {
        return geometry;
    }

    @SuppressWarnings("unchecked")
    protected static synchronized <T extends ShaderProgram> T instance(Context context, Class<T> type, Supplier<T> create) {
        return (T) INSTANCES.computeIfAbsent(context, c -> new java.util.HashMap<>()).computeIfAbsent(type, t -> create.get());
    }
}
