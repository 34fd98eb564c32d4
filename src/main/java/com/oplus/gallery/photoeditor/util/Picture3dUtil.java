/*
 * Static helpers that pick colour resources and other display settings for the photo pages and
 * editor. Each colour getter returns a gray variant when FeatureUtils.isNeedChangeBackground() is
 * true, and a black or normal one otherwise. The remaining helpers read a dimension, report
 * region-decode support from the platform, and check whether a media item carries a valid CShot
 * id.
 */
package com.oplus.gallery.photoeditor.util;

import android.content.Context;

import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.photoeditor.R;

public class Picture3dUtil {
    public static final String TAG = "Picture3dUtil";
    /**
     * Read once at class load from the debug.gallery.reverse.order system property, with true
     * passed as the default.
     */
    public static final boolean SWITHER_SHOW_REVERSE_ORDER = GallerySystemProperties.getBoolean("debug.gallery.reverse.order", true);
    public static final boolean WHOLE_REGION_DECODE = true;
    public static final String PHOTO_EDITOR_INVOKER = "invoker";
    public static final String PHOTO_EDITOR_INVOKER_TOKEN = "invoker_token";
    public static final int REQUEST_PHOTO = 2;

    public static int getActionBarBgColorRes() {
        if (FeatureUtils.isNeedChangeBackground()) {
            return R.color.picture3d_actionbar_bg_gray_color;
        }
        return R.color.picture3d_actionbar_bg_black_color;
    }

    /**
     * Unlike the other colour getters, this resolves the resource to an actual colour value
     * through the context, so it needs a live Context rather than returning a resource id.
     */
    public static int getPageBgColor(Context context) {
        if (FeatureUtils.isNeedChangeBackground()) {
            return context.getResources().getColor(R.color.picture3d_photoPage_background_gray);
        }
        return context.getResources().getColor(R.color.picture3d_photoPage_background_normal);
    }

    public static int getDLNACoverColorRes() {
        if (FeatureUtils.isNeedChangeBackground()) {
            return R.color.picture3d_dlna_player_cover_gray_color;
        }
        // The normal variant comes from the basebiz module's R, not this module's.
        return com.oplus.gallery.basebiz.R.color.picture3d_dlna_player_cover_color;
    }

    public static int getSplitMenuBgColorRes() {
        if (FeatureUtils.isNeedChangeBackground()) {
            return R.color.picture3d_photo_split_background_gray_color;
        }
        return R.color.picture3d_photo_split_background_black_color;
    }

    /**
     * Returns whole pixels, converted from the dimension resource by getDimensionPixelSize.
     */
    public static int getSplitMenuHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.picture3d_gl_split_menu_container_height);
    }

    public static int getEditorBackColorRes() {
        if (FeatureUtils.isNeedChangeBackground()) {
            return R.color.picture3d_editor_background_gray;
        }
        return com.oplus.gallery.basebiz.R.color.picture3d_editor_background_normal;
    }

    public static int getEglDisplayMode() {
        return -3;
    }

    public static boolean isSupportMultiThreadRegionDecode() {
        return FeatureUtils.isMTKPlatform();
    }

    /**
     * Returns false for null and for any item that is not a LocalImage; only local images have
     * their CShot id checked by DatabaseUtils.isCShotIdValid.
     */
    public static boolean isValidCshot(MediaItem mediaItem) {
        if (mediaItem == null) {
            return false;
        }
        if (mediaItem instanceof LocalImage) {
            return DatabaseUtils.isCShotIdValid(((LocalImage) mediaItem).getCShotID());
        }
        return false;
    }
}
