/*
 * Maps each photo editor type to a string tag and offers static checks that tell whether a given
 * tag names one specific editor. Each check compares the constant's tag with the argument using
 * equals, so a null or unknown tag yields false. Types without a helper can be matched by
 * comparing against getTag.
 */
package com.oplus.gallery.business_lib.model.config;

/**
 * 图片使用的编辑器类型
 */
public enum PhotoEditorType {
    NORMAL("oplus.normal"),
    ENHANCE_TEXT("oplus.enhance_text"),
    AI_ID_PHOTO("oplus.aiidphoto"),
    SUPER_TEXT("oplus.super_text"),
    PORTRAIT_BLUR("oplus.portrait_blur"),
    GIF_SYNTHESIS("oplus.gif_synthesis"),
    PRIVACY_WATERMARK("oplus.privacy_watermark"),
    IMAGE_QUALITY_ENHANCE("oplus.image_quality_enhance"),
    GROUP_PHOTO("oplus.group_photo"),
    AI_ELIMINATE("oplus.ai_eliminate"),
    PASSERBY_ELIMINATE("oplus_passerby_eliminate"),
    AI_REPAIR_DEBLUR("oplus.ai_repair.deblur"),
    AI_REPAIR_DEREFLECTION("oplus.ai_repair.dereflection"),
    DROP_PICTURE("oplus.drop_picture"),
    WATERMARK_CAMERA("oplus.watermark.camera");

    /**
     * Fixed for each constant at construction and returned unchanged by getTag.
     */
    private final String mTag;

    PhotoEditorType(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public static boolean isEnhanceTextEditor(String tag) {
        // For example, isEnhanceTextEditor("oplus.enhance_text") is true, while any other tag,
        // null included, is false.
        return PhotoEditorType.ENHANCE_TEXT.getTag().equals(tag);
    }

    public static boolean isAiIDPhotoEditor(String tag) {
        return PhotoEditorType.AI_ID_PHOTO.getTag().equals(tag);
    }

    public static boolean isSuperTextEditor(String tag) {
        return PhotoEditorType.SUPER_TEXT.getTag().equals(tag);
    }

    public static boolean isPortraitBlurEditor(String tag) {
        return PhotoEditorType.PORTRAIT_BLUR.getTag().equals(tag);
    }

    public static boolean isGifSynthesisEditor(String tag) {
        return PhotoEditorType.GIF_SYNTHESIS.getTag().equals(tag);
    }

    public static boolean isPrivacyWatermarkEditor(String tag) {
        return PhotoEditorType.PRIVACY_WATERMARK.getTag().equals(tag);
    }

    public static boolean isGroupPhotoEditor(String tag) {
        return PhotoEditorType.GROUP_PHOTO.getTag().equals(tag);
    }

    public static boolean isDropPictureEditor(String tag) {
        return PhotoEditorType.DROP_PICTURE.getTag().equals(tag);
    }
}
