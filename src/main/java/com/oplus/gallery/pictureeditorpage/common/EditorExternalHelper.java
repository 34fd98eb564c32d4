/*
 * Holds the string keys and values used when editing is launched from outside.
 * EditorStateMenuManager reads the edit_skill, from and finish-operation values out of the launch
 * Bundle using these keys. containSkill decides which skills qualify for its external done button.
 * Param is a plain mutable holder for three such values.
 */
package com.oplus.gallery.pictureeditorpage.common;

import android.text.TextUtils;

/**
 * 描述：用于支持外部调起编辑能力（二级菜单）。
 */
public final class EditorExternalHelper {

    /**
     * 分享按钮（编辑结束点击）。
     */
    public static final String FINISH_OPERATE_SHARE = "share";

    /**
     * 保存按钮（编辑结束点击）。
     */
    public static final String FINISH_OPERATE_SAVE = "save";

    /**
     * 手写批注。
     */
    public static final String EDIT_SKILL_DOODLE = "doodle";

    /**
     * AI 修复。
     */
    public static final String EDIT_SKILL_AI_REPAIR = "ai_repair";

    /**
     * AI证件照。
     */
    public static final String EDIT_SKILL_AI_ID_PHOTO_VALUE = "aiidphoto";

    /**
     * 编辑功能：AI消除笔。
     */
    public static final String EDIT_SKILL_AI_ELIMINATION = "aielimination";

    /**
     * 编辑功能：AI照片合影。
     */
    public static final String EDIT_SKILL_AI_GROUP_PHOTO = "aigroupphoto";

    /**
     * 调起skill的key。
     */
    public static final String KEY_EDIT_SKILL = "edit_skill";

    public static final String KEY_FEATURE = "feature";

    /**
     * Bundle key whose value EditorStateMenuManager.setSkillParams stores in its from field.
     */
    public static final String KEY_FROM = "from";

    /**
     * 外部调起完成后的操作。
     */
    public static final String KEY_FINISH_OPERATE = "finish_operate";

    /**
     * 外部调起证件照路径的key。
     */
    public static final String KEY_AI_ID_PHOTO_URI = "aiidphotouri";

    public static final String SPLIT = ",";

    /**
     * True only for ai_repair and doodle, by exact and case-sensitive match. Null gives false, and
     * so does every other skill constant here, such as aielimination or aiidphoto.
     */
    public static boolean containSkill(String skill) {
        if (TextUtils.equals(skill, EDIT_SKILL_AI_REPAIR)
                || TextUtils.equals(skill, EDIT_SKILL_DOODLE)) {
            return true;
        }
        return false;
    }

    /**
     * The fields are public and are also reachable through getters and setters, so callers may use
     * either path; no value is validated.
     */
    public static final class Param {
        public String feature;
        public String finishOperate;
        public String from;

        public String getFeature() {
            return feature;
        }

        public void setFeature(String value) {
            this.feature = value;
        }

        public String getFinishOperate() {
            return finishOperate;
        }

        public void setFinishOperate(String value) {
            this.finishOperate = value;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        /**
         * 清空数据，避免引用。
         */
        public void clear() {
            this.feature = null;
            this.finishOperate = null;
            this.from = null;
        }
    }
}
