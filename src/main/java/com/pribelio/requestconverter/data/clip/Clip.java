package com.pribelio.requestconverter.data.clip;

import com.pribelio.requestconverter.data.Resource;
import com.pribelio.requestconverter.data.Volume;

import java.util.HashMap;

/**
 * Clip
 */
public class Clip<T> {
    /**
     * Kind of a clip. Clip itself leaves mClipType null, and subclasses set it in their
     * constructor, as VideoClip does with VIDEO.
     */
    public enum ClipType {
        VIDEO,
        AUDIO,
        EFFECT
    }

    /**
     * clip的类型
     */
    public ClipType mClipType = null;
    /**
     * clip所在轨道序号（从0开始）
     */
    public int mTrackIndex = 0;
    /**
     * Clip在track中的位置，从0开始
     */
    public int mClipIndexInTrack = 0;

    /**
     * clip在源文件中的总长度
     */
    public long mFileDuration = 0;

    /**
     * 起始时间相对于源文件的绝对时间
     */
    public long mStartTimeInFile = 0;
    /**
     * 结束时间相对于源文件的绝对时间
     */
    public long mEndTimeInFile = 0;
    /**
     * 相对于时间线的起点时间
     */
    public long mStartTimeInTimeLine = 0;

    /**
     * clip所依赖的资源
     */
    public Resource<T> mResource = null;
    /**
     * 用于标识volume的大小
     */
    private Volume mVolume = new Volume();
    /**
     * 存放trackClip层级的附加数据
     */
    private HashMap<String, Object> mAttachments = new HashMap<>();

    /**
     * 初始化clip的通用参数
     *
     * @param clip             需要处理初始化的clip
     * @param trackIndex       clip所在轨道序号（从0开始）
     * @param clipIndexInTrack clip在track中的位置，从0开始
     * @param resource         clip所依赖的资源
     * @param trimInTime       裁剪入点
     * @param trimOutTime      裁剪出点
     * @param inPoint          起始相对于时间线
     * @param fileTotalTime    clip在源文件中的总长度
     * @param volume           当前clip的音量
     * @param <ClipT>          clip类型 需要继承于Clip
     * @return 初始化完成后的 clip，clip为null时返回null
     */
    public static <ClipT extends Clip, T> ClipT initClip(ClipT clip, int trackIndex,
                                                         int clipIndexInTrack,
                                                         Resource<T> resource, long trimInTime,
                                                         long trimOutTime, long inPoint,
                                                         long fileTotalTime, Volume volume) {
        // A null clip yields null rather than throwing, and no field is set.
        if (clip == null) {
            return null;
        }
        // Copies the common fields as given. Nothing checks that trimOutTime is after trimInTime
        // or that both lie within fileTotalTime.
        clip.setTrackIndex(trackIndex);
        clip.setClipIndexInTrack(clipIndexInTrack);
        clip.setResource(resource);
        clip.setStartTimeInFile(trimInTime);
        clip.setEndTimeInFile(trimOutTime);
        clip.setStartTimeInTimeLine(inPoint);
        clip.setFileDuration(fileTotalTime);
        // A null volume leaves the clip's current Volume untouched. Otherwise only the two channel
        // values are copied into the clip's own Volume, not the passed object.
        if (volume != null) {
            clip.setLeftVolume(volume.getLeftVolume());
            clip.setRightVolume(volume.getRightVolume());
        }
        return clip;
    }

    /**
     * 获取附加属性
     *
     * @param key 取出的键
     * @return Object类型的值 如果没有则为null
     */
    public Object getAttachment(String key) {
        // Returns null both for an absent key and for a key stored with a null value.
        return mAttachments.get(key);
    }

    public int getClipIndexInTrack() {
        return mClipIndexInTrack;
    }

    /**
     * Gets the value for Detail.
     *
     * @return the value for Detail
     */
    public T getDetail() {
        // A clip without a resource has no detail and yields null.
        if (mResource != null) {
            return mResource.getDetail();
        } else {
            return null;
        }
    }

    /**
     * Gets the duration
     *
     * @return the trimmed duration
     */
    public long getDuration() {
        // Trimmed length in the file. For example, in 2000 and out 5000 gives 3000. The result is
        // negative if the end is before the start.
        return mEndTimeInFile - mStartTimeInFile;
    }

