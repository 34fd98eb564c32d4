/*
 * Lists the names of downloadable template packages as string constants; the singleton instance
 * carries no state.
 */
package com.oplus.gallery.framework.abilities.download.template;

import org.jetbrains.annotations.NotNull;

/**
 * 下载模版包名称.
 */
public final class ModelName {
    @NotNull
    public static final ModelName INSTANCE = new ModelName();
    @NotNull
    public static final String AI_FILTER_SOURCE = "AiFilterSource";
    @NotNull
    public static final String BEAUTY_SOURCE = "BeautySource";
    /**
     * Unlike the other names, this one uses an underscore and has no Source suffix.
     */
    @NotNull
    public static final String DICT_VULGARISMS = "Dict_Vulgarisms";
    @NotNull
    public static final String CV_FACE_SOURCE = "CvFaceSource";
    @NotNull
    public static final String QUALITY_SOURCE = "QualitySource";
    @NotNull
    public static final String ENGLISH_LABEL_GRAPH_SOURCE = "EnglishLabelGraphSource";
    @NotNull
    public static final String LABEL_GRAPH_SOURCE = "LabelGraphSource";
    @NotNull
    public static final String ELIMINATE_PEN_SOURCE_V2 = "EliminatePenSourceV2";
    @NotNull
    public static final String SSA_QUALITY_SOURCE = "SsaQualitySource";
    @NotNull
    public static final String SIMILAR_FEATURE_SOURCE = "SimilarFeatureSource";
    @NotNull
    public static final String VIDEO_LABEL_SCAN_SOURCE_V2 = "VideoLabelScanSourceV2";
    /**
     * Java string comparison is case-sensitive, so the mixed casing in ProXDR must match exactly
     * wherever this name is compared.
     */
    @NotNull
    public static final String OLIVE_COVER_EDIT_PROXDR_SOURCE = "OliveCoverEditProXDRSource";
}
