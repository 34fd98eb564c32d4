/*
 * Chooses a target display size for a photo from its bounds in BitmapFactory.Options and the
 * number of photos being combined.
 */
package com.oplus.gallery.collagepage.cobox.utils;

import android.graphics.BitmapFactory;
import android.util.Size;

import com.oplus.gallery.collagepage.Config;

public class CollageImageUtils {
    /**
     * 设置或是预估图片展示大小
     */
    public static Size adviseLimitSize(BitmapFactory.Options options, int count) {

        int width = Config.ResourceParse.LOADER_PHOTO_SCREEN_WIDTH;
        int height = Config.ResourceParse.LOADER_PHOTO_SCREEN_HEIGHT;
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // At or above 48,000,000 pixels the fixed limit size wins and count is ignored.
        if ((imageWidth * imageHeight) >= 48000000) {
            width = Config.ResourceParse.LOADER_PHOTO_LIMIT_WIDTH;
            height = Config.ResourceParse.LOADER_PHOTO_LIMIT_HEIGHT;
        } else {
            // A strictly wider image boosts the screen height by 1.2 when there are fewer than 4
            // photos, then makes width 1.7777778 times that height; *= truncates back to int, so
            // height 1000 becomes 1200 and width 2133.
            if (imageWidth > imageHeight) {
                /**
                 * 如果 图片数目大于等于4张，图片尺寸按照屏幕尺寸设置，保持原状
                 */
                if (count >= 4) {
                } else {
                    height *= 1.2F;
                }
                width = (int) (height * 1.7777778F);
            } else {
                /**
                 * 如果 图片数目大于等于4张，图片尺寸按照屏幕尺寸设置，保持原状
                 */
                if (count >= 4) {
                } else {
                    width *= 1.2F;
                }
                // Square and tall images take the mirrored path, deriving height from width.
                height = (int) (width * 1.7777778F);
            }
        }
        return new Size(width, height);
    }
}
