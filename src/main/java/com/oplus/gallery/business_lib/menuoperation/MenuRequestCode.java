/*
 * Holds integer request codes for menu and edit flows, plus the string key used to store one. The
 * values 1 through 18 are each used exactly once, so a new code needs 19 or higher to stay unique.
 */
package com.oplus.gallery.business_lib.menuoperation;

import org.jetbrains.annotations.NotNull;

public final class MenuRequestCode {
    public static final int AI_ELIMINATE_REQUEST_CODE = 15;
    public static final int AI_REPAIR_REQUEST_CODE = 14;
    public static final int CROP_PHOTO_REQUEST_CODE = 18;
    public static final int DROP_PICTURE_REQUEST_CODE = 12;
    @NotNull
    public static final MenuRequestCode INSTANCE = new MenuRequestCode();
    /**
     * Key under which a request code is stored and read; both sides must use this exact string.
     */
    @NotNull
    public static final String KEY_REQUEST_CODE = "request_code";
    public static final int LNS_VIEW_SAVED_RESULT_REQUEST_CODE = 10;
    public static final int PICK_PHOTO_REQUEST_CODE = 16;
    public static final int TAKE_PHOTO_REQUEST_CODE = 17;
    public static final int GIF_SYNTHESIS_REQUEST_CODE = 7;
    public static final int GIF_CSHOT_EDITOR_REQUEST_CODE = 8;
    public static final int PHOTO_EDIT_PRIVACY_WATERMARK = 9;
    public static final int PHOTO_EDIT_ENHANCE_TEXT = 1;
    public static final int PHOTO_EDIT_SUPER_TEXT = 2;
    public static final int PHOTO_EDIT_DEFAULT = 3;
    public static final int PHOTO_EDIT_PORTRAIT_BLUR = 6;
    public static final int RELEASE_CSHOT = 4;
    public static final int VIDEO_EDIT = 5;
    public static final int GROUP_PHOTO_REQUEST_CODE = 11;
    public static final int PHOTO_EDIT_IMAGE_QUALITY_ENHANCE = 13;
}
