/*
 * Moves the vertices of a square distortion mesh in two ways. applyFaceFeatures reshapes face
 * regions from per-vertex mask weights and landmarks and stores the result as delta points. The
 * brush methods move the distortion points under a stroke. Both write into context.mesh and call
 * compile after each change. During a stroke, applyBrushStroke records previousPoint and
 * renderTask replays the brush there. finishStroke clears the rendering flag so the last queued
 * run applies the brush without refreshing again, and setMeshDistortion replaces or resets the
 * distortion points directly.
 */
package photo.render.engine.effects;

import co.miveza.renderer.entities.Context;
import co.miveza.renderer.entities.DistortionBrushItem;
import co.miveza.renderer.entities.Mesh;

import com.oplus.aiunit.vision.LogBuilderMathUtils;

import java.util.Arrays;
import java.util.List;

import photo.render.engine.core.ContextHolder;
import photo.render.engine.core.FaceMask;

/**
 * Distorts the mesh by detected face features and by the distortion brush.
 */
public class MeshDistortion {

    public static void applyFaceFeatures(Context context, List<Context.FaceFeaturesState> features) {
        // An empty feature list or missing masks gives all-zero deltas sized to mesh.distortion,
        // which removes any earlier face reshaping.
        if (features == null || features.isEmpty() || context.faceMasks == null) {
            // no faces: reset the delta points
            Mesh mesh = context.mesh;
            mesh.delta = new float[mesh.distortion.length];
            mesh.compile();
            return;
        }

        float[][] originalPoints = context.distortionVertices;
        // Only the outer array is copied, so rows are shared with context.distortionVertices. Each
        // step below replaces a row with a new array before the in-place edge clamps, which keeps
        // originalPoints intact for the delta subtraction at the end.
        float[][] deformedPoints = Arrays.copyOf(originalPoints, originalPoints.length);
        boolean modified = false;


        // Faces are applied one after another to the same deformedPoints, so a second face starts
        // from the first face's result. A face without a matching mask, weights or landmarks is
        // skipped.
        for (int i = 0; i < features.size(); i++) {
            Context.FaceFeaturesState faceFeatures = features.get(i);
            if (context.faceMasks.length <= i) continue;
            FaceMask faceMask = context.faceMasks[i];
            if (faceMask == null) continue;
            FaceMask.Weights yuv = faceMask.weights;
            FaceLandmarks.Points texture = faceMask.landmarks;
            if (yuv == null || texture == null) continue;
            // One PixelFeatures is reused for every vertex of this face, and all its fields are
            // rewritten at the top of each iteration.
            PixelFeatures pixelFeatures = new PixelFeatures();
            modified = true;


            float rotationCosine = texture.rotation[0];
            float rotationSine = texture.rotation[1];
            // This assumes a square grid: 1089 vertices give width 33, which is used below to find
            // the border rows and columns.
            int width = (int) Math.sqrt(deformedPoints.length);
            // For each vertex: set the region weights, map the point with x cos + y sin and -x sin
            // + y cos, and apply each weighted region step. The point is then mapped with x cos -
            // y sin and x sin + y cos, which undoes the first mapping when the two values form a
            // unit cos/sin pair, and border vertices are clamped last.
            for (int j = 0; j < deformedPoints.length; j++) {
                // Each weight array is indexed by vertex and scaled by 1/255. A value of 255 gives
                // full weight 1, and 0 skips that region's step.
                pixelFeatures.mouthOpen = yuv.mouth[j] / 255f;
                pixelFeatures.noseAmount = yuv.nose[j] / 255f;
                pixelFeatures.chinAmount = yuv.chin[j] / 255f;
                pixelFeatures.foreheadAmount = yuv.forehead[j] / 255f;
                pixelFeatures.leftEyeAmount = yuv.leftEye[j] / 255f;
                pixelFeatures.rightEyeAmount = yuv.rightEye[j] / 255f;
                pixelFeatures.browAmount = Math.max(pixelFeatures.chinAmount, pixelFeatures.foreheadAmount);
                pixelFeatures.eyeAmount = Math.max(pixelFeatures.leftEyeAmount, pixelFeatures.rightEyeAmount);
                // Example: chin 0.8, forehead 0.5, nose 0.2 and both eyes 0 give browAmount 0.8
                // and 0.3 * 0.6 = 0.18. smileAmount is then 0.18 whenever mouthOpen is below that.
                pixelFeatures.smileAmount = Math.max(pixelFeatures.mouthOpen, 0.3f * Math.max(0, pixelFeatures.browAmount - pixelFeatures.noseAmount - pixelFeatures.eyeAmount));

                // prefix for rotation transform
                deformedPoints[j] = new float[]{
                        deformedPoints[j][0] * rotationCosine - deformedPoints[j][1] * -rotationSine,
                        deformedPoints[j][0] * -rotationSine + deformedPoints[j][1] * rotationCosine,
                };


                // eyes
                if (pixelFeatures.leftEyeAmount != 0) {
                    float[] leftEyePoint = texture.leftEye;
                    float leftEyeX = leftEyePoint[0];
                    float leftEyeY = leftEyePoint[1];
                    // The eye scale is LogBuilderMathUtils.multiplyAdd of eye_size[0], the weight,
                    // 0.3 and 1. Both coordinates then go through scaleAround with the eye
                    // landmark.
                    float leftEyeSize = LogBuilderMathUtils.multiplyAdd(faceFeatures.eye_size[0], pixelFeatures.leftEyeAmount, 0.3f, 1f);
                    deformedPoints[j] = new float[]{
                            LogBuilderMathUtils.scaleAround(deformedPoints[j][0], leftEyeX, leftEyeSize, leftEyeX),
                            LogBuilderMathUtils.scaleAround(deformedPoints[j][1], leftEyeY, leftEyeSize, leftEyeY),
                    };
                }
                if (pixelFeatures.rightEyeAmount != 0) {
                    float[] rightEye = texture.rightEye;
                    float rightEyeX = rightEye[0];
                    float rightEyeY = rightEye[1];
                    // This is the same step as the left eye, using eye_size[1] and the right eye
                    // landmark.
                    float rightEyeSize = LogBuilderMathUtils.multiplyAdd(faceFeatures.eye_size[1], pixelFeatures.rightEyeAmount, 0.3f, 1f);
                    deformedPoints[j] = new float[]{
                            LogBuilderMathUtils.scaleAround(deformedPoints[j][0], rightEyeX, rightEyeSize, rightEyeX),
                            LogBuilderMathUtils.scaleAround(deformedPoints[j][1], rightEyeY, rightEyeSize, rightEyeY),
                    };
                }

                if (pixelFeatures.browAmount != 0) {
                    // face width
                    float[] point = texture.faceCenter;
                    float centerX = point[0];
                    float centerY = point[1];
                    // x is scaled about the face center by 1 + (1 - eyeAmount) * face_width *
                    // browAmount * 0.1, and y is unchanged. With face_width 1, browAmount 1 and no
                    // eye weight the factor is 1.1, so a point 0.2 right of center moves to 0.22.
                    float size = faceFeatures.face_width * pixelFeatures.browAmount;
                    deformedPoints[j] = new float[]{
                            (deformedPoints[j][0] - centerX) * (1 + (1 - pixelFeatures.eyeAmount) * size * 0.1f) + centerX,
                            deformedPoints[j][1],
                    };
                }

                // mouth open
                if (pixelFeatures.mouthOpen != 0) {
                    float[] point = texture.mouthCenter;
                    float centerX = point[0];
                    float centerY = point[1];
                    // The nose weight damps the opening. With mouthOpen 1, nose 0 and mouth_width
                    // 0.5, openMouth is 0.2 and the width factor about the mouth center is 1.1.
                    float openMouth = (1 - pixelFeatures.noseAmount) * pixelFeatures.mouthOpen * 0.2f;
                    float openMouthWidth = faceFeatures.mouth_width * openMouth + 1;
                    float openMouthHeight = faceFeatures.mouth_height * openMouth + 1;
                    deformedPoints[j] = new float[]{
                            openMouthWidth * (deformedPoints[j][0] - centerX) + centerX,
                            openMouthHeight * (deformedPoints[j][1] - centerY) + centerY,
                    };
                }

                // smile
                if (pixelFeatures.smileAmount != 0) {
                    float[] mouthPoint = texture.mouthCenter;
                    float mouthCenterX = mouthPoint[0];
                    float mouthCenterY = mouthPoint[1];
                    float[] adjustedPixel = {
                            LogBuilderMathUtils.scaleAround(deformedPoints[j][0], mouthCenterX, 0.8f, mouthCenterX),
                            LogBuilderMathUtils.scaleAround(deformedPoints[j][1], mouthCenterY, 0.8f, mouthCenterY),
                    };
                    float[] distances = new float[]{
                            RenderUtils.distance(adjustedPixel, texture.mouthCorners[0]),
                            RenderUtils.distance(adjustedPixel, texture.mouthCorners[1]),
                    };
                    float minDistance = Math.min(distances[0], distances[1]);
                    float deltaMouth = RenderUtils.distance(deformedPoints[j], texture.mouthCenter);
                    // Both distances are divided by 0.1 and capped at 1. So only points within 0.1
                    // of a mouth corner get a nonzero (1 - minDistance) lift, and points within
                    // 0.1 of the mouth center get a reduced deltaMouth.
                    minDistance = Math.min(1, minDistance / 0.1f);
                    deltaMouth = Math.min(1, deltaMouth / 0.1f);
                    // x scales with mouthOpen rather than smileAmount, so a smile derived from the
                    // brow weights only shifts y. smileY is an added offset, not a factor: corner
                    // distance 0.05, mouth distance 0.2, smileAmount 1 and smile 1 give 0.5 * 1 *
                    // 1 * 0.05 = 0.025.
                    float smileX = pixelFeatures.mouthOpen * faceFeatures.smile * 0.1f + 1;
                    float smileY = (1 - minDistance) * deltaMouth * (pixelFeatures.smileAmount * faceFeatures.smile) * 0.05f;
                    deformedPoints[j] = new float[]{
                            smileX * (deformedPoints[j][0] - mouthCenterX) + mouthCenterX,
                            smileY + (deformedPoints[j][1] - mouthCenterY) + mouthCenterY,
                    };
                }

                if (pixelFeatures.noseAmount != 0) {
                    float[] point = texture.nose;
                    float centerX = point[0];
                    float centerY = point[1];
                    // Width scales by nose_width * noseAmount * 0.3 + 1. Height uses a 0.1 factor
                    // that fades to no change as mouthOpen reaches 1.
                    float noseWidth = faceFeatures.nose_width * pixelFeatures.noseAmount * 0.3f + 1;
                    float noseHeight = (1 - pixelFeatures.mouthOpen) * (faceFeatures.nose_height * pixelFeatures.noseAmount) * 0.1f + 1;
                    deformedPoints[j] = new float[]{
                            noseWidth * (deformedPoints[j][0] - centerX) + centerX,
                            noseHeight * (deformedPoints[j][1] - centerY) + centerY,
                    };
                }

                if (pixelFeatures.chinAmount != 0) {
                    float[] point = texture.faceCenter;
                    float centerX = point[0];
                    // The chin pivot sits 0.15 along +y from the face center. Its factor is cut by
                    // the nose, mouth and eye weights so these regions do not stack.
                    float centerY = point[1] + 0.15f;
                    deformedPoints[j] = new float[]{
                            deformedPoints[j][0],
                            (deformedPoints[j][1] - centerY) * (1 + (1 - pixelFeatures.noseAmount)
                                    * ((1 - pixelFeatures.mouthOpen)
                                    * ((1 - pixelFeatures.eyeAmount) * (faceFeatures.chin_height * pixelFeatures.chinAmount))) * 0.05f) + centerY
                    };
                }

                if (pixelFeatures.foreheadAmount != 0) {
                    float[] point = texture.faceCenter;
                    float centerX = point[0];
                    // The forehead uses the opposite pivot offset of -0.15 in y, with a factor
                    // damped only by eyeAmount.
                    float centerY = point[1] - 0.15f;
                    deformedPoints[j] = new float[]{
                            deformedPoints[j][0],
                            (deformedPoints[j][1] - centerY) * (1 + (1 - pixelFeatures.eyeAmount)
                                    * (faceFeatures.forehead_height * pixelFeatures.foreheadAmount) * 0.05f) + centerY
                    };
                }

                // postfix for rotation transform
                deformedPoints[j] = new float[]{
                        deformedPoints[j][0] * rotationCosine - deformedPoints[j][1] * rotationSine,
                        deformedPoints[j][0] * rotationSine + deformedPoints[j][1] * rotationCosine,
                };


                // Left column vertices keep x at -1 or beyond, and right column vertices at 1 or
                // beyond, so a border vertex never moves inward.
                if (j % width == 0) {
                    // left
                    deformedPoints[j][0] = Math.min(-1, deformedPoints[j][0]);
                } else if (j % width == width - 1) {
                    // right
                    deformedPoints[j][0] = Math.max(1, deformedPoints[j][0]);
                }

                // Rows are clamped the same way. Indices below width form the top row, and indices
                // from width * (width - 1) on form the bottom row, so index 1056 and up for width
                // 33.
                if (j < width) {
                    // top
                    deformedPoints[j][1] = Math.min(-1, deformedPoints[j][1]);
                } else if (j >= width * (width - 1)) {
                    // bottom
                    deformedPoints[j][1] = Math.max(1, deformedPoints[j][1]);
                }
            }
        }

        // When every face was skipped the mesh is left as it was, unlike the empty-input case
        // above, which zeroes it.
        if (!modified) return;


        // Stored values are offsets, not positions: each is the deformed point minus its
        // undeformed vertex.
        for (int i = 0; i < deformedPoints.length; i++) {
            deformedPoints[i] = new float[]{
                    deformedPoints[i][0] - originalPoints[i][0],
                    deformedPoints[i][1] - originalPoints[i][1],
            };
        }
        context.mesh.setDeltaPoints(deformedPoints);
        context.mesh.compile();
    }

