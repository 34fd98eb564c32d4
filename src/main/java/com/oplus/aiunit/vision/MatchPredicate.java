/*
 * Tests an object against the stored string, with kind choosing both the object type and what is
 * compared. Kind 1 calls IndexRetrieval.isSameQuery on an index response, 2 compares an image's
 * file path, 3 compares a property's name, and any other kind compares a plugin parameter's
 * identifier.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.oplus.andes.photos.kit.search.ability.IndexRetrieval;
import com.oplus.andes.photos.kit.search.response.IndexResponse;
import com.oplus.gallery.business_lib.bean.BaseImageInfo;
import com.oplus.tbluniformeditor.common.property.Property;
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate;

import java.util.function.Predicate;


public final class MatchPredicate implements Predicate {
    public final int kind;
    public final String value;

    public MatchPredicate(String str, int kind) {
        this.kind = kind;
        this.value = str;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 1:
                return IndexRetrieval.isSameQuery(value, (IndexResponse) obj);
            case 2:
                // TextUtils.equals accepts null on either side, while the two equals calls below
                // throw if the name or identifier is null.
                return TextUtils.equals( ((BaseImageInfo) obj).mFilePath, value);
            case 3:
                return ((Property) obj).getName().equals(value);
            default:
                return ((IPluginMetaDelegate.Parameter) obj).getIdentifier().equals(value);
        }
    }
}
