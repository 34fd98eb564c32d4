/*
 * Maps each kind of extended image data, such as HDR masks, depth maps, watermarks and crop
 * regions, to a dotted string key. Each constant stores its key when it is built and returns it
 * from getKey, and getEntries exposes all constants as one list in declaration order.
 */
package com.oplus.gallery.framework.abilities.portraitblur;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the keys of the extended data.
 */
public enum FileExtendedDataDictionary {
    HDR_LINEAR_MASK("local.hdr.linear.mask"),
    /**
     * Uses the same key as HDR_LINEAR_MASK with a src. prefix added.
     */
    ORIGIN_HDR_LINEAR_MASK("src.local.hdr.linear.mask"),
    HDR_META_DATA("local.hdr.meta.data"),
    SRC_IMAGE("src.image"),
    SRC_IMAGE_BLOCK("src.image.block"),
    WATERMARK("watermark"),
    WATERMARK_CONFIG("watermark.config"),
    REAR_DEPTH("rear.depth"),
    REAR_DEPTH_CONFIG("rear.depth.config"),
    REAR_SPOTLIGHT("rear.spotlight"),
    FRONT_DEPTH("front.depth"),
    FRONT_DEPTH_CONFIG("front.depth.config"),
    FRONT_SEGMENT("front.segment"),
    FRONT_HAIR_MASK("front.hair.mask"),
    FRONT_MATTER_INFO("front.matter.info"),
    FRONT_NEGEVIMG("front.negevimg"),
    FILTER("filter"),
    DEPTH_RULE_CONFIG("depth.rule.config"),
    MESH_COORD_CONFIG("mesh.coord.config"),
    MESH_COORD("mesh.coord"),
    CROP_REGION("crop.region"),
    /**
     * The name and key differ here: FRAME_REGION is stored under out.region, so match on the key,
     * not the name.
     */
    FRAME_REGION("out.region"),
    IMAGE_QUALITY_ENHANCED("image.quality.enhanced");

    /**
     * Built once from values(), and getEntries returns this same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The key
     */
    @NotNull
    private final String key;

    /**
     * Constructors
     *
     * @param key The key.
     */
    FileExtendedDataDictionary(String key) {
        this.key = key;
    }

    /**
     * Get the key.
     *
     * @return The value.
     */
    @NotNull
    public final String getKey() {
        return key;
    }

    @NotNull
    public static EnumEntries<FileExtendedDataDictionary> getEntries() {
        return $ENTRIES;
    }
}