    /**
     * A non-null flat array replaces mesh.distortion as given, and null rebuilds the points from
     * context.distortionVertices.
     */
    public static void setMeshDistortion(Context context, float[] delta) {
        if (delta != null) {
            context.mesh.distortion = delta;
        } else {
            context.mesh.setDistortionPoints(context.distortionVertices);
        }
        context.mesh.compile();
    }

    /**
     * Radius, strength, rate and mode of the active brush, read on every stroke step.
     */
    public DistortionBrushItem brush = new DistortionBrushItem();

    /**
     * Last stroke point in mesh space. It is null until the first step, which then uses the same
     * point for both ends.
     */
    public float[] previousPoint = null;
    /**
     * Multiplies both x values before the brush distance is measured: at 2, a vertex 0.1 away in x
     * counts as 0.2.
     */
    public float aspectRatio = 1;

    /**
     * True while a stroke runs; renderTask refreshes the view only while it stays true.
     */
    public boolean rendering = false;

    /**
     * Region weights of one vertex for one face, each from 0 to 1 when the mask weights run from 0
     * to 255.
     */
    public static class PixelFeatures {
        public float mouthOpen = 0;
        public float noseAmount = 0;
        public float chinAmount = 0;
        public float foreheadAmount = 0;
        public float leftEyeAmount = 0;
        public float rightEyeAmount = 0;
        public float browAmount = 0;
        public float eyeAmount = 0;
        public float smileAmount = 0;
    }

