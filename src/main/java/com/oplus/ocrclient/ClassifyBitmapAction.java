/*
 * Wraps a blocking classification of an in-memory bitmap as an action that OcrClient.runAction2
 * runs once the service is bound and the allowed engines exist. Only the classify engine is used.
 */
package com.oplus.ocrclient;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.ClassifyLabel;

public class ClassifyBitmapAction implements OcrClient.EngineAction<ClassifyLabel[]> {

    private final Bitmap bitmap;

    public ClassifyBitmapAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public ClassifyLabel[] run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        // Stays null when no classify engine was passed in, for example when the allowed-type mask
        // lacks the classify bit and no engine was generated earlier.
        ClassifyLabel[] classifyResult = null;
        if (classifyEngine != null) {
            classifyResult = classifyEngine.classifyImageBlocking(bitmap);
        } else {
            LogUtils.w("OcrClient", "classifyBlocking classifyEngine is null!");
        }
        return classifyResult;
    }
}
