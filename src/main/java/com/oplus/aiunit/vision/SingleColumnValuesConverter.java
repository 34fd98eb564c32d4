/*
 * Converter that ignores its input and returns a new ContentValues holding one column set from the
 * stored int. The type picks the column: attribute, flags, invalid, is_single_face, abort_count,
 * or tagflags for any other type.
 */
package com.oplus.aiunit.vision;

import android.content.ContentValues;

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.data.cachealbum.set.CacheAlbumHelper;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.MetadataBackupProcessor;
import com.oplus.gallery.framework.abilities.scan.face.FaceScanner;

/**
 * 内容转换器
 */
public final class SingleColumnValuesConverter implements IConvert {
    public final int type;
    /**
     * Value written to the chosen column; type 3 turns it into text, while every other type stores
     * it as an Integer.
     */
    public final int value;

    /**
     * 构造函数
     *
     * @param value 寄存
     * @param type  类型
     */
    public SingleColumnValuesConverter(int value, int type) {
        this.type = type;
        this.value = value;
    }

    /**
     * 转换
     *
     * @param input 被转换内容
     * @return 转换结果
     */
    @Override
    public final Object convert(Object input) {
        switch (this.type) {
            case 0: {
                int i = this.value;
                // The input is cast to Void, so only null is accepted; any other object throws
                // ClassCastException.
                Void r = (Void) input;
                int flag = AlbumAllowListConfig.TO_SHOW_FLAG;
                ContentValues it = new ContentValues();
                it.put("attribute", Integer.valueOf(i));
                return it;
            }
            case 1: {
                int i = this.value;
                Void r = (Void) input;
                CacheAlbumHelper helper = CacheAlbumHelper.INSTANCE;
                ContentValues it = new ContentValues();
                it.put("flags", Integer.valueOf(i));
                return it;
            }
            case 2: {
                int i = this.value;
                Void r = (Void) input;
                MetadataBackupProcessor.Companion companion = MetadataBackupProcessor.Companion;
                ContentValues it = new ContentValues();
                it.put("invalid", Integer.valueOf(i));
                return it;
            }
            case 3: {
                int i = this.value;
                Void r = (Void) input;
                Object lock = FaceScanner.dataLock;
                ContentValues it = new ContentValues();
                String str = "0";
                // is_single_face is stored as the string "1" when the value is 1 and as "0" for
                // every other value, e.g. 2 gives "0".
                it.put("is_single_face", i == 1 ? "1" : str);
                return it;
            }
            case 4: {
                int i = this.value;
                Void r = (Void) input;
                ContentValues it = new ContentValues();
                // Unlike type 3, abort_count keeps the number as given, so zero, negative and
                // large values pass through unchanged.
                it.put("abort_count", Integer.valueOf(i));
                return it;
            }
            default: {
                int i = this.value;
                Void r = (Void) input;
                ContentValues it = new ContentValues();
                it.put("tagflags", Integer.valueOf(i));
                return it;
            }
        }
    }
}
