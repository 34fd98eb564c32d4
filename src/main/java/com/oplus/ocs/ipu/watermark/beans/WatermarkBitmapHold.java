/*
 * Holds the bitmaps, byte buffers and layout numbers for one watermark render as a mutable bag of
 * state. Each field is public and also has a plain getter and setter, so direct field access and
 * the accessors read and write the same values. No input is checked. Fields start at zero, null or
 * false, except backgroundType, which starts at -1. Arrays, bitmaps, Size and WatermarkYuvInfo are
 * stored and handed out by reference, so a caller that changes a returned array also changes the
 * array this holder keeps. toString prints the layout fields and shows the stitched buffer only as
 * a hash of its contents.
 */
package com.oplus.ocs.ipu.watermark.beans;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Holder of watermark bitmaps and their layout data
 */
public class WatermarkBitmapHold {

    /**
     * Watermark bitmap
     */
    public Bitmap bitmap;

    /**
     * Watermark type index
     */
    public int watermarkType;

    /**
     * Watermark effect style ID
     */
    public String styleId;

    /**
     * Watermark upper refined feature map array
     */
    public byte[] elementExtInfosTop;

    /**
     * Watermark left refined feature map array
     */
    public byte[] elementExtInfosLeft;

    /**
     * Watermark under refined feature map array
     */
    public byte[] elementExtInfosBottom;

    /**
     * Watermark right refined feature map array
     */
    public byte[] elementExtInfosRight;

    /**
     * watermark background fine-grained feature map array
     */
    public byte[] elementExtInfosBackground;

    /**
     * watermark foreground fine-grained feature map array
     */
    public byte[] elementExtInfosOverlay;

    /**
     * Watermark filter watermark custom color value
     */
    public String backgroundColor;

    /**
     * filter watermark background image path
     */
    public String backgroundPath;

    /**
     * Custom watermark background type
     */
    public int backgroundType = -1;

    /**
     * Custom watermark border offset - left & right to one side
     */
    public int borderX;

    /**
     * Custom watermark border offset - up & down to one side
     */
    public int borderY;

    /**
     * Reference width
     */
    public int refWidth;

    /**
     * Width of the logo area
     */
    public int logoAreaWidth;

    /**
     * logo left and right single-sided height
     */
    public int logoCornerTransverse;

    /**
     * Non-uniform stretched watermark materials are located within range.
     * width
     */
    public int makeupImageWidth;

    /**
     * Non-uniform stretching of watermark materials is done within the range.
     * height
     */
    public int makeupImageHeight;

    /**
     * Non-uniform stretched watermark materials are located within range.
     * x
     */
    public int makeupImageStartX;

    /**
     * Non-uniform stretched watermark materials are located within range.
     * y
     */
    public int makeupImageStartY;

    /**
     * X of the color sampling point
     */
    public int colorX;

    /**
     * Y of the color sampling point
     */
    public int colorY;

    /**
     * Color sampling distance
     */
    public int colorDistance;

    /**
     * Color sampling count
     */
    public int colorCount;

    /**
     * Color sampling radius
     */
    public int colorRadius;

    /**
     * Color blur scope
     */
    public int colorBlurScope;

    /**
     * Whether color extraction is used
     */
    public boolean colorEnable;

    /**
     * Color Background Watermark, whether to use Black Background
     */
    public boolean colorUseBlackBackground;

    /**
     * Image size
     */
    public Size size;

    /**
     * yuv information of the original image
     */
    public WatermarkYuvInfo yuvInfo;

    /**
     * Stitched watermark buffer
     */
    public byte[] buffer;

    /**
     * Separate watermark buffers
     */
    public byte[][] bufferList;

    /**
     * Display rect of the live photo video
     */
    public int[] livePhotoVideoDisplayRect;

    /**
     * Reference widths
     */
    public int[] refWidthArray;

    /**
     * Watermark map width
     */
    public int[] watermarkWidthArray;

    /**
     * Watermark map height
     */
    public int[] watermarkHeightArray;

