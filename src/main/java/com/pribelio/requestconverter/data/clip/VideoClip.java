package com.pribelio.requestconverter.data.clip;

import com.pribelio.requestconverter.data.Resource;
import com.pribelio.requestconverter.data.VideoTransform;
import com.pribelio.requestconverter.data.Volume;
import com.pribelio.requestconverter.data.networkdata.FilterItemOfCategoryBean;

/**
 * VideoClip
 *
 */
public class VideoClip extends Clip {
    /**
     * 视频宽度
     */
    public int mWidth = 0;
    /**
     * 视频高度
     */
    public int mHeight = 0;

    /**
     * 控制录制的时候旋转角度
     */
    private float mRecordVideoRotation = 0.0f;
    /**
     * 视频的缩放、旋转和偏移
     */
    public VideoTransform mVideoTransform;

    /**
     * 滤镜
     */
    private FilterItemOfCategoryBean mFilter = null;

    /**
     * Every VideoClip, MainVideoClip included, reports ClipType.VIDEO.
     */
    public VideoClip() {
        mClipType = ClipType.VIDEO;
    }

    /**
     * 负责给VideoClip赋值
     *
     * @param clip             clip的类型为T，负责给VideoClip的属性赋值
     * @param trackIndex       轨道序号
     * @param clipIndexInTrack Clip在轨道中的序号
     * @param resource         资源(媒体数据资源)
     * @param trimInTime       裁剪入点
     * @param trimOutTime      裁剪出点
     * @param inPoint          起始时间
     * @param fileTotalTime    clip的实际时长
     * @param mWidth           视频宽度
     * @param mHeight          视频高度
     * @param volume           音量的大小
     * @param <T>              传入的类型
     * @return 初始化完成后的 clip，clip为null时返回null
     */
    public static <T extends VideoClip> T initClip(T clip, int trackIndex, int clipIndexInTrack,
                                                   Resource resource, long trimInTime,
                                                   long trimOutTime, long inPoint, long fileTotalTime,
                                                   int mWidth, int mHeight, Volume volume) {
        // Returns before Clip.initClip, so a null clip touches nothing.
        if (clip == null) {
            return null;
        }
        // Sets the common fields first, then width and height. Rotation, transform and filter keep
        // whatever values they already had.
        Clip.initClip(clip, trackIndex, clipIndexInTrack, resource, trimInTime, trimOutTime, inPoint,
                fileTotalTime, volume);
        clip.setWidth(mWidth);
        clip.setHeight(mHeight);

        return clip;
    }

    /**
     * Filter filter.
     *
     * @return the filter
     */
    public FilterItemOfCategoryBean getFilter() {
        // Null until setFilter is called with a filter.
        return mFilter;
    }

    /**
     * get mHeight
     *
     * @return mHeight
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Gets the value for RecordVideoRotation.
     *
     * @return the value for RecordVideoRotation
     */
    public float getRecordVideoRotation() {
        return mRecordVideoRotation;
    }

    /**
     * getVideoTransform
     *
     * @return mVideoTransform
     */
    public VideoTransform getVideoTransform() {
        // May be null. The field has no initial value, unlike the identity defaults inside
        // VideoTransform itself.
        return mVideoTransform;
    }

    /**
     * get mWidth
     *
     * @return mWidth
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Sets the value of Filter.
     *
     * @param filter the value for Filter
     */
    public void setFilter(FilterItemOfCategoryBean filter) {
        mFilter = filter;
    }

    /**
     * set  mHeight
     *
     * @param height Input param
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * set  mRecordVideoRotation
     *
     * @param recordVideoRotation 录制视频时旋转角度
     */
    public void setRecordVideoRotation(float recordVideoRotation) {
        this.mRecordVideoRotation = recordVideoRotation;
    }

    /**
     * setVideoTransform
     *
     * @param videoTransform Input param
     */
    public void setVideoTransform(VideoTransform videoTransform) {
        this.mVideoTransform = videoTransform;
    }

    /**
     * set  mWidth
     *
     * @param width Input param
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }
}
