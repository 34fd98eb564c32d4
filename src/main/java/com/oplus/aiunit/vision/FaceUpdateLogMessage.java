/*
 * Builds a log line that compares an old face entry with an updated one, deferred until invoke so
 * the string is built only when invoke runs.
 */
package com.oplus.aiunit.vision;

import android.graphics.Rect;

import com.oplus.gallery.framework.abilities.scan.face.CvFaceCluster;
import com.oplus.gallery.framework.abilities.scan.face.CvFaceInfo;

import kotlin.jvm.functions.Function0;

/**
 * 生成人脸数据更新的日志内容
 */

public final class FaceUpdateLogMessage implements Function0
{
    public final boolean sameFace;

    public final Rect newRect;

    public final CvFaceCluster newFace;

    public final Rect oldRect;

    public final CvFaceInfo oldFace;

    public FaceUpdateLogMessage(final Rect oldRect, final CvFaceInfo oldFace, final Rect newRect, final CvFaceCluster newFace, final boolean sameFace) {
        this.oldRect = oldRect;
        this.oldFace = oldFace;
        this.newRect = newRect;
        this.newFace = newFace;
        this.sameFace = sameFace;
    }

    /**
     * Thumbnail sizes are read at call time, not at construction. oldFace and newFace are
     * dereferenced and must be non-null, while null rects print as "null".
     */
    @Override
    public final Object invoke() {
        return "updateData, oldRect:" + this.oldRect + ", oldThumbWidth = " + this.oldFace.mThumbWidth + ", oldThumbHeight = " + this.oldFace.mThumbHeight + ", newRect:" + this.newRect + ", newThumbWidth = " + this.newFace.mThumbWidth + ", newThumbHeight = " + this.newFace.mThumbHeight + ", isSameFace:" + this.sameFace;
    }
}
