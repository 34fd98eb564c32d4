/*
 * Fetches the classify engine's version string as an action run by OcrClient.runAction2, ignoring
 * the other engines.
 */
package com.oplus.ocrclient;

import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IPaddleEngine;
import com.oplus.ocrclient.utils.LogUtils;

public class GetClassifyVersionAction implements OcrClient.EngineAction<String> {

    @Override
    public String run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
        IDetEngine detEngine) throws RemoteException {
        // Null when no classify engine exists, the same value getClassifyVersion gets from
        // runAction2 when the service is not bound.
        String result = null;
        if (classifyEngine != null) {
            result = classifyEngine.getVersion();
        } else {
            LogUtils.w("OcrClient", "getClassifyVersion classifyEngine is null!");
        }
        return result;

    }
}
