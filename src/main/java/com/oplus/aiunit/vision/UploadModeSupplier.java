/*
 * Builds a text naming an upload mode and a statistic id only when get is called, so the work is
 * done only if a consumer asks for the value.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.util.Supplier;

public final class UploadModeSupplier implements Supplier {

    public final int uploadMode;

    public final int statId;

    public UploadModeSupplier(int uploadMode, int statId) {
        this.uploadMode = uploadMode;
        this.statId = statId;
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        int uploadMode = this.uploadMode;
        int statId = this.statId;
        int flag = OplusTrack.FLAG_SEND_TO_DCS;
        // A new value is built on every call from the two label texts and the two stored ints, in
        // that order; nothing is cached.
        return StringConcatHelper.concat("onDynamicEvent uploadMode:", uploadMode, ",statId:", statId);
    }
}
