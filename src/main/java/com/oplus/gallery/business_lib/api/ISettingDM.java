package com.oplus.gallery.business_lib.api;

import android.content.Intent;

import com.oplus.gallery.router_lib.IRouter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Setting Data Manager
 */
public interface ISettingDM extends IRouter {
    /**
     * get region privacy setting
     */
    @Nullable
    IRegionPrivacySetting getRegionPrivacySetting();

    /**
     * get heif status!
     */
    boolean getHeifStatus();

    /**
     * get hdr status!
     */
    boolean getHdrStatus();

    /**
     * Takes no argument and returns a plain boolean.
     */
    boolean isPositiveOrder();

    /**
     * value is a nullable Boolean, so a key can be tracked with no value.
     */
    void trackAlbumSync(@NotNull String key, @Nullable Boolean value);

    void trackPhotoSortGuideOrder(boolean ago);

    void trackPhotoSortGuideConfirm();

    /**
     * Both record and optType may be null.
     */
    void trackSlim(@Nullable String record, @Nullable String optType);

    /**
     * May return null; check it before starting anything with it.
     */
    @Nullable
    Intent getPrivacyNoticeIntent();

    /**
     * The user agreement shown where no privacy agreement is required; may return null.
     */
    @Nullable
    Intent getUserAgreementIntent();

    /**
     * wrapper of non-basic Privacy Setting
     */
    public interface IRegionPrivacySetting {
        /**
         * @return true if restricted by privacy agreement and agreement is not accepted, or false otherwise
         */
        boolean isPrivacyAgreementRequired();
    }
}
