// Stand-in for the GL render engine's face mask: per mesh vertex, how much each face part covers it (0..255), and
// the face's landmarks.
package photo.render.engine.core;

import photo.render.engine.effects.FaceLandmarks;

public class FaceMask {
    public Weights weights;
    public FaceLandmarks.Points landmarks;

    public static class Weights {
        public int[] mouth;
        public int[] nose;
        public int[] chin;
        public int[] forehead;
        public int[] leftEye;
        public int[] rightEye;
    }
}
