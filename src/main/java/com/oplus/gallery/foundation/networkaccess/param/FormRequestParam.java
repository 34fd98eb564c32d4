/*
 * Turns a map into a URL-encoded form body, wrapped in RequestBodyImpl together with the upload
 * listener.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * form_data is used to upload params
 */
public class FormRequestParam extends BaseOkhttpRequestParam<Map<String, Object>> {
    public FormRequestParam(Map<String, Object> param) {
        this(param, null);
    }

    public FormRequestParam(Map<String, Object> param, ProgressListener listener) {
        super(param, listener);
    }

    @Override // FormRequestParam#buildParam
    public RequestBody buildParam() {
        FormBody.Builder builder = new FormBody.Builder();
        Map<String, Object> map = getParam();
        // A null or empty map gives an empty form body rather than an error.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Values go through String.valueOf, so the Integer 5 becomes "5" and a null value
                // becomes the text "null"; pairs follow the map's iteration order.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return new RequestBodyImpl(builder.build(), mUploadListener);
    }
}
