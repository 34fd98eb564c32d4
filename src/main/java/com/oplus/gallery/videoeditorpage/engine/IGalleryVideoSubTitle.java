/*
 * Declares the subtitle and watermark calls of the video editor. Subtitles are added from a text
 * or a SubTitleInfo, renamed, dragged, removed and looked up by a long position. All of them can
 * be shifted by an offset, a Function<Long, Long> or a float scale. The watermark takes a model
 * text and a time-and-address text. Location is computed from a latitude and longitude and read
 * back as a ConfigAddress.
 */
package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;
import android.graphics.PointF;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo;
import com.oplus.gallery.videoeditorpage.video.data.WatermarkInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The subtitles and the time-and-place watermark of a video.
 */
public interface IGalleryVideoSubTitle {
    long addSubTitle(String subTitle, Context context);

    void addSubTitleInfo(SubTitleInfo subTitleInfo, Context context);

    List<SubTitleInfo> checkAndGetSubTitleEditPos(long pos);

    void clearLocationInfo();

    void computeLocationInfo(double latitude, double longitude);

    ConfigAddress getAddress();

    ArrayList<SubTitleInfo> getSubTitleList();

    WatermarkInfo getWaterMarkCaption();

    boolean hadHideWaterMark();

    boolean hasWaterMark();

    void installSubTitleStyleRes();

    void moveAllSubTitle(long timeOffset);

    void moveSubTitle(long pos, PointF downPos, PointF currentPos);

    SubTitleInfo removeSubTitle(long pos, boolean isSeek);

    void renameSubTitle(long pos, String newSubTitle);

    boolean setWaterMark(String modelText, String timeAddressText);

    void updateWaterMarkDuration();

    void updateWaterMarkPosition(boolean isWindows);

    void moveAllSubTitle(Function<Long, Long> movePositionCall);

    void moveAllSubTitle(float scale);
}
