/*
 * Collects the string keys for the TBL-level API and for the FX render layer, plus one internal
 * configuration key. Keys come in groups: an index string names an effect or plugin, and the keys
 * declared after it are named as that effect's parameters. A parameter string therefore has
 * meaning only together with its index. Blur shape keys, render keys and TBL plugin keys each use
 * their own spelling style. The same text also shows up in more than one group, so a literal alone
 * does not identify a key.
 */
package com.oplus.tbluniformeditor.common.constvalue;

/**
 * The constants for TBL
 *
 */
public class Constants {

    /**
     * Holds the class name, as in the sibling constant classes, and belongs to none of the key
     * groups below.
     */
    public static final String TAG = "Constants";

    /******************************** [ precious keys for TBL APIs: BEGIN ] ******************************************/

    public static final String TBL_BLUR_KEY_CENTER = "Center";

    /**
     * These blur keys are capitalized words with no prefix, unlike the key_-prefixed plugin keys
     * further down, so the exact text, case included, is the key.
     */
    public static final String TBL_BLUR_KEY_ELLIPSE = "Ellipse";

    public static final String TBL_BLUR_KEY_ROTATION = "Rotation";

    /**
     * Type is the key, and the three TYPE_ constants after it are named as the values it can take:
     * Circle, Line or Radius.
     */
    public static final String TBL_BLUR_KEY_TYPE = "Type";

    public static final String TBL_BLUR_KEY_TYPE_CIRCLE = "Circle";

    public static final String TBL_BLUR_KEY_TYPE_LINE = "Line";

    /**
     * Its text, Radius, equals NVE_BLUR_KEY_RADIUS even though the two sit in different groups, so
     * a lookup by text alone cannot tell them apart.
     */
    public static final String TBL_BLUR_KEY_TYPE_RADIUS = "Radius";

    /**
     * Points closes the blur shape keys. The blur plugin index itself, TBL_FX_INDEX_BLUR with the
     * text Blur, is declared at the end of the file.
     */
    public static final String TBL_BLUR_KEY_POINTS = "Points";

    /********************************
     * [ precious keys for TBL APIs: END ]
     ******************************************/


    /******************************** [ keys for FX Render: BEGIN ] ******************************************/

    public static final String NVE_FX_INDEX_AUTO = "Auto";

    /**
     * Information is the only parameter key declared after the Auto index.
     */
    public static final String NVE_AUTO_KEY_INFORMATION = "Information";

    /**
     * Index for the basic adjustment effect. The eight NVE_ADJUSTMENT_KEY_ constants after it,
     * Contrast through Blackpoint, are named as its parameters.
     */
    public static final String NVE_FX_INDEX_BASIC = "BasicImageAdjust";

    public static final String NVE_ADJUSTMENT_KEY_CONTRAST = "Contrast";

    public static final String NVE_ADJUSTMENT_KEY_VIBRANCE = "Vibrance";

    public static final String NVE_ADJUSTMENT_KEY_SATURATION = "Saturation";

    public static final String NVE_ADJUSTMENT_KEY_EXPOSURE = "Exposure";

    public static final String NVE_ADJUSTMENT_KEY_HIGHLIGHT = "Highlight";

    public static final String NVE_ADJUSTMENT_KEY_SHADOW = "Shadow";

    public static final String NVE_ADJUSTMENT_KEY_BRIGHTNESS = "Brightness";

    public static final String NVE_ADJUSTMENT_KEY_BLACKPOINT = "Blackpoint";

    public static final String NVE_FX_INDEX_SHARPEN = "Sharpen";

    /**
     * Sharpen has this single parameter key, Amount.
     */
    public static final String NVE_SHARPEN_KEY_AMOUNT = "Amount";

    public static final String NVE_FX_INDEX_DENOISE = "Denoise";

    /**
     * Intensity is also the text of NVE_LUT_KEY_INTENSITY and NVE_DEFINITION_KEY_INTENSITY. These
     * three keys are equal strings, told apart only by the index they go with.
     */
    public static final String NVE_DENOISE_KEY_INTENSITY = "Intensity";

    /**
     * The text is mixed case with a space inside, and Gaussian Blur differs from
     * TBL_FX_INDEX_BLUR, which is Blur. The two blur indexes cannot be used in place of each
     * other.
     */
    public static final String NVE_FX_INDEX_BLUR = "Gaussian Blur";

