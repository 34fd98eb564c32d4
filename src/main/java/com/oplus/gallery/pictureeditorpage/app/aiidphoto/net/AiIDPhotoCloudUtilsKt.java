/*
 * Resolves the ID photo service host name from the app's security URL provider and derives a
 * support flag from it. The flag is true only when a non-empty host name comes back, so
 * getSupportAiIDPhoto calls getAiIDPhotoUri each time it runs. The class also holds the string key
 * names used for the feature's response data.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.net;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

import org.jetbrains.annotations.Nullable;

/**
 * Id photo utils for the cloud.
 */
public final class AiIDPhotoCloudUtilsKt {
    static {
        GallerySystemProperties.getBoolean("debug.gallery.videoeditor.test", false);
    }

    /**
     * Other code shares these key names, so editing a string value changes the key it matches,
     * while renaming a constant does not.
     */
    public static final String TIPS = "tips";
    public static final String FACE_INFO = "faceInfo";
    public static final String PRECROP_INFO = "precropInfo";
    public static final String STATUS = "status";
    public static final String ALGORITHM_TIME = "algorithmTime";
    public static final String AUTO_ID_TIME = "autoidTime";
    public static final String ALPHA = "alpha";
    public static final String FOREGROUND = "foreground";
    public static final String SERVER_VERSION = "serverVersion";
    public static final String ORIGIN_CROP_POSOTION_INFO = "originCropPositionInfo";
    public static final String ORIGIN_SCALE_RATIO = "originRatio";

    /**
     * Returns AiIDPhotoUri data interface.
     */
    @Nullable
    public static String getAiIDPhotoUri() {
        // If the provider returns no ISecurityUrl, there is no host and the method returns null.
        final ISecurityUrl iSecurityUrl = ApiDmManager.getAppDM().getSecurityUrl();
        return iSecurityUrl != null ? iSecurityUrl.getOCloudAiPhotoHostName() : null;
    }

    /**
     * Returns SupportAiIDPhoto flag.
     */
    public static boolean getSupportAiIDPhoto() {
        final String aiIDPhotoUri = getAiIDPhotoUri();
        // Null and "" both give false. Any other string, even " ", gives true.
        return !(aiIDPhotoUri == null || aiIDPhotoUri.length() == 0);
    }
}
