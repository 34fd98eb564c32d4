package com.oplus.gallery.foundation.networkaccess.utils;

/**
 * @ClassName RtnCode
 * @Description 返回码,{model 参见 Base}
 * {rtnCode 参见 Base, 每个模块具体参见 Template, Music}
 */
public class RtnCode {
    /**
     * @ClassName RtnCode#Base
     * @Description model, 返回码,区间分配方式,每个模块32
     */
    public interface Base {
        /** music 模块 */
        int CODE_MUSIC = 0 << 5;
        /** template 模块 */
        int CODE_TEMPLATE = 1 << 5;
        /** filter 模块 */
        int CODE_FILTER = 2 << 5;
        /** transition 模块 */
        int CODE_TRANSITION = 3 << 5;
    }

    /**
     * Each module owns 32 return codes from its base: music 0 to 31, template 32 to 63. Template
     * SUCCESS is therefore 32, not 0, so compare against the module's own constant.
     */
    public interface Template {
        /*** 请求成功 */
        int SUCCESS = Base.CODE_TEMPLATE + 0x0;
        /*** 拉取错误,根据时间间隔判断 */
        int AT_INTERVALS = Base.CODE_TEMPLATE + 0x1;
    }

    /**
     * Music's base is 0, so here SUCCESS equals 0 and AT_INTERVALS equals 1.
     */
    public interface Music {
        /*** 请求成功 */
        int SUCCESS = Base.CODE_MUSIC + 0x0;
        /*** 请求错误,根据时间间隔判断 */
        int AT_INTERVALS = Base.CODE_MUSIC + 0x1;
    }
}
