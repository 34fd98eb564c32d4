/*
 * Declares the crop-and-rotate operations: entering and leaving the mode, and changing the ratio,
 * rotation and selection position. It also covers applying or cancelling the cut and restoring a
 * saved ratio and rotation along with clip and speed change flags.
 */
package com.oplus.gallery.videoeditorpage.engine;

import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;

public interface IGalleryVideoCutRotate {

    void cutVideo(boolean isCancel);

    void exitCutRotateMode();

    VideoRatio getRatio();

    int getRatioType();

    int getRotation();

    int getSelectPosition();

    void intoCutRotateMode();

    boolean isCutRotateChanged();

    void recover(VideoRatio ratio, int rotation, boolean isVideoClipChange, boolean isVideoSpeedChange);

    void rotateVideo(int angle);

    void setSelectPosition(int position);

    void setSelectRect(VideoRatio ratio);

    void updateRatio(VideoRatio ratio);
}
