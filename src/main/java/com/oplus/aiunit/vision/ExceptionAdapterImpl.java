package com.oplus.aiunit.vision;

import com.oplus.nearx.track.ExceptionAdapter;
import com.oplus.nearx.track.internal.db.ExceptionEntity;

/**
 * The crash recorder that the tracking SDK's handler uses: the adapter the host set records first;
 * when there is none, or it declines, the crash is tracked as a statistics event.
 */
public class ExceptionAdapterImpl extends ExceptionAdapter {
    @Override
    public boolean recordException(ExceptionEntity exception) {
        ExceptionAdapter adapter = ExceptionAdapter.sExceptionAdapter;
        if (adapter != null && adapter.recordException(exception)) {
            return true;
        }
        return TrackExceptionAdapter.Holder.INSTANCE.recordException(exception);
    }
}
