/*
 * Binds one target object at construction and, on apply, combines it with the argument in a way
 * picked by kind. Kind 3 looks up a type element by name, kind 5 builds an album response from a
 * request and an entry, and kind 6 gets a label id for a string. Any other kind formats a
 * watermark log line.
 */
package com.oplus.aiunit.vision;

import com.oplus.andes.photos.kit.search.ability.SqliteRetrieval;
import com.oplus.andes.photos.kit.search.data.AndesAlbumEntry;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.request.SqliteRequest;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;

import java.util.function.Function;

import javax.lang.model.util.Elements;

public final class SwitchFunction implements Function {
    public final int kind;
    public final Object target;

    public SwitchFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object arg) {
        switch (kind) {
            // Kinds without a case, such as 0 or 4, all fall through to the watermark text. Target
            // must then be a WatermarkYuvInfo and arg a Float, or the casts throw
            // ClassCastException.
            case 3 -> {
                return resolveTypeElement(arg);
            }
            case 5 -> {
                SqliteRequest request = (SqliteRequest) target;
                AndesAlbumEntry entry = (AndesAlbumEntry) arg;
                return SqliteRetrieval.buildAlbumResponse(request, entry);
            }
            case 6 -> {
                QueryParseData data = (QueryParseData) target;
                String s = (String) arg;
                return data.getLabelId(s);
            }
        }
        WatermarkYuvInfo info = (WatermarkYuvInfo) target;
        Float value = (Float) arg;
        return "createWatermarkBitmapHold, yuvInfo.isFromVisual:" + info.isFromVisual + ", yuv.isFromQuick: " + info.isFromQuick + ", scale:" + value + ", pictureSize:" + info.mPictureSize;
    }

    private Object resolveTypeElement(Object arg) {
        Elements elements = (Elements) target;
        String name = (String) arg;
        return elements.getTypeElement(name);
    }
}
