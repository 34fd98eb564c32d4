/*
 * Carries averaged, log2-scaled gain map parameters produced by GainMapInfoTransfer and passed to
 * the native inverse tone mapping calls. toString prints them for logging.
 */
package com.oplus.camera.livephoto.inversetmc;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class HdrXmpInfo {
    public double gainMapMax;
    public double gainMapMin;
    public double hdrCapacityMax;
    public double hdrCapacityMin;
    public double mapGamma;
    public double offsetHdr;
    public double offsetSdr;

    @Override // java.lang.Object
    public String toString() {
        // The capacity fields are printed last, after the offsets, not in declaration order.
        StringBuilder newLogBuilder = LogTextBuilderUtils.newLogBuilder("HdrXmpInfo{gainMapMax=");
        newLogBuilder.append(this.gainMapMax);
        newLogBuilder.append(", gainMapMin=");
        newLogBuilder.append(this.gainMapMin);
        newLogBuilder.append(", mapGamma=");
        newLogBuilder.append(this.mapGamma);
        newLogBuilder.append(", offsetHdr=");
        newLogBuilder.append(this.offsetHdr);
        newLogBuilder.append(", offsetSdr=");
        newLogBuilder.append(this.offsetSdr);
        newLogBuilder.append(", hdrCapacityMax=");
        newLogBuilder.append(this.hdrCapacityMax);
        newLogBuilder.append(", hdrCapacityMin=");
        newLogBuilder.append(this.hdrCapacityMin);
        newLogBuilder.append('}');
        return newLogBuilder.toString();
    }
}
