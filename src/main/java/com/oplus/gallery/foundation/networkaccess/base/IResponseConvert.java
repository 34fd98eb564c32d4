package com.oplus.gallery.foundation.networkaccess.base;

import java.io.IOException;

/**
 * [BaseResponse] 的转换，用于子类填充Response和字符串的转换.
 *
 * @param <RtnBean> 转换后的内容
 * @param <Response> 返回的内容
 */
public interface IResponseConvert<RtnBean, Response> {
    /** 内容转换.
     *
     * @param response 需要转换的内容
     * @return 返回需要的内容
     * @throws IOException 当输入输出问题时
     */
    RtnBean convert(Response response) throws IOException;
}
