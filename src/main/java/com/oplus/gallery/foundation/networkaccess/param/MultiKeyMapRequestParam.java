/*
 * Builds a multipart/form-data body from a map, using each key as the part name as given. File
 * values become file parts whose body comes from FileRequestParam, other values become text parts,
 * and the finished body is wrapped with the upload listener.
 */
package com.oplus.gallery.foundation.networkaccess.param;

import com.oplus.gallery.foundation.networkaccess.body.RequestBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * the full name of parameters have been set
 */
public class MultiKeyMapRequestParam extends BaseOkhttpRequestParam<Map<String, Object>> {
    private static final String TAG = "MultiKeyMapRequestParam";

    public MultiKeyMapRequestParam(Map<String, Object> param) {
        this(param, null);
    }

    public MultiKeyMapRequestParam(Map<String, Object> param, ProgressListener listener) {
        super(param, listener);
    }

    @Override // MultiKeyMapRequestParam#buildParam
    public RequestBody buildParam() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, Object> map = getParam();
        // There is no null check on the map here, and an empty map makes builder.build throw
        // IllegalStateException, since OkHttp requires at least one part.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof File) {
                try {
                    // The file name is URL-encoded as UTF-8, so "my photo.jpg" is sent as
                    // "my+photo.jpg"; the file part gets no listener of its own.
                    builder.addFormDataPart(entry.getKey()
                            , URLEncoder.encode(((File) entry.getValue()).getName(), StandardCharsets.UTF_8.name())
                            , new FileRequestParam(((File) entry.getValue())).buildParam());
                } catch (UnsupportedEncodingException e) {
                    // If encoding failed, the entry would be logged and left out of the body.
                    GLog.e(TAG, "buildParam", e);
                }
            } else {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return new RequestBodyImpl(builder.build(), mUploadListener);
    }
}
