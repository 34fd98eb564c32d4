/*
 * Reads and writes MediaDataEntry rows in the andes_index_status SQLite table through Room's
 * low-level helpers, mapping all 37 columns by hand. Writes go through two reusable statement
 * adapters. Each adapter binds an entry's fields in the same order as the columns in its SQL, and
 * turns list fields into text with one shared ListStringConverter. Reads run a SELECT, look up
 * every column index once, and rebuild one entry per row, using the converter's inverse for the
 * list columns. Blocking methods must be called outside a suspending transaction, while the
 * suspend methods pass their work to CoroutinesRoom.execute. Every write opens its own transaction
 * and commits only if its work finishes without throwing, so the delete and inserts nested inside
 * replaceAll commit or roll back together.
 */
package com.oplus.andes.photos.kit.search.db.dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteStatement
import com.oplus.andes.photos.kit.search.common.forEachChunk
import com.oplus.andes.photos.kit.search.db.converter.ListStringConverter
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry
import java.util.concurrent.Callable

/**
 * Implements IndexStatusDao over the RoomDatabase passed in by the caller. Every adapter and
 * shared statement below is built once per instance from that database and reused across calls, so
 * an instance only ever works against the database it was constructed with.
 */
class IndexStatusDao2(val database: RoomDatabase) : IndexStatusDao {
    /**
     * One converter is shared by both write adapters and all three readers. The text that
     * listToJson stores for a list column is what jsonToList must later turn back into the same
     * list, so any change to its format also changes how rows already on disk are read.
     */
    val converter = ListStringConverter()
    /**
     * Reusable insert statement, run once for each entry handed to insert. The bind method below
     * fills its 37 placeholders. The number passed to each bind call is that column's position in
     * the column list, counted from 1: _id is 1, festival is 12 and checksum is 37.
     */
    val insertAdapter: EntityInsertionAdapter<MediaDataEntry> = object : EntityInsertionAdapter<MediaDataEntry>(database) {
        // INSERT OR REPLACE means that when an entry clashes with an existing row on a unique or
        // primary key, SQLite deletes the old row and inserts the new one instead of raising a
        // constraint error. Inserting an entry whose key is already present therefore overwrites
        // that row.
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `andes_index_status` (`_id`,`gallery_id`,`media_id`,`media_type`,`mime_type`,`_data`,`_display_name`,`year`,`month`,`day`,`date_taken`,`festival`,`bucket_id`,`bucket_display_name`,`person_id`,`person`,`gps_key`,`country`,`province`,`city`,`district`,`street`,`address`,`ocr`,`memories_name`,`memory_id`,`label_id`,`label`,`cshot_id`,`is_trashed`,`invalid`,`is_favorite`,`card_case_type`,`_md5`,`_original_data`,`sync_status`,`checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // Binds one entry. Nullable fields get an explicit bindNull, so every one of the 37
        // placeholders receives a value for this entry. Example: an entry with id null, galleryId
        // 4 and mediaId 120 binds NULL at position 1, 4 at position 2 and 120 at position 3.
        protected override fun bind(statement: SupportSQLiteStatement, entry: MediaDataEntry) {
            // The id is nullable. When it is null, the _id column is written as SQL NULL, and what
            // the table then stores depends on how _id is declared in its schema.
            if (entry.id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, entry.id!!.toLong())
            }
            // gallery_id, media_id and media_type come from non-nullable Int fields, so they need
            // no null check. They are widened to Long because bindLong is the only integer binding
            // the statement offers.
            statement.bindLong(2, entry.galleryId.toLong())
            statement.bindLong(3, entry.mediaId.toLong())
            statement.bindLong(4, entry.mediaType.toLong())
            if (entry.mimeType == null) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, entry.mimeType!!)
            }
            // _data gets the same null test as the other strings, but all three readers later
            // require it to be non-null when they rebuild an entry.
            if (entry.data == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, entry.data)
            }
            if (entry.displayName == null) {
                statement.bindNull(7)
            } else {
                statement.bindString(7, entry.displayName!!)
            }
            // year, month and day are bound as strings, not integers, and the readers fetch them
            // back with getString. Any comparison in SQL against these columns therefore works on
            // text.
            if (entry.year == null) {
                statement.bindNull(8)
            } else {
                statement.bindString(8, entry.year!!)
            }
            if (entry.month == null) {
                statement.bindNull(9)
            } else {
                statement.bindString(9, entry.month!!)
            }
            if (entry.day == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, entry.day!!)
            }
            // date_taken is already a Long, so once the null case is handled it is bound without
            // conversion.
            if (entry.dateTaken == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, entry.dateTaken!!)
            }
            // List fields are stored as text, and the converter's result decides between NULL and
            // a string. Any list that listToJson maps to null reaches the column as SQL NULL;
            // anything else is stored as the returned text. The same pattern repeats for
            // person_id, person, ocr, memories_name, memory_id, label_id and label.
            val festivalJson: String? = this@IndexStatusDao2.converter.listToJson(entry.festival)
            if (festivalJson == null) {
                statement.bindNull(12)
            } else {
                statement.bindString(12, festivalJson)
            }
            // bucket_id is bound as a string, unlike gallery_id and media_id, which are integers.
            if (entry.bucketId == null) {
                statement.bindNull(13)
            } else {
                statement.bindString(13, entry.bucketId!!)
            }
            if (entry.bucketDisplayName == null) {
                statement.bindNull(14)
            } else {
                statement.bindString(14, entry.bucketDisplayName!!)
            }
            val personIdJson: String? = this@IndexStatusDao2.converter.listToJson(entry.personId)
            if (personIdJson == null) {
                statement.bindNull(15)
            } else {
                statement.bindString(15, personIdJson)
            }
            val personJson: String? = this@IndexStatusDao2.converter.listToJson(entry.person)
            if (personJson == null) {
                statement.bindNull(16)
            } else {
                statement.bindString(16, personJson)
            }
            // gps_key is a nullable Long. Like date_taken, it is bound as an integer rather than
            // as text.
            if (entry.gpsKey == null) {
                statement.bindNull(17)
            } else {
                statement.bindLong(17, entry.gpsKey!!)
            }
            // The address parts from country through address, positions 18 to 23, are independent
            // nullable strings. Any subset of them may be NULL in a stored row.
            if (entry.country == null) {
                statement.bindNull(18)
            } else {
                statement.bindString(18, entry.country!!)
            }
            if (entry.province == null) {
                statement.bindNull(19)
            } else {
                statement.bindString(19, entry.province!!)
            }
            if (entry.city == null) {
                statement.bindNull(20)
            } else {
                statement.bindString(20, entry.city!!)
            }
            if (entry.district == null) {
                statement.bindNull(21)
            } else {
                statement.bindString(21, entry.district!!)
            }
            if (entry.street == null) {
                statement.bindNull(22)
            } else {
                statement.bindString(22, entry.street!!)
            }
            if (entry.address == null) {
                statement.bindNull(23)
            } else {
                statement.bindString(23, entry.address!!)
            }
            val ocrJson: String? = this@IndexStatusDao2.converter.listToJson(entry.ocr)
            if (ocrJson == null) {
                statement.bindNull(24)
            } else {
                statement.bindString(24, ocrJson)
            }
            val memoriesNameJson: String? = this@IndexStatusDao2.converter.listToJson(entry.memoriesName)
            if (memoriesNameJson == null) {
                statement.bindNull(25)
            } else {
                statement.bindString(25, memoriesNameJson)
            }
            val memoryIdJson: String? = this@IndexStatusDao2.converter.listToJson(entry.memoryId)
            if (memoryIdJson == null) {
                statement.bindNull(26)
            } else {
                statement.bindString(26, memoryIdJson)
            }
            val labelIdJson: String? = this@IndexStatusDao2.converter.listToJson(entry.labelId)
            if (labelIdJson == null) {
                statement.bindNull(27)
            } else {
                statement.bindString(27, labelIdJson)
            }
            val labelJson: String? = this@IndexStatusDao2.converter.listToJson(entry.label)
            if (labelJson == null) {
                statement.bindNull(28)
            } else {
                statement.bindString(28, labelJson)
            }
            // Positions 29 to 33 come from non-nullable Int fields and are bound as integers. The
            // readers fetch them back with getInt, so these values round-trip unchanged.
            statement.bindLong(29, entry.cShotId.toLong())
            statement.bindLong(30, entry.isTrashed.toLong())
            statement.bindLong(31, entry.invalid.toLong())
            statement.bindLong(32, entry.isFavorite.toLong())
            statement.bindLong(33, entry.cardCaseType.toLong())
            // _md5 and _original_data are optional strings and are written as NULL when absent.
            if (entry.md5 == null) {
                statement.bindNull(34)
            } else {
                statement.bindString(34, entry.md5!!)
            }
            if (entry.originalData == null) {
                statement.bindNull(35)
            } else {
                statement.bindString(35, entry.originalData!!)
            }
            // sync_status and checksum fill the last two of the 37 placeholders. Adding a column
            // means changing the SQL text, this method, the update adapter and all three readers
            // together. Otherwise values shift onto the wrong columns, or a bind index goes past
            // the placeholders.
            statement.bindLong(36, entry.syncStatus.toLong())
            statement.bindLong(37, entry.checksum.toLong())
        }
    }
    /**
     * Reusable update statement, driven by handleMultiple in updateAll. It rewrites every column
     * of the row whose _id equals the entry's id.
     */
    val updateAdapter: EntityDeletionOrUpdateAdapter<MediaDataEntry> = object : EntityDeletionOrUpdateAdapter<MediaDataEntry>(database) {
        // With UPDATE OR ABORT, a constraint violation stops this statement and throws. In
        // updateAll that skips setTransactionSuccessful, so the whole batch rolls back. The SET
        // list repeats the insert's column order, and the placeholder in the WHERE clause is the
        // 38th.
        protected override fun createQuery(): String = "UPDATE OR ABORT `andes_index_status` SET `_id` = ?,`gallery_id` = ?,`media_id` = ?,`media_type` = ?,`mime_type` = ?,`_data` = ?,`_display_name` = ?,`year` = ?,`month` = ?,`day` = ?,`date_taken` = ?,`festival` = ?,`bucket_id` = ?,`bucket_display_name` = ?,`person_id` = ?,`person` = ?,`gps_key` = ?,`country` = ?,`province` = ?,`city` = ?,`district` = ?,`street` = ?,`address` = ?,`ocr` = ?,`memories_name` = ?,`memory_id` = ?,`label_id` = ?,`label` = ?,`cshot_id` = ?,`is_trashed` = ?,`invalid` = ?,`is_favorite` = ?,`card_case_type` = ?,`_md5` = ?,`_original_data` = ?,`sync_status` = ?,`checksum` = ? WHERE `_id` = ?"

        // Binds positions 1 to 37 exactly as the insert adapter does, then binds the id again at
        // 38 for the WHERE clause. Both copies come from the same field, so _id is set to the
        // value the matched row already has.
        protected override fun bind(statement: SupportSQLiteStatement, entry: MediaDataEntry) {
            if (entry.id == null) {
                statement.bindNull(1)
            } else {
                statement.bindLong(1, entry.id!!.toLong())
            }
            statement.bindLong(2, entry.galleryId.toLong())
            statement.bindLong(3, entry.mediaId.toLong())
            statement.bindLong(4, entry.mediaType.toLong())
            if (entry.mimeType == null) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, entry.mimeType!!)
            }
            if (entry.data == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, entry.data)
            }
            if (entry.displayName == null) {
                statement.bindNull(7)
            } else {
                statement.bindString(7, entry.displayName!!)
            }
            if (entry.year == null) {
                statement.bindNull(8)
            } else {
                statement.bindString(8, entry.year!!)
            }
            if (entry.month == null) {
                statement.bindNull(9)
            } else {
                statement.bindString(9, entry.month!!)
            }
            if (entry.day == null) {
                statement.bindNull(10)
            } else {
                statement.bindString(10, entry.day!!)
            }
            if (entry.dateTaken == null) {
                statement.bindNull(11)
            } else {
                statement.bindLong(11, entry.dateTaken!!)
            }
            val festivalJson: String? = this@IndexStatusDao2.converter.listToJson(entry.festival)
            if (festivalJson == null) {
                statement.bindNull(12)
            } else {
                statement.bindString(12, festivalJson)
            }
            if (entry.bucketId == null) {
                statement.bindNull(13)
            } else {
                statement.bindString(13, entry.bucketId!!)
            }
            if (entry.bucketDisplayName == null) {
                statement.bindNull(14)
            } else {
                statement.bindString(14, entry.bucketDisplayName!!)
            }
            val personIdJson: String? = this@IndexStatusDao2.converter.listToJson(entry.personId)
            if (personIdJson == null) {
                statement.bindNull(15)
            } else {
                statement.bindString(15, personIdJson)
            }
            val personJson: String? = this@IndexStatusDao2.converter.listToJson(entry.person)
            if (personJson == null) {
                statement.bindNull(16)
            } else {
                statement.bindString(16, personJson)
            }
            if (entry.gpsKey == null) {
                statement.bindNull(17)
            } else {
                statement.bindLong(17, entry.gpsKey!!)
            }
            if (entry.country == null) {
                statement.bindNull(18)
            } else {
                statement.bindString(18, entry.country!!)
            }
            if (entry.province == null) {
                statement.bindNull(19)
            } else {
                statement.bindString(19, entry.province!!)
            }
            if (entry.city == null) {
                statement.bindNull(20)
            } else {
                statement.bindString(20, entry.city!!)
            }
            if (entry.district == null) {
                statement.bindNull(21)
            } else {
                statement.bindString(21, entry.district!!)
            }
            if (entry.street == null) {
                statement.bindNull(22)
            } else {
                statement.bindString(22, entry.street!!)
            }
            if (entry.address == null) {
                statement.bindNull(23)
            } else {
                statement.bindString(23, entry.address!!)
            }
            val ocrJson: String? = this@IndexStatusDao2.converter.listToJson(entry.ocr)
            if (ocrJson == null) {
                statement.bindNull(24)
            } else {
                statement.bindString(24, ocrJson)
            }
            val memoriesNameJson: String? = this@IndexStatusDao2.converter.listToJson(entry.memoriesName)
            if (memoriesNameJson == null) {
                statement.bindNull(25)
            } else {
                statement.bindString(25, memoriesNameJson)
            }
            val memoryIdJson: String? = this@IndexStatusDao2.converter.listToJson(entry.memoryId)
            if (memoryIdJson == null) {
                statement.bindNull(26)
            } else {
                statement.bindString(26, memoryIdJson)
            }
            val labelIdJson: String? = this@IndexStatusDao2.converter.listToJson(entry.labelId)
            if (labelIdJson == null) {
                statement.bindNull(27)
            } else {
                statement.bindString(27, labelIdJson)
            }
            val labelJson: String? = this@IndexStatusDao2.converter.listToJson(entry.label)
            if (labelJson == null) {
                statement.bindNull(28)
            } else {
                statement.bindString(28, labelJson)
            }
            statement.bindLong(29, entry.cShotId.toLong())
            statement.bindLong(30, entry.isTrashed.toLong())
            statement.bindLong(31, entry.invalid.toLong())
            statement.bindLong(32, entry.isFavorite.toLong())
            statement.bindLong(33, entry.cardCaseType.toLong())
            if (entry.md5 == null) {
                statement.bindNull(34)
            } else {
                statement.bindString(34, entry.md5!!)
            }
            if (entry.originalData == null) {
                statement.bindNull(35)
            } else {
                statement.bindString(35, entry.originalData!!)
            }
            statement.bindLong(36, entry.syncStatus.toLong())
            statement.bindLong(37, entry.checksum.toLong())
            // With a null id, the WHERE clause compares _id = NULL, which SQL never treats as
            // true. Such an entry updates no row and raises no error.
            if (entry.id == null) {
                statement.bindNull(38)
            } else {
                statement.bindLong(38, entry.id!!.toLong())
            }
        }
    }

    init {
        // Built but never stored or used.
        object : SharedSQLiteStatement(database) {
            public override fun createQuery(): String = "DELETE FROM andes_index_status WHERE gallery_id = ?"
        }
    }

    /**
     * Shared statement that empties the whole table. acquire hands out the compiled statement and
     * release gives it back. deleteAllBlocking and deleteAll both pair the two in try/finally, so
     * the statement is returned even when the delete throws.
     */
    val deleteAllStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        public override fun createQuery(): String = "DELETE FROM andes_index_status"
    }

    /**
     * Blocking insert of the whole list in one transaction. insert runs the adapter's statement
     * once per entry. Any exception skips setTransactionSuccessful, so endTransaction rolls back
     * every row written by this call. An empty list simply commits an empty transaction.
     */
    public override fun insertAll(list: List<MediaDataEntry>) {
        // Room throws here if the calling thread is inside a suspending transaction, where
        // blocking database calls are not allowed. The check runs before any transaction is
        // opened.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            insertAdapter.insert(list)
            database.setTransactionSuccessful()
        } finally {
            // endTransaction sits in finally, so the transaction is always closed, whether it
            // commits or rolls back.
            database.endTransaction()
        }
    }

    // Clears the table, then re-inserts the entries in chunks of 5000, all in one transaction.
    override fun replaceAll(entries: List<MediaDataEntry>) {
        // This outer transaction wraps the delete and every chunk insert. deleteAllBlocking and
        // insertAll begin their own transactions, which nest inside this one. On Android a nested
        // transaction does not commit on its own. All the work commits only when this outer
        // transaction ends marked successful, and it all rolls back if any inner one ends
        // unmarked.
        database.beginTransaction()
        try {
            // The delete runs first, so the new entries never clash with the old rows. Because the
            // delete is inside this transaction, a failure in any later chunk also undoes it and
            // leaves the previous rows in place.
            deleteAllBlocking()
            // Each chunk calls insertAll, whose assert and transaction run nested here. If a chunk
            // throws, the exception leaves replaceAll before setTransactionSuccessful, and the
            // finally block rolls everything back.
            entries.forEachChunk(5000) { _, _, subEntries: List<MediaDataEntry> -> insertAll(subEntries) }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Suspend update of a whole list. CoroutinesRoom.execute with true hands the callable to
     * Room's transaction executor and suspends the caller until it returns. The callable then
     * opens its own transaction, so all the per-entry updates commit together or not at all.
     */
    public override suspend fun updateAll(list: List<MediaDataEntry>) {
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            public override fun call() {
                database.beginTransaction()
                try {
                    // handleMultiple binds and runs the update statement once per entry. Entries
                    // whose id matches no row change nothing and do not stop the batch.
                    updateAdapter.handleMultiple(list)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }

    /**
     * Blocking form of deleteAll, called directly by replaceAll. It acquires the shared statement
     * before the transaction begins and releases it only after endTransaction, so the statement
     * stays checked out for the whole transaction.
     */
    fun deleteAllBlocking() {
        database.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = deleteAllStatement.acquire()
        database.beginTransaction()
        try {
            // executeUpdateDelete returns the number of rows removed, but the count is not used
            // here.
            _stmt.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            // release comes after endTransaction in the same finally block. The statement
            // therefore goes back to deleteAllStatement even when the delete or the commit fails.
            deleteAllStatement.release(_stmt)
        }
    }

    /**
     * Suspend form of deleteAllBlocking. The same acquire, transaction and release steps run
     * inside CoroutinesRoom.execute, which does the work off the caller and suspends until it
     * ends. This path makes no assertNotSuspendingTransaction call.
     */
    public override suspend fun deleteAll() {
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            public override fun call() {
                val _stmt: SupportSQLiteStatement = deleteAllStatement.acquire()
                database.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                    deleteAllStatement.release(_stmt)
                }
            }
        })
    }

    /**
     * Blocking read of every row. The query has no parameters, so the pooled RoomSQLiteQuery is
     * acquired with an argument count of 0. It is released in finally together with the cursor. An
     * empty table yields an empty list.
     */
    public override fun getAll(): List<MediaDataEntry> {
        val sql: String = "SELECT * FROM andes_index_status"
        val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 0)
        database.assertNotSuspendingTransaction()
        // The false argument tells Room's query helper not to copy the cursor, and null means
        // there is no cancellation signal. Rows are read straight from the cursor it returns.
        val cursor: Cursor = dbQuery(database, statement, false, null)
        try {
            // All 37 column indices are looked up once, before the loop. getColumnIndexOrThrow
            // throws if a name is missing from the result, so a renamed or dropped column fails
            // here before any row is built.
            val idIndex: Int = getColumnIndexOrThrow(cursor, "_id")
            val galleryIdIndex: Int = getColumnIndexOrThrow(cursor, "gallery_id")
            val mediaIdIndex: Int = getColumnIndexOrThrow(cursor, "media_id")
            val mediaTypeIndex: Int = getColumnIndexOrThrow(cursor, "media_type")
            val mimeTypeIndex: Int = getColumnIndexOrThrow(cursor, "mime_type")
            val dataIndex: Int = getColumnIndexOrThrow(cursor, "_data")
            val displayNameIndex: Int = getColumnIndexOrThrow(cursor, "_display_name")
            val yearIndex: Int = getColumnIndexOrThrow(cursor, "year")
            val monthIndex: Int = getColumnIndexOrThrow(cursor, "month")
            val dayIndex: Int = getColumnIndexOrThrow(cursor, "day")
            val dateTakenIndex: Int = getColumnIndexOrThrow(cursor, "date_taken")
            val festivalIndex: Int = getColumnIndexOrThrow(cursor, "festival")
            val bucketIdIndex: Int = getColumnIndexOrThrow(cursor, "bucket_id")
            val bucketDisplayNameIndex: Int = getColumnIndexOrThrow(cursor, "bucket_display_name")
            val personIdIndex: Int = getColumnIndexOrThrow(cursor, "person_id")
            val personIndex: Int = getColumnIndexOrThrow(cursor, "person")
            val gpsKeyIndex: Int = getColumnIndexOrThrow(cursor, "gps_key")
            val countryIndex: Int = getColumnIndexOrThrow(cursor, "country")
            val provinceIndex: Int = getColumnIndexOrThrow(cursor, "province")
            val cityIndex: Int = getColumnIndexOrThrow(cursor, "city")
            val districtIndex: Int = getColumnIndexOrThrow(cursor, "district")
            val streetIndex: Int = getColumnIndexOrThrow(cursor, "street")
            val addressIndex: Int = getColumnIndexOrThrow(cursor, "address")
            val ocrIndex: Int = getColumnIndexOrThrow(cursor, "ocr")
            val memoriesNameIndex: Int = getColumnIndexOrThrow(cursor, "memories_name")
            val memoryIdIndex: Int = getColumnIndexOrThrow(cursor, "memory_id")
            val labelIdIndex: Int = getColumnIndexOrThrow(cursor, "label_id")
            val labelIndex: Int = getColumnIndexOrThrow(cursor, "label")
            val cShotIdIndex: Int = getColumnIndexOrThrow(cursor, "cshot_id")
            val isTrashedIndex: Int = getColumnIndexOrThrow(cursor, "is_trashed")
            val invalidIndex: Int = getColumnIndexOrThrow(cursor, "invalid")
            val isFavoriteIndex: Int = getColumnIndexOrThrow(cursor, "is_favorite")
            val cardCaseTypeIndex: Int = getColumnIndexOrThrow(cursor, "card_case_type")
            val md5Index: Int = getColumnIndexOrThrow(cursor, "_md5")
            val originalDataIndex: Int = getColumnIndexOrThrow(cursor, "_original_data")
            val syncStatusIndex: Int = getColumnIndexOrThrow(cursor, "sync_status")
            val checksumIndex: Int = getColumnIndexOrThrow(cursor, "checksum")
            // The list is sized to the cursor's row count, so adding rows never has to grow it.
            val result: MutableList<MediaDataEntry> = ArrayList(cursor.count)
            // Each pass turns the current row into one MediaDataEntry. Nullable columns are tested
            // with isNull before being read; non-nullable ones are read directly.
            while (cursor.moveToNext()) {
                val _item: MediaDataEntry
                // _id may be NULL in a row, so it is read into an Int? instead of with a bare
                // getInt.
                val _tmpId: Int?
                if (cursor.isNull(idIndex)) {
                    _tmpId = null
                } else {
                    _tmpId = cursor.getInt(idIndex)
                }
                // gallery_id, media_id and media_type map to non-nullable Ints and are read
                // without an isNull check.
                val _tmpGalleryId: Int = cursor.getInt(galleryIdIndex)
                val _tmpMediaId: Int = cursor.getInt(mediaIdIndex)
                val _tmpMediaType: Int = cursor.getInt(mediaTypeIndex)
                val _tmpMimeType: String?
                if (cursor.isNull(mimeTypeIndex)) {
                    _tmpMimeType = null
                } else {
                    _tmpMimeType = cursor.getString(mimeTypeIndex)
                }
                val _tmpData: String?
                if (cursor.isNull(dataIndex)) {
                    _tmpData = null
                } else {
                    _tmpData = cursor.getString(dataIndex)
                }
                val _tmpDisplayName: String?
                if (cursor.isNull(displayNameIndex)) {
                    _tmpDisplayName = null
                } else {
                    _tmpDisplayName = cursor.getString(displayNameIndex)
                }
                val _tmpYear: String?
                if (cursor.isNull(yearIndex)) {
                    _tmpYear = null
                } else {
                    _tmpYear = cursor.getString(yearIndex)
                }
                val _tmpMonth: String?
                if (cursor.isNull(monthIndex)) {
                    _tmpMonth = null
                } else {
                    _tmpMonth = cursor.getString(monthIndex)
                }
                val _tmpDay: String?
                if (cursor.isNull(dayIndex)) {
                    _tmpDay = null
                } else {
                    _tmpDay = cursor.getString(dayIndex)
                }
                // date_taken, and gps_key further down, are read with getLong so the full 64-bit
                // value written by bindLong comes back intact.
                val _tmpDateTaken: Long?
                if (cursor.isNull(dateTakenIndex)) {
                    _tmpDateTaken = null
                } else {
                    _tmpDateTaken = cursor.getLong(dateTakenIndex)
                }
                // List columns are read in two steps. The raw text, or null, goes into a
                // temporary, and the converter's jsonToList turns it back into a List<String>?.
                // festival, person_id, person, ocr, memories_name, memory_id, label_id and label
                // all follow this pattern.
                val _tmp: String?
                if (cursor.isNull(festivalIndex)) {
                    _tmp = null
                } else {
                    _tmp = cursor.getString(festivalIndex)
                }
                val _tmpFestival: List<String>? = converter.jsonToList(_tmp)
                val _tmpBucketId: String?
                if (cursor.isNull(bucketIdIndex)) {
                    _tmpBucketId = null
                } else {
                    _tmpBucketId = cursor.getString(bucketIdIndex)
                }
                val _tmpBucketDisplayName: String?
                if (cursor.isNull(bucketDisplayNameIndex)) {
                    _tmpBucketDisplayName = null
                } else {
                    _tmpBucketDisplayName = cursor.getString(bucketDisplayNameIndex)
                }
                val _tmp_1: String?
                if (cursor.isNull(personIdIndex)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = cursor.getString(personIdIndex)
                }
                val _tmpPersonId: List<String>? = converter.jsonToList(_tmp_1)
                val _tmp_2: String?
                if (cursor.isNull(personIndex)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = cursor.getString(personIndex)
                }
                val _tmpPerson: List<String>? = converter.jsonToList(_tmp_2)
                val _tmpGpsKey: Long?
                if (cursor.isNull(gpsKeyIndex)) {
                    _tmpGpsKey = null
                } else {
                    _tmpGpsKey = cursor.getLong(gpsKeyIndex)
                }
                val _tmpCountry: String?
                if (cursor.isNull(countryIndex)) {
                    _tmpCountry = null
                } else {
                    _tmpCountry = cursor.getString(countryIndex)
                }
                val _tmpProvince: String?
                if (cursor.isNull(provinceIndex)) {
                    _tmpProvince = null
                } else {
                    _tmpProvince = cursor.getString(provinceIndex)
                }
                val _tmpCity: String?
                if (cursor.isNull(cityIndex)) {
                    _tmpCity = null
                } else {
                    _tmpCity = cursor.getString(cityIndex)
                }
                val _tmpDistrict: String?
                if (cursor.isNull(districtIndex)) {
                    _tmpDistrict = null
                } else {
                    _tmpDistrict = cursor.getString(districtIndex)
                }
                val _tmpStreet: String?
                if (cursor.isNull(streetIndex)) {
                    _tmpStreet = null
                } else {
                    _tmpStreet = cursor.getString(streetIndex)
                }
                val _tmpAddress: String?
                if (cursor.isNull(addressIndex)) {
                    _tmpAddress = null
                } else {
                    _tmpAddress = cursor.getString(addressIndex)
                }
                val _tmp_3: String?
                if (cursor.isNull(ocrIndex)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = cursor.getString(ocrIndex)
                }
                val _tmpOcr: List<String>? = converter.jsonToList(_tmp_3)
                val _tmp_4: String?
                if (cursor.isNull(memoriesNameIndex)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getString(memoriesNameIndex)
                }
                val _tmpMemoriesName: List<String>? = converter.jsonToList(_tmp_4)
                val _tmp_5: String?
                if (cursor.isNull(memoryIdIndex)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getString(memoryIdIndex)
                }
                val _tmpMemoryId: List<String>? = converter.jsonToList(_tmp_5)
                val _tmp_6: String?
                if (cursor.isNull(labelIdIndex)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getString(labelIdIndex)
                }
                val _tmpLabelId: List<String>? = converter.jsonToList(_tmp_6)
                val _tmp_7: String?
                if (cursor.isNull(labelIndex)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = cursor.getString(labelIndex)
                }
                val _tmpLabel: List<String>? = converter.jsonToList(_tmp_7)
                // The five Int columns from cshot_id through card_case_type are read as
                // non-nullable Ints, mirroring positions 29 to 33 of the insert.
                val _tmpCShotId: Int = cursor.getInt(cShotIdIndex)
                val _tmpIsTrashed: Int = cursor.getInt(isTrashedIndex)
                val _tmpInvalid: Int = cursor.getInt(invalidIndex)
                val _tmpIsFavorite: Int = cursor.getInt(isFavoriteIndex)
                val _tmpCardCaseType: Int = cursor.getInt(cardCaseTypeIndex)
                val _tmpMd5: String?
                if (cursor.isNull(md5Index)) {
                    _tmpMd5 = null
                } else {
                    _tmpMd5 = cursor.getString(md5Index)
                }
                val _tmpOriginalData: String?
                if (cursor.isNull(originalDataIndex)) {
                    _tmpOriginalData = null
                } else {
                    _tmpOriginalData = cursor.getString(originalDataIndex)
                }
                val _tmpSyncStatus: Int = cursor.getInt(syncStatusIndex)
                val _tmpChecksum: Int = cursor.getInt(checksumIndex)
                // The constructor arguments follow the insert's column order. _data is passed with
                // !!, so a row whose _data column is NULL throws NullPointerException and ends the
                // whole read. The finally block still closes the cursor.
                _item = MediaDataEntry(_tmpId, _tmpGalleryId, _tmpMediaId, _tmpMediaType, _tmpMimeType, _tmpData!!, _tmpDisplayName, _tmpYear, _tmpMonth, _tmpDay, _tmpDateTaken, _tmpFestival, _tmpBucketId, _tmpBucketDisplayName, _tmpPersonId, _tmpPerson, _tmpGpsKey, _tmpCountry, _tmpProvince, _tmpCity, _tmpDistrict, _tmpStreet, _tmpAddress, _tmpOcr, _tmpMemoriesName, _tmpMemoryId, _tmpLabelId, _tmpLabel, _tmpCShotId, _tmpIsTrashed, _tmpInvalid, _tmpIsFavorite, _tmpCardCaseType, _tmpMd5, _tmpOriginalData, _tmpSyncStatus, _tmpChecksum)
                result.add(_item)
            }
            // The return happens inside try, so the finally block closes the cursor and releases
            // the query once the list is complete.
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /**
     * Blocking read of the rows whose gallery_id is in the given list. The SQL text depends on the
     * list size, so it is built on each call. For [3, 7, 9] the text ends in IN (?,?,?), and 3, 7
     * and 9 are bound at positions 1, 2 and 3. There is no ORDER BY, so rows come back in whatever
     * order SQLite returns them, not in the order of the ids.
     */
    override fun getByGalleryIds(galleryIds: List<Int>): List<MediaDataEntry> {
        val _stringBuilder: StringBuilder = newStringBuilder()
        _stringBuilder.append("SELECT * FROM andes_index_status WHERE gallery_id in (")
        val _inputSize: Int = galleryIds.size
        // appendPlaceholders writes one ? per id, separated by commas. An empty list leaves IN (),
        // which SQLite accepts and treats as matching nothing, so the result is an empty list.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        // The argument count must equal the number of placeholders, one per id. Each id also
        // counts toward SQLite's limit on bound parameters in one statement.
        val _argCount: Int = 0 + _inputSize
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex: Int = 1
        // Ids are bound in list order, starting at position 1. IN only tests membership, so a
        // duplicate id just repeats a value and never duplicates a result row.
        for (_item: Int? in galleryIds) {
            // A null element binds NULL, and gallery_id IN (NULL) matches no row.
            if (_item == null) {
                _statement.bindNull(_argIndex)
            } else {
                _statement.bindLong(_argIndex, _item.toLong())
            }
            _argIndex++
        }
        // The assert comes after binding but before the query runs, so a call from inside a
        // suspending transaction fails before the query executes.
        database.assertNotSuspendingTransaction()
        val _cursor: Cursor = dbQuery(database, _statement, false, null)
        try {
            // These are the same 37 lookups by the same names as in getAll. The names here, in
            // getAll and in getBySyncStatus must all stay in step with the table's columns.
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "_id")
            val _cursorIndexOfGalleryId: Int = getColumnIndexOrThrow(_cursor, "gallery_id")
            val _cursorIndexOfMediaId: Int = getColumnIndexOrThrow(_cursor, "media_id")
            val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_cursor, "media_type")
            val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mime_type")
            val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "_data")
            val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "_display_name")
            val _cursorIndexOfYear: Int = getColumnIndexOrThrow(_cursor, "year")
            val _cursorIndexOfMonth: Int = getColumnIndexOrThrow(_cursor, "month")
            val _cursorIndexOfDay: Int = getColumnIndexOrThrow(_cursor, "day")
            val _cursorIndexOfDateTaken: Int = getColumnIndexOrThrow(_cursor, "date_taken")
            val _cursorIndexOfFestival: Int = getColumnIndexOrThrow(_cursor, "festival")
            val _cursorIndexOfBucketId: Int = getColumnIndexOrThrow(_cursor, "bucket_id")
            val _cursorIndexOfBucketDisplayName: Int = getColumnIndexOrThrow(_cursor, "bucket_display_name")
            val _cursorIndexOfPersonId: Int = getColumnIndexOrThrow(_cursor, "person_id")
            val _cursorIndexOfPerson: Int = getColumnIndexOrThrow(_cursor, "person")
            val _cursorIndexOfGpsKey: Int = getColumnIndexOrThrow(_cursor, "gps_key")
            val _cursorIndexOfCountry: Int = getColumnIndexOrThrow(_cursor, "country")
            val _cursorIndexOfProvince: Int = getColumnIndexOrThrow(_cursor, "province")
            val _cursorIndexOfCity: Int = getColumnIndexOrThrow(_cursor, "city")
            val _cursorIndexOfDistrict: Int = getColumnIndexOrThrow(_cursor, "district")
            val _cursorIndexOfStreet: Int = getColumnIndexOrThrow(_cursor, "street")
            val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_cursor, "address")
            val _cursorIndexOfOcr: Int = getColumnIndexOrThrow(_cursor, "ocr")
            val _cursorIndexOfMemoriesName: Int = getColumnIndexOrThrow(_cursor, "memories_name")
            val _cursorIndexOfMemoryId: Int = getColumnIndexOrThrow(_cursor, "memory_id")
            val _cursorIndexOfLabelId: Int = getColumnIndexOrThrow(_cursor, "label_id")
            val _cursorIndexOfLabel: Int = getColumnIndexOrThrow(_cursor, "label")
            val _cursorIndexOfCShotId: Int = getColumnIndexOrThrow(_cursor, "cshot_id")
            val _cursorIndexOfIsTrashed: Int = getColumnIndexOrThrow(_cursor, "is_trashed")
            val _cursorIndexOfInvalid: Int = getColumnIndexOrThrow(_cursor, "invalid")
            val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_cursor, "is_favorite")
            val _cursorIndexOfCardCaseType: Int = getColumnIndexOrThrow(_cursor, "card_case_type")
            val _cursorIndexOfMd5: Int = getColumnIndexOrThrow(_cursor, "_md5")
            val _cursorIndexOfOriginalData: Int = getColumnIndexOrThrow(_cursor, "_original_data")
            val _cursorIndexOfSyncStatus: Int = getColumnIndexOrThrow(_cursor, "sync_status")
            val _cursorIndexOfChecksum: Int = getColumnIndexOrThrow(_cursor, "checksum")
            val _result: MutableList<MediaDataEntry> = ArrayList(_cursor.getCount())
            // Each row is mapped exactly as in getAll, field for field, including the jsonToList
            // decoding of the eight list columns.
            while (_cursor.moveToNext()) {
                val _item_1: MediaDataEntry
                val _tmpId: Int?
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId)
                }
                val _tmpGalleryId: Int = _cursor.getInt(_cursorIndexOfGalleryId)
                val _tmpMediaId: Int = _cursor.getInt(_cursorIndexOfMediaId)
                val _tmpMediaType: Int = _cursor.getInt(_cursorIndexOfMediaType)
                val _tmpMimeType: String?
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
                }
                val _tmpData: String?
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null
                } else {
                    _tmpData = _cursor.getString(_cursorIndexOfData)
                }
                val _tmpDisplayName: String?
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
                }
                val _tmpYear: String?
                if (_cursor.isNull(_cursorIndexOfYear)) {
                    _tmpYear = null
                } else {
                    _tmpYear = _cursor.getString(_cursorIndexOfYear)
                }
                val _tmpMonth: String?
                if (_cursor.isNull(_cursorIndexOfMonth)) {
                    _tmpMonth = null
                } else {
                    _tmpMonth = _cursor.getString(_cursorIndexOfMonth)
                }
                val _tmpDay: String?
                if (_cursor.isNull(_cursorIndexOfDay)) {
                    _tmpDay = null
                } else {
                    _tmpDay = _cursor.getString(_cursorIndexOfDay)
                }
                val _tmpDateTaken: Long?
                if (_cursor.isNull(_cursorIndexOfDateTaken)) {
                    _tmpDateTaken = null
                } else {
                    _tmpDateTaken = _cursor.getLong(_cursorIndexOfDateTaken)
                }
                val _tmp: String?
                if (_cursor.isNull(_cursorIndexOfFestival)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfFestival)
                }
                val _tmpFestival: List<String>? = converter.jsonToList(_tmp)
                val _tmpBucketId: String?
                if (_cursor.isNull(_cursorIndexOfBucketId)) {
                    _tmpBucketId = null
                } else {
                    _tmpBucketId = _cursor.getString(_cursorIndexOfBucketId)
                }
                val _tmpBucketDisplayName: String?
                if (_cursor.isNull(_cursorIndexOfBucketDisplayName)) {
                    _tmpBucketDisplayName = null
                } else {
                    _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName)
                }
                val _tmp_1: String?
                if (_cursor.isNull(_cursorIndexOfPersonId)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfPersonId)
                }
                val _tmpPersonId: List<String>? = converter.jsonToList(_tmp_1)
                val _tmp_2: String?
                if (_cursor.isNull(_cursorIndexOfPerson)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfPerson)
                }
                val _tmpPerson: List<String>? = converter.jsonToList(_tmp_2)
                val _tmpGpsKey: Long?
                if (_cursor.isNull(_cursorIndexOfGpsKey)) {
                    _tmpGpsKey = null
                } else {
                    _tmpGpsKey = _cursor.getLong(_cursorIndexOfGpsKey)
                }
                val _tmpCountry: String?
                if (_cursor.isNull(_cursorIndexOfCountry)) {
                    _tmpCountry = null
                } else {
                    _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
                }
                val _tmpProvince: String?
                if (_cursor.isNull(_cursorIndexOfProvince)) {
                    _tmpProvince = null
                } else {
                    _tmpProvince = _cursor.getString(_cursorIndexOfProvince)
                }
                val _tmpCity: String?
                if (_cursor.isNull(_cursorIndexOfCity)) {
                    _tmpCity = null
                } else {
                    _tmpCity = _cursor.getString(_cursorIndexOfCity)
                }
                val _tmpDistrict: String?
                if (_cursor.isNull(_cursorIndexOfDistrict)) {
                    _tmpDistrict = null
                } else {
                    _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict)
                }
                val _tmpStreet: String?
                if (_cursor.isNull(_cursorIndexOfStreet)) {
                    _tmpStreet = null
                } else {
                    _tmpStreet = _cursor.getString(_cursorIndexOfStreet)
                }
                val _tmpAddress: String?
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress)
                }
                val _tmp_3: String?
                if (_cursor.isNull(_cursorIndexOfOcr)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = _cursor.getString(_cursorIndexOfOcr)
                }
                val _tmpOcr: List<String>? = converter.jsonToList(_tmp_3)
                val _tmp_4: String?
                if (_cursor.isNull(_cursorIndexOfMemoriesName)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfMemoriesName)
                }
                val _tmpMemoriesName: List<String>? = converter.jsonToList(_tmp_4)
                val _tmp_5: String?
                if (_cursor.isNull(_cursorIndexOfMemoryId)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfMemoryId)
                }
                val _tmpMemoryId: List<String>? = converter.jsonToList(_tmp_5)
                val _tmp_6: String?
                if (_cursor.isNull(_cursorIndexOfLabelId)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfLabelId)
                }
                val _tmpLabelId: List<String>? = converter.jsonToList(_tmp_6)
                val _tmp_7: String?
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _cursor.getString(_cursorIndexOfLabel)
                }
                val _tmpLabel: List<String>? = converter.jsonToList(_tmp_7)
                val _tmpCShotId: Int = _cursor.getInt(_cursorIndexOfCShotId)
                val _tmpIsTrashed: Int = _cursor.getInt(_cursorIndexOfIsTrashed)
                val _tmpInvalid: Int = _cursor.getInt(_cursorIndexOfInvalid)
                val _tmpIsFavorite: Int = _cursor.getInt(_cursorIndexOfIsFavorite)
                val _tmpCardCaseType: Int = _cursor.getInt(_cursorIndexOfCardCaseType)
                val _tmpMd5: String?
                if (_cursor.isNull(_cursorIndexOfMd5)) {
                    _tmpMd5 = null
                } else {
                    _tmpMd5 = _cursor.getString(_cursorIndexOfMd5)
                }
                val _tmpOriginalData: String?
                if (_cursor.isNull(_cursorIndexOfOriginalData)) {
                    _tmpOriginalData = null
                } else {
                    _tmpOriginalData = _cursor.getString(_cursorIndexOfOriginalData)
                }
                val _tmpSyncStatus: Int = _cursor.getInt(_cursorIndexOfSyncStatus)
                val _tmpChecksum: Int = _cursor.getInt(_cursorIndexOfChecksum)
                // As in getAll, _tmpData!! makes a NULL _data fail the whole call rather than skip
                // that row.
                _item_1 = MediaDataEntry(_tmpId, _tmpGalleryId, _tmpMediaId, _tmpMediaType, _tmpMimeType, _tmpData!!, _tmpDisplayName, _tmpYear, _tmpMonth, _tmpDay, _tmpDateTaken, _tmpFestival, _tmpBucketId, _tmpBucketDisplayName, _tmpPersonId, _tmpPerson, _tmpGpsKey, _tmpCountry, _tmpProvince, _tmpCity, _tmpDistrict, _tmpStreet, _tmpAddress, _tmpOcr, _tmpMemoriesName, _tmpMemoryId, _tmpLabelId, _tmpLabel, _tmpCShotId, _tmpIsTrashed, _tmpInvalid, _tmpIsFavorite, _tmpCardCaseType, _tmpMd5, _tmpOriginalData, _tmpSyncStatus, _tmpChecksum)
                _result.add(_item_1)
            }
            return _result
        } finally {
            // On every path, including an exception thrown while mapping a row, the cursor is
            // closed and the pooled query released.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Blocking read of the rows whose sync_status equals the given value, using one placeholder
     * bound at position 1. Example: getBySyncStatus(0) binds 0 and returns every row whose
     * sync_status column holds 0. When no row matches, the result is an empty list.
     */
    override fun getBySyncStatus(syncStatus: Int): List<MediaDataEntry> {
        val sql: String = "SELECT * FROM andes_index_status WHERE sync_status = ?"
        val statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(sql, 1)
        // The value is bound as an integer, matching how bind writes sync_status at position 36,
        // so the equality test compares integers.
        statement.bindLong(1, syncStatus.toLong())
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = dbQuery(database, statement, false, null)
        try {
            val idIndex: Int = getColumnIndexOrThrow(cursor, "_id")
            val galleryIdIndex: Int = getColumnIndexOrThrow(cursor, "gallery_id")
            val mediaIdIndex: Int = getColumnIndexOrThrow(cursor, "media_id")
            val mediaTypeIndex: Int = getColumnIndexOrThrow(cursor, "media_type")
            val mimeTypeIndex: Int = getColumnIndexOrThrow(cursor, "mime_type")
            val dataIndex: Int = getColumnIndexOrThrow(cursor, "_data")
            val displayNameIndex: Int = getColumnIndexOrThrow(cursor, "_display_name")
            val yearIndex: Int = getColumnIndexOrThrow(cursor, "year")
            val monthIndex: Int = getColumnIndexOrThrow(cursor, "month")
            val dayIndex: Int = getColumnIndexOrThrow(cursor, "day")
            val dateTakenIndex: Int = getColumnIndexOrThrow(cursor, "date_taken")
            val festivalIndex: Int = getColumnIndexOrThrow(cursor, "festival")
            val bucketIdIndex: Int = getColumnIndexOrThrow(cursor, "bucket_id")
            val bucketDisplayNameIndex: Int = getColumnIndexOrThrow(cursor, "bucket_display_name")
            val personIdIndex: Int = getColumnIndexOrThrow(cursor, "person_id")
            val personIndex: Int = getColumnIndexOrThrow(cursor, "person")
            val gpsKeyIndex: Int = getColumnIndexOrThrow(cursor, "gps_key")
            val countryIndex: Int = getColumnIndexOrThrow(cursor, "country")
            val provinceIndex: Int = getColumnIndexOrThrow(cursor, "province")
            val cityIndex: Int = getColumnIndexOrThrow(cursor, "city")
            val districtIndex: Int = getColumnIndexOrThrow(cursor, "district")
            val streetIndex: Int = getColumnIndexOrThrow(cursor, "street")
            val addressIndex: Int = getColumnIndexOrThrow(cursor, "address")
            val ocrIndex: Int = getColumnIndexOrThrow(cursor, "ocr")
            val memoriesNameIndex: Int = getColumnIndexOrThrow(cursor, "memories_name")
            val memoryIdIndex: Int = getColumnIndexOrThrow(cursor, "memory_id")
            val labelIdIndex: Int = getColumnIndexOrThrow(cursor, "label_id")
            val labelIndex: Int = getColumnIndexOrThrow(cursor, "label")
            val cShotIdIndex: Int = getColumnIndexOrThrow(cursor, "cshot_id")
            val isTrashedIndex: Int = getColumnIndexOrThrow(cursor, "is_trashed")
            val invalidIndex: Int = getColumnIndexOrThrow(cursor, "invalid")
            val isFavoriteIndex: Int = getColumnIndexOrThrow(cursor, "is_favorite")
            val cardCaseTypeIndex: Int = getColumnIndexOrThrow(cursor, "card_case_type")
            val md5Index: Int = getColumnIndexOrThrow(cursor, "_md5")
            val originalDataIndex: Int = getColumnIndexOrThrow(cursor, "_original_data")
            val syncStatusIndex: Int = getColumnIndexOrThrow(cursor, "sync_status")
            val checksumIndex: Int = getColumnIndexOrThrow(cursor, "checksum")
            val result: MutableList<MediaDataEntry> = ArrayList(cursor.count)
            // Rows are mapped with the same steps as getAll. Every entry returned here has a
            // syncStatus equal to the requested value.
            while (cursor.moveToNext()) {
                val _item: MediaDataEntry
                val _tmpId: Int?
                if (cursor.isNull(idIndex)) {
                    _tmpId = null
                } else {
                    _tmpId = cursor.getInt(idIndex)
                }
                val _tmpGalleryId: Int = cursor.getInt(galleryIdIndex)
                val _tmpMediaId: Int = cursor.getInt(mediaIdIndex)
                val _tmpMediaType: Int = cursor.getInt(mediaTypeIndex)
                val _tmpMimeType: String?
                if (cursor.isNull(mimeTypeIndex)) {
                    _tmpMimeType = null
                } else {
                    _tmpMimeType = cursor.getString(mimeTypeIndex)
                }
                val _tmpData: String?
                if (cursor.isNull(dataIndex)) {
                    _tmpData = null
                } else {
                    _tmpData = cursor.getString(dataIndex)
                }
                val _tmpDisplayName: String?
                if (cursor.isNull(displayNameIndex)) {
                    _tmpDisplayName = null
                } else {
                    _tmpDisplayName = cursor.getString(displayNameIndex)
                }
                val _tmpYear: String?
                if (cursor.isNull(yearIndex)) {
                    _tmpYear = null
                } else {
                    _tmpYear = cursor.getString(yearIndex)
                }
                val _tmpMonth: String?
                if (cursor.isNull(monthIndex)) {
                    _tmpMonth = null
                } else {
                    _tmpMonth = cursor.getString(monthIndex)
                }
                val _tmpDay: String?
                if (cursor.isNull(dayIndex)) {
                    _tmpDay = null
                } else {
                    _tmpDay = cursor.getString(dayIndex)
                }
                val _tmpDateTaken: Long?
                if (cursor.isNull(dateTakenIndex)) {
                    _tmpDateTaken = null
                } else {
                    _tmpDateTaken = cursor.getLong(dateTakenIndex)
                }
                val _tmp: String?
                if (cursor.isNull(festivalIndex)) {
                    _tmp = null
                } else {
                    _tmp = cursor.getString(festivalIndex)
                }
                val _tmpFestival: List<String>? = converter.jsonToList(_tmp)
                val _tmpBucketId: String?
                if (cursor.isNull(bucketIdIndex)) {
                    _tmpBucketId = null
                } else {
                    _tmpBucketId = cursor.getString(bucketIdIndex)
                }
                val _tmpBucketDisplayName: String?
                if (cursor.isNull(bucketDisplayNameIndex)) {
                    _tmpBucketDisplayName = null
                } else {
                    _tmpBucketDisplayName = cursor.getString(bucketDisplayNameIndex)
                }
                val _tmp_1: String?
                if (cursor.isNull(personIdIndex)) {
                    _tmp_1 = null
                } else {
                    _tmp_1 = cursor.getString(personIdIndex)
                }
                val _tmpPersonId: List<String>? = converter.jsonToList(_tmp_1)
                val _tmp_2: String?
                if (cursor.isNull(personIndex)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = cursor.getString(personIndex)
                }
                val _tmpPerson: List<String>? = converter.jsonToList(_tmp_2)
                val _tmpGpsKey: Long?
                if (cursor.isNull(gpsKeyIndex)) {
                    _tmpGpsKey = null
                } else {
                    _tmpGpsKey = cursor.getLong(gpsKeyIndex)
                }
                val _tmpCountry: String?
                if (cursor.isNull(countryIndex)) {
                    _tmpCountry = null
                } else {
                    _tmpCountry = cursor.getString(countryIndex)
                }
                val _tmpProvince: String?
                if (cursor.isNull(provinceIndex)) {
                    _tmpProvince = null
                } else {
                    _tmpProvince = cursor.getString(provinceIndex)
                }
                val _tmpCity: String?
                if (cursor.isNull(cityIndex)) {
                    _tmpCity = null
                } else {
                    _tmpCity = cursor.getString(cityIndex)
                }
                val _tmpDistrict: String?
                if (cursor.isNull(districtIndex)) {
                    _tmpDistrict = null
                } else {
                    _tmpDistrict = cursor.getString(districtIndex)
                }
                val _tmpStreet: String?
                if (cursor.isNull(streetIndex)) {
                    _tmpStreet = null
                } else {
                    _tmpStreet = cursor.getString(streetIndex)
                }
                val _tmpAddress: String?
                if (cursor.isNull(addressIndex)) {
                    _tmpAddress = null
                } else {
                    _tmpAddress = cursor.getString(addressIndex)
                }
                val _tmp_3: String?
                if (cursor.isNull(ocrIndex)) {
                    _tmp_3 = null
                } else {
                    _tmp_3 = cursor.getString(ocrIndex)
                }
                val _tmpOcr: List<String>? = converter.jsonToList(_tmp_3)
                val _tmp_4: String?
                if (cursor.isNull(memoriesNameIndex)) {
                    _tmp_4 = null
                } else {
                    _tmp_4 = cursor.getString(memoriesNameIndex)
                }
                val _tmpMemoriesName: List<String>? = converter.jsonToList(_tmp_4)
                val _tmp_5: String?
                if (cursor.isNull(memoryIdIndex)) {
                    _tmp_5 = null
                } else {
                    _tmp_5 = cursor.getString(memoryIdIndex)
                }
                val _tmpMemoryId: List<String>? = converter.jsonToList(_tmp_5)
                val _tmp_6: String?
                if (cursor.isNull(labelIdIndex)) {
                    _tmp_6 = null
                } else {
                    _tmp_6 = cursor.getString(labelIdIndex)
                }
                val _tmpLabelId: List<String>? = converter.jsonToList(_tmp_6)
                val _tmp_7: String?
                if (cursor.isNull(labelIndex)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = cursor.getString(labelIndex)
                }
                val _tmpLabel: List<String>? = converter.jsonToList(_tmp_7)
                val _tmpCShotId: Int = cursor.getInt(cShotIdIndex)
                val _tmpIsTrashed: Int = cursor.getInt(isTrashedIndex)
                val _tmpInvalid: Int = cursor.getInt(invalidIndex)
                val _tmpIsFavorite: Int = cursor.getInt(isFavoriteIndex)
                val _tmpCardCaseType: Int = cursor.getInt(cardCaseTypeIndex)
                val _tmpMd5: String?
                if (cursor.isNull(md5Index)) {
                    _tmpMd5 = null
                } else {
                    _tmpMd5 = cursor.getString(md5Index)
                }
                val _tmpOriginalData: String?
                if (cursor.isNull(originalDataIndex)) {
                    _tmpOriginalData = null
                } else {
                    _tmpOriginalData = cursor.getString(originalDataIndex)
                }
                val _tmpSyncStatus: Int = cursor.getInt(syncStatusIndex)
                val _tmpChecksum: Int = cursor.getInt(checksumIndex)
                // The argument order must match MediaDataEntry's constructor. Swapping two
                // arguments of the same type would still compile, but would put each value in the
                // other's field.
                _item = MediaDataEntry(_tmpId, _tmpGalleryId, _tmpMediaId, _tmpMediaType, _tmpMimeType, _tmpData!!, _tmpDisplayName, _tmpYear, _tmpMonth, _tmpDay, _tmpDateTaken, _tmpFestival, _tmpBucketId, _tmpBucketDisplayName, _tmpPersonId, _tmpPerson, _tmpGpsKey, _tmpCountry, _tmpProvince, _tmpCity, _tmpDistrict, _tmpStreet, _tmpAddress, _tmpOcr, _tmpMemoriesName, _tmpMemoryId, _tmpLabelId, _tmpLabel, _tmpCShotId, _tmpIsTrashed, _tmpInvalid, _tmpIsFavorite, _tmpCardCaseType, _tmpMd5, _tmpOriginalData, _tmpSyncStatus, _tmpChecksum)
                result.add(_item)
            }
            return result
        } finally {
            // The cursor is closed and the query returned to Room's pool whether mapping succeeds
            // or throws.
            cursor.close()
            statement.release()
        }
    }

    /**
     * Suspend delete of every row whose gallery_id is in the list, run through
     * CoroutinesRoom.execute on Room's transaction executor. The statement is compiled inside the
     * callable because, as in getByGalleryIds, its text has one placeholder per id. Fixed SQL held
     * in a SharedSQLiteStatement cannot express that.
     */
    override suspend fun deleteByGalleryIds(galleryIds: List<Int>) {
        CoroutinesRoom.execute(database, true, object : Callable<Unit> {
            public override fun call() {
                val _stringBuilder: StringBuilder = newStringBuilder()
                _stringBuilder.append("DELETE FROM andes_index_status WHERE gallery_id IN (")
                val _inputSize: Int = galleryIds.size
                // For [5, 8] this yields DELETE ... IN (?,?). An empty list yields IN (), which
                // deletes nothing.
                appendPlaceholders(_stringBuilder, _inputSize)
                _stringBuilder.append(")")
                val _sql: String = _stringBuilder.toString()
                // compileStatement prepares the SQL once for this call. Binding happens before the
                // transaction starts, and the statement runs only inside it.
                val _stmt: SupportSQLiteStatement = database.compileStatement(_sql)
                var _argIndex: Int = 1
                // Ids bind at positions 1 onward in list order, with NULL for a null element,
                // exactly as in getByGalleryIds. A NULL value matches no row.
                for (_item: Int? in galleryIds) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex)
                    } else {
                        _stmt.bindLong(_argIndex, _item.toLong())
                    }
                    _argIndex++
                }
                // The single DELETE runs in its own transaction, and setTransactionSuccessful
                // decides whether it commits. If executeUpdateDelete throws, endTransaction rolls
                // it back and the exception reaches the suspended caller.
                database.beginTransaction()
                try {
                    // One statement removes all matching rows. The deleted-row count it returns is
                    // discarded, so ids that matched nothing are not reported.
                    _stmt.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        })
    }
}
