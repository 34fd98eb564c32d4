/*
 * Places text captions on an NvsTimeline for the video editor: user subtitles, cached in
 * mCaptionMap under a long key, and a watermark made of an icon plus two text captions (model text
 * and time/address text). Callers must call setTimeline and setLiveWindow first, then
 * installSubTitleStyleRes to fill mSubTitleStyle, which addSubTitle and setWaterMark apply as a
 * caption style package. Sizes start as dp-converted pixels and are rescaled with getScale or
 * getFontSize against the timeline resolution and the live window height. Watermark placement
 * computes a point in view space from the visible video area and maps it to canonical coordinates;
 * subtitle queries map caption vertices back to view coordinates. Most edits seek the engine to
 * its current time so the preview redraws.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineCaption;
import com.oplus.gallery.business_lib.model.data.location.LocationManager;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;
import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoSubTitle;
import com.oplus.gallery.videoeditorpage.video.data.WatermarkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class MeicamVideoSubTitle implements IGalleryVideoSubTitle {
    public static final String PARAM_DATA_FILE_PATH = "Data File Path";

    /**
     * Bit masks used by toNvsColor to pick the green, blue and red bytes out of a packed ARGB int.
     */
    public static final int HEX_COLOR_OXOOOOFFOO = 65280;
    public static final int HEX_COLOR_OXOOOOOOFF = 255;
    public static final int HEX_COLOR_OXOOFFOOOO = 16711680;
    public static final float WATER_SIZE = 10f;
    public static final int FONT_SIZE = 19;

    private static final String TAG = "MeicamVideoFilter";
    private static final String ASSETS_PATH_SUBTITLE =
            "assets:/video/subtitle/6279013E-3407-4EAE-B813-0F3DC9B3DF4A.6.captionstyle";

    /**
     * The public final size fields below hold pixel values converted once from dp in the
     * constructor; watermark sizes are later multiplied by getScale, and the subtitle size is
     * passed through getFontSize.
     */
    public final int mWatermarkMargin;
    public final int mWatermarkTextSize;
    public final int mWatermarkIconSize;
    public final int mWatermarkTextColor;
    public final int mWatermarkShadowColor;
    public final int mSubTitleFontSize;
    public final int mSubTitleShadowColor;

    /**
     * 缓存字幕对象，key为字幕索引。
     */
    public HashMap<Long, MeicamTimelineCaption> mCaptionMap = new HashMap<>();

    /**
     * Font size recorded for each caption when it is added. The map is static, so every instance
     * shares it, and each constructor call clears it; entries are removed when a subtitle or the
     * watermark is deleted.
     */
    public static final HashMap<NvsTimelineCaption, Integer> sCaptionSizeMap = new HashMap<>();

    /**
     * Id of the caption style package written by installSubTitleStyleRes; it stays null until that
     * method runs.
     */
    public String mSubTitleStyle = null;

    // 自定义水印文字
    public String mModelWaterMarkText = "";
    /**
     * The last texts passed to setWaterMark, kept so updateWaterMarkPosition can rebuild the
     * watermark with the same words.
     */
    public String mTimeAddressWaterMarkText = "";
    public NvsStreamingContext mStreamingContext;
    public NvsTimeline mTimeline;
    public NvsTimelineCaption mModelWaterMarkCaption;
    public NvsTimelineCaption mTimeAddressWaterMarkCaption;
    /**
     * 位置信息.
     */
    public ConfigAddress mAddress;
    // 水印是否已添加
    public boolean mWatermarkAdded = false;

    /**
     * True once the watermark captions and icon have been taken off the timeline; removeWaterMark
     * checks it so the timeline removals run only once per added watermark.
     */
    public boolean mWatermarkHidden = false;
    public MeicamVideoEngine mVideoEngine;
    public NvsLiveWindow mLiveWindow;
    public MeicamTimeline mMeicamTimeline;

    /**
     * 提供水印、字幕添加、修改及删除等操作能力的实现类.
     *
     * @param context 上下文信息
     * @param streamingContext 底层SDK单例对象
     * @param galleryVideoEngine 通用引擎对象
     */
    public MeicamVideoSubTitle(Context context, NvsStreamingContext streamingContext,
                               MeicamVideoEngine galleryVideoEngine) {
        // The sdk context and the engine are stored here, but the timeline and the live window are
        // not; setTimeline and setLiveWindow must be called before any caption work.
        this.mStreamingContext = streamingContext;
        this.mVideoEngine = galleryVideoEngine;
        // The shared static size map is cleared, so building a second instance drops sizes
        // recorded by an earlier one.
        sCaptionSizeMap.clear();
        mSubTitleFontSize = ResourceUtils.dp2px(context, FONT_SIZE);
        mWatermarkTextSize = ResourceUtils.dp2px(context, WATER_SIZE);
        float watermarkSize = 28.0F;
        mWatermarkIconSize = ResourceUtils.dp2px(context, watermarkSize);
        float watermarkMargin = 10.0F;
        mWatermarkMargin = ResourceUtils.dp2px(context, watermarkMargin);
        // All three colors are read from resources as packed ARGB ints and converted with
        // toNvsColor when they are applied.
        mWatermarkTextColor = context.getColor(R.color.videoeditor_common_list_view_background);
        mWatermarkShadowColor = context.getColor(R.color.videoeditor_watermark_shadow_color);
        mSubTitleShadowColor = context.getColor(R.color.videoeditor_subtitle_shadow_color);
    }

    /**
     * Splits a packed ARGB int into four 0..1 floats. For example, 0x80FF0000 gives alpha 128/255
     * ≈ 0.502, red 1, green 0 and blue 0. Alpha uses an unsigned shift so a negative int, whose
     * alpha byte has its top bit set, still yields 0..255.
     */
    public final NvsColor toNvsColor(int colorValue) {
        NvsColor nvsColor = new NvsColor(0f, 0f, 0f, 0f);
        int green = (colorValue & HEX_COLOR_OXOOOOFFOO) >> Byte.SIZE;
        int red = (colorValue & HEX_COLOR_OXOOFFOOOO) >> (Byte.SIZE * 2);
        int blue = colorValue & HEX_COLOR_OXOOOOOOFF;
        int alpha = (colorValue & ~(0xFFFFFF)) >>> (Byte.SIZE * 3);
        nvsColor.a = alpha / 255.f;
        nvsColor.r = red / 255.f;
        nvsColor.g = green / 255.f;
        nvsColor.b = blue / 255.f;
        return nvsColor;
    }

    @Override
    public long addSubTitle(String subTitle, Context context) {
        // The wall-clock time becomes this subtitle's key in mCaptionMap and is the return value.
        // A second add within the same millisecond replaces the earlier map entry.
        long curTimeMillis = System.currentTimeMillis();
        // The playhead position is divided by 1000 so it can be compared with getTotalTime and the
        // 500 margin; it is multiplied back by 1000 when passed to addCaption.
        long curPosMicrosec = mStreamingContext.getTimelineCurrentPosition(mTimeline) / 1000;
        long totalTime = mVideoEngine.getTotalTime();
        int safePosMillisec = 500;
        // A subtitle starting near the end is pulled back so it has room to show. Example: total
        // 10000 and position 9800 give a start of 9500. When the total is 500 or less, no clamp is
        // applied.
        if (totalTime > safePosMillisec && curPosMicrosec > totalTime - safePosMillisec) {
            curPosMicrosec = totalTime - safePosMillisec;
        }

        // The caption lasts a fixed 2000000 timeline units from the clamped start. A null result
        // means the sdk refused the caption, and -1 is returned instead of a key.
        NvsTimelineCaption caption = mTimeline.addCaption(
                subTitle, curPosMicrosec * 1000, 2000000L, null);
        if (null == caption) {
            GLog.e(TAG, "addSubTitle, error pos:" + curPosMicrosec + " totalTime : " + totalTime);
            return -1;
        }

        // The installed style package is applied first. applySubTitleStyle then overrides color,
        // size, shadow and font, so this order decides which values win.
        boolean result = caption.applyCaptionStyle(mSubTitleStyle, 1);
        GLog.d(TAG, "addSubTitle() result = " + result + ", mSubTitleStyle = " + mSubTitleStyle +
                ", text = " + subTitle);
        int curFontSize = getFontSize(mSubTitleFontSize);
        applySubTitleStyle(caption);
        mCaptionMap.put(curTimeMillis, new MeicamTimelineCaption(caption));
        sCaptionSizeMap.put(caption, curFontSize);
        GLog.d(TAG, "addSubTitle(), pos:" + curPosMicrosec + ", getInPoint():" + caption.getInPoint() +
                ", getOutPoint():" + caption.getOutPoint());
        // 添加完成后刷新（同步）播放器
        mVideoEngine.seekTo(caption.getInPoint() / 1000);
        return curTimeMillis;
    }

    @Override
    public void addSubTitleInfo(SubTitleInfo subTitleInfo, Context context) {
        // An index of -1 is rejected, since the index becomes the map key.
        if (subTitleInfo.getSubTitleIndex() == -1) {
            GLog.e(TAG, "addSubTitleInfo,sub title index is invalid, can not support add subTitle.");
            return;
        }
        // Start and end positions are scaled by 1000 into timeline units, and the duration is
        // their difference. If start is greater than or equal to end, the sdk decides whether to
        // return a caption or null.
        NvsTimelineCaption subTitleCaption = mTimeline.addCaption(subTitleInfo.getSubTitle(),
                subTitleInfo.getStartTimePos() * 1000,
                (subTitleInfo.getEndTimePos() - subTitleInfo.getStartTimePos()) * 1000, null);
        if (null == subTitleCaption) {
            GLog.e(TAG, "addSubTitleInfo() error info.getStartTimePos():" + subTitleInfo.getStartTimePos() +
                    ", info.getEndTimePos():" + subTitleInfo.getEndTimePos());
            return;
        }
        int curFontSize = getFontSize(mSubTitleFontSize);
        applySubTitleStyle(subTitleCaption);
        // Unlike addSubTitle, this path restores a saved translation and does not apply the style
        // package or seek. An index that is already in the map has its entry replaced.
        subTitleCaption.setCaptionTranslation(subTitleInfo.getPointPos());
        mCaptionMap.put(subTitleInfo.getSubTitleIndex(), new MeicamTimelineCaption(subTitleCaption));
        sCaptionSizeMap.put(subTitleCaption, curFontSize);
    }

    // 获取水印位置，markType：1为机型水印，2为时间地址水印
    public final PointF getWatermarkPosition(NvsTimelineCaption captionBounding, int markType) {
        int scaleTypeIndex = 2;
        RectF boundingBox;
        // Asks the sdk for the caption's bounding vertices using the mode value 4. Vertices 0 and
        // 2 are read as opposite corners, and abs() is applied to width and height so their order
        // does not matter. Any list that is not exactly four points gives a zero-sized box.
        List<PointF> vertexList = captionBounding.getCaptionBoundingVertices(scaleTypeIndex + scaleTypeIndex);
        if (null != vertexList && vertexList.size() == 4) {
            PointF maxPoint = vertexList.get(0);
            PointF minPoint = vertexList.get(scaleTypeIndex);
            boundingBox = new RectF(maxPoint.x, maxPoint.y, minPoint.x, minPoint.y);
        } else {
            GLog.e(TAG, "getCaptionBounding, illegal arg: vertexList");
            boundingBox = new RectF(0, 0, 0, 0);
        }

        float textWidth = Math.abs(boundingBox.width());
        float textHeight = Math.abs(boundingBox.height());

        // Requires mLiveWindow and mMeicamTimeline to be set. A timeline side of 0 falls back to
        // 1080 or 1920, which avoids dividing by zero in the aspect test below.
        float viewWidth = mLiveWindow.getWidth();
        float viewHeight = mLiveWindow.getHeight();
        float testWidth = 1080f;
        float videoWidth = mMeicamTimeline.getWidth() != 0 ? mMeicamTimeline.getWidth() : testWidth;
        float testHeight = 1920f;
        float videoHeight = mMeicamTimeline.getHeight() != 0 ? mMeicamTimeline.getHeight() : testHeight;

        float actualWidth;
        float actualHeight;
        float pointx;
        float pointy;

        float offsetLeft =
                mLiveWindow.getResources().getDimensionPixelOffset(R.dimen.video_editor_water_mark_padding_start);
        float offsetBottom;
        if (markType != 1) {
            offsetBottom = mLiveWindow.getResources()
                    .getDimensionPixelOffset(R.dimen.video_editor_time_and_address_water_mark_padding_bottom);
        } else {
            offsetBottom = mLiveWindow.getResources()
                    .getDimensionPixelOffset(R.dimen.video_editor_model_water_mark_padding_bottom);
        }

        // When the video is relatively wider than the view, it fills the view width and gets equal
        // bars above and below; otherwise it fills the height and gets bars left and right.
        // Example: a 1000x1000 view with a 1920x1080 video gives scale ≈ 0.521, visible height
        // 562.5 and a 218.75 px top bar.
        if (videoWidth / videoHeight >= viewWidth / viewHeight) {
            float scale = viewWidth / videoWidth;
            actualWidth = viewWidth;
            actualHeight = videoHeight * scale;
            int multiple = 2;
            // x is the left padding plus half the scaled text width, so the caption, positioned by
            // its center, starts at the padding. Padding dimensions are scaled by both getScale
            // and the view scale.
            pointx = textWidth * scale / multiple + offsetLeft * getScale() * scale;
            switch (markType) {
                case 1:
                    // Measured from the bottom of the visible video, the model line rises 1.5 text
                    // heights and the time/address line rises half a text height, so the model
                    // text sits above the time/address text. Any other markType returns the bottom
                    // edge of the video.
                    pointy = (viewHeight - actualHeight) / multiple + actualHeight
                            - 1.5f * textHeight * scale - offsetBottom * getScale() * scale;
                    break;
                case 2:
                    pointy = (viewHeight - actualHeight) / multiple + actualHeight
                            - textHeight * scale / multiple - offsetBottom * getScale() * scale;
                    break;
                default:
                    pointy = actualHeight;
                    break;
            }
        } else {
            float scale = viewHeight / videoHeight;
            actualWidth = videoWidth * scale;
            actualHeight = viewHeight;
            int multiple = 2;
            // In the pillarbox case, the width of the left bar is added so x starts inside the
            // visible video.
            pointx = textWidth * scale / multiple
                    + ((viewWidth - actualWidth) / multiple + offsetLeft * getScale() * scale);
            switch (markType) {
                case 1:
                    pointy = viewHeight - 1.5f * textHeight * scale - offsetBottom * getScale() * scale;
                    break;
                case 2:
                    pointy = viewHeight - textHeight * scale / multiple - offsetBottom * getScale() * scale;
                    break;
                default:
                    pointy = viewHeight;
                    break;
            }

        }
        GLog.d(TAG, "viewWidth:" + viewWidth + " viewHeight:" + viewHeight + ", videoWidth:" + videoWidth
                + " videoHeight:" + videoHeight + ", textWidth:" + textWidth + " textHeight:" + textHeight
                + ", actualWidth:" + actualWidth + " actualHeight:" + actualHeight + ", pointx:" + pointx
                + " pointy:" + pointy);
        // The point is in live-window view coordinates; setWaterMark maps it to canonical
        // coordinates before translating the caption.
        return new PointF(pointx, pointy);
    }

    /**
     * 获取相对1080x1920基准分辨率的缩放比例
     */
    public final float getScale() {
        float initWidth = 1080f;
        float widthScale = mMeicamTimeline.getWidth() / initWidth;
        float initHeight = 1920f;
        float heightScale = mMeicamTimeline.getHeight() / initHeight;
        return Math.max(widthScale, heightScale);
    }

    @Override
    public List<SubTitleInfo> checkAndGetSubTitleEditPos(long pos) {
        // Returns null when no live window is set, and an empty list when no subtitle covers pos.
        if (null == mLiveWindow) {
            GLog.e(TAG, "checkAndGetSubTitleEditPos error: set liveWindow is null" +
                    " external use required createLiveWindow to initialize");
            return null;
        }
        List<SubTitleInfo> subTitleList = new ArrayList<>();
        for (Map.Entry<Long, MeicamTimelineCaption> entry : mCaptionMap.entrySet()) {
            if (null != entry && null != entry.getValue()) {
                NvsTimelineCaption caption = entry.getValue().getCaption();
                // Caption points are divided by 1000 so they match pos. Both ends are inclusive,
                // and every overlapping subtitle is returned.
                long inPoint = caption.getInPoint() / 1000;
                long outPoint = caption.getOutPoint() / 1000;
                if (pos >= inPoint && pos <= outPoint) {
                    SubTitleInfo info = new SubTitleInfo(caption.getText(), entry.getKey(),
                            caption.getInPoint() / 1000, caption.getOutPoint() / 1000,
                            caption.getCaptionTranslation());
                    List<PointF> boundingPoints = caption.getBoundingRectangleVertices();
                    ArrayList<PointF> fourPointList = new ArrayList<>();
                    if (null != boundingPoints && boundingPoints.size() > 0) {
                        for (PointF point : boundingPoints) {
                            // Vertices are mapped from canonical to view coordinates. Points that
                            // map to null are dropped, so the list can hold fewer than four
                            // entries.
                            PointF curPoint = mLiveWindow.mapCanonicalToView(point);
                            if (null != curPoint) {
                                fourPointList.add(curPoint);
                            }
                        }
                        info.setFourPointPos(fourPointList);
                    }
                    subTitleList.add(info);
                }
            }
        }
        return subTitleList;
    }

    @Override
    public void clearLocationInfo() {
        mAddress = null;
    }

    @Override
    public void computeLocationInfo(double latitude, double longitude) {
        // The address is looked up only once; later calls reuse it until clearLocationInfo sets it
        // back to null.
        if (mAddress == null) {
            LocationManager locationManager = LocationManager.INSTANCE;
            mAddress = locationManager.lookupAddress(latitude, longitude, 3);
        }
    }

    /**
     * 删除水印.
     *
     * @param refreshWaterMark 是否保留水印编辑状态信息
     */
    public final void removeWaterMark(boolean refreshWaterMark) {
        // When refreshWaterMark is true, the captions leave the timeline but their references,
        // sizes and mWatermarkAdded are kept. updateWaterMarkPosition uses this to hide the
        // watermark while leaving its state in place. When it is false, all watermark state is
        // cleared so setWaterMark can build new captions.
        if (!mWatermarkHidden) {
            mTimeline.removeCaption(mModelWaterMarkCaption);
            mTimeline.removeCaption(mTimeAddressWaterMarkCaption);
            mTimeline.deleteWatermark();
            mWatermarkHidden = true;
        }
        if (!refreshWaterMark) {
            sCaptionSizeMap.remove(mModelWaterMarkCaption);
            sCaptionSizeMap.remove(mTimeAddressWaterMarkCaption);
            mWatermarkAdded = false;
            mModelWaterMarkCaption = null;
            mTimeAddressWaterMarkCaption = null;
        }
    }

    public final void applyWaterMarkStyle(NvsTimelineCaption waterMarkCaption, int textSize, int shadowColor,
                                          PointF shadowOffset) {
        // Outline color and width are set even though the outline is off here; setWaterMark later
        // turns the outline on for the model caption only, and it then uses these values.
        waterMarkCaption.setFontByFilePath(TypefaceUtil.getSansRobotoPath());
        waterMarkCaption.setTextColor(toNvsColor(mWatermarkTextColor));
        waterMarkCaption.setFontSize(textSize);
        waterMarkCaption.setDrawOutline(false);
        waterMarkCaption.setOutlineColor(toNvsColor(mWatermarkTextColor));
        waterMarkCaption.setOutlineWidth(1.0f);
        waterMarkCaption.setDrawShadow(true);
        waterMarkCaption.setShadowColor(toNvsColor(shadowColor));
        waterMarkCaption.setShadowFeather(4.0f);
        waterMarkCaption.setShadowOffset(shadowOffset);
        waterMarkCaption.setClipAffinityEnabled(false);
        waterMarkCaption.setBold(false);
        waterMarkCaption.setTextAlignment(0);
    }

    public final void applySubTitleStyle(NvsTimelineCaption caption) {
        PointF shadowOffset = new PointF(0f, 0f);
        try {
            caption.setTextColor(toNvsColor(Color.WHITE));
            // The size is recomputed from the live window height; it is 0 when no live window is
            // set.
            caption.setFontSize(getFontSize(mSubTitleFontSize));
            caption.setDrawOutline(false);
            caption.setClipAffinityEnabled(false);
            caption.setOutlineColor(this.toNvsColor(Color.WHITE));
            caption.setBold(false);
            caption.setDrawShadow(true);
            caption.setShadowColor(this.toNvsColor(mSubTitleShadowColor));
            caption.setShadowFeather(2.0f);
            caption.setShadowOffset(shadowOffset);
            caption.setFontByFilePath(TypefaceUtil.getSansRobotoPath());
        } catch (Throwable throwable) {
            GLog.e(TAG, "error catch in setSubTitleCaption: " + throwable);
        }
    }

    /**
     * 获取位置信息.
     *
     * @return 位置信息{@link ConfigAddress ConfigAddress.class}
     */
    @Nullable
    @Override
    public ConfigAddress getAddress() {
        return mAddress;
    }

    /**
     * Scales baseSize by videoHeight / windowHeight so text keeps the same on-screen size in the
     * preview. Example: base 57, window height 1000 and video height 1920 give (int)(57 / 0.5208)
     * = 109. Returns 0 when no live window is set.
     */
    public int getFontSize(int baseSize) {
        if (null == mLiveWindow) {
            GLog.e(TAG, "getFontSize error: set liveWindow is null external use required createLiveWindow" +
                    " to initialize");
            return 0;
        }
        int videoHeight = mMeicamTimeline.getHeight();
        return (int) (baseSize / (mLiveWindow.getLayoutParams().height / (float) (videoHeight)));
    }

    @Override
    public ArrayList<SubTitleInfo> getSubTitleList() {
        if (null == mLiveWindow) {
            GLog.e(TAG, "getSubTitleList error: set liveWindow is null" +
                    " external use required createLiveWindow to initialize");
            return null;
        }
        ArrayList<SubTitleInfo> subTitleList = new ArrayList<>();
        // Out points past the engine's total time are clamped to it, so the list never reports an
        // end beyond the video.
        long maxDuration = mVideoEngine.getTotalTime();
        for (Map.Entry<Long, MeicamTimelineCaption> entry : mCaptionMap.entrySet()) {
            if (null != entry && null != entry.getValue()) {
                NvsTimelineCaption nvsTimelineCaption = entry.getValue().getCaption();
                long outPointTime = nvsTimelineCaption.getOutPoint() / 1000;
                if (outPointTime > maxDuration) {
                    outPointTime = maxDuration;
                }
                SubTitleInfo info = new SubTitleInfo(nvsTimelineCaption.getText(), entry.getKey(),
                        nvsTimelineCaption.getInPoint() / 1000, outPointTime, nvsTimelineCaption.getCaptionTranslation());
                List<PointF> boundingPoints = nvsTimelineCaption.getBoundingRectangleVertices();
                ArrayList<PointF> fourPointList = new ArrayList<>();
                if (null != boundingPoints && boundingPoints.size() > 0) {
                    for (PointF point : boundingPoints) {
                        PointF curPoint = mLiveWindow.mapCanonicalToView(point);
                        if (null != curPoint) {
                            fourPointList.add(curPoint);
                        }
                    }
                    info.setFourPointPos(fourPointList);
                }
                info.setBold(nvsTimelineCaption.getBold());
                info.setFontSize(nvsTimelineCaption.getFontSize());
                // Text color and outline color are reported as fixed values rather than read from
                // the caption; the other style fields come from the caption itself.
                info.setTextColor(Color.WHITE);
                int outlineColor = 0x30000000;
                info.setOutlineColor(outlineColor);
                info.setClipAffinityEnabled(nvsTimelineCaption.getClipAffinityEnabled());
                info.setDrawOutline(nvsTimelineCaption.getDrawOutline());
                info.setVisibility(entry.getValue().getVisibility());
                subTitleList.add(info);
            }
        }
        return subTitleList;
    }

    /**
     * 获取时间地址水印信息.
     *
     * @return 水印信息
     */
    @Override
    public WatermarkInfo getWaterMarkCaption() {
        // Only the time/address caption is reported, and null is returned when it does not exist.
        // Its in and out points are raw timeline values, not divided by 1000 as in the subtitle
        // methods.
        WatermarkInfo watermarkInfo = null;
        if (null != mTimeAddressWaterMarkCaption) {
            watermarkInfo = new WatermarkInfo();
            watermarkInfo.setText(mTimeAddressWaterMarkCaption.getText());
            watermarkInfo.setStartTimePos(mTimeAddressWaterMarkCaption.getInPoint());
            watermarkInfo.setEndTimePos(mTimeAddressWaterMarkCaption.getOutPoint());
            watermarkInfo.setPointPos(mTimeAddressWaterMarkCaption.getCaptionTranslation());
            watermarkInfo.setBold(mTimeAddressWaterMarkCaption.getBold());
            watermarkInfo.setFontSize(mTimeAddressWaterMarkCaption.getFontSize());
            watermarkInfo.setTextColor(mWatermarkTextColor);
            watermarkInfo.setOutlineColor(mWatermarkTextColor);
            watermarkInfo.setDrawOutline(mTimeAddressWaterMarkCaption.getDrawOutline());
            watermarkInfo.setClipAffinityEnabled(mTimeAddressWaterMarkCaption.getClipAffinityEnabled());
            watermarkInfo.setTextAlignment(mTimeAddressWaterMarkCaption.getTextAlignment());
        }
        return watermarkInfo;
    }

    @Override
    public boolean hadHideWaterMark() {
        return mWatermarkHidden;
    }

    @Override
    public boolean hasWaterMark() {
        return mWatermarkAdded;
    }

    @Override
    public void installSubTitleStyleRes() {
        NvsTimeline timeline;
        // Needs setTimeline to have run; without a timeline, nothing is installed and
        // mSubTitleStyle stays unchanged.
        if (null != mTimeline) {
            timeline = mTimeline;
        } else {
            GLog.w(TAG, "installSubTitleStyleRes mTimeline is null.");
            return;
        }
        timeline.setCaptionBoundingRectInActualMode(true);
        NvsAssetPackageManager packageManager = mStreamingContext.getAssetPackageManager();

        StringBuilder styleBuilder = new StringBuilder();
        if (null != packageManager) {
            // 从assets安装内置字幕样式资源，类型2为字幕样式
            int ret = packageManager.installAssetPackage(ASSETS_PATH_SUBTITLE, ASSETS_PATH_SUBTITLE,
                    2, false, styleBuilder);

            // 返回2表示资源已安装
            int assetStatus = 2;
            // When the package is already installed, the bundled file's version is compared with
            // the installed one, and the package is upgraded only if the bundled file is newer.
            if (ret == assetStatus) {
                GLog.d(TAG, "installSubTitleStyleRes(), style already installed");
                int newVersion = packageManager.getAssetPackageVersionFromAssetPackageFilePath(ASSETS_PATH_SUBTITLE);
                int oldVersion = packageManager.getAssetPackageVersion(
                        packageManager.getAssetPackageIdFromAssetPackageFilePath(ASSETS_PATH_SUBTITLE), 2);
                if (newVersion > oldVersion) {
                    GLog.d(TAG, "installSubTitleStyleRes(), need update oldVersion = " + oldVersion +
                            ", newVersion = " + newVersion);
                    ret = packageManager.upgradeAssetPackage(ASSETS_PATH_SUBTITLE, ASSETS_PATH_SUBTITLE,
                            2, false, styleBuilder);
                }
            }
            GLog.d(TAG, "installSubTitleStyleRes(), result = " + ret + ", styleBuilder = " + styleBuilder);
            // Whatever the builder holds is stored, even when the install result shows a failure.
            mSubTitleStyle = styleBuilder.toString();
        } else {
            GLog.e(TAG, "installSubTitleStyleRes() Failed! packageManager is null");
        }
    }

    public boolean isSubTitleChanged() {
        // True when a watermark is marked added or any subtitle is cached, regardless of whether
        // any value was edited.
        return mWatermarkAdded || mCaptionMap.size() != 0;
    }

    @Override
    public void moveAllSubTitle(long timeOffset) {
        // Each cached caption shifts by the same offset through
        // MeicamTimelineCaption.movePosition.
        for (Map.Entry<Long, MeicamTimelineCaption> entry : mCaptionMap.entrySet()) {
            if (null != entry && null != entry.getValue()) {
                entry.getValue().movePosition(timeOffset);
            }
        }
    }

    @Override
    public void moveSubTitle(long pos, PointF downPos, PointF currentPos) {
        if (null == mLiveWindow) {
            GLog.e(TAG, "moveSubTitle error: set liveWindow is null external use required createLiveWindow" +
                    " to initialize");
            return;
        }
        // pos is the mCaptionMap key returned by addSubTitle or given in SubTitleInfo, not a
        // playback time.
        MeicamTimelineCaption captionBounding = mCaptionMap.get(pos);
        if (null != captionBounding) {
            NvsCaption caption = captionBounding.getCaption();
            // Both touch points are mapped to canonical space, and only their difference is
            // applied, so the caption moves by the drag distance from wherever it currently sits.
            PointF captionDownPos = mLiveWindow.mapViewToCanonical(downPos);
            PointF captionCurrentPos = mLiveWindow.mapViewToCanonical(currentPos);
            PointF distance = new PointF(captionCurrentPos.x - captionDownPos.x,
                    captionCurrentPos.y - captionDownPos.y);
            caption.translateCaption(distance);
            // Seeking to the current time redraws the frame with the moved caption.
            mVideoEngine.seekTo(mVideoEngine.getCurrentTime());
        }
    }

    /**
     * 删除子标题
     *
     * @param pos 子标题的索引
     * @param isSeek 是否刷新播放器
     * @return 返回子标题的所有信息，以SubTitleInfo类形式体现
     */
    @Override
    public SubTitleInfo removeSubTitle(long pos, boolean isSeek) {
        MeicamTimelineCaption captionBounding = mCaptionMap.get(pos);
        if (null != captionBounding) {
            NvsTimelineCaption gallerySubTitleCaption = captionBounding.getCaption();
            GLog.d(TAG, "removeSubTitle()");
            // The returned info is captured before removal, while the caption can still be read.
            // Times are divided by 1000, and null is returned for an unknown key.
            SubTitleInfo info = new SubTitleInfo(gallerySubTitleCaption.getText(), pos,
                    gallerySubTitleCaption.getInPoint() / 1000, gallerySubTitleCaption.getOutPoint() / 1000,
                    gallerySubTitleCaption.getCaptionTranslation());
            // The caption is dropped from both maps and from the timeline. Skipping the timeline
            // removal would leave text on the video that no longer has a map entry.
            mCaptionMap.remove(pos);
            sCaptionSizeMap.remove(gallerySubTitleCaption);
            mTimeline.removeCaption(gallerySubTitleCaption);
            if (isSeek) {
                mVideoEngine.seekTo(mVideoEngine.getCurrentTime());
            }
            return info;
        }
        return null;
    }

    @Override
    public void renameSubTitle(long pos, String newSubTitle) {
        MeicamTimelineCaption captionBounding = mCaptionMap.get(pos);
        if (null != captionBounding) {
            NvsCaption caption = captionBounding.getCaption();
            caption.setText(newSubTitle);
            mVideoEngine.seekTo(mVideoEngine.getCurrentTime());
        }
    }

    /**
     * 设置GL渲染窗口
     */
    public void setLiveWindow(NvsLiveWindow window) {
        mLiveWindow = window;
    }

    /**
     * 设置TimeLine
     */
    public void setTimeline(MeicamTimeline timeline) {
        // Both the wrapper and its raw timeline are stored: the wrapper provides the resolution
        // for getScale, getFontSize and getWatermarkPosition, and the raw timeline receives the
        // captions.
        mTimeline = timeline.getNvsTimeline();
        mMeicamTimeline = timeline;
    }

    @Override
    public boolean setWaterMark(String modelText, String timeAddressText) {
        GLog.d(TAG, "addWaterMark() text:" + modelText + ", " + timeAddressText);
        mModelWaterMarkText = modelText;
        mTimeAddressWaterMarkText = timeAddressText;
        // Three cases follow. With a watermark already added and both captions present, the old
        // one is removed and cleared and true is returned without adding new captions. With only
        // the model caption present, false is returned. Otherwise the full watermark is built.
        // updateWaterMarkPosition relies on this by clearing first and then calling again.
        if (mWatermarkAdded && mModelWaterMarkCaption != null && mTimeAddressWaterMarkCaption != null) {
            removeWaterMark(false);
        } else if (mModelWaterMarkCaption != null) {
            return false;
        } else {
            if (null == mLiveWindow) {
                GLog.e(TAG, "setWaterMark error: set liveWindow is null external use required " +
                        "createLiveWindow to initialize");
                return false;
            }

            // The icon size and margin are scaled by getScale. Example: a 28 dp icon that becomes
            // 84 px on a 2160x3840 timeline is added at 168 px.
            int iconSize = (int) (getScale() * mWatermarkIconSize);
            int offset = (int) (getScale() * mWatermarkMargin);
            mTimeline.addWatermark("assets:/watermark/ic_watermark.webp", iconSize, iconSize, 1f,
                    2, offset, offset);

            // 添加机型、时间地址水印文字
            mModelWaterMarkCaption = mTimeline.addCaption(modelText, 0L, mTimeline.getDuration() +
                            1000L, null);
            mTimeAddressWaterMarkCaption = mTimeline.addCaption(timeAddressText, 0L, mTimeline.getDuration() +
                    1000L, null);
            // If either caption could not be created, false is returned before styling, and
            // mWatermarkAdded stays false.
            if (null == mModelWaterMarkCaption || null == mTimeAddressWaterMarkCaption) {
                GLog.d(TAG, "addWaterMark() error");
                return false;
            }

            // sdk预制模板样式
            mModelWaterMarkCaption.applyCaptionStyle(mSubTitleStyle, 1);
            mTimeAddressWaterMarkCaption.applyCaptionStyle(mSubTitleStyle, 1);

            int textSize = (int) (getScale() * mWatermarkTextSize);
            PointF shadowOffset = new PointF(0f, 0f);
            try {
                applyWaterMarkStyle(mModelWaterMarkCaption, textSize, mWatermarkShadowColor, shadowOffset);
                mModelWaterMarkCaption.setDrawOutline(true);
                // 获取水印位置坐标
                PointF modelCanonical =
                        mLiveWindow.mapViewToCanonical(getWatermarkPosition(mModelWaterMarkCaption, 1));
                mModelWaterMarkCaption.translateCaption(modelCanonical);

                applyWaterMarkStyle(mTimeAddressWaterMarkCaption, textSize, mWatermarkShadowColor, shadowOffset);
                PointF timeAddressCanonical =
                        mLiveWindow.mapViewToCanonical(getWatermarkPosition(mTimeAddressWaterMarkCaption, 2));
                mTimeAddressWaterMarkCaption.translateCaption(timeAddressCanonical);
            } catch (Throwable throwable) {
                GLog.e(TAG, "error catch: " + throwable);
            }
            sCaptionSizeMap.put(mModelWaterMarkCaption, textSize);
            sCaptionSizeMap.put(mTimeAddressWaterMarkCaption, textSize);
            // 标记水印已添加
            mWatermarkAdded = true;
            mWatermarkHidden = false;
        }
        return true;
    }

    @Override
    public void updateWaterMarkDuration() {
        if (mTimeAddressWaterMarkCaption != null) {
            // Resets both out points to the current duration plus 1000 so the watermark keeps
            // covering the whole timeline after its length changes.
            mTimeAddressWaterMarkCaption.changeOutPoint(mTimeline.getDuration() + 1000L);
        }
        if (mModelWaterMarkCaption != null) {
            mModelWaterMarkCaption.changeOutPoint(mTimeline.getDuration() + 1000L);
        }
    }

    @Override
    public void updateWaterMarkPosition(boolean isWindows) {
        if (mWatermarkAdded) {
            if (mModelWaterMarkCaption != null && mTimeAddressWaterMarkCaption != null) {
                // When isWindows is true, the watermark is only hidden and its state is kept.
                // Otherwise it is cleared and rebuilt from the saved texts, which recomputes its
                // position for the current window and timeline size.
                if (isWindows) {
                    removeWaterMark(true);
                } else {
                    removeWaterMark(false);
                    setWaterMark(mModelWaterMarkText, mTimeAddressWaterMarkText);
                }
            }
        }
    }

    @Override
    public void moveAllSubTitle(Function<Long, Long> movePositionCall) {
        for (Map.Entry<Long, MeicamTimelineCaption> entry : mCaptionMap.entrySet()) {
            if (null != entry && null != entry.getValue()) {
                MeicamTimelineCaption meicamTimelineCaption = entry.getValue();
                // Each caption's in time is passed to the callback, and the returned value is
                // handed to movePosition, so each caption can move by its own amount.
                meicamTimelineCaption.movePosition(movePositionCall.apply(meicamTimelineCaption.getInTime()));
            }
        }
    }

    @Override
    public void moveAllSubTitle(float scale) {
        for (Map.Entry<Long, MeicamTimelineCaption> entry : mCaptionMap.entrySet()) {
            if (null != entry && null != entry.getValue()) {
                // Passes the same scale factor to every cached caption through the float overload
                // of movePosition.
                entry.getValue().movePosition(scale);
            }
        }
    }
}
