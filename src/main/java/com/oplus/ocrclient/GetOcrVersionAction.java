/*
 * Reads the OCR engine's integer version code as an action run by OcrClient.runAction2.
 */
package com.oplus.ocrclient;

import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;

public class GetOcrVersionAction implements OcrClient.EngineAction<Integer> {
    @Override
    public Integer run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        // Starts at 0 rather than null, so a missing OCR engine yields 0, the same value
        // getOcrVersion returns when runAction2 gives null.
        Integer result = 0;
        if (ocrEngine != null) {
            result = ocrEngine.getOcrVersionCode();
        } else {
            LogUtils.w("OcrClient", "ocr ocrEngine is null!");
        }
        return result;
    }
}
