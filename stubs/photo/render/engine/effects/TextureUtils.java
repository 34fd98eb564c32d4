// Stand-in for the GL render engine's texture helpers: resizing records the new size (no GL context on this host,
// so no storage is reallocated).
package photo.render.engine.effects;

import co.miveza.renderer.entities.Context;

public final class TextureUtils {
    private TextureUtils() {
    }

    public static void resize(Context.Texture texture, int width, int height) {
        if (texture != null) {
            texture.width = width;
            texture.height = height;
        }
    }
}
