/*
 * Wraps a blocking det-engine prediction on an in-memory bitmap as an action for
 * OcrClient.runAction2. Only the det engine is used, and the bitmap is passed on without a null or
 * recycled check.
 */
package com.oplus.ocrclient;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrservice.DetResult;

public class PredictDetBitmapAction implements OcrClient.EngineAction<DetResult> {

    private final Bitmap bitmap;

    public PredictDetBitmapAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public DetResult run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        // Stays null when no det engine was passed in, the same value runAction2 returns on its
        // own failures.
        DetResult result = null;
        if (detEngine != null) {
            result = detEngine.predictImageBlocking(bitmap);
        } else {
            LogUtils.w("OcrClient", "predictBlocking DetEngine is null!");
        }
        return result;
    }
}
