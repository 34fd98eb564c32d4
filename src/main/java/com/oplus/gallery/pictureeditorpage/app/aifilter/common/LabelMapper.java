/*
 * Maps a picture's AI category ids to one coarse label type used by AI filters: 1 for portrait, 3
 * for pet, 2 for food and 0 for none. The constants name the recognised category ids. getLabelType
 * scans the list once, sets one flag per group and then resolves the flags by a fixed priority.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.common;

import java.util.List;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AI分类类型定义
 **/
public final class LabelMapper {
    /**
     * This instance is not needed for getLabelType, which is static.
     */
    @NotNull
    public static final LabelMapper INSTANCE = new LabelMapper();

    /**
     * The constructor is private, so INSTANCE is the only object of this class.
     */
    private LabelMapper() {
    }

    /**
     * 动物
     */
    public static final int LABEL_TYPE_ANIMAL = 1;

    /**
     * 宠物
     */
    public static final int LABEL_TYPE_PET = 2;

    /**
     * 狗
     */
    public static final int LABEL_TYPE_DOG = 3;

    /**
     * 猫
     */
    public static final int LABEL_TYPE_CAT = 4;

    /**
     * 食物
     */
    public static final int LABEL_TYPE_FOOD = 28;

    /**
     * 西餐
     */
    public static final int LABEL_TYPE_WESTERN_FOOD = 29;

    /**
     * 海鲜
     */
    public static final int LABEL_TYPE_SEAFOOD = 30;

    /**
     * 水果
     */
    public static final int LABEL_TYPE_FRUIT = 31;

    /**
     * 酒
     */
    public static final int LABEL_TYPE_ALCOHOL = 32;

    /**
     * 甜品
     */
    public static final int LABEL_TYPE_SWEETS = 73;

    /**
     * 寿司
     */
    public static final int LABEL_TYPE_SUSHI = 74;

    /**
     * 火锅
     */
    public static final int LABEL_TYPE_HOTPOT = 75;

    /**
     * 烧烤
     */
    public static final int LABEL_TYPE_BARBECUE = 76;

    /**
     * 肖像
     */
    public static final int LABEL_TYPE_PORTRAIT = 85;

    /**
     * 儿童
     */
    public static final int LABEL_TYPE_BABY = 86;

    /**
     * 获取图片的AI风格分类
     * @param categories 图片对应的所有AI风格分类
     * @return 所属分类的标签类型：1 人像，3 宠物，2 美食，0 无
     */
    @JvmStatic
    public static final int getLabelType(@Nullable final List<Integer> categories) {
        // A null or empty list returns 0 without scanning.
        if (categories == null || categories.isEmpty()) {
            return 0;
        }

        boolean containsPortrait = false;
        boolean containsPet = false;
        boolean containsFood = false;

        // Each element is unboxed to int, so a null element in the list throws
        // NullPointerException.
        for (int category : categories) {
            switch (category) {
                case LABEL_TYPE_PORTRAIT:
                case LABEL_TYPE_BABY:
                    containsPortrait = true;
                    break;

                case LABEL_TYPE_PET:
                case LABEL_TYPE_DOG:
                case LABEL_TYPE_CAT:
                    containsPet = true;
                    break;

                case LABEL_TYPE_SUSHI:
                case LABEL_TYPE_HOTPOT:
                case LABEL_TYPE_BARBECUE:
                case LABEL_TYPE_SWEETS:
                case LABEL_TYPE_FOOD:
                case LABEL_TYPE_WESTERN_FOOD:
                case LABEL_TYPE_SEAFOOD:
                case LABEL_TYPE_FRUIT:
                case LABEL_TYPE_ALCOHOL:
                    containsFood = true;
                    break;

                // Ids outside the three groups are ignored, so a list holding only such ids
                // returns 0.
                default:
                    break;
            }
        }

        // The priority is portrait, then pet, then food, whatever the list order. For example, [2,
        // 85] returns 1 and [28, 3] returns 3.
        if (containsPortrait) {
            return 1;
        }

        if (containsPet) {
            return 3;
        }

        // Food is checked last but returns 2, while pet, checked earlier, returns 3.
        if (containsFood) {
            return 2;
        }

        return 0;
    }


}
