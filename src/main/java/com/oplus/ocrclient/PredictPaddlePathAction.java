/*
 * Wraps a blocking paddle-engine prediction on an image file path as an action that
 * OcrClient.runAction2 runs after binding. The other engines are ignored.
 */
package com.oplus.ocrclient;

import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.PaddleResult;

public class PredictPaddlePathAction implements OcrClient.EngineAction<PaddleResult> {


    private final String imagePath;

    public PredictPaddlePathAction(String path) {
        imagePath = path;
    }

    @Override
    public PaddleResult run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        // Stays null when no paddle engine was passed in, for example when the paddle bit is clear
        // in the allowed-type mask and no engine was generated earlier.
        PaddleResult result = null;
        if (paddleEngine != null) {
            result = paddleEngine.predictImagePathBlocking(imagePath);
        } else {
            LogUtils.w("OcrClient", "predictBlocking paddleEngine is null!");
        }
        return result;
    }
}
