/*
 * Records an exception through the globally registered ExceptionAdapter first. When none is
 * registered, or it returns false, it falls back to the TrackFieldCollector holder instance.
 */
package com.oplus.aiunit.vision;

import com.heytap.nearx.track.ExceptionAdapter;
import com.heytap.nearx.track.internal.db.ExceptionEntity;

/**
 * Used to record exception.
 */
public class ExceptionRecorder extends ExceptionAdapter {
    @Override
    public boolean recordException(ExceptionEntity exception) {
        ExceptionAdapter adapter = ExceptionAdapter.sExceptionAdapter;
        if (adapter != null && adapter.recordException(exception)) {
            return true;
        }
        return TrackFieldCollector.Holder.INSTANCE.recordException(exception);
    }
}
