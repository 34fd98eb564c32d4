// Stand-in for the GL render engine's spot retouch program: holds the spot's uniforms (not compiled, see
// ShaderProgram).
package photo.render.engine.programs;

import android.content.res.Resources;

import co.miveza.renderer.entities.Context;
import photo.render.engine.programs.base.ShaderProgram;

public class SpotProgram extends ShaderProgram {
    public float feather;
    public float[] size = new float[2];
    public float[] position = new float[2];
    public float[] sourcePosition = new float[2];
    public float threshold;
    public float spotIndex;

    public static SpotProgram getInstance(Resources res, Context context) {
        return instance(context, SpotProgram.class, SpotProgram::new);
    }
}
