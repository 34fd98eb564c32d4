/*
 * Carries one face found in a video frame through public fields that callers read and write
 * directly, with no accessors or checks: its box, landmark points, head angles, scores,
 * attributes, feature bytes and frame timing. frameType starts at -1 and face_count at 0.
 */
package com.oplus.faceapi.model;

import android.graphics.PointF;
import android.graphics.Rect;

public class FaceVideoInfo {
    public Rect rect;
    public float score;
    public int frameType = -1;
    public int frame;
    public long time;
    public long readableTime;
    public int groupId;
    public float eyeDist;
    public FaceAttrInfo attr_info;
    public float quality;
    public int face_count = 0;
    public byte[] feature;
    public PointF[] points;
    public float pitch;
    public float yaw;
    public float roll;
    public int sex;
    public int age;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FaceInfo(rect:");
        sb.append(this.rect);
        sb.append(" faceScore:");
        sb.append(this.score);
        sb.append(" groupId:");
        sb.append(this.groupId);
        sb.append(" quality:");
        sb.append(this.quality);
        sb.append(" frame:");
        sb.append(this.frame);
        sb.append(" time:");
        sb.append(this.time);
        sb.append("readableTime:");
        sb.append(this.readableTime);
        sb.append(" ms )");
        return sb.toString();
    }
}