    // stops the stroke loop and queues one more render task
    public final void finishStroke() {
        // The flag is cleared before queuing, so that render task applies the brush once more and
        // skips its refresh.
        rendering = false;
        ContextHolder.current.currentRender.queue(renderTask);
        ContextHolder.current.glRenderView.refresh();
    }

    /**
     * Runs one brush step at originalPoint against the current distortion points. The result
     * replaces them, is published under distortion_mesh in renderStates, and is compiled.
     */
    public void applyBrushStroke(Context context, float[] originalPoint, boolean clear) {


        float[] point = originalPoint;
        if (clear) {
            // With clear set, the point is mapped from 0..1 to -1..1 in the caller's own array, so
            // 0.75 becomes 0.5, and then passed through RenderUtils.transformPoint.
            point[0] = point[0] * 2 - 1;
            point[1] = point[1] * 2 - 1;
            point = RenderUtils.transformPoint(point);
        }

        if (previousPoint == null) {
            previousPoint = point;
        }

        float x = point[0];
        float y = point[1];
        float px = previousPoint[0];
        float py = previousPoint[1];

        float[][] deformedPoints = context.mesh.getDistortionPoints();

        float[][] deltaPoints = new float[deformedPoints.length][];
        for (int j = 0; j < deformedPoints.length; j++) {
            float[] p = deformedPoints[j];
            // Vertices exactly on the -1 or 1 border are kept by reference, so the mesh frame
            // stays fixed.
            if (Math.abs(p[0]) == 1 || Math.abs(p[1]) == 1) {
                // on the edge
                deltaPoints[j] = p;
                continue;

            }

            float distance = RenderUtils.distance(new float[]{point[0] * aspectRatio, point[1]}, new float[]{p[0] * aspectRatio, p[1]});

            if (distance <= brush.radius) {
                // RenderUtils.falloff turns distance/radius, capped at 1, into the weight for this
                // vertex.
                float factor = RenderUtils.falloff(Math.min(1, distance / brush.radius));
                float strength = factor * brush.strength;

                if (brush.mode.equals("pinch")) {
                    // Pinch pulls toward the brush point. Strength 0.5 and rate 0.4 give a factor
                    // of 0.8, so a vertex 0.1 away ends 0.08 away.
                    strength = 1 - strength * brush.rate;
                    deltaPoints[j] = new float[]{
                            (p[0] - point[0]) * strength + point[0],
                            (p[1] - point[1]) * strength + point[1],
                    };
                } else if (brush.mode.equals("bulge")) {
                    // Bulge pushes outward: with the same numbers the factor is 1.2, and 0.1
                    // becomes 0.12.
                    strength = 1 + strength * brush.rate;
                    deltaPoints[j] = new float[]{
                            (p[0] - point[0]) * strength + point[0],
                            (p[1] - point[1]) * strength + point[1],
                    };
                } else if (brush.mode.equals("restore")) {
                    deltaPoints[j] = new float[2];
                    // Restore moves the vertex toward its undeformed position by 0.5 * strength,
                    // so full strength covers half the gap per step.
                    RenderUtils.lerp(deltaPoints[j], p, context.distortionVertices[j], 0.5f * strength);
                } else {
                    // push

                    deltaPoints[j] = new float[]{
                            LogBuilderMathUtils.scaleAround(x, px, strength, p[0]),
                            LogBuilderMathUtils.scaleAround(y, py, strength, p[1]),
                    };
                }
            } else {
                // Outside the radius the vertex keeps its current array.
                deltaPoints[j] = p;
            }
        }

        context.mesh.setDistortionPoints(deltaPoints);
        context.renderStates.put("distortion_mesh", context.mesh.distortion);
        context.mesh.compile();

        // The next step and renderTask start from this point.
        previousPoint = point;
    }

    public Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            // The replay uses clear false because previousPoint is already in mesh space.
            if (previousPoint != null) {
                applyBrushStroke(ContextHolder.current, previousPoint, false);
            }

            if (!rendering) {
                // stroke finished: this last run applied the brush, nothing is queued again
            } else {
                ContextHolder.current.glRenderView.refresh();
            }
        }
    };

    /**
     * Static form of finishStroke for callers that hold the instance.
     */
    public static void stopRendering(MeshDistortion that) {
        that.finishStroke();
    }

}
