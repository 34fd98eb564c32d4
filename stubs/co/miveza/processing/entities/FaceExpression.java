// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.entities;

/** Expression of one face: smile in 0..1, and 1 for a closed eye, 0 for an open one. */
public class FaceExpression {
    public float smile;
    public float leftEyeClosed;
    public float rightEyeClosed;
}