    public static final String NVE_BLUR_KEY_RADIUS = "Radius";

    /**
     * The blur region keys also contain spaces, for example Enable Region and Region Data.
     * Trimming them or splitting them on whitespace would change the key.
     */
    public static final String NVE_BLUR_KEY_ENABLE = "Enable Region";

    public static final String NVE_BLUR_KEY_REGION = "Region Data";

    public static final String NVE_BLUR_KEY_INVERSE = "Reverse Region";

    public static final String NVE_BLUR_KEY_FEATHER = "Region Feather Width";

    public static final String NVE_BLUR_KEY_IGNORE = "Ignore Region Background";

    public static final String NVE_FX_INDEX_LUT = "Lut";

    public static final String NVE_LUT_KEY_INTENSITY = "Intensity";

    public static final String NVE_LUT_KEY_PATH = "Data File Path";

    /**
     * Definition has its own index here, separate from BasicImageAdjust, with one Intensity
     * parameter.
     */
    public static final String NVE_FX_INDEX_DEFINITION = "Definition";

    public static final String NVE_DEFINITION_KEY_INTENSITY = "Intensity";

    public static final String NVE_FX_INDEX_TINT = "Tint";

    public static final String NVE_TINT_KEY_TEMPERATURE = "Temperature";

    /**
     * Tint is both the index and one of its two parameter keys, so the same string names the
     * effect at one level and a parameter at the next.
     */
    public static final String NVE_TINT_KEY_TINT = "Tint";

    public static final String NVE_FX_INDEX_VIGNETTE = "Vignette";

    /**
     * Vignette has a single parameter key, Degree. It is the last render key, and the internal
     * configuration key and the TBL plugin keys follow it.
     */
    public static final String NVE_VIGNETTE_KEY_DEGREE = "Degree";

    /********************************
     * [ keys for FX Render: END ]
     ******************************************/


    /******************************** [ internal global configurations: BEGIN ] ******************************************/

    /**
     * value：MeiCam的license文件的存储路径
     */
    public static final String MEICAM_LICENCE_FILE_PATH = "meicam_licence_file_path";

    /********************************
     * [ internal global configurations: END ]
     ******************************************/

    /******************************** [ keys for TBL APIs: BEGIN ] ******************************************/

    /**
     * 插件索引：滤镜
     */
    public static final String TBL_FX_INDEX_FILTER = "index_filter_plugin";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_FRESH = "key_filter_plugin_f_common_1";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_FADE = "key_filter_plugin_f_back_2";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_CITY = "key_filter_plugin_f_back_3";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_COOL = "key_filter_plugin_f_back_4";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_CLEAR = "key_filter_plugin_f_common_3";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_VINTAGE = "key_filter_plugin_f_common_4";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_BKANDWH = "key_filter_plugin_f_common_5";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_GRAY = "key_filter_plugin_f_common_6";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_COUNTRY = "key_filter_plugin_jiari_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_SUNSET = "key_filter_plugin_yuanqi_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_MODERN = "key_filter_plugin_oplus_black_gold_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_FOREST = "key_filter_plugin_senlin_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_CYBERPUNK = "key_filter_plugin_oplus_cyberpunk_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_JIANG_WEN_ONE = "key_filter_plugin_jiangwen_1";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_JIANG_WEN_TWO = "key_filter_plugin_jiangwen_2";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_FLAMINGO = "key_filter_plugin_oplus_infra_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_AUTUMN = "key_filter_plugin_qiuri_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_FILM = "key_filter_plugin_g_ssx04_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_FOOD = "key_filter_plugin_meiwei_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_VOYAGE = "key_filter_plugin_lvtu_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_WARM = "key_filter_plugin_g_gr3slide_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_MIST = "key_filter_plugin_bowu_2020";

    /**
     * 配置：TBL滤镜
     */
    public static final String TBL_FILTER_KEY_CONTRAST = "key_filter_plugin_g_gr3hc_2020";

    /**
     * 插件索引：美颜美型
     */
    public static final String TBL_FX_INDEX_BEAUTY = "Beauty";

    /**
     * 配置：一键美颜
     */
    public static final String TBL_BEAUTY_KEY_ONE_KEY_BEAUTY = "OneKeyBeauty";

