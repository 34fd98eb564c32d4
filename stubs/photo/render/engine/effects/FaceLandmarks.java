// Stand-in for the GL render engine's face landmarks in mesh space: the face's rotation (cos, sin) and its key
// points.
package photo.render.engine.effects;

public final class FaceLandmarks {
    private FaceLandmarks() {
    }

    public static class Points {
        public float[] rotation = {1f, 0f};
        public float[] leftEye = new float[2];
        public float[] rightEye = new float[2];
        public float[] faceCenter = new float[2];
        public float[] mouthCenter = new float[2];
        public float[] nose = new float[2];
        public float[][] mouthCorners = {new float[2], new float[2]};
    }
}
