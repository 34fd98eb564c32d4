// Stand-in for the face SDK's face comparison handle.
package com.oplus.faceapi;

public class FaceVerify {
}