    /**
     * 配置：磨皮
     */
    public static final String TBL_BEAUTY_KEY_SKIN_SOFTEN = "SkinSoften";

    /**
     * 配置：美白
     */
    public static final String TBL_BEAUTY_KEY_SKIN_BRIGHT = "SkinBright";

    /**
     * 配置：祛痘
     */
    public static final String TBL_BEAUTY_KEY_DEBLEMISH = "Deblemish";

    /**
     * 配置：黑眼圈
     */
    public static final String TBL_BEAUTY_KEY_DEPOUCH = "Depouch";

    /**
     * 配置：亮眼
     */
    public static final String TBL_BEAUTY_KEY_EYE_BRIGHT = "EyeBright";

    /**
     * 配置：美牙
     */
    public static final String TBL_BEAUTY_KEY_TEETH_WHITE = "TeethWhite";

    /**
     * 配置：大眼
     */
    public static final String TBL_BEAUTY_KEY_ENLARGEMENT_EYE = "EnlargementEye";

    /**
     * 配置：瘦脸
     */
    public static final String TBL_BEAUTY_KEY_SLENDER_FACE = "SlenderFace";

    /**
     * 配置：人脸检测
     */
    public static final String TBL_BEAUTY_KEY_FACE_DETECTION = "FaceDetection";

    /**
     * 插件索引：基础调节
     */
    public static final String TBL_FX_INDEX_ADJUSTMENT = "index_adjustment_plugin";

    /**
     * 配置：TBL基础调节——曝光
     */
    public static final String TBL_ADJUSTMENT_KEY_EXPOSURE = "key_adjustment_plugin_exposure";

    /**
     * 配置：TBL基础调节——亮度
     */
    public static final String TBL_ADJUSTMENT_KEY_BRIGHTNESS = "key_adjustment_plugin_brightness";

    /**
     * 配置：TBL基础调节——对比度
     */
    public static final String TBL_ADJUSTMENT_KEY_CONTRAST = "key_adjustment_plugin_contrast";

    /**
     * 配置：TBL基础调节——高光
     */
    public static final String TBL_ADJUSTMENT_KEY_HIGHLIGHT = "key_adjustment_plugin_highlight";

    /**
     * 配置：TBL基础调节——阴影
     */
    public static final String TBL_ADJUSTMENT_KEY_SHADOW = "key_adjustment_plugin_shadow";

    /**
     * 配置：TBL基础调节——黑点
     */
    public static final String TBL_ADJUSTMENT_KEY_BLACKPOINT = "key_adjustment_plugin_blackpoint";

    /**
     * 配置：TBL基础调节——饱和度
     */
    public static final String TBL_ADJUSTMENT_KEY_SATURATION = "key_adjustment_plugin_saturation";

    /**
     * 配置：TBL基础调节——自然饱和度
     */
    public static final String TBL_ADJUSTMENT_KEY_VIBRANCE = "key_adjustment_plugin_vibrance";

    /**
     * 配置：TBL基础调节——清晰度
     */
    public static final String TBL_ADJUSTMENT_KEY_DEFINITION = "key_adjustment_plugin_definition";

    /**
     * 配置：TBL基础调节——锐化
     */
    public static final String TBL_ADJUSTMENT_KEY_SHARPEN = "key_adjustment_plugin_sharpen";

    /**
     * 配置：TBL基础调节——降噪
     */
    public static final String TBL_ADJUSTMENT_KEY_DENOISE = "key_adjustment_plugin_denoise";

    /**
     * 配置：TBL基础调节——晕影
     */
    public static final String TBL_ADJUSTMENT_KEY_VIGNETTE = "key_adjustment_plugin_vignette";

    /**
     * 配置：TBL基础调节——自动
     */
    public static final String TBL_ADJUSTMENT_KEY_AUTO = "key_adjustment_plugin_auto";

    /**
     * 配置：TBL基础调节——色温
     */
    public static final String TBL_ADJUSTMENT_KEY_TEMPERATURE = "key_adjustment_plugin_temperature";

    /**
     * 配置：TBL基础调节——色调
     */
    public static final String TBL_ADJUSTMENT_KEY_TINT = "key_adjustment_plugin_tint";

    /**
     * 插件索引：虚化
     */
    public static final String TBL_FX_INDEX_BLUR = "Blur";

    /********************************
     * [ keys for TBL APIs: END ]
     ******************************************/
}
