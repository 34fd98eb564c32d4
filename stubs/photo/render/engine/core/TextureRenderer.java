// Stand-in for the GL render engine's texture pass: the GL drawing is not rebuilt (draw does nothing); swap
// exchanges the readable and writable work textures as a ping-pong pass does.
package photo.render.engine.core;

import co.miveza.renderer.entities.Context;
import photo.render.engine.programs.base.ShaderProgram;

public final class TextureRenderer {
    private TextureRenderer() {
    }

    public static void draw(Context context, int sourceTextureId, Context.Texture target, ShaderProgram program,
            boolean clear) {
    }

    public static void swap(Context context) {
        Context.Texture readable = context.readableTexture;
        context.readableTexture = context.writableTexture;
        context.writableTexture = readable;
    }
}
