/*
 * Holds the plain-data options used by the photo editor for colour, boldness and stroke size.
 * Fourteen integer levels from 0 to 13 name the colours. ColorEntry pairs each level with a colour
 * value that can be set, and BoldStateEntry pairs a level with a bold flag. SizeEntry turns a
 * progress fraction into a stroke width between a minimum and a maximum. getColorEntryByLevel maps
 * a stored level back to its ColorEntry.
 */
package com.oplus.gallery.photoeditor.base.processor.entry;

/**
 * 颜色大小参数说明类
 */
public class ColorSizeEntry {

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_RED = 0;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_ORANGE = 1;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_YELLOW = 2;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_GREEN = 3;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_DARK_GREEN = 4;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_BLUE = 5;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_DARK_BLUE = 6;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_PURPLE = 7;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_ULTRAMARINE_PURPLE = 8;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_PURPLE_GRAY = 9;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_BLACK = 10;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_GRAY = 11;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_WHITE = 12;

    /**
     * 数值
     */
    public static final int COLOR_ENTRY_TRANSPARENT = 13;


    /**
     * 颜色
     */
    public enum ColorEntry {
        /**
         * 颜色
         */
        RED(COLOR_ENTRY_RED),

        /**
         * 颜色
         */
        ORANGE(COLOR_ENTRY_ORANGE),

        /**
         * 颜色
         */
        YELLOW(COLOR_ENTRY_YELLOW),

        /**
         * 颜色
         */
        GREEN(COLOR_ENTRY_GREEN),

        /**
         * 颜色
         */
        DARK_GREEN(COLOR_ENTRY_DARK_GREEN),

        /**
         * 颜色
         */
        BLUE(COLOR_ENTRY_BLUE),

        /**
         * 颜色
         */
        DARK_BLUE(COLOR_ENTRY_DARK_BLUE),

        /**
         * 颜色
         */
        PURPLE(COLOR_ENTRY_PURPLE),

        /**
         * 颜色
         */
        ULTRAMARINE_PURPLE(COLOR_ENTRY_ULTRAMARINE_PURPLE),

        /**
         * 颜色
         */
        PURPLE_GRAY(COLOR_ENTRY_PURPLE_GRAY),

        /**
         * 颜色
         */
        BLACK(COLOR_ENTRY_BLACK),

        /**
         * 颜色
         */
        GRAY(COLOR_ENTRY_GRAY),

        /**
         * 颜色
         */
        WHITE(COLOR_ENTRY_WHITE),

        /**
         * 颜色
         */
        TRANSPARENT(COLOR_ENTRY_TRANSPARENT);

        /**
         * Equals the COLOR_ENTRY_* constant passed to the constructor, so getLevel and
         * getColorEntryByLevel round-trip: RED has level 0, and getColorEntryByLevel(0) returns
         * RED.
         */
        public int mLevel;
        /**
         * Starts at 0 for every constant and changes only through setColor or a direct write. Each
         * enum constant exists once per process, so a colour set here is seen by every user of
         * that constant.
         */
        public int mColor;

        ColorEntry(final int level) {
            mLevel = level;
        }

        /**
         * 获取颜色值
         *
         * @return Int
         */
        public int getColor() {
            // Returns 0 until setColor has been called on this constant.
            return mColor;
        }

        /**
         * 设置颜色值
         *
         * @param color 颜色
         */
        public void setColor(final int color) {
            // Overwrites the shared value on the singleton constant, not on a copy, so the last
            // caller to set it wins.
            mColor = color;
        }

        /**
         * 获取颜色等级
         *
         * @return int
         */
        public int getLevel() {
            return mLevel;
        }
    }

    /**
     * 粗体
     */
    public enum BoldStateEntry {
        /**
         * Levels are 0 for NORMAL and 1 for BOLD, which matches each constant's ordinal in
         * declaration order.
         */
        NORMAL(0, false),

        BOLD(1, true);

        public int mLevel;

        /**
         * Fixed by the constructor; getBoldText reports it, and NORMAL is the only constant with
         * it off.
         */
        public boolean mBoldText;

        BoldStateEntry(final int level, final boolean boldText) {
            mLevel = level;
            mBoldText = boldText;
        }

