// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.decoder;

import org.opencv.core.Mat;

/** Turns media into frames for a classifier. */
public interface Decoder {
    enum DecoderType { ALL_FRAME, KEY_FRAME, SINGLE_IMAGE }

    /** Hears the decoded frames (owned by the listener, which releases them) and the progress. */
    interface ImageListener {
        void onImage(Mat image);

        void onProgress(float progress);
    }
}
