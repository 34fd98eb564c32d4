package com.oplus.ocs.ipu.watermark.beans;

import android.graphics.Point;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.helper.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * Watermark information about the original image, including Xpan crop data, filter watermark data, festival data and screen data
 */
public class WatermarkYuvInfo implements Cloneable{

    /**
     * final jpeg bottom height
     */
    public float finalJpegBottomHeight = 0.0F;

    /**
     * Cropping area size
     */
    public Size mXpanCropSize = null;

    /**
     * Cropping area coordinate points
     */
    public Point mXpanCropCoordinate = null;

    /**
     * Whether 10-bit is enabled
     */
    public boolean is10bitEnable = false;

    /**
     * Size of the original image
     */
    public Size mPictureSize = null;

    /**
     * Ratio type
     */
    public int mImageRatioType = 0;

    /**
     * Whether it is a foldout screen device or not.
     */
    public boolean mbIsFoldProject = false;

    /**
     * Tol filter flag
     */
    public boolean mbTolFilter = false;

    /**
     * Tol title text
     */
    public String mTolTitleText = "";

    /**
     * Whether it comes from quick capture
     */
    public boolean isFromQuick = false;

    /**
     * rear main focal length
     */
    public String mRearMainFocalLength = null;

    /**
     * Festival colors
     */
    public String mFestivalColors = "";

    /**
     * Customize the contents of the watermarking festival
     */
    public String mFestivalCustomInfo = "";

    /**
     * Whether the folding screen is opened
     */
    public boolean isFolderOpened;

    /**
     * Screen size
     */
    public Size mScreenSize;

    /**
     * Screen device orientation
     */
    public int mOrientation = 0;

    /**
     * Whether the video watermark is mirrored
     */
    public boolean isVideoWaterMarkMirror;

    /**
     * Filter text
     */
    public String filterText;

    /**
     * Null until assigned, and shared between a clone and its source.
     */
    public List<Integer> mBorderWaterMarkColors;

    /**
     * Null until assigned, and shared between a clone and its source.
     */
    public JSONObject jsonObject;

    /**
     * watermarking mode, 0 for photo
     */
    public int mWatermarkMode = 0;

    /**
     * device series
     */
    public int mDeviceSeries = -1;

    /**
     * market name
     */
    public String marketName = null;

    /**
     * Each new instance gets its own configuration object, but a clone shares it with its source.
     * toString dereferences it, so it must stay non-null.
     */
    public WatermarkUserConfigure mWatermarkUserConfigure = new WatermarkUserConfigure();

    /**
     * Whether the filter watermark is from the set request mode
     */
    public boolean mbIsFromSetting = false;

    /**
     * Whether it is the XPan portrait mode
     */
    public boolean mIsXPanPortraitMode = false;

    /**
     * Watermarking effect style index
     */
    public WatermarkConstant.FrameWatermarkStyle mFrameWatermarkStyle = WatermarkConstant.FrameWatermarkStyle.NONE;

    /**
     * Whether the filter watermark is from the visual assistant
     */
    public boolean isFromVisual = false;
    /**
     * Color Background Watermark, whether to use Black Background
     */
    public boolean mIsUseBlackBackground = false;

    /**
     * Whether the color background watermark is on
     */
    public boolean mIsColorEnable = false;

    public String plugName;

    /**
     * scale ratio
     */
    public float scaleRatio;

    /**
     * The same sub watermarking type mark is used for differentiation, e.g.
     * in live photos, only watermarks that are static and emblem integrated are marked here.
     */
    public int mSubWatermarkType = 0;

    public boolean isCaptureModeType;

    /**
     * Whether hasselblad mode is on
     *
     * @return boolean
     */
    public boolean isHasselbladXpanType() {
        // Mode 3 is the Hasselblad Xpan mode, so Xpan also counts as a non-photo type below.
        return 3 == mWatermarkMode;
    }

    /**
     * Whether it is not a photo type state
     *
     * @return boolean
     */
    public boolean isNotPhotoWatermarkType() {
        // Any mode other than 0 counts, including 3.
        return mWatermarkMode != 0;
    }

    @NonNull
    @Override
    public String toString() {
        // Festival data, colors, plugName, the sub type, the capture and black background flags,
        // the 10-bit flag and the Xpan portrait flag are not printed.
        return "WatermarkYuvInfo{" +
                "isFromVisual：" + isFromVisual +
                ", mbIsFromSetting: " + mbIsFromSetting +
                ", isFromQuick: " + isFromQuick +
                ", finalJpegBottomHeight: " + finalJpegBottomHeight +
                ", mXpanCropSize: " + mXpanCropSize +
                ", mXpanCropCoordinate: " + mXpanCropCoordinate +
                ", isVideoWaterMarkMirror: " + isVideoWaterMarkMirror +
                ", filterText: " + filterText +
                ", mPictureSize: " + mPictureSize +
                ", mImageRatioType: " + mImageRatioType +
                ", mbIsFoldProject: " + mbIsFoldProject +
                ", mOrientation: " + mOrientation +
                ", mWatermarkMode: " + mWatermarkMode +
                ", mDeviceSeries: " + mDeviceSeries +
                ", marketName: " + marketName +
                ", mWatermarkUserConfigure: " + mWatermarkUserConfigure.toString() +
                ", mbTolFilter: " + mbTolFilter +
                ", mTolTitleText: " + mTolTitleText +
                ", isFolderOpened: " + isFolderOpened +
                ", mScreenSize: " + mScreenSize +
                ", scaleRatio: " + scaleRatio +
                '}';
    }

    @NonNull
    @Override
    public Object clone() {
        // The class implements Cloneable, so super.clone does not throw here. The copy is shallow,
        // so mWatermarkUserConfigure, the Sizes, the Point, the color list and jsonObject are
        // shared with the original.
        WatermarkYuvInfo watermarkYuvInfo = null;
        try {
            watermarkYuvInfo = (WatermarkYuvInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.e("WatermarkYuvInfo", "some thing has error!", e);
        }
        return watermarkYuvInfo;
    }

}