        /**
         * 获取粗体
         *
         * @return boolean
         */
        public boolean getBoldText() {
            return mBoldText;
        }

        /**
         * 获取粗体等级
         *
         * @return int
         */
        public int getLevel() {
            return mLevel;
        }
    }

    /**
     * 尺寸
     */
    public static class SizeEntry {
        /**
         * The default bounds give a range of 0 to 100, so getStrokeWidth returns progress times
         * 100 until either bound is changed.
         */
        public float maxStrokeWidth = 100.0f;
        public float minStrokeWidth = 0.0f;
        /**
         * Read as a fraction of the way from minStrokeWidth to maxStrokeWidth. The no-argument
         * constructor leaves it at 0, which yields minStrokeWidth.
         */
        public float progress;

        /**
         * 构造方法
         */
        public SizeEntry() {
        }

        /**
         * 构造方法
         *
         * @param progress 进度
         */
        public SizeEntry(final float progress) {
            this.progress = progress;
        }

        /**
         * get
         *
         * @return float
         */
        public float getMaxStrokeWidth() {
            return maxStrokeWidth;
        }

        /**
         * get
         *
         * @return float
         */
        public float getMinStrokeWidth() {
            return minStrokeWidth;
        }

        /**
         * get
         *
         * @return float
         */
        public float getProgress() {
            return progress;
        }

        /**
         * get
         *
         * @return float
         */
        public float getStrokeWidth() {
            // Linear interpolation with no clamping. With min 10 and max 30, progress 0.25 gives
            // 10 + 0.25 * 20 = 15, while progress 1.5 gives 40, beyond the maximum.
            return minStrokeWidth + progress * (maxStrokeWidth - minStrokeWidth);
        }

        /**
         * set
         *
         * @param strokeWidth 笔画宽度
         */
        public void setMaxStrokeWidth(final float strokeWidth) {
            // Changing either bound rescales the width returned for the current progress without
            // altering progress itself.
            maxStrokeWidth = strokeWidth;
        }

        /**
         * set
         *
         * @param strokeWidth 笔画宽度
         */
        public void setMinStrokeWidth(final float strokeWidth) {
            minStrokeWidth = strokeWidth;
        }

        /**
         * set
         *
         * @param progress 进度
         */
        public void setProgress(final float progress) {
            this.progress = progress;
        }
    }

    /**
     * 根据等级获取颜色
     *
     * @param level 等级
     * @return ColorEntry
     */
    public static ColorEntry getColorEntryByLevel(final int level) {
        // Each case returns the constant that was built with the same level value, so a level
        // saved from getLevel comes back as the same ColorEntry.
        switch (level) {
            case COLOR_ENTRY_RED:
                return ColorEntry.RED;
            case COLOR_ENTRY_ORANGE:
                return ColorEntry.ORANGE;
            case COLOR_ENTRY_YELLOW:
                return ColorEntry.YELLOW;
            case COLOR_ENTRY_GREEN:
                return ColorEntry.GREEN;
            case COLOR_ENTRY_DARK_GREEN:
                return ColorEntry.DARK_GREEN;
            case COLOR_ENTRY_BLUE:
                return ColorEntry.BLUE;
            case COLOR_ENTRY_DARK_BLUE:
                return ColorEntry.DARK_BLUE;
            case COLOR_ENTRY_PURPLE:
                return ColorEntry.PURPLE;
            case COLOR_ENTRY_ULTRAMARINE_PURPLE:
                return ColorEntry.ULTRAMARINE_PURPLE;
            case COLOR_ENTRY_PURPLE_GRAY:
                return ColorEntry.PURPLE_GRAY;
            case COLOR_ENTRY_BLACK:
                return ColorEntry.BLACK;
            case COLOR_ENTRY_GRAY:
                return ColorEntry.GRAY;
            case COLOR_ENTRY_WHITE:
                return ColorEntry.WHITE;
            case COLOR_ENTRY_TRANSPARENT:
                return ColorEntry.TRANSPARENT;
            // Any level outside 0 to 13, such as -1 or 14, falls back to RED instead of failing.
            default:
                return ColorEntry.RED;
        }
    }
}
