// Stand-in for the outside animation library's path keyframe: a point keyframe that also keeps the
// path from its start point to its end point (a cubic through its control points where it has them).
package com.oplus.anim.animation.keyframe;

import android.graphics.Path;
import android.graphics.PointF;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.value.Keyframe;

public class PathKeyframe extends Keyframe<PointF> {
    private Path path;

    public PathKeyframe(EffectiveAnimationComposition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame, keyframe.endFrame);
        pathCp1 = keyframe.pathCp1;
        pathCp2 = keyframe.pathCp2;
        createPath();
    }

    public void createPath() {
        if (startValue == null || endValue == null) {
            path = null;
            return;
        }
        Path newPath = new Path();
        newPath.moveTo(startValue.x, startValue.y);
        if (pathCp1 != null && pathCp2 != null) {
            newPath.cubicTo(startValue.x + pathCp1.x, startValue.y + pathCp1.y,
                    endValue.x + pathCp2.x, endValue.y + pathCp2.y, endValue.x, endValue.y);
        } else {
            newPath.lineTo(endValue.x, endValue.y);
        }
        path = newPath;
    }

    public Path getPath() {
        return path;
    }
}
