/*
 * Builds database ContentValues from data captured at construction, and variant chooses the shape:
 * variant 0 turns a list of crop rects into one row, while any other variant turns a map into one
 * row per entry. Both shapes store the version alongside the data.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.autocrop.CropRectSet;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.framework.abilities.scan.autocrop.AutoCropDBOperation;
import com.oplus.gallery.framework.abilities.scan.model.GalleryScanProviderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CropRectFeatureValuesConverter implements IConvert {
    public final int variant;
    public final Object data;
    public final int version;

    public CropRectFeatureValuesConverter(Object obj, int version, int variant) {
        this.variant = variant;
        this.data = obj;
        this.version = version;
    }

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public final Object convert(Object obj) {
        switch (this.variant) {
            case 0: {
                List list = (List) this.data;
                int version = this.version;
                Void input = (Void) obj;
                AutoCropDBOperation.Companion companion = AutoCropDBOperation.Companion;
                ContentValues contentValues = new ContentValues();
                // The whole list goes into one column as the string form of a CropRectSet.
                contentValues.put("crop_rect", new CropRectSet(list).toString());
                contentValues.put("crop_rect_version", Integer.valueOf(version));
                return contentValues;
            }
            default: {
                Map map = (Map) this.data;
                int version = this.version;
                Void input = (Void) obj;
                ArrayList arrayList = new ArrayList();
                // Each key is a file path and each value a float array, packed to bytes for the
                // feature column; an empty map yields an empty array.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", (String) entry.getKey());
                    contentValues.put("feature", GalleryScanProviderHelper.floatsTyBytes((float[]) entry.getValue()));
                    contentValues.put("feature_version", Integer.valueOf(version));
                    arrayList.add(contentValues);
                }
                return (ContentValues[]) arrayList.toArray(new ContentValues[0]);
            }
        }
    }
}
