/*
 * String keys naming gallery features, gathered as public constants so callers share one spelling
 * of each key; the class has no behavior, and its private constructor leaves INSTANCE as the only
 * object.
 */
package com.oplus.gallery.framework.abilities.config.storage;

import org.jetbrains.annotations.NotNull;

public final class BasicOsFeature {

    /**
     * Most keys share a dotted os.graphic.gallery prefix followed by a screen or editor area, but
     * STDPPS_FEATRUE_NAME and PIC_CORRECTION start with com.oplus instead, so a key cannot be
     * built from the prefix alone.
     */
    public static final String MAP_PAGE = "os.graphic.gallery.photolistview.map_page";
    public static final String STDPPS_FEATRUE_NAME = "com.oplus.stdsp.stdpps_enabled";
    public static final String PIC_CORRECTION = "com.oplus.feature.hq_doc_scan_enable";
    public static final String TIMELINE_PAGE_MULTI_VIEW_SWITCH = "os.graphic.gallery.photolistview.timeline_page_multi_view_switch";
    public static final String ELIMINATE_PEN = "os.graphic.gallery.photoeditor.eliminate_pen";
    public static final String AI_ELIMINATE = "os.graphic.gallery.photoeditor.ai_eliminate";
    public static final String GIF_SYNTHESIS = "os.graphic.gallery.photoeditor.gif_synthesis";
    public static final String BLURRING = "os.graphic.gallery.photoeditor.blurring";
    public static final String AI_ID_PHOTO = "os.graphic.gallery.aiidphoto";

    /**
     * A second group of keys; since each is a plain string with no checks in this class, a
     * misspelled value would simply name a different key.
     */
    public static final String SENIOR_PICKED = "os.graphic.gallery.photolistview.senior_picked";
    public static final String HEY_CAST = "os.graphic.gallery.photoview.heycast";
    public static final String LNS = "os.graphic.gallery.photoview.lns";
    public static final String PRIVACY_PROTECTION_ASSISTANT = "os.graphic.gallery.photoeditor.mosaic.privacy_protection_assistant";
    public static final String GROUP_PHOTO = "os.graphic.gallery.photoview.group_photo";
    public static final String THUMB_LINE = "os.graphic.gallery.photoview.thumb_line";
    public static final String RAW_EDIT = "os.graphic.gallery.photoeditor.raw";
    public static final String ANDES_SEARCH = "os.graphic.gallery.search.andes_search";
    public static final String SUPER_TEXT_V2 = "os.graphic.gallery.supertextv2";
    public static final String SUPER_TEXT_V1_CONVERT_DOC = "os.graphic.gallery.supertextv1.convert_doc";
    public static final String SUPER_TEXT_V1_OCR = "os.graphic.gallery.supertextv1.ocr";
    public static final String AI_WATERMARK_MASTER_SECRETE = "os.graphic.gallery.photoeditor.aiWatermark.secrete";
    public static final String LOCAL_HDR_EDIT = "os.graphic.gallery.photoeditor.local_hdr";

    /**
     * Kept apart from the groups above; like every other key here it is only a string constant,
     * carrying no default value or type.
     */
    public static final String OS15_SECRECY_FUNC = "os.graphic.gallery.os15_secrecy";

    @NotNull
    public static final BasicOsFeature INSTANCE = new BasicOsFeature();

    private BasicOsFeature() {
    }
}