    /**
     * Number of effective elements in watermark
     */
    public int[] elementsNumArray;

    /**
     * X offsets of the watermark maps
     */
    public int[] borderXList;

    /**
     * Y offsets of the watermark maps
     */
    public int[] borderYList;

    /**
     * Separate watermark bitmaps, kept apart from the single bitmap field; toString does not print
     * them, so they do not show up in logs.
     */
    public Bitmap[] bitmapList;

    /**
     * Extra composite layout numbers kept as a raw int array; nothing here checks its length or
     * index meaning, and toString does not print it.
     */
    public int[] compositeExtInfo;

    /**
     * Indicates whether a watermark image is generated in the live photo snip mode
     */
    public boolean useForQuickWatermarkScale;
    /**
     * toString output parameters
     */
    @NonNull
    @Override
    public String toString() {
        // Prints buffer as Arrays.hashCode rather than its bytes, which keeps logs short but still
        // lets two dumps be compared; for bytes {1, 2, 3} the hash is ((31+1)*31+2)*31+3 = 30817,
        // and a null buffer prints "null". Arrays.toString also prints "null" for unset arrays.
        // The element-detail arrays, the color and background settings, styleId, watermarkType and
        // the separate bitmap and buffer lists are not printed.
        return "WatermarkBitmapHold{"
                + "mBuffer: "
                + (buffer != null ? Arrays.hashCode(buffer) : null)
                + ", mRefWidth: "
                + refWidth
                + ", mBorderX: "
                + borderX
                + ", mBorderY: "
                + borderY
                + ", mLogoAreaWidth: "
                + logoAreaWidth
                + ", mLogoCornerTransverse: "
                + logoCornerTransverse
                + ", mMakeupImageWidth: "
                + makeupImageWidth
                + ", mMakeupImageHeight: "
                + makeupImageHeight
                + ", mMakeupImageStartX: "
                + makeupImageStartX
                + ", mMakeupImageStartY: "
                + makeupImageStartY
                + ", size: "
                + size
                + ", mBitmap: "
                + bitmap
                + ", mYuvInfo: "
                + yuvInfo
                + ", refArray: "
                + Arrays.toString(refWidthArray)
                + ", bitmapWidthArray: "
                + Arrays.toString(watermarkWidthArray)
                + ", bitmapHeightArray: "
                + Arrays.toString(watermarkHeightArray)
                + ", borderXArray: "
                + Arrays.toString(borderXList)
                + ", borderYArray: "
                + Arrays.toString(borderYList)
                + "}";
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    /**
     * Returns -1 until setBackgroundType is called, so callers can tell an unset background type
     * apart from type 0.
     */
    public int getBackgroundType() {
        return backgroundType;
    }

    /**
     * Returns the same Bitmap instance that was stored; recycling or changing it affects every
     * holder of the reference.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The returned array is the live field, so writing an element replaces a bitmap inside this
     * holder.
     */
    public Bitmap[] getBitmapList() {
        return bitmapList;
    }

    public int getBorderX() {
        return borderX;
    }

    public int[] getBorderXList() {
        return borderXList;
    }

    public int getBorderY() {
        return borderY;
    }

    public int[] getBorderYList() {
        return borderYList;
    }

    /**
     * Returns the stitched buffer itself, not a copy; changing its bytes also changes the hash
     * that toString prints.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Both the outer array and each inner byte array are shared with the caller, so changes at
     * either level show up here.
     */
    public byte[][] getBufferList() {
        return bufferList;
    }

    public int getColorBlurScope() {
        return colorBlurScope;
    }

    public int getColorCount() {
        return colorCount;
    }

    public int getColorDistance() {
        return colorDistance;
    }

    public int getColorRadius() {
        return colorRadius;
    }

    public int getColorX() {
        return colorX;
    }

    public int getColorY() {
        return colorY;
    }

    /**
     * May be null when no composite data was set, because no default array is created.
     */
    public int[] getCompositeExtInfo() {
        return compositeExtInfo;
    }

    public byte[] getElementExtInfosBackground() {
        return elementExtInfosBackground;
    }

    public byte[] getElementExtInfosBottom() {
        return elementExtInfosBottom;
    }

    public byte[] getElementExtInfosLeft() {
        return elementExtInfosLeft;
    }

    public byte[] getElementExtInfosOverlay() {
        return elementExtInfosOverlay;
    }

    public byte[] getElementExtInfosRight() {
        return elementExtInfosRight;
    }

    public byte[] getElementExtInfosTop() {
        return elementExtInfosTop;
    }

    public int[] getElementsNumArray() {
        return elementsNumArray;
    }

    /**
     * Returned by reference and null until set; its length is not checked against any rectangle
     * layout.
     */
    public int[] getLivePhotoVideoDisplayRect() {
        return livePhotoVideoDisplayRect;
    }

    public int getLogoAreaWidth() {
        return logoAreaWidth;
    }

    public int getLogoCornerTransverse() {
        return logoCornerTransverse;
    }

    public int getMakeupImageHeight() {
        return makeupImageHeight;
    }

    public int getMakeupImageStartX() {
        return makeupImageStartX;
    }

    public int getMakeupImageStartY() {
        return makeupImageStartY;
    }

    public int getMakeupImageWidth() {
        return makeupImageWidth;
    }

    public int getRefWidth() {
        return refWidth;
    }

    public int[] getRefWidthArray() {
        return refWidthArray;
    }

    /**
     * Size is immutable, so sharing this reference cannot change the stored width or height.
     */
    public Size getSize() {
        return size;
    }

    public String getStyleId() {
        return styleId;
    }

    public int[] getWatermarkHeightArray() {
        return watermarkHeightArray;
    }

    public int getWatermarkType() {
        return watermarkType;
    }

    public int[] getWatermarkWidthArray() {
        return watermarkWidthArray;
    }

    /**
     * Returns the shared yuv info object; WatermarkYuvInfo.clone() uses Object.clone, so a copy
     * made that way still shares nested objects such as mWatermarkUserConfigure.
     */
    public WatermarkYuvInfo getYuvInfo() {
        return yuvInfo;
    }

    /**
     * False unless set, which means color extraction is off by default.
     */
    public boolean isColorEnable() {
        return colorEnable;
    }

    public boolean isColorUseBlackBackground() {
        return colorUseBlackBackground;
    }

    /**
     * Defaults to false; only set when a live photo snip render is meant.
     */
    public boolean isUseForQuickWatermarkScale() {
        return useForQuickWatermarkScale;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    /**
     * Accepts any int, including -1, which returns the field to its initial unset value.
     */
    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    /**
     * Only the reference is stored; the holder does not take a copy or recycle the previous
     * bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmapList(Bitmap[] bitmapList) {
        this.bitmapList = bitmapList;
    }

    public void setBorderX(int borderX) {
        this.borderX = borderX;
    }

    public void setBorderXList(int[] borderXList) {
        this.borderXList = borderXList;
    }

    public void setBorderY(int borderY) {
        this.borderY = borderY;
    }

    public void setBorderYList(int[] borderYList) {
        this.borderYList = borderYList;
    }

    /**
     * Stores the caller's array directly, so later writes by the caller to that array change this
     * holder's buffer.
     */
    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * The outer array and the inner buffers are kept as given; null entries are allowed because
     * nothing checks them.
     */
    public void setBufferList(byte[][] bufferList) {
        this.bufferList = bufferList;
    }

    public void setColorBlurScope(int colorBlurScope) {
        this.colorBlurScope = colorBlurScope;
    }

    public void setColorCount(int colorCount) {
        this.colorCount = colorCount;
    }

    public void setColorDistance(int colorDistance) {
        this.colorDistance = colorDistance;
    }

    /**
     * Only flips the flag; the color sampling fields (point, distance, count, radius and blur
     * scope) keep whatever values they already had.
     */
    public void setColorEnable(boolean colorEnable) {
        this.colorEnable = colorEnable;
    }

    public void setColorRadius(int colorRadius) {
        this.colorRadius = colorRadius;
    }

    public void setColorUseBlackBackground(boolean colorUseBlackBackground) {
        this.colorUseBlackBackground = colorUseBlackBackground;
    }

    public void setColorX(int colorX) {
        this.colorX = colorX;
    }

    public void setColorY(int colorY) {
        this.colorY = colorY;
    }

    public void setCompositeExtInfo(int[] compositeExtInfo) {
        this.compositeExtInfo = compositeExtInfo;
    }

    public void setElementExtInfosBackground(byte[] elementExtInfosBackground) {
        this.elementExtInfosBackground = elementExtInfosBackground;
    }

    public void setElementExtInfosBottom(byte[] elementExtInfosBottom) {
        this.elementExtInfosBottom = elementExtInfosBottom;
    }

    public void setElementExtInfosLeft(byte[] elementExtInfosLeft) {
        this.elementExtInfosLeft = elementExtInfosLeft;
    }

    public void setElementExtInfosOverlay(byte[] elementExtInfosOverlay) {
        this.elementExtInfosOverlay = elementExtInfosOverlay;
    }

    public void setElementExtInfosRight(byte[] elementExtInfosRight) {
        this.elementExtInfosRight = elementExtInfosRight;
    }

    public void setElementExtInfosTop(byte[] elementExtInfosTop) {
        this.elementExtInfosTop = elementExtInfosTop;
    }

    public void setElementsNumArray(int[] elementsNumArray) {
        this.elementsNumArray = elementsNumArray;
    }

    public void setLivePhotoVideoDisplayRect(int[] livePhotoVideoDisplayRect) {
        this.livePhotoVideoDisplayRect = livePhotoVideoDisplayRect;
    }

    public void setLogoAreaWidth(int logoAreaWidth) {
        this.logoAreaWidth = logoAreaWidth;
    }

    public void setLogoCornerTransverse(int logoCornerTransverse) {
        this.logoCornerTransverse = logoCornerTransverse;
    }

    public void setMakeupImageHeight(int makeupImageHeight) {
        this.makeupImageHeight = makeupImageHeight;
    }

    /**
     * The start point and makeupImageWidth and makeupImageHeight are set separately, and nothing
     * checks that start plus size stays inside the bitmap.
     */
    public void setMakeupImageStartX(int makeupImageStartX) {
        this.makeupImageStartX = makeupImageStartX;
    }

    public void setMakeupImageStartY(int makeupImageStartY) {
        this.makeupImageStartY = makeupImageStartY;
    }

    public void setMakeupImageWidth(int makeupImageWidth) {
        this.makeupImageWidth = makeupImageWidth;
    }

    public void setRefWidth(int refWidth) {
        this.refWidth = refWidth;
    }

    public void setRefWidthArray(int[] refWidthArray) {
        this.refWidthArray = refWidthArray;
    }

    /**
     * A null size is accepted, and toString then prints "null".
     */
    public void setSize(Size size) {
        this.size = size;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setUseForQuickWatermarkScale(boolean useForQuickWatermarkScale) {
        this.useForQuickWatermarkScale = useForQuickWatermarkScale;
    }

    public void setWatermarkHeightArray(int[] watermarkHeightArray) {
        this.watermarkHeightArray = watermarkHeightArray;
    }

    public void setWatermarkType(int watermarkType) {
        this.watermarkType = watermarkType;
    }

    public void setWatermarkWidthArray(int[] watermarkWidthArray) {
        this.watermarkWidthArray = watermarkWidthArray;
    }

    /**
     * Keeps the caller's object, so later changes to its fields also show through getYuvInfo and
     * toString.
     */
    public void setYuvInfo(WatermarkYuvInfo yuvInfo) {
        this.yuvInfo = yuvInfo;
    }
}
