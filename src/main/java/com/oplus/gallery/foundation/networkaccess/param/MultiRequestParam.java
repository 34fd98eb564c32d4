/*
 * Combines several child parameters into one multipart/form-data body, one part per child, wrapped
 * with this object's upload listener.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * form_data is used to upload params
 */
public class MultiRequestParam extends BaseOkhttpRequestParam<List<BaseOkhttpRequestParam>> {
    public MultiRequestParam(List<BaseOkhttpRequestParam> param) {
        this(param, null);
    }

    public MultiRequestParam(List<BaseOkhttpRequestParam> params, ProgressListener listener) {
        super(params, listener);
    }

    @Override // MultiRequestParam#buildParam
    public RequestBody buildParam() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<BaseOkhttpRequestParam> list = getParam();
        // Each child's buildParam result is added through addPart, which gives the part no headers
        // such as a field name; an empty list makes build throw IllegalStateException.
        for (BaseOkhttpRequestParam param : list) {
            builder.addPart(param.buildParam());
        }

        return new RequestBodyImpl(builder.build(), mUploadListener);
    }
}
