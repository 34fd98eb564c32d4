package com.oplus.gallery.foundation.networkaccess.base;

import com.oplus.gallery.foundation.networkaccess.exception.NetException;

import java.io.IOException;
import java.util.Map;

/**
 * 网络请求接口.
 *
 */
public interface IHttp {
    /**
     * 创建一个GET方法的Request请求类.
     *
     * @param httpUrl 连接地址
     * @param body params转换为字符串体
     * @param headers 请求头
     * @param requestParam 参数
     * @return 返回创建的Request
     */
    BaseRequest newGetRequest(String httpUrl, String body, Map<String, String> headers, BaseRequestParam requestParam);

    /**
     * 创建一个POST方法的Request请求类.
     *
     * @param httpUrl 连接地址
     * @param body params转换为字符串体
     * @param headers 请求头
     * @param requestParam 参数
     * @return 返回创建的Request
     */
    BaseRequest newPostRequest(String httpUrl, String body, Map<String, String> headers, BaseRequestParam requestParam);

    /**
     * 执行访问请求方法.
     *
     * @param request http请求
     * @return 返回访问请求内容
     * @throws NetException 当错误发生时
     * @throws IOException 当输入输出错误发生时
     */
    BaseResponse doRequest(BaseRequest request) throws NetException, IOException;
}
