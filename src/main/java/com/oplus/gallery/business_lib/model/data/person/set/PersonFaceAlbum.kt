/*
 * Person face album that lists its items as paths: getPaths runs a raw query over the face view
 * selection with the album's order and paging, and FaceItemPathConvert turns each cursor row into
 * an image or video child path keyed by the row id.
 */
package com.oplus.gallery.business_lib.model.data.person.set

import android.database.Cursor
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * @description:人物人脸专辑
 */
class PersonFaceAlbum(path: Path) : PersonAlbum(path) {

    override fun getTag(): String = "PersonFaceAlbum"

    override fun getPaths(offset: Int, count: Int): List<Path> {
        // The SQL comes from getRawWhereClause with PROJECTION, so the converter's column indexes
        // follow that array; no bind arguments are passed.
        return RawQueryReq.Builder<List<Path>>().setDaoType(0).setTableType(20)
                .setQuerySql(
                        getRawWhereClause(FaceItemPathConvert.PROJECTION,
                                mFaceViewSelection, getOrder(), offset, count)
                ).setSqlArgs(null)
                .setConvert(FaceItemPathConvert())
                .build().exec()
    }

    class FaceItemPathConvert : IConvert<Cursor, List<Path>> {

        override fun convert(original: Cursor): List<Path> {
            val items = ArrayList<Path>()
            val size = original.count
            // An empty cursor yields an empty list plus a warning rather than null.
            if (size <= 0) {
                GLog.w(TAG, "convert cursor is empty!")
                return items
            }
            while (original.moveToNext()) {
                // Column 0 is scan_face._id and column 1 is scan_face.media_type, matching the
                // PROJECTION order.
                val id = original.getInt(0)
                // media_type 1 is an image, anything else is handled as a video
                val item: Path = when (original.getInt(1)) {
                    1 -> SourceConstants.Person.PATH_ITEM_IMAGE.getChild(id)
                    else -> SourceConstants.Person.PATH_ITEM_VIDEO.getChild(id)
                }
                items.add(item)
            }
            return items
        }

        companion object {
            private const val TAG = "FaceItemPathConvert"

            val PROJECTION = arrayOf(
                    "scan_face._id",
                    "scan_face.media_type"
            )
        }
    }

}
