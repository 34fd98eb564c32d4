// Stand-in for the GL render engine's current render context.
package photo.render.engine.core;

import co.miveza.renderer.entities.Context;

public final class ContextHolder {
    public static Context current = new Context();

    private ContextHolder() {
    }
}
