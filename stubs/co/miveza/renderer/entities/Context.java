// Stand-in for the filter renderer's render context: the state a render pass works on (named render states, the
// image and work textures, the distortion mesh and its rest vertices, face masks) and the hooks to the GL thread
// and view. The GL renderer is not rebuilt: with no GL thread, queued work is dropped and refresh does nothing.
package co.miveza.renderer.entities;

import photo.render.engine.core.FaceMask;

import java.util.HashMap;
import java.util.Map;

public class Context {
    public final Map<String, Object> renderStates = new HashMap<>();
    public Texture[] textures;
    public Texture imageTexture = new Texture();
    public Texture readableTexture = new Texture();
    public Texture writableTexture = new Texture();
    public Texture retouchTexture = new Texture();
    public Texture paintTexture = new Texture();
    public FaceMask[] faceMasks;
    /** The rest positions of the distortion mesh's vertices, {x, y} in -1..1. */
    public float[][] distortionVertices = new float[0][];
    public Mesh mesh = new Mesh();
    public RenderQueue currentRender = task -> {
    };
    public RenderView glRenderView = () -> {
    };

    /** A GL texture: its name and size. */
    public static class Texture {
        public int id;
        public int width;
        public int height;
    }

    /** Runs work on the GL thread. */
    public interface RenderQueue {
        void queue(Runnable task);
    }

    /** The view the renderer draws into. */
    public interface RenderView {
        void refresh();
    }

    /** A face's shaping amounts (0 = unchanged) that the mesh distortion applies. */
    public static class FaceFeaturesState {
        public float[] eye_size = new float[2];
        public float face_width;
        public float mouth_width;
        public float mouth_height;
        public float smile;
        public float nose_width;
        public float nose_height;
        public float chin_height;
        public float forehead_height;
    }
}
