/*
 * Delivers an OCR result to the client's OCR listener, fetched when the task runs. A listener
 * cleared before then means the result is dropped without notice.
 */
package com.oplus.ocrclient;

import com.oplus.ocrservice.OcrResult;

public class OcrResultTask implements Runnable {

    public final OcrClient client;
    public final OcrResult result;

    public OcrResultTask(OcrClient client, OcrResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void run() {
        OcrClient.OnOcrListener listener = client.ocrListener;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
