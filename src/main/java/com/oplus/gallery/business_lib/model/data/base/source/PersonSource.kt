/*
 * Builds the person-album media objects for paths under the "person" source. The init block fills
 * two maps inherited from PathSource: exact set paths go into mPathToKindMap, and album and item
 * patterns go into mAllChildPathToKindMap. It then calls setupMatcher. createMediaObject turns the
 * kind that mMatcher returns for a path into the matching set, album or face item object.
 */
package com.oplus.gallery.business_lib.model.data.base.source

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.person.set.ExplorePersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.model.data.person.set.OtherPersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbum
import com.oplus.gallery.business_lib.model.data.person.set.PersonAlbumSet
import com.oplus.gallery.business_lib.model.data.person.set.PersonFaceAlbum

class PersonSource : PathSource("person") {
    init {
        mPathToKindMap.apply {
            this[SourceConstants.Person.PATH_SET_PERSON_NORMAL] = TYPE_PERSON_SET_ALL
            this[SourceConstants.Person.PATH_SET_PERSON_OTHER] = TYPE_PERSON_SET_OTHER
            this[SourceConstants.Person.PATH_SET_PERSON_EXPLORE] = TYPE_PERSON_SET_EXPLORE
        }
        mAllChildPathToKindMap.apply {
            this[SourceConstants.Person.PATH_ALBUM_PERSON_ANY] = TYPE_PERSON_DETAIL
            this[SourceConstants.Person.PATH_ALBUM_PERSON_FACE_ANY] = TYPE_PERSON_FACE_DETAIL
            this[SourceConstants.Person.PATH_ITEM_IMAGE] = TYPE_PERSON_IMAGE
            this[SourceConstants.Person.PATH_ITEM_VIDEO] = TYPE_PERSON_VIDEO
        }
        // This call comes after both maps are filled, so every entry above is in place when the
        // matcher is set up.
        setupMatcher()
    }

    override fun createMediaObject(path: Path): MediaObject {
        // Any kind not listed below, including a path matched by no entry, throws
        // IllegalArgumentException rather than returning null.
        return when (mMatcher.match(path)) {
            TYPE_PERSON_SET_ALL -> PersonAlbumSet(path)
            TYPE_PERSON_SET_OTHER -> OtherPersonAlbumSet(path)
            TYPE_PERSON_SET_EXPLORE -> ExplorePersonAlbumSet(path)
            TYPE_PERSON_DETAIL -> PersonAlbum(path)
            TYPE_PERSON_FACE_DETAIL -> PersonFaceAlbum(path)
            // Image and video paths both produce a FaceItem; the media type does not pick a
            // different class.
            TYPE_PERSON_IMAGE, TYPE_PERSON_VIDEO -> FaceItem(path)
            else -> throw java.lang.IllegalArgumentException("createMediaObject path illegal!")
        }
    }

    companion object {
        /**
         * These codes are private to this source and are declared out of numeric order. Together
         * they cover 1 to 7, each used once.
         */
        private const val TYPE_PERSON_SET_ALL: Int = 1
        private const val TYPE_PERSON_DETAIL: Int = 4
        private const val TYPE_PERSON_FACE_DETAIL: Int = 5
        private const val TYPE_PERSON_IMAGE: Int = 6
        private const val TYPE_PERSON_VIDEO: Int = 7
        private const val TYPE_PERSON_SET_OTHER: Int = 2
        private const val TYPE_PERSON_SET_EXPLORE: Int = 3
    }
}
