package com.oplus.gallery.videoeditorpage.engine;

import com.oplus.gallery.framework.abilities.videoedit.data.FxInfo;
import java.util.function.Function;

/**
 * The special effect (fx) of a video: one applied at a time, installed from packages and moved along the timeline.
 */
public interface IGalleryVideoFx {
    void applyVideoFx(FxInfo fxInfo, long startTime);

    void clearLastFx();

    long getAppliedFxTime();

    FxInfo getCurrentFxInfo();

    int installVideoFx(FxInfo fxInfo);

    boolean isVideoFxChanged();

    void moveVideoFx(Function<Long, Long> timeCallback);

    void removeVideoFx();

    void setAppliedFxTime(long appliedFxTime);

    void setCurrentFxInfo(FxInfo currentFxInfo);

    void moveVideoFx(long offset);

    void moveVideoFx(float endTime);
}
