/*
 * Turns the Map.Entry it was built with into ContentValues and ignores the argument passed to
 * convert. Mode 0 wraps an Integer value under "card_case_type". Mode 1 returns the value itself
 * as ContentValues. Any other mode asks an AlbumRenameItem value for its own ContentValues.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;
import com.oplus.gallery.phoneclonepage.br.bean.AlbumRenameItem;

import java.util.Map;

public final class EntryConverter implements IConvert {
    public final Map.Entry entry;

    public EntryConverter(Map.Entry entry, int mode) {
        this.mode = mode;
        this.entry = entry;
    }

    @Override // com.oplus.gallery.foundation.dbaccess.convert.IConvert
    public final Object convert(Object obj) {
        Map.Entry entry;
        ContentValues contentValues;
        // The entry value must match the type the mode expects (Integer, ContentValues or
        // AlbumRenameItem), or the cast throws ClassCastException.
        switch (this.mode) {
            case 0:
                entry = this.entry;
                int invalidValue = MoveFileHelper.INVALID_VALUE;
                ContentValues content = new ContentValues();
                content.put("card_case_type", (Integer) entry.getValue());
                contentValues = content;
                break;
            case 1:
                entry = this.entry;
                Object lock = FaceScanner.dataLock;
                contentValues = (ContentValues) entry.getValue();
                break;
            default:
                entry = this.entry;
                contentValues = ((AlbumRenameItem) entry.getValue()).toContentValues();
                break;
        }
        return contentValues;
    }

    public final int mode;
}
