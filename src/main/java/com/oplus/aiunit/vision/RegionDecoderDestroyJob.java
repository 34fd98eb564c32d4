/*
 * Scheduler job that destroys the wrapped region decoder and returns null. The job context is not
 * read.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.standard_lib.codec.IRegionDecoder;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;

public final class RegionDecoderDestroyJob implements Job {
    public final IRegionDecoder decoder;
    public final int kind;

    public RegionDecoderDestroyJob(IRegionDecoder decoder, int kind) {
        this.kind = kind;
        this.decoder = decoder;
    }

    @Override // com.oplus.gallery.standard_lib.scheduler.Job
    public final Object call(JobContext jobContext) {
        // Both branches destroy the decoder, so kind never changes the outcome.
        if (this.kind == 0) {
            this.decoder.destroyDecoder();
            return null;
        }
        this.decoder.destroyDecoder();
        return null;
    }
}
