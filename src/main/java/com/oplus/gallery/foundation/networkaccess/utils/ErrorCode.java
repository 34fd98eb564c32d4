package com.oplus.gallery.foundation.networkaccess.utils;

/**
 * @ClassName ErrorCode
 * @Description 错误码方式
 * {model 参见 Base}
 * {errorType 参见 Common, 每个模块具体参见 Model}
 */
public class ErrorCode {

    /**
     * @ClassName ErrorCode#Base
     * @Description model, 错误码,区间分配方式
     */
    public interface Base {
        /**
         * 通用错误码
         */
        int ERROR_CODE_COMMON = 3 << 8;
        /**
         * template 模块
         */
        int ERROR_CODE_TEMPLATE = 1 << 8;
        /**
         * music 模块
         */
        int ERROR_CODE_MUSIC = 1 << 7;
        /**
         * transition 模块
         */
        int ERROR_CODE_TRANSITION = 2 << 8;
        /**
         * filter 模块
         */
        int ERROR_CODE_FILTER = (1 << 8) + (1 << 7);
        /**
         * hlg 模块
         */
        int ERROR_CODE_HLG = (2 << 8) + (1 << 7);
    }

    /**
     * @ClassName ErrorCode#Common
     * @Description 统一错误码通用errorType, 参见 ErrorCode Base
     */
    public interface Common {
        /**
         * 响应data为null
         */
        int RESPONSE_IS_NULL = Base.ERROR_CODE_COMMON + 2;
        /**
         * 非移动网络下是否继续标记
         */
        int TRAFFIC_FORBIDDEN = Base.ERROR_CODE_COMMON + 1;
        /**
         * 见mes
         */
        String MES_IN_SLEEP_TIME = "in sleep time";
    }

    /**
     * Every code is a module base plus a small offset. Bases step by 128: music 128, template 256,
     * filter 384, transition 512, HLG 640, common 768, so offsets must stay below 128 to keep the
     * ranges apart. Market has no range of its own and reuses the common base. Common holds 768 +
     * 1 and 768 + 2, and NO_INSTALLATION is 768 + 3 = 771. A new code in either Common or Market
     * must take the next free offset across both interfaces, or two meanings will share one value.
     * Model draws on the template base (257 to 268), HttpConfig on the HLG base (641), and Music
     * runs from 129 to 139.
     */
    public interface Market {
        /**
         * 未安装应用
         */
        int NO_INSTALLATION = Base.ERROR_CODE_COMMON + 3;
    };

    /**
     * @ClassName ErrorCode#Music
     * @Description 统一错误码music模块errorType, 参见 ErrorCode Base
     */
    public interface Music {
        /**
         * 数据返回空(responseBean为空或resource为空)
         */
        int RESPONSE_DATA_ERROR = Base.ERROR_CODE_MUSIC + 1;
        /**
         * 控制数据库更新
         */
        int DATABASE_UPDATE_ERROR = Base.ERROR_CODE_MUSIC + 2;
        /**
         * 控制数据库插入
         */
        int DATABASE_INSERT_ERROR = Base.ERROR_CODE_MUSIC + 3;
        /**
         * 控制数据库删除
         */
        int DATABASE_DELETE_ERROR = Base.ERROR_CODE_MUSIC + 4;
        /**
         * 控制数据库查询
         */
        int DATABASE_QUERY_ERROR = Base.ERROR_CODE_MUSIC + 5;
        /**
         * 请求参数错误
         */
        int PARAM_INVALID = Base.ERROR_CODE_MUSIC + 6;
        /**
         * 传入id格式错误
         */
        int ID_INVALID = Base.ERROR_CODE_MUSIC + 7;
        /**
         * 文件路径错误
         */
        int FILE_PATH_INVALID = Base.ERROR_CODE_MUSIC + 8;
        /**
         * 联网相关错误,
         * 网络请求返回其他错误(非HTTP_OK)
         */
        int NET_WORK_ERROR = Base.ERROR_CODE_MUSIC + 9;
        /**
         * music实体为空
         */
        int ENTITY_IS_NULL = Base.ERROR_CODE_MUSIC + 10;
        /**
         * 没有访问权限
         */
        int NO_PERMISSION = Base.ERROR_CODE_MUSIC + 11;
    }

    /**
     * @ClassName ErrorCode#Model
     * @Description 统一错误码model模块errorType, 参见 ErrorCode Base
     */
    public interface Model {
        /**
         * 响应data解析异常
         */
        int RESPONSE_DATA_ERROR = Base.ERROR_CODE_TEMPLATE + 1;
        /**
         * 数据库更新失败
         */
        int DATABASE_UPDATE_ERROR = Base.ERROR_CODE_TEMPLATE + 2;
        /**
         * 数据库插入失败
         */
        int DATABASE_INSERT_ERROR = Base.ERROR_CODE_TEMPLATE + 3;
        /**
         * 数据库删除失败
         */
        int DATABASE_DELETE_ERROR = Base.ERROR_CODE_TEMPLATE + 4;
        /**
         * 数据库查询失败
         */
        int DATABASE_QUERY_ERROR = Base.ERROR_CODE_TEMPLATE + 5;
        /**
         * 请求参数错误
         */
        int PARAM_INVALID = Base.ERROR_CODE_TEMPLATE + 6;
        /**
         * 传入id格式错误
         */
        int ID_INVALID = Base.ERROR_CODE_TEMPLATE + 7;
        /**
         * 解压错误
         */
        int UNZIP_ERROR = Base.ERROR_CODE_TEMPLATE + 8;
        /**
         * 文件路径错误
         */
        int FILE_PATH_INVALID = Base.ERROR_CODE_TEMPLATE + 9;
        /**
         * 联网错误,
         * 网络请求返回其他错误(非HTTP_OK)
         */
        int NET_WORK_ERROR = Base.ERROR_CODE_TEMPLATE + 10;
        /**
         * Entity实体为空
         */
        int ENTITY_IS_NULL = Base.ERROR_CODE_TEMPLATE + 11;
        /**
         * 没有访问权限
         */
        int NO_PERMISSION = Base.ERROR_CODE_TEMPLATE + 12;
    }

    /**
     * @ClassName ErrorCode#HttpConfig
     * @Description 统一错误码 HttpConfig errorType, 参见 ErrorCode Base
     */
    public interface HttpConfig {
        /**
         * HLG 生成 key 错误
         */
        int HLG_GENERATE_KEY_ERROR = Base.ERROR_CODE_HLG + 1;
    }
}
