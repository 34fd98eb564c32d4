/*
 * Album-set model over the other-person path. When it prepares covers for an index range, it also
 * asks the person album set to prepare that same range in one batch.
 */
package com.oplus.gallery.framework.abilities.data.model;

import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.model.data.person.set.OtherPersonAlbumSet;
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbumSet;

public final class OtherPersonAlbumSetModel extends AlbumSetModel {
    public OtherPersonAlbumSetModel(boolean isManualRefresh) {
        super(SourceConstants.Person.PATH_SET_PERSON_OTHER, "/Person/PersonAlbum", isManualRefresh);
    }

    @Override
    public void prepareCoverItems(int startIndex, int endIndex) {
        super.prepareCoverItems(startIndex, endIndex);

        // The cast happens only when the media set is an OtherPersonAlbumSet; a null set or any
        // other type skips the batch step.
        PersonAlbumSet mediaSet = getMediaSet() instanceof OtherPersonAlbumSet
            ? (PersonAlbumSet) getMediaSet() : null;
        if (mediaSet != null) {
            mediaSet.prepareCoverItemsBatch(startIndex, endIndex);
        }
    }
}
