// Stand-in for the player library fork's video colour description: hands on to media3's ColorInfo
// for its fields and its Bundle form.
package com.oplus.tbl.exoplayer2;

import android.os.Bundle;

public final class ColorInfo implements Bundleable {
    public final androidx.media3.common.ColorInfo info;

    public ColorInfo(androidx.media3.common.ColorInfo info) {
        this.info = info;
    }

    @Override
    public Bundle toBundle() { return info.toBundle(); }

    public static ColorInfo fromBundle(Bundle bundle) {
        return new ColorInfo(androidx.media3.common.ColorInfo.fromBundle(bundle));
    }
}
