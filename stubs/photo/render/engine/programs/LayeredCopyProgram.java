// Stand-in for the GL render engine's LayeredCopy program (copies a texture; not compiled, see ShaderProgram).
package photo.render.engine.programs;

import android.content.res.Resources;

import co.miveza.renderer.entities.Context;
import photo.render.engine.programs.base.ShaderProgram;

public class LayeredCopyProgram extends ShaderProgram {
    public static LayeredCopyProgram getInstance(Resources res, Context context) {
        return instance(context, LayeredCopyProgram.class, LayeredCopyProgram::new);
    }
}
