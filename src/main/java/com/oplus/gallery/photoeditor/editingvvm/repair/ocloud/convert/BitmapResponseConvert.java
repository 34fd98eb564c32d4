/*
 * Turns an OkHttp response into a Bitmap for the repair flow. It first reads the two OCLOUD
 * handle-time headers and, when both are present, passes them as longs to the consume-time
 * listener. It then decodes the body through a ResponseBodyImpl wrapper whose callback records
 * whether reading finished. The bitmap is returned only after that completion flag is set.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oplus.gallery.foundation.networkaccess.body.ResponseBodyImpl;
import com.oplus.gallery.foundation.networkaccess.callback.ProgressListener;
import com.oplus.gallery.foundation.networkaccess.convert.OkhttpResponseConvert;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener.OnGetConsumeTimeListener;

import java.io.IOException;

import okhttp3.Response;

public class BitmapResponseConvert extends OkhttpResponseConvert<Bitmap> {
    public OnGetConsumeTimeListener mConsumeTimeListener;

    public ProgressListener mProgressListener;

    public BitmapResponseConvert() {
        this(null, null);
    }

    public BitmapResponseConvert(ProgressListener progressListener, OnGetConsumeTimeListener consumeTimeListener) {
        this.mProgressListener = progressListener;
        this.mConsumeTimeListener = consumeTimeListener;
    }

    @Override
    public Bitmap convert(Response response) throws IOException {
        String beginTime = response.header("OCLOUD-HANDLE-BEGIN-TIME");
        String endTime = response.header("OCLOUD-HANDLE-END-TIME");
        // Timing is reported only when both headers exist, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException before the body is read.
        if (beginTime != null && endTime != null) {
            long begin = Long.parseLong(beginTime);
            long end = Long.parseLong(endTime);
            if (mConsumeTimeListener != null) {
                mConsumeTimeListener.onGetBeginAndEndTime(begin, end);
            }
        }
        if (null != response.body()) {
            // set by the progress callback once the body has been read completely
            boolean[] isDone = new boolean[]{false};
            ResponseBodyImpl responseBodyImpl = new ResponseBodyImpl(response.body(),
                    (bytesRead, contentLength, done) -> isDone[0] = done);
            // The decode consumes the whole wrapped stream, and this is what drives the callback
            // that may set isDone; a null result from BitmapFactory on undecodable data passes
            // through.
            Bitmap source = BitmapFactory.decodeStream(responseBodyImpl.source().inputStream());
            if (isDone[0]) {
                return source;
            }
        }
        // Reached for a missing body or when the read never reported completion, so callers must
        // handle null as well as IOException.
        return null;
    }

}
