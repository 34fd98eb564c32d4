/*
 * Turns a crop quadrilateral, given as four x,y corners, into an output size plus two raw effects
 * on one video clip. The first effect is a 2D transform that rotates the clip, and mirrors it when
 * needed, around the crop centre. The second is a crop that cuts the box around that centre.
 * applyCutEffect resizes the timeline and creates or reuses both effects, keeping their handles in
 * transformFx and cropFx so later calls update them in place. removeRawFx and setVideoClip drop
 * those handles, so the next applyCutEffect appends fresh effects to the current clip.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.transform;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Size;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;

import java.util.Arrays;

public class NvsCropEditor {

    /**
     * 被裁剪的视频
     */
    public NvsVideoClip videoClip;
    /**
     * 时间线
     */
    public NvsTimeline timeline;
    /**
     * 2D变换特效，用于对视频做移动，旋转，翻转等
     */
    public NvsVideoFx transformFx;
    /**
     * 裁剪特效， 用于对视频做裁剪
     */
    public NvsVideoFx cropFx;

    /**
     * 构造方法
     *
     * @param timeline  NvsTimeline
     * @param videoClip NvsVideoClip
     */
    public NvsCropEditor(NvsTimeline timeline, NvsVideoClip videoClip) {
        this.timeline = timeline;
        this.videoClip = videoClip;
    }

    /**
     * 根据特效名移除特效
     *
     * @param fxName 特效名
     */
    public final void removeRawFxByName(String fxName) {
        if (videoClip == null) {
            return;
        }
        int rawFxCount = videoClip.getRawFxCount();
        if (rawFxCount <= 0) {
            return;
        }
        // Only the first effect with a matching name is removed. The loop must stop there because
        // the count was read beforehand and every later index shifts down by one.
        for (int i = 0; i < rawFxCount; i++) {
            NvsVideoFx fx = videoClip.getRawFxByIndex(i);
            if (fx == null) {
                continue;
            }
            if (TextUtils.equals(fx.getBuiltinVideoFxName(), fxName)) {
                videoClip.removeRawFx(i);
                break;
            }
        }
    }

    /**
     * 精裁
     *
     * @param srcPoint 裁剪点坐标
     * @return 裁剪后的视频尺寸
     */
    public Size applyCutEffect(float[] srcPoint) {
        // Returns null without touching the timeline when the clip or timeline is missing, or when
        // fewer than eight floats (four corners) are given.
        if (videoClip == null || timeline == null) {
            GLog.e("NvsCropEditor", 3, "applyCutEffect mVideoClip is null ");
            return null;
        }
        if (srcPoint == null) {
            return null;
        }
        if (srcPoint.length < 8) {
            return null;
        }
        // The anchor is the midpoint of corners 0 and 2, the centre of the diagonal. Values below
        // 0.01, negative ones included, become 0.
        float px = (srcPoint[0] + srcPoint[4]) / 2;
        float py = (srcPoint[1] + srcPoint[5]) / 2;
        // 小于0.01的坐标视为0
        if (px < 0.01f) {
            px = 0;
        }
        if (py < 0.01f) {
            py = 0;
        }
        PointF anchorPoint = new PointF(px, py);

        float[] pointFloat = new float[8];
        System.arraycopy(srcPoint, 0, pointFloat, 0, 8);

        String logText = "input srcPoint = " + Arrays.toString(pointFloat) + " \n";

        // 判断裁剪矩形是否翻转了 (利用向量叉乘的几何意义，叉乘为负数则翻转)
        float ix = pointFloat[0] - pointFloat[2];
        float iy = pointFloat[1] - pointFloat[3];
        float jx = pointFloat[2] - pointFloat[4];
        float jy = pointFloat[3] - pointFloat[5];
        // Example: corners (0,0), (1,0), (1,1) give i=(-1,0) and j=(0,-1), so ix*jy - iy*jx = 1
        // and the box is not flipped.
        boolean isFlip = ix * jy - iy * jx < 0;
        // 翻转的话，要把图片左右翻转，再计算angle
        if (isFlip) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1f, 1f);
            Matrix invert = new Matrix();
            matrix.invert(invert);
            // Mirroring is its own inverse, so this writes srcPoint into pointFloat with every x
            // negated.
            invert.mapPoints(pointFloat, srcPoint);
        }
        double angle = 0;

        // 通过第一个点与第四个点判断方向
        if (pointFloat[6] == pointFloat[0]) {
            // When corner 3 sits straight above or below corner 0, the angle is 270 if its y is
            // less than the anchor's y, otherwise 90.
            angle = (pointFloat[7] < anchorPoint.y) ? 270 : 90;
        } else {
            // Otherwise atan2 of the edge from corner 0 to corner 3 is turned into degrees and
            // folded into [0, 360). For example, an edge of (1,1) gives 45 + 360 = 405, and 405 %
            // 360 = 45.
            angle = (Math.atan2((pointFloat[7] - pointFloat[1]),
                    (pointFloat[6] - pointFloat[0])) * (180 / Math.PI)
                    + 360.0)
                    % 360.0;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(isFlip ? -1 : 1, 1);
        matrix.setRotate((float) angle, anchorPoint.x, anchorPoint.y);
        float[] dstPoint = new float[8];
        // dstPoint holds the corners rotated by angle about the anchor; the crop sizes below are
        // measured on these points.
        matrix.mapPoints(dstPoint, pointFloat);
        logText = logText + "after rectRotate & flip, dstPoint = " + Arrays.toString(dstPoint)
                + " rotation= " + angle + "\n ";

        // 计算裁剪的最大宽度和高度
        double cropWidth = Math.sqrt(
                LogTextBuilderUtils.scaledDelta(dstPoint[7], dstPoint[1], dstPoint[7] - dstPoint[1],
                        (dstPoint[6] - dstPoint[0]) * (dstPoint[6] - dstPoint[0]))) + 0.5;
        // Each size is the square root of a value built from one edge of the rotated box: corners
        // 0 to 3 for width, corners 0 to 1 for height. The added 0.5 pushes the rounding below
        // upward by half a pixel.
        double cropHeight = Math.sqrt(
                LogTextBuilderUtils.scaledDelta(dstPoint[3], dstPoint[1], dstPoint[3] - dstPoint[1],
                        (dstPoint[2] - dstPoint[0]) * (dstPoint[2] - dstPoint[0]))) + 0.5;

        // 计算裁剪后的 左右上下的位置
        double rightBounding = anchorPoint.x + cropWidth / 2;
        double leftBounding = anchorPoint.x - cropWidth / 2;
        double topBounding = anchorPoint.y + cropHeight / 2;
        double bottomBounding = anchorPoint.y - cropHeight / 2;

        Size outSize = null;
        logText += "cropWidth = " + cropWidth + " \n" +
                "cropHeight = " + cropHeight + " \n" +
                "cropRatio = " + cropWidth / cropHeight + " \n";
        // 视频宽应该是4的倍数, 高应该是2的倍数, 所以此处对分辨率做调整
        int outCropWidth = ((int) (cropWidth / 4.0)) * 4;
        // Width goes to the nearest multiple of 4. For example, 1081.3 gives 1080 (remainder 1.3),
        // while 1082.6 gives 1084 (remainder 2.6 > 2).
        if (cropWidth % 4.0 > 2.0) {
            outCropWidth += 4;
        }
        // Height goes to the nearest even number the same way: 721.5 gives 722 and 720.4 gives
        // 720.
        int outCropHeight = cropHeight % 2.0 > 1.0
                ? ((int) (cropHeight / 2.0)) * 2 + 2
                : ((int) (cropHeight / 2.0)) * 2;
        // The timeline takes the rounded size, and that same size is what the method returns.
        timeline.changeVideoSize(outCropWidth, outCropHeight);
        outSize = new Size(outCropWidth, outCropHeight);
        // 2D变换特效，先旋转再裁剪
        videoClip.setRawFilterProcessesMode(2);
        videoClip.enablePropertyVideoFx(true);
        NvsFx fx = videoClip.getPropertyVideoFx();
        if (fx != null) {
            fx.setMenuVal("Fill Mode", "Aspect Fit");
        }
        // An existing effect is reused, so repeated calls retune one transform instead of stacking
        // new ones on the clip.
        if (transformFx == null) {
            transformFx = videoClip.appendRawBuiltinFx("Transform 2D");
        }
        // Transform 2D, 旋转和翻转
        transformFx.setFloatVal("Rotation", -angle);
        // Together with Rotation set to -angle, the anchor turns the clip back by the measured
        // angle about the crop centre.
        transformFx.setFloatVal("Anchor X", anchorPoint.x);
        transformFx.setFloatVal("Anchor Y", anchorPoint.y);
        // 默认是不翻转，否则左右翻转 (+-1.0 代表不同方向)
        transformFx.setFloatVal("Scale X", isFlip ? -1.0 : 1.0);
        transformFx.setFloatVal("Scale Y", 1.0f);
        logText += "rotation = " + (-angle) + "\n" +
                "Anchor X = " + anchorPoint.x + "\n" +
                "Anchor Y = " + anchorPoint.y + "\n" +
                "isFlip = " + isFlip + "\n";

        // Crop 裁剪
        if (cropFx == null) {
            cropFx = videoClip.appendRawBuiltinFx("Crop");
        }
        // The bounds are the anchor plus or minus half the unrounded crop size, so they can differ
        // slightly from the rounded output size.
        cropFx.setFloatVal("Bounding Left", leftBounding);
        cropFx.setFloatVal("Bounding Right", rightBounding);
        cropFx.setFloatVal("Bounding Top", topBounding);
        cropFx.setFloatVal("Bounding Bottom", bottomBounding);
        logText += "crop bounding left = " + leftBounding + " \n" +
                "crop bounding Right = " + rightBounding + " \n" +
                "crop bounding Top = " + topBounding + " \n" +
                "crop bounding Bottom = " + bottomBounding + " \n";
        if (GProperty.getDEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG()) {
            GLog.d("NvsCropEditor", 3, "applyCutEffect logtext = " + logText);
        }
        return outSize;
    }

    /**
     * 清除特效
     */
    public void removeRawFx() {
        removeRawFxByName("Transform 2D");
        removeRawFxByName("Crop");
        // Handles are cleared so the next applyCutEffect appends new effects instead of setting
        // values on removed ones.
        transformFx = null;
        cropFx = null;
    }

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    public void setVideoClip(NvsVideoClip videoClip) {
        // The effects belong to the old clip, so switching clips drops their handles; setting the
        // same clip again keeps them.
        if (this.videoClip != videoClip) {
            transformFx = null;
            cropFx = null;
        }
        this.videoClip = videoClip;
    }
}
