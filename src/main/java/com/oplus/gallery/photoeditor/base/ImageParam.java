package com.oplus.gallery.photoeditor.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.data.base.MediaDetails;

/**
 * 图片相关的参数类
 */
public class ImageParam {
    /**
     * Fields start at 0 or null, and the setData overloads leave them untouched on null input, so
     * a fresh instance reads as 0 x 0 with no type or path.
     */
    public int width = 0;
    public int height = 0;
    public String mimeType;
    public long length = 0;
    public boolean hasFace = false;
    public boolean sensitivePic = false;
    public String filePath;

    /**
     * 图片自身的参数包含 分辨率、大小以及类型等信息
     */
    public ImageParam() {
    }

    /**
     * 图片自身的参数包含 分辨率、大小以及类型等信息
     * @param bitmap 生成参数对象的bitmap
     */
    public ImageParam(final Bitmap bitmap) {
        // A null bitmap leaves width and height at 0.
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /**
     * set data
     *
     * @param bitmap bitmap
     */
    public void setData(Bitmap bitmap) {
        // A null bitmap keeps the previous width and height rather than resetting them.
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /**
     * set data
     *
     * @param details details
     */
    public void setData(final MediaDetails details) {
        // A null details object leaves every field as it was.
        if (details != null) {
            // 11: size, 10: resolution, 9: mime type, 100: path
            Long tempLong = (Long) details.getDetail(11);
            // A missing size keeps the earlier length, while mime type and path below are always
            // overwritten, even with null.
            if (tempLong != null) {
                length = tempLong.longValue();
            }
            String tempString = (String) details.getDetail(10);
            if (!TextUtils.isEmpty(tempString)) {
                // Only a value that splits into exactly two parts is used, e.g. "4000", "3000"
                // gives width 4000 and height 3000; any other count is ignored.
                String[] pics = tempString.split(MediaDetails.MULTIPLICATION_SIGN);
                if (pics != null && pics.length == 2) {
                    // A part that is not a whole number makes Integer.valueOf throw
                    // NumberFormatException, which leaves this method.
                    Integer tempWidth = Integer.valueOf(pics[0].trim());
                    Integer tempHeight = Integer.valueOf(pics[1].trim());
                    if (tempWidth != null && tempHeight != null) {
                        width = tempWidth.intValue();
                        height = tempHeight.intValue();
                    }
                }
            }
            mimeType = (String) details.getDetail(9);
            filePath = (String) details.getDetail(100);
        }
    }

    /**
     * set resolution
     *
     * @param resolution resolution
     */
    public void setResolution(final String resolution) {
        if (!TextUtils.isEmpty(resolution)) {
            // Same parsing rule as setData: exactly two numeric parts, otherwise width and height
            // stay unchanged.
            String[] pics = resolution.split(MediaDetails.MULTIPLICATION_SIGN);
            if (pics != null && pics.length == 2) {
                Integer tempWidth = Integer.valueOf(pics[0].trim());
                Integer tempHeight = Integer.valueOf(pics[1].trim());
                if (tempWidth != null && tempHeight != null) {
                    width = tempWidth.intValue();
                    height = tempHeight.intValue();
                }
            }
        }
    }

    /**
     * 获取 分辨率
     *
     * @return resolution
     */
    public long getResolution() {
        // The cast to long comes before the multiply so large images cannot overflow int, e.g.
        // 50000 x 50000 = 2,500,000,000 exceeds Integer.MAX_VALUE.
        return ((long) width) * height;
    }

    /**
     * 是否有人像
     *
     * @return hasFace
     */
    public boolean isHasFace() {
        return hasFace;
    }

    /**
     * set hasFace
     *
     * @param hasFace hasFace
     */
    public void setHasFace(final boolean hasFace) {
        this.hasFace = hasFace;
    }

    /**
     * 是否敏感图片
     *
     * @return sensitivePic
     */
    public boolean isSensitivePic() {
        return sensitivePic;
    }

    /**
     * set sensitivePic
     *
     * @param sensitivePic sensitivePic
     */
    public void setIsSensitivePic(final boolean sensitivePic) {
        this.sensitivePic = sensitivePic;
    }

    /**
     * 获取宽 像素
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * set width
     *
     * @param width width
     */
    public void setWidth(final int width) {
        this.width = width;
    }

    /**
     * 获取 高 像素
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * set height
     *
     * @param height height
     */
    public void setHeight(final int height) {
        this.height = height;
    }

    /**
     * 获取大小
     *
     * @return length
     */
    public long getLength() {
        return length;
    }

    /**
     * 设置大小
     *
     * @param length length
     */
    public void setLength(final long length) {
        this.length = length;
    }

    /**
     * 获取 图片类型
     *
     * @return mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * set mimeType
     *
     * @param mimeType mimeType
     */
    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 获取 图片路径
     *
     * @return filePath
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 设置图片路径
     *
     * @param filePath filePath
     */
    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }
}
