/*
 * Wraps a blocking det-engine prediction on an image file path as an action that
 * OcrClient.runAction2 runs after binding. The other three engines are ignored.
 */
package com.oplus.ocrclient;

import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.DetResult;

public class PredictDetPathAction implements OcrClient.EngineAction<DetResult> {


    private final String imagePath;

    public PredictDetPathAction(String path) {
        imagePath = path;
    }

    @Override
    public DetResult run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        DetResult result = null;
        if (detEngine != null) {
            // The path is sent unchecked. A RemoteException from this call goes up to runAction2,
            // which logs it and returns null.
            result = detEngine.predictImagePathBlocking(imagePath);
        } else {
            LogUtils.w("OcrClient", "predictBlocking DetEngine is null!");
        }
        return result;
    }
}
