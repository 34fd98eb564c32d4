/*
 * Builds a log message about a Uri only when invoke is called, with the kind fixed at construction
 * picking the wording.
 */
package com.oplus.aiunit.vision;

import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;

import kotlin.jvm.functions.Function0;

public final class UriLogMessage implements Function0 {
    public final int kind;
    public final Uri uri;

    public UriLogMessage(Uri uri, int i) {
        this.kind = i;
        this.uri = uri;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 gives the content-URI message, kind 1 the interrupted-receive message, and any
        // other kind the media-change error; string concatenation writes a null uri as "null".
        switch (this.kind) {
            case 0:
                Path path = LocalImage.ITEM_PATH;
                return "[getContentUri] fastUri=" + this.uri;
            case 1:
                return "handleRecvUris uri is interrupt, uri:" + this.uri;
            default:
                return "onMediaChange uri is error ! uri = " + this.uri;
        }
    }
}
