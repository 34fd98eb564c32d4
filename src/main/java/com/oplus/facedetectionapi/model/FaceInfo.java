/*
 * Holds the data for one detected face: rectangles, landmark points, head pose angles, an
 * occlusion byte array, factor fields and expression and age values. toString prints only faceRect
 * and score. clone builds a copy with fresh Rect and PointF objects, so changing the copy's
 * geometry does not change this object.
 */
package com.oplus.facedetectionapi.model;

import android.graphics.PointF;
import android.graphics.Rect;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.io.Serializable;

public class FaceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int age;

    public Rect attributeFaceRect;

    public Rect detectionRect;

    public float eyeDist;

    public float factorBeyond;

    public int factorInside;

    public float factorRoll;

    public int factorSingle;

    /**
     * Defaults to 1.0 rather than 0 when a FaceInfo is newly built.
     */
    public float factorSource = 1.0F;

    /**
     * Defaults to 1 rather than 0 when a FaceInfo is newly built.
     */
    public int factorSpoof = 1;

    public float factorTiny;

    public PointF[] faceMorePoints;

    public PointF[] facePoints;

    public Rect faceRect;

    public float happyScore;

    public int id;

    public byte[] occlusion;

    public float pitch;

    public float roll;

    public float score;

    public float surpriseScore;

    public float yaw;

    @Override
    public String toString() {
        return AiUnitUtils.appendFloatWithSuffix(LogMessageBuilder.newLogBuilder("FaceInfo(").append(this.faceRect).append(", "), this.score, ")");
    }

    /**
     * Reads facePoints.length and faceMorePoints.length without a null check, so both arrays must
     * be set before cloning. The three rectangles are copied through Rect.set on fresh Rect
     * objects.
     */
    @Override
    public FaceInfo clone() {
        FaceInfo faceInfo = new FaceInfo();
        faceInfo.faceRect = new Rect();
        faceInfo.facePoints = new PointF[this.facePoints.length];
        faceInfo.faceRect.set(this.faceRect);
        faceInfo.attributeFaceRect = new Rect();
        faceInfo.attributeFaceRect.set(this.attributeFaceRect);
        faceInfo.detectionRect = new Rect();
        faceInfo.detectionRect.set(this.detectionRect);
        // Both loop indices start at zero; morePointIndex is only used by the second loop, further
        // down.
        int morePointIndex = 0;
        int pointIndex = 0;
        // Gives each slot a new PointF and copies the source point's coordinates into it, so no
        // PointF is shared between the two objects.
        while (true) {
            PointF[] copiedPoints = faceInfo.facePoints;
            if (pointIndex < copiedPoints.length) {
                copiedPoints[pointIndex] = new PointF();
                faceInfo.facePoints[pointIndex].set(this.facePoints[pointIndex]);
                pointIndex++;
                continue;
            }
            break;
        }
        byte[] sourceOcclusion = this.occlusion;
        // A null or zero-length occlusion array leaves the copy's occlusion null, so an empty
        // array on the source does not come back as an empty array.
        if (sourceOcclusion != null && sourceOcclusion.length > 0) {
            faceInfo.occlusion = new byte[sourceOcclusion.length];
            System.arraycopy(this.occlusion, 0, faceInfo.occlusion, 0, this.occlusion.length);
        }
        // Deep-copies the extra landmark array the same way facePoints was copied above.
        faceInfo.faceMorePoints = new PointF[this.faceMorePoints.length];
        while (true) {
            PointF[] copiedPoints = faceInfo.faceMorePoints;
            if (morePointIndex < copiedPoints.length) {
                copiedPoints[morePointIndex] = new PointF();
                faceInfo.faceMorePoints[morePointIndex].set(this.faceMorePoints[morePointIndex]);
                morePointIndex++;
                continue;
            }
            break;
        }
        // Primitive fields are copied by value after the array copies.
        faceInfo.id = this.id;
        faceInfo.score = this.score;
        faceInfo.yaw = this.yaw;
        faceInfo.pitch = this.pitch;
        faceInfo.roll = this.roll;
        faceInfo.eyeDist = this.eyeDist;
        faceInfo.factorInside = this.factorInside;
        faceInfo.factorBeyond = this.factorBeyond;
        faceInfo.factorRoll = this.factorRoll;
        faceInfo.factorSingle = this.factorSingle;
        faceInfo.factorSource = this.factorSource;
        faceInfo.factorSpoof = this.factorSpoof;
        faceInfo.factorTiny = this.factorTiny;
        faceInfo.happyScore = this.happyScore;
        faceInfo.surpriseScore = this.surpriseScore;
        faceInfo.age = this.age;
        return faceInfo;
    }
}
