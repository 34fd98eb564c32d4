/*
 * Describes a memories album by id, name, item count and id list text. equals and hashCode use the
 * count, id, name and id list, so galleryIdList plays no part in equality; two null names, or two
 * null id lists, count as equal.
 */
package com.oplus.andes.photos.kit.search.data;

import java.util.Objects;

public class AndesMemoriesAlbumEntry {
    public String galleryIdList;
    public int mCount;
    public String mIdList;
    public int mMemoriesId;
    public String mMemoriesName;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AndesMemoriesAlbumEntry that = (AndesMemoriesAlbumEntry) obj;
        if (mCount != that.mCount) {
            return false;
        }
        if (mMemoriesId != that.mMemoriesId) {
            return false;
        }
        if (!Objects.equals(mMemoriesName, that.mMemoriesName)) {
            return false;
        }
        return Objects.equals(mIdList, that.mIdList);
    }

    @Override
    public int hashCode() {
        // Folds the four compared fields with multiplier 31, using 0 for a null name or id list.
        return ((((mCount * 31) + mMemoriesId) * 31) + (mMemoriesName != null ? mMemoriesName.hashCode() : 0)) * 31 + (mIdList != null ? mIdList.hashCode() : 0);
    }
}
