/*
 * Collects tuning values and per-face arrays as public fields, each matched by a key of the same
 * type in BackBlurInitKey, and prints them all in toString.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.entity;

import java.util.Arrays;

public class CameraBackBlurParams {
    public int sceneMode;
    public int cameraId;
    public int objectDistance;
    public int evRef;
    public int evMin;
    public int deviceId;
    public int foregroundBlurScale;
    public int shineThres;
    public int shineLevel;
    public int spotSharpenAmount;
    public int spotSharpenRadius;
    public int refocusMode;
    public int lightSpotStrength;
    public int triggerLightSpotBright;
    public int masterType;
    public int oplusBokehVersion;

    /**
     * These switches are ints rather than booleans, matching the Integer keys BIG_FACE_ENABLE,
     * MULTI_SEMSEG_ENABLE and PETS_ENABLE.
     */
    public int isBigFaceEnable;
    public int isMultisemsegEnable;
    public int isPetsEnable;

    public int cameraRoll;

    /**
     * The only float fields are fAperture, shutter, aecLuxIdx and curveVal. The key for aecLuxIdx
     * is LUX_INDEX, and the key for isoValue is ISO.
     */
    public float fAperture;
    public int isoValue;
    public int zoomRatio;
    public float shutter;
    public float aecLuxIdx;
    public int faceCount;
    public float curveVal;
    /**
     * The array fields start as null and stay so unless assigned; nothing here ties their lengths
     * to faceCount.
     */
    public int[] faceAngles;
    public int[][] keyPointX;
    public int[][] keyPointY;
    public int[][] keyInter;
    public int focusRoiType;

    @Override
    public String toString() {
        return "CameraBackBlurParams{" +
                "sceneMode=" + sceneMode +
                ", cameraId=" + cameraId +
                ", objectDistance=" + objectDistance +
                ", evRef=" + evRef +
                ", evMin=" + evMin +
                ", deviceId=" + deviceId +
                ", foregroundBlurScale=" + foregroundBlurScale +
                ", shineThres=" + shineThres +
                ", shineLevel=" + shineLevel +
                ", spotSharpenAmount=" + spotSharpenAmount +
                ", spotSharpenRadius=" + spotSharpenRadius +
                ", refocusMode=" + refocusMode +
                ", lightSpotStrength=" + lightSpotStrength +
                ", triggerLightSpotBright=" + triggerLightSpotBright +
                ", masterType=" + masterType +
                ", cameraRoll=" + cameraRoll +
                ", isBigFaceEnable=" + isBigFaceEnable +
                ", isPetsEnable=" + isPetsEnable +
                ", isMultisemsegEnable=" + isMultisemsegEnable +
                ", curveVal=" + curveVal +
                ", fAperture=" + fAperture +
                ", oplusBokehVersion=" + oplusBokehVersion +
                ", isoValue=" + isoValue +
                ", zoomRatio=" + zoomRatio +
                ", focusRoiType=" + focusRoiType +
                ", shutter=" + shutter +
                ", aecLuxIdx=" + aecLuxIdx +
                ", faceCount=" + faceCount +
                ", faceAngles=" + Arrays.toString(faceAngles) +
                ", keyPointX=" + Arrays.toString(keyPointX) +
                ", keyPointY=" + Arrays.toString(keyPointY) +
                ", keyInter=" + Arrays.toString(keyInter) +
                '}';
    }
}
