package com.oplus.gallery.foundation.networkaccess.convert;

import com.oplus.gallery.foundation.networkaccess.base.IResponseConvert;

import okhttp3.Response;

/**
 * Okhttp的回应处理器
 */
public abstract class OkhttpResponseConvert<RtnBean> implements IResponseConvert<RtnBean, Response> {
}
