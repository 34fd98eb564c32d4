/*
 * Source-retained int annotation listing the four label dictionary types, numbered 1 to 4: system
 * and English relationship dictionaries, and synonyms for the system language and for English. The
 * nested Companion repeats the same constants and exposes a single INSTANCE, so the values can
 * also be reached the way Kotlin companion members are.
 */
package com.oplus.gallery.business_lib.model.data.label.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * 图像算法词典类型.
 */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface LabelDicType {

    /**
     * Companion
     */
    // 限定名访问，避免字段与同名内部类冲突导致自引用
    @NotNull
    Companion Companion = LabelDicType.Companion.INSTANCE;

    /**
     * 系统词典信息类型.
     */
    int DIC_TYPE_SYS_RELATIONSHIP = 0x01;
    /**
     * 英文词典信息类型.
     */
    int DIC_TYPE_ENG_RELATIONSHIP = 0x02;
    /**
     * 同义词信息类型（当前系统语言).
     */
    int DIC_TYPE_SYNONYMS_SYS_LANG = 0x03;
    /**
     * 同义词信息类型（英文字典).
     */
    int DIC_TYPE_SYNONYMS_ENG_LANG = 0x04;

    /**
     * Companion
     */
    final class Companion {
        /**
         * Single shared instance that the interface-level Companion field points to. The constants
         * here must stay equal to the ones declared on the annotation.
         */
        public static final Companion INSTANCE = new Companion();

        /**
         * 系统词典信息类型.
         */
        public static final int DIC_TYPE_SYS_RELATIONSHIP = 0x01;
        /**
         * 英文词典信息类型.
         */
        public static final int DIC_TYPE_ENG_RELATIONSHIP = 0x02;
        /**
         * 同义词信息类型（当前系统语言).
         */
        public static final int DIC_TYPE_SYNONYMS_SYS_LANG = 0x03;
        /**
         * 同义词信息类型（英文字典).
         */
        public static final int DIC_TYPE_SYNONYMS_ENG_LANG = 0x04;
    }
}
