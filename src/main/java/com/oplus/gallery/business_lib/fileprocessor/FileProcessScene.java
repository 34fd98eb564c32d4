/*
 * Names the places in the gallery that ask for a file to be processed, one enum constant per
 * place, each carrying a fixed string label. The constructor stores the label and getSceneName
 * reads it back. getEntries hands out a single list of all constants in declaration order, made
 * once when the class loads.
 */
package com.oplus.gallery.business_lib.fileprocessor;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 文件处理的场景
 */
public enum FileProcessScene {
    /**
     * 查看界面
     */
    DOWNLOAD_ORIGIN_SCENE_PHOTO_VIEW("photo_view"),

    /**
     * 编辑页面
     */
    DOWNLOAD_ORIGIN_SCENE_EDIT("edit"),

    /**
     * AI证件照编辑
     */
    DOWNLOAD_ORIGIN_SCENE_AI_ID_PHOTO_EDIT("AI_ID_photo_edit"),

    /**
     * 文字增强编辑
     */
    DOWNLOAD_ORIGIN_SCENE_ENHANCE_TEXT_EDIT("enhance_text_edit"),

    /**
     * 分享
     */
    DOWNLOAD_ORIGIN_SCENE_SHARE("share"),

    /**
     * 拼图
     */
    DOWNLOAD_ORIGIN_SCENE_COLLAGE("collage"),

    /**
     * 影片
     */
    DOWNLOAD_ORIGIN_SCENE_FILM("film"),

    /**
     * 选择器（单选模式）
     */
    DOWNLOAD_ORIGIN_SCENE_SINGLE_SELECT("single_select"),

    /**
     * 选择器（多选模式）
     */
    DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT("multi_select"),

    /**
     * 联系人头像
     */
    DOWNLOAD_ORIGIN_SCENE_CONTACT_AVATAR("contact_avatar"),

    /**
     * 壁纸
     */
    DOWNLOAD_ORIGIN_SCENE_WALLPAPER("wallpaper"),

    /**
     * 设为私密
     */
    DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX("set_as_private"),

    /**
     * 通过隐藏相册设为私密
     */
    DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX_BY_OP_HIDDEN_COLLECTION("set_as_private_by_op_hidden_collection"),

    /**
     * 进入超级文本
     */
    DOWNLOAD_ORIGIN_SCENE_ENTER_SUPER_TEXT_EDIT("enter_super_text_edit"),

    /**
     * 进入图片修正编辑
     */
    DOWNLOAD_ORIGIN_SCENE_ENTER_PIC_CORRECTION("enter_pic_correction"),

    /**
     * 播放视频
     */
    DOWNLOAD_ORIGIN_SCENE_PLAY_VIDEO("play_video"),

    /**
     * 进入视频编辑
     */
    DOWNLOAD_ORIGIN_SCENE_VIDEO_EDIT("video_edit"),

    /**
     * 获取视频帧
     */
    DOWNLOAD_ORIGIN_SCENE_GET_VIDEO_FRAME("get_video_frame"),

    /**
     * HDR转SDR
     */
    DOWNLOAD_ORIGIN_SCENE_HDR_TO_SDR("hdr_to_sdr"),

    /**
     * heif转jpeg
     */
    DOWNLOAD_ORIGIN_SCENE_HEIF_TO_JPEG("heif_to_jpeg"),

    /**
     * GIF动图合成
     */
    DOWNLOAD_ORIGIN_SCENE_GIF_SYNTHESIS("gif_synthesis"),

    /**
     * 进入隐私信息水印编辑
     */
    DOWNLOAD_ORIGIN_SCENE_ENTER_PRIVACY_WATERMARK_EDIT("enter_privacy_watermark_edit"),

    /**
     * 进入画质提升编辑
     */
    DOWNLOAD_ORIGIN_SCENE_ENTER_IMAGE_QUALITY_ENHANCE_EDIT("enter_image_quality_enhance_edit"),

    /**
     * 移动到
     */
    DOWNLOAD_ORIGIN_SCENE_MOVE_TO("move_to"),

    /**
     * 复制到
     */
    DOWNLOAD_ORIGIN_SCENE_COPY_TO("copy_to"),

    /**
     * 群照片
     */
    DOWNLOAD_ORIGIN_SCENE_GROUP_PHOTO("group_photo"),

    /**
     * olive动态图
     */
    DOWNLOAD_ORIGIN_SCENE_OLIVE("olive"),

    /**
     * 拖拽获取图片
     */
    DOWNLOAD_ORIGIN_SCENE_DROP_PICTURE("drop_picture"),

    /**
     * 去模糊
     */
    DOWNLOAD_ORIGIN_SCENE_AI_REPAIR_DEBLUR("ai_repair_deblur"),

    /**
     * 去反光
     */
    DOWNLOAD_ORIGIN_SCENE_AI_REPAIR_DEREFLECTION("ai_repair_dereflection"),

    /**
     * 行人消除
     */
    DOWNLOAD_ORIGIN_SCENE_PASSERBY_ELIMINATE("passerby_eliminate"),

    /**
     * 生成pdf
     */
    DOWNLOAD_ORIGIN_SCENE_PDF("pdf");

    /**
     * Built once from values(), which returns a fresh array on every call, so getEntries returns
     * this same object each time, ordered from DOWNLOAD_ORIGIN_SCENE_PHOTO_VIEW to
     * DOWNLOAD_ORIGIN_SCENE_PDF.
     */
    private static final EnumEntries<FileProcessScene> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Label of the scene, set once by the constructor, and it can differ from the constant's name:
     * DOWNLOAD_ORIGIN_SCENE_MOVE_TO_SAFE_BOX carries "set_as_private". Most labels are lower snake
     * case but "AI_ID_photo_edit" mixes case, so an exact String comparison against a lower-cased
     * form would not match it.
     */
    @NotNull
    private final String sceneName;

    FileProcessScene(@NotNull String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * Returns the label given in the constant's declaration, not the enum's name().
     */
    @NotNull
    public final String getSceneName() {
        return sceneName;
    }

    @NotNull
    public static EnumEntries<FileProcessScene> getEntries() {
        return ENTRIES;
    }
}
