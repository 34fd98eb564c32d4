/*
 * Wraps a blocking classification of an image given by file path as an action that
 * OcrClient.runAction2 runs after binding. Only the classify engine is read.
 */
package com.oplus.ocrclient;

import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.ClassifyLabel;

public class ClassifyBlockingAction implements OcrClient.EngineAction<ClassifyLabel[]> {

    private final String imagePath;

    public ClassifyBlockingAction(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public ClassifyLabel[] run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        ClassifyLabel[] classifyResult = null;
        if (classifyEngine != null) {
            // The path goes to the service unchecked. A RemoteException from this call goes up to
            // runAction2, which logs it and returns null.
            classifyResult = classifyEngine.classifyImagePathBlocking(imagePath);
        } else {
            LogUtils.w("OcrClient", "classifyBlocking classifyEngine is null!");
        }
        return classifyResult;
    }
}
