/*
 * Mutable holder for the layout results of one watermark style. The creator sets the picture info
 * on it, JSON reader calls fill in margins, offsets, background, and per-element data, and the
 * creator reads it all back into a WatermarkBitmapHold. Per-element data is kept in six-slot
 * arrays and in six lists of byte arrays, one per position. The array getters return the internal
 * arrays themselves, so writes through them change this object directly. toString logs the layout
 * numbers and background fields for debugging.
 */
package com.oplus.ocs.ipu.watermark.masterwatermark;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class MasterWatermarkCustomParams {

    /**
     * LEFT through GRADIENT take the values 0 to 5, so each is a valid index into the six-slot
     * arrays sized by CONTINUER_SIZE.
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;
    public static final int OVERLAY = 4;
    public static final int GRADIENT = 5;
    public static final int CONTINUER_SIZE = 6;
    public static final int COMPOSITE_EXT_INFO_SIZE = 2;

    // watermark yuv info
    public WatermarkYuvInfo yuvInfo;

    // layout info
    public int leftMargin;
    /**
     * Pixel margins, which the creator adds around the source size to form the final aligned size.
     */
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    // composition info
    public Size finalPictureSize;
    /**
     * Offset of the source image inside the final picture, copied into the hold as the image start
     * position.
     */
    public int startX;
    public int startY;

    // background info
    public int backgroundType = -1;
    /**
     * The background type starts at -1 until it is set. The color and path strings stay null until
     * the reader assigns them.
     */
    public String backgroundColor;
    public String backgroundPath;
    public String styleId;

    // each element info
    public Bitmap[] bitmapList = new Bitmap[CONTINUER_SIZE];
    /**
     * Every slot starts at the Java default: null bitmaps, null buffer rows, and zero borders and
     * sizes, until a slot is filled.
     */
    public byte[][] bufferList = new byte[CONTINUER_SIZE][];
    public int[] borderXList = new int[CONTINUER_SIZE];
    public int[] borderYList = new int[CONTINUER_SIZE];
    public int[] bitmapWidthList = new int[CONTINUER_SIZE];
    public int[] bitmapHeightList = new int[CONTINUER_SIZE];
    /**
     * These lists start empty and stay empty unless elements are added. The creator flattens each
     * list and records its size, so an empty list contributes a count of zero.
     */
    public ArrayList<byte[]> elementExtInfosLeft = new ArrayList<>();
    public ArrayList<byte[]> elementExtInfosTop = new ArrayList<>();
    public ArrayList<byte[]> elementExtInfosRight = new ArrayList<>();
    public ArrayList<byte[]> elementExtInfosBottom = new ArrayList<>();
    public ArrayList<byte[]> elementExtInfosOverlay = new ArrayList<>();
    public ArrayList<byte[]> elementExtInfosBackground = new ArrayList<>();
    /**
     * Stays null until set, and is handed to the hold unchanged.
     */
    public int[] compositeExtInfo;

    public WatermarkYuvInfo getYuvInfo() {
        return yuvInfo;
    }

    public void setYuvInfo(WatermarkYuvInfo yuvInfo) {
        this.yuvInfo = yuvInfo;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public Size getFinalPictureSize() {
        return finalPictureSize;
    }

    public void setFinalPictureSize(Size finalPictureSize) {
        this.finalPictureSize = finalPictureSize;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * Returns the live array rather than a copy, so callers can fill slots in place.
     */
    public Bitmap[] getBitmapList() {
        return bitmapList;
    }

    public byte[][] getBufferList() {
        return bufferList;
    }

    public int[] getBorderXList() {
        return borderXList;
    }

    public int[] getBorderYList() {
        return borderYList;
    }

    public int[] getBitmapWidthList() {
        return bitmapWidthList;
    }

    public int[] getBitmapHeightList() {
        return bitmapHeightList;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public ArrayList<byte[]> getElementExtInfosLeft() {
        return elementExtInfosLeft;
    }

    /**
     * Replaces the list reference itself. Later changes to the caller's list also show up here.
     */
    public void setElementExtInfosLeft(ArrayList<byte[]> elementExtInfosLeft) {
        this.elementExtInfosLeft = elementExtInfosLeft;
    }

    public ArrayList<byte[]> getElementExtInfosTop() {
        return elementExtInfosTop;
    }

    public void setElementExtInfosTop(ArrayList<byte[]> elementExtInfosTop) {
        this.elementExtInfosTop = elementExtInfosTop;
    }

    public ArrayList<byte[]> getElementExtInfosRight() {
        return elementExtInfosRight;
    }

    public void setElementExtInfosRight(ArrayList<byte[]> elementExtInfosRight) {
        this.elementExtInfosRight = elementExtInfosRight;
    }

    public ArrayList<byte[]> getElementExtInfosBottom() {
        return elementExtInfosBottom;
    }

    public void setElementExtInfosBottom(ArrayList<byte[]> elementExtInfosBottom) {
        this.elementExtInfosBottom = elementExtInfosBottom;
    }

    public ArrayList<byte[]> getElementExtInfosOverlay() {
        return elementExtInfosOverlay;
    }

    public void setElementExtInfosOverlay(ArrayList<byte[]> elementExtInfosOverlay) {
        this.elementExtInfosOverlay = elementExtInfosOverlay;
    }

    public ArrayList<byte[]> getElementExtInfosBackground() {
        return elementExtInfosBackground;
    }

    public void setElementExtInfosBackground(ArrayList<byte[]> elementExtInfosBackground) {
        this.elementExtInfosBackground = elementExtInfosBackground;
    }

    public int[] getCompositeExtInfo() {
        return compositeExtInfo;
    }

    public void setCompositeExtInfo(int[] compositeExtInfo) {
        this.compositeExtInfo = compositeExtInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // Logs the border and size arrays, the final size, start offset, and background fields. It
        // leaves out bitmaps, buffers, byte lists, and the style id.
        return LogMessageBuilder.newLogBuilder("BorderXList: ").append(Arrays.toString(getBorderXList()))
                .append(", BorderYList: ").append(Arrays.toString(getBorderYList()))
                .append(", BitmapWidthList: ").append(Arrays.toString(getBitmapWidthList()))
                .append(", BitmapHeightList: ").append(Arrays.toString(getBitmapHeightList()))
                .append(", FinalPictureSize: ").append(getFinalPictureSize())
                .append(", StartX: ").append(getStartX())
                .append(", StartY: ").append(getStartY())
                .append(", BackgroundType: ").append(getBackgroundType())
                .append(", BackgroundColor: ").append(getBackgroundColor())
                .append(", BackgroundPath: ").append(getBackgroundPath())
                .toString();
    }
}
