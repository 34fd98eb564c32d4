/*
 * Lazy log-message builder: it holds two ints and a kind and, only when invoked, formats one of
 * three fixed messages about a dictionary deletion, media-item column indexes, or texture
 * recycling. Putting the concatenation inside invoke means no string is built unless the logger
 * asks for it.
 */
package com.oplus.aiunit.vision;

import android.net.Uri;

import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum;

import kotlin.jvm.functions.Function0;

public final class IntPairLogMessageSupplier implements Function0 {
    /**
     * 0 gives the dictionary deletion message, 1 the media-item index message, and any other value
     * the texture recycling message.
     */
    public final int kind;
    public final int primaryValue;
    public final int secondaryValue;

    public IntPairLogMessageSupplier(int primaryValue, int secondaryValue, int kind) {
        this.kind = kind;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int dicType = this.primaryValue;
                int delCount = this.secondaryValue;
                String str = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
                return "deleteDicFromDB dicType=" + dicType + " delCount=" + delCount;
            case 1:
                int idIndex = this.primaryValue;
                int mediaTypeIndex = this.secondaryValue;
                Uri[] uris = LocalAlbum.WATCH_URIS;
                return "buildMediaItem, idIndex = " + idIndex + ",mediaTypeIndex = " + mediaTypeIndex;
            default:
                // Example: primary 7, secondary 3, kind 2 give "[doRecycleTexture] The currently
                // consumed texture textureId=7, requestCode=3".
                return "[doRecycleTexture] The currently consumed texture textureId=" + this.primaryValue + ", requestCode=" + this.secondaryValue;
        }
    }
}
