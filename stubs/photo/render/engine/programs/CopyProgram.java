// Stand-in for the GL render engine's Copy program (copies a texture; not compiled, see ShaderProgram).
package photo.render.engine.programs;

import android.content.res.Resources;

import co.miveza.renderer.entities.Context;
import photo.render.engine.programs.base.ShaderProgram;

public class CopyProgram extends ShaderProgram {
    public static CopyProgram getInstance(Resources res, Context context) {
        return instance(context, CopyProgram.class, CopyProgram::new);
    }
}
