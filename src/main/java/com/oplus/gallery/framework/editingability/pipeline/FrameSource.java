/*
 * Mutable container for one frame request: stream time, present resolution, the ordered track
 * sources and a request code. The assembler's handler sets the request code before assembly reads
 * it back.
 */
package com.oplus.gallery.framework.editingability.pipeline;

import com.oplus.gallery.framework.abilities.editing.misc.AvResolution;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一帧数据源对象
 * 本类用于包装推流渲染涉及到：渲染时间戳、分辨率、图层数据源
 */
public class FrameSource {
    /**
     * 帧时间戳
     */
    public long streamTime;
    public AvResolution presentResolution;
    /**
     * Starts empty and is appended to in request order; the getter returns this same list, not a
     * copy, so callers share it.
     */
    public List<FrameTrackSource> trackSourceList;
    public int requestCode;

    public FrameSource(long streamTime, AvResolution presentResolution) {
        this.streamTime = streamTime;
        this.presentResolution = presentResolution;
        this.trackSourceList = new ArrayList<>();
    }

    public void addTrackSource(FrameTrackSource trackSource) {
        this.trackSourceList.add(trackSource);
    }

    public AvResolution getPresentResolution() {
        return presentResolution;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public long getStreamTime() {
        return streamTime;
    }

    public List<FrameTrackSource> getTrackSourceList() {
        return trackSourceList;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
