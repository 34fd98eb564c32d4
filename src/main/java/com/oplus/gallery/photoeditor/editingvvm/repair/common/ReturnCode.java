/*
 * Integer result codes used by the AI repair code. The top-level SUCCESS and ERROR constants and
 * the Error codes (1025 to 1036) describe local outcomes. The Http codes are status values
 * returned by the cloud service. All Error codes are above 1024 and all Http codes are below 600,
 * so one int can carry either kind without the two sets colliding.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.common;

/**
 * 定义错误码的常量类.
 *
 */
public class ReturnCode {
    /**
     * Local success value, returned by EncryptProtocol.initParamsRequest once the request object
     * is built. It is not the same as Http.SUCCESS (200), so compare against the constant for the
     * right source.
     */
    public static final int SUCCESS = 0;
    /**
     * Base of the local error range; every Error code lies just above it. In initParamsRequest it
     * is only the starting value, and each path there replaces it with a specific code.
     */
    public static final int ERROR = 1024;

    /**
     * 错误码，1024开始.
     *
     */
    public interface Error {
        /**
         * config为null.
         */
        int CONFIG_IS_NULL = 1025;
        /**
         * 参数错误.
         */
        int PARAM_ERROR = 1026;
        /**
         * ImageData is null.
         */
        int IMAGE_DATA_IS_NULL = 1027;
        /**
         * 加密失败.
         */
        int ENCRYPT_FAILED = 1028;
        /**
         * 字符串为null或空.
         */
        int STRING_EMPTY = 1029;
        /**
         * id为null.
         */
        int ID_IS_NULL = 1030;
        /**
         * bitmap is null.
         */
        int BITMAP_IS_NULL = 1031;
        /**
         * St id is null.
         */
        int STDID_IS_NULL = 1032;
        /**
         * 超过了密钥有效期处理结果.
         */
        int EXPIRED_KEY_PROCESSED = 1033;
        /**
         * ResponseData is null.
         */
        int RESPONSE_IS_NULL = 1034;
        /**
         * 请求异常.
         */
        int REQUEST_EXCEPTION = 1035;
        /**
         * 下载组件不存在.
         */
        int DOWNLOAD_ABILITY_NOT_EXIST = 1036;
    }

    /**
     * ocloud返回码.
     *
     */
    public interface Http {
        /**
         * 请求成功.
         */
        int SUCCESS = 200;
        /**
         * 上传的图片过大.
         */
        int PICTURE_TOO_LARGE = 444;

        /**
         * 时间戳过期.
         */
        int TIMESTAMP_OUT_OF_DATE = 443;
        /**
         * 密钥过期.
         */
        int EXPIRED_KEY = 399;
        /**
         * token非法.
         */
        int LLEGAL_TOKEN = 445;
        /**
         * hash为空，签名为空或签名校验失败.
         */
        int SIGNATURE_ERROR = 447;
        /**
         * 未被接受的图片格式.
         */
        int UNSUPPORT_FORMAT = 446;
        /**
         * 上传图片超时.
         */
        int UPLOAD_PICTURE_TIMEOUT = 449;
        /**
         * 参数错误.
         */
        int PARAMETER_ERROR = 450;
        /**
         * 图片处理中接口请求失败.
         */
        int PICTURE_HANDLER_REQUEST_ERROR = 448;
        /**
         * 图片处理中接口超时.
         */
        int PICTURE_HANDLER_SERVER_TIMEOUT = 504;
        /**
         * 图片处理中服务异常.
         */
        int PICTURE_HANDLER_SERVER_ERROR = 502;
        /**
         * 图片网关层限流.
         */
        int REQUEST_LIMITED = 555;
        /**
         * 服务网关异常.
         */
        int SERVER_INNER_ERROR = 556;
        /**
         * 图片服务接口内部异常.
         */
        int PICTURE_SERVER_INNER_ERROR = 557;
    }
}
