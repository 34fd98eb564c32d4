/*
 * Collects the integer codes the cloud client compares against: standard HTTP statuses, codes the
 * server returns in the response body's code field, and six-digit codes from 100000 up. No two
 * constants share a value, so each code maps to exactly one name. The nested class holds a second
 * group with the same ranges.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

/**
 * HTTP_OK is the single value CloudHttpProxy.execute treats as success, both for the HTTP status
 * and for the body code.
 */
@Keep
public class CloudHttpStatusCode {
    /*公共错误码*/
    public static final int HTTP_OK = 200;
    public static final int HTTP_REDIRECT = 301;
    public static final int HTTP_MISSING_PARAMS = 400;
    public static final int HTTP_SIGN_ERROR = 402;
    public static final int HTTP_UNAUTHORZID_RECOURSE = 401;
    public static final int HTTP_ACCOUNT_EXPIRE_ERROR = 407;
    public static final int HTTP_ILLEGAL_PUBLIC_KEY = 222;//公钥错误
    public static final int HTTP_SWITCH_CLOSE = 412; //云空间开关问题
    public static final int HTTP_UNINIT_CLOUD = 428;  // 未开通云空间 // 去开通
    /**
     * 下发配置参数异常
     */
    public static final int HTTP_SERVER_INVALID_RUNTIME_ENV = 406;
    // 云控错误码
    public static final int HTTP_SERVER_LIMIT_QPS = 100000;
    /**
     * Six-digit codes lie far above any HTTP status. This run continues with 100001 in
     * BizFocusServerCode, and with 100003 to 100006 further down.
     */
    public static final int HTTP_SERVER_LIMIT_IN_DELAY = 100002;
    /**
     * io 错误码
     */
    public static final int HTTP_IO_SPEED_DOWN = 239;  //服务器限速
    public static final int HTTP_SERVICE_UNAVAILABLE = 503;  //服务器不可用
    public static final int HTTP_DATA_ERROR = 233;  // 服务器数据错误
    public static final int HTTP_MD5_NOT_MATCH = 9405;  // 数据完整性校验失败
    /**
     * The outer io codes and the file storage codes of the nested class share the 9500 range, so
     * the range alone does not tell which group a code belongs to.
     */
    public static final int HTTP_IO_ROUTE_EXPIRE = 9511;  //io route过期错误码
    public static final int HTTP_UPLOAD_EXPIRE = 9539;  //切片上传单文件过期
    public static final int HTTP_IO_COMPLETE_SPACE_EXPIRE = 9532;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int HTTP_SERVER_TIMEOUT = 408;
    public static final int HTTP_MISSING_SLICES = 9549;
    public static final int HTTP_CLIENT_CLOUD_SWITCH_CLOSE = 100006; // 总开关关闭
    /**
     * The constructor is private, so the class serves only as a constant holder.
     */
    private CloudHttpStatusCode() {

    }

    /* 商业焦点化错误码 */
    @Keep
    public static class BizFocusServerCode {
        /**
         * token失效
         */
        public static final int HTTP_INVALID_USER_TOKEN = 403;
        /**
         * metadata 库错误码
         */
        public static final int HTTP_METADATA_LIMIT_ERROR = 1001;
        public static final int HTTP_METADATA_INNER_ERROR = 1002;//服务器数据库返回错误

        public static final int HTTP_METADATA_MIGRATION_ERROR = 1003;

        public static final int HTTP_RECORD_FILE_UPLOAD_EXPIRED = 1108;//文件上传过期
        public static final int HTTP_RECORD_NEED_FETCH = 1202;//需要拉取记录
        /**
         * 文件存储服务错误码
         */
        public static final int HTTP_IO_SAVE_FILE_ERROR = 9521;
        public static final int HTTP_IO_SERVER_ERROR = 9500;
        public static final int HTTP_IO_SERVER_TIMEOUT = 9504;
        public static final int HTTP_NO_CLOUD_SPACE = 9530;
        public static final int HTTP_CLIENT_CLOUD_SHUT_DOWN = 100005; // 相册服务关闭
        public static final int HTTP_FORBID_CLOUD = 410; // 云空间总开关关闭
        /***
         * 服务器冷备
         */
        public static final int HTTP_DATA_COLD_STANDBY = 423;
        /**
         * Sits between HTTP_SERVER_LIMIT_QPS (100000) and HTTP_SERVER_LIMIT_IN_DELAY (100002) of
         * the outer class, so the limit codes are split across both classes.
         */
        public static final int HTTP_SERVER_LIMIT_DURATION = 100001;
        public static final int HTTP_REQUEST_TOO_FREQUENT = 429; // 请求过于频繁
        /**
         * 未登录、未接受CTA
         */
        public static final int HTTP_CLIENT_NOT_LOGIN_IN = 100003; //未登录
        public static final int HTTP_CLIENT_NOT_ACCEPT_CTA = 100004; //未接受CTA

        /**
         * Private like the outer constructor, so neither class can be instantiated.
         */
        private BizFocusServerCode() {

        }
    }
}
