/*
 * Turns a response into download size information. It logs the headers, then records the body's
 * declared length and whether the server sent an Accept-Ranges header. A response without a body
 * gives null.
 */
package com.oplus.gallery.foundation.networkaccess.convert;

import android.text.TextUtils;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 文件大小的回应转换器
 */
public class FileSizeResponseConvert extends OkhttpResponseConvert<FileSizeResponseConvert.FileSizeBean> {

    @Override
    public FileSizeBean convert(Response response) throws IOException {
        Headers headers = response.headers();

        GLog.d("FileSizeResponseConvert",
                LogMessageBuilder.newLogBuilder("convert : headers:").append(headers.toString()).toString());
        if (response.body() != null) {
            FileSizeBean fileSizeBean = new FileSizeBean();
            // Any non-empty Accept-Ranges value counts, so the flag only says the header was
            // present, not which units it allows.
            fileSizeBean.setHaveAcceptRanges(!TextUtils.isEmpty(response.header("Accept-Ranges")));
            // OkHttp reports -1 here when the length is unknown, and that value is stored as is.
            fileSizeBean.setContentLength(response.body().contentLength());
            return fileSizeBean;
        }
        return null;
    }

    /**
     * Plain holder for the two values; the fields are public and also reachable through the
     * getters and setters.
     */
    public static class FileSizeBean {
        public long contentLength;
        public boolean haveAcceptRanges;

        public long getContentLength() {
            return contentLength;
        }

        public void setContentLength(long contentLength) {
            this.contentLength = contentLength;
        }

        public boolean isHaveAcceptRanges() {
            return haveAcceptRanges;
        }

        public void setHaveAcceptRanges(boolean haveAcceptRanges) {
            this.haveAcceptRanges = haveAcceptRanges;
        }
    }
}
