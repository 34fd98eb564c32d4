// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.decoder;

import android.content.Context;
import android.os.Handler;

/** Base of the decoders: the context to open media with and an optional handler to deliver on. */
public abstract class BaseDecoder implements Decoder {
    public final Context context;
    /** When set, frames are delivered on this handler; otherwise on the decoding thread. */
    public final Handler decoderHandler;

    public BaseDecoder(Context context, Handler decoderHandler) {
        this.context = context;
        this.decoderHandler = decoderHandler;
    }
}