    /**
     * get Trim suffix Point
     *
     * @return the trim end point
     */
    public long getEndTimeInFile() {
        return mEndTimeInFile;
    }

    /**
     * Gets the end point on the timeline.
     *
     * @return the start point on the timeline plus the trimmed duration
     */
    public long getEndTimeInTimeLine() {
        // Example: timeline start 1000 with trim points 2000 and 5000 gives 4000.
        return mStartTimeInTimeLine + getDuration();
    }

    /**
     * Gets the total duration of clip.
     *
     * @return the total time of clip
     */
    public long getFileDuration() {
        return mFileDuration;
    }

    /**
     * Gets the leftVolume of clip.
     *
     * @return the value of leftVolume
     */
    public float getLeftVolume() {
        return mVolume.getLeftVolume();
    }

    /**
     * Gets the value for Resource.
     *
     * @return the value for Resource
     */
    public Resource<T> getResource() {
        return mResource;
    }

    /**
     * Gets the rightVolume of clip.
     *
     * @return the value of rightVolume
     */
    public float getRightVolume() {
        return mVolume.getRightVolume();
    }

    /**
     * Gets the In point of Resource.
     *
     * @return the value of In point
     */
    public long getStartTimeInFile() {
        return mStartTimeInFile;
    }

    /**
     * Gets the In point on the timeline.
     *
     * @return the value of In point
     */
    public long getStartTimeInTimeLine() {
        return mStartTimeInTimeLine;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    /**
     * Volume volume.
     *
     * @return the volume
     */
    public Volume getVolume() {
        // Returns the clip's own Volume object, so changes made through it alter this clip.
        return mVolume;
    }

    /**
     * 设置附加属性
     *
     * @param key   附加的键
     * @param value 附加的值
     */
    public void setAttachment(String key, Object value) {
        // Replaces any earlier value for the key. HashMap also accepts a null key and null values.
        mAttachments.put(key, value);
    }

    public void setClipIndexInTrack(int clipIndexInTrack) {
        this.mClipIndexInTrack = clipIndexInTrack;
    }

    /**
     * Sets Trim suffix point
     *
     * @param trimOutTime the trim out time
     */
    public void setEndTimeInFile(long trimOutTime) {
        this.mEndTimeInFile = trimOutTime;
    }

    /**
     * Sets fileTotalTime.
     *
     * @param fileTotalTime the fileTotalTime
     */
    public void setFileDuration(long fileTotalTime) {
        this.mFileDuration = fileTotalTime;
    }

    public void setLeftVolume(float leftVolume) {
        mVolume.setLeftVolume(leftVolume);
    }

    /**
     * Sets the value for Resource.
     *
     * @param resource the value for Resource
     */
    public void setResource(Resource<T> resource) {
        this.mResource = resource;
    }

    public void setRightVolume(float rightVolume) {
        mVolume.setRightVolume(rightVolume);
    }

    /**
     * Sets the Trim prefix point of Resource.
     *
     * @param trimInTime the Trim prefix point
     */
    public void setStartTimeInFile(long trimInTime) {
        this.mStartTimeInFile = trimInTime;
    }

    /**
     * Sets the value of In point property.
     *
     * @param inPoint Input param
     */
    public void setStartTimeInTimeLine(long inPoint) {
        this.mStartTimeInTimeLine = inPoint;
    }

    public void setTrackIndex(int trackIndex) {
        mTrackIndex = trackIndex;
    }

    /**
     * Sets the left and right volume.
     *
     * @param leftVolume  是左声道的值
     * @param rightVolume 是右声道的值
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Updates the existing Volume in place instead of replacing it, so a reference taken from
        // getVolume stays current.
        mVolume.setLeftVolume(leftVolume);
        mVolume.setRightVolume(rightVolume);
    }

    @Override
    public String toString() {
        return "Clip{"
                + "mClipType=" + mClipType
                + ", mTrackIndex=" + mTrackIndex
                + ", mClipIndexInTrack=" + mClipIndexInTrack
                + ", mTrimInTime=" + mStartTimeInFile
                + ", mTrimOutTime=" + mEndTimeInFile
                + ", mInPoint=" + mStartTimeInTimeLine
                + ", mResource=" + mResource
                + ", mVolume=" + mVolume
                + ", mAttachments=" + mAttachments
                + '}';
    }
}
