/*
 * Holds constants shared by the scroller classes in one class that cannot be instantiated.
 * PhotoPagerScroller's static spline setup uses FLOAT_PRECISION_ERROR as the tolerance that ends
 * each bisection search.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl.scroller;

import org.jetbrains.annotations.NotNull;

/**
 * 滑动器模块使用常量类
 */
public final class ScrollerConstant {
    /**
     * The single instance, created when the class loads.
     */
    @NotNull
    public static final ScrollerConstant INSTANCE = new ScrollerConstant();

    /**
     * Private, so INSTANCE is the only object that can exist.
     */
    private ScrollerConstant(){
    }

    /**
     * 摩擦系数调整值
     */
    public static final float TUNING_FACTOR = 0.84f;

    /**
     * 减速系数
     */
    public static final float DECELERATION_FRICTION = 0.84f;

    /**
     *对英寸与米进行换算
     */
    public static final float INCH_ONE_METER = 39.37f;

    /**
     * ppi的基准值
     */
    public static final float PPI_REFERENCE = 160.0f;

    /**
     * 1s等于1000ms
     */
    public static final float MS_PER_SECOND = 1000.0f;

    /**
     * 浮点数比较的误差容限
     */
    public static final double FLOAT_PRECISION_ERROR = 0.00001;

    /**
     * 常用float类型初始化0
     */
    public static final float FLOUT_ZERO = 0.0f;

}
