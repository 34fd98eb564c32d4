// Stand-in for the GL render engine's one-direction blur program: holds the blur direction (not compiled, see
// ShaderProgram); prepare sets the full-screen quad.
package photo.render.engine.programs;

import android.content.res.Resources;

import co.miveza.renderer.entities.Context;
import photo.render.engine.effects.DefaultGeometry;
import photo.render.engine.programs.base.ShaderProgram;

public class BlurProgram extends ShaderProgram {
    public float[] direction = new float[2];

    public static BlurProgram getInstance(Resources res, Context context) {
        return instance(context, BlurProgram.class, BlurProgram::new);
    }

    public void prepare(Context context) {
        setGeometry(DefaultGeometry.quad());
    }
}
