/*
 * Converts the entries returned by the query engine into PrivateData values, turning each entry's
 * type string into a numeric entity type through CompletionQueryHelper.typeIdMap. Entries missing
 * a type, value or literal are logged and skipped. Equality and hashing use entityType, value and
 * literal only, so two items with different type strings compare equal if they share the resolved
 * id, value and literal.
 */
package com.oplus.andes.photos.kit.search.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.andes.photos.kit.search.db.model.PrivateEntry;
import com.oplus.andes.photos.kit.search.query.CompletionQueryHelper;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Mutable value holder; instances built by copyFromEntries always have non-null type, value and
 * literal.
 */
public class PrivateData {
    public String type;

    /**
     * Numeric id that copyFromEntries looks up from type in CompletionQueryHelper.typeIdMap; it is
     * 0 when the map has no id for that type.
     */
    public int entityType;

    public String value;

    public String literal;

    public PrivateData(String type, int entityType, String value, String literal) {
        this.type = type;
        this.entityType = entityType;
        this.value = value;
        this.literal = literal;
    }

    /**
     * 转换查询引擎透出的 AndesPrivateEntry 对象到 AndesPrivateData
     *
     * @param privateEntry 查询引擎返回的对象
     * @return 返回 AndesPrivateData 对象
     */
    public static List<PrivateData> copyFromEntries(List<PrivateEntry> privateEntry) {
        List<PrivateData> result = new ArrayList<>();
        if (privateEntry.isEmpty()) {
            return result;
        }
        for (PrivateEntry entry : privateEntry) {
            PrivateData data;
            if (entry.type == null || entry.literal == null || entry.value == null) {
                LogUtil.d("AndesPrivateData",
                        "[copyFromAndesPrivateEntry] privateEntry: " + entry);
                data = null;
            } else {
                // A type absent from the map yields null here, which becomes entity type 0 rather
                // than dropping the entry.
                Integer typeId = CompletionQueryHelper.typeIdMap.get(entry.type);
                data = new PrivateData(entry.type, typeId != null ? typeId : 0, entry.value, entry.literal);
            }
            if (data != null) {
                result.add(data);
            }
        }
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof PrivateData) {
            PrivateData other = (PrivateData) obj;
            return entityType == other.entityType
                    && Objects.equals(value, other.value)
                    && Objects.equals(literal, other.literal);
        }
        // For any object that is not a PrivateData this is Object identity, which cannot match
        // here, so the result is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always produce the
        // same hash.
        return Objects.hash(entityType, value, literal);
    }


    @Override
    @NonNull
    public String toString() {
        return "AndesPrivateData{"
                + "type='" + type + '\''
                + ", entityType=" + entityType + "("
                + PhotoSearchUtils.entityTypeName(entityType) + ")"
                + ", value='" + value + '\''
                + ", literal='" + literal + '\''
                + '}';
    }
}
