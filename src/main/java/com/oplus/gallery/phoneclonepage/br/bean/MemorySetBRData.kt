/*
 * Moves one row of set data between a database Cursor, Gson JSON keyed by the SerializedName
 * annotations, and the ContentValues returned by getContentValues. initByCursor fills every field
 * from the current cursor row. getContentValues writes every field back except id, so the values
 * carry no _id column. Keys in all three forms are the same strings, so renaming one side alone
 * drops that field from the copy.
 */
package com.oplus.gallery.phoneclonepage.br.bean

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import com.google.gson.annotations.SerializedName
import com.oplus.aiunit.vision.LogStringHelper

/**
 * Silences the lint range check on getColumnIndex results passed straight to the typed Cursor
 * getters.
 */
@SuppressLint("Range")
class MemorySetBRData : BaseAIBRData() {
    @field:SerializedName("name")
    var name: String? = ""

    @field:SerializedName("type")
    var type: Int? = 0

    @field:SerializedName("taken")
    var taken: Long? = 0

    @field:SerializedName("is_deleted")
    var isDelete: Int? = 0

    @field:SerializedName("group_id")
    var groupId: String? = null

    @field:SerializedName("country")
    var country: String? = null

    @field:SerializedName("city")
    var city: String? = null

    /**
     * Held as text, through cursor.getString and the String overload of ContentValues.put.
     */
    @field:SerializedName("is_foreign")
    var isForeign: String? = null

    @field:SerializedName("start_time")
    var startTime: Long? = 0

    @field:SerializedName("end_time")
    var endTime: Long? = 0

    @field:SerializedName("cover_path")
    var coverPath: String? = ""

    @field:SerializedName("theme")
    var theme: String? = null

    @field:SerializedName("music")
    var music: String? = null

    /**
     * Defaults to null, not 0, so an object Gson builds from JSON without this key puts a null
     * latitude, while one filled by initByCursor holds whatever double getDouble returns.
     */
    @field:SerializedName("latitude")
    var latitude: Double? = null

    @field:SerializedName("longitude")
    var longitude: Double? = null

    /**
     * Read by initByCursor but never put by getContentValues, so it travels in JSON but not in the
     * ContentValues.
     */
    @field:SerializedName("_id")
    var id: Long? = null

    @field:SerializedName("name_type")
    var nameType: Int? = 0

    @field:SerializedName("is_notice")
    var isNotice: Int? = 0

    /**
     * Puts seventeen of the eighteen fields; a null field is stored as a null value for its
     * column.
     */
    override fun getContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("name", name)
        contentValues.put("type", type)
        contentValues.put("taken", taken)
        contentValues.put("is_deleted", isDelete)
        contentValues.put("group_id", groupId)
        contentValues.put("country", country)
        contentValues.put("city", city)
        contentValues.put("is_foreign", isForeign)
        contentValues.put("start_time", startTime)
        contentValues.put("end_time", endTime)
        contentValues.put("cover_path", coverPath)
        contentValues.put("theme", theme)
        contentValues.put("music", music)
        contentValues.put("latitude", latitude)
        contentValues.put("longitude", longitude)
        contentValues.put("name_type", nameType)
        contentValues.put("is_notice", isNotice)
        return contentValues
    }

    /**
     * Expects the cursor on a row; long, double and string columns use the typed Cursor getters,
     * and int columns go through LogStringHelper.getIntColumn by name.
     */
    override fun initByCursor(cursor: Cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"))
        name = cursor.getString(cursor.getColumnIndex("name"))
        type = LogStringHelper.getIntColumn(cursor, "type")
        taken = cursor.getLong(cursor.getColumnIndex("taken"))
        isDelete = LogStringHelper.getIntColumn(cursor, "is_deleted")
        groupId = cursor.getString(cursor.getColumnIndex("group_id"))
        country = cursor.getString(cursor.getColumnIndex("country"))
        city = cursor.getString(cursor.getColumnIndex("city"))
        isForeign = cursor.getString(cursor.getColumnIndex("is_foreign"))
        startTime = cursor.getLong(cursor.getColumnIndex("start_time"))
        endTime = cursor.getLong(cursor.getColumnIndex("end_time"))
        coverPath = cursor.getString(cursor.getColumnIndex("cover_path"))
        theme = cursor.getString(cursor.getColumnIndex("theme"))
        music = cursor.getString(cursor.getColumnIndex("music"))
        latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
        longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
        nameType = LogStringHelper.getIntColumn(cursor, "name_type")
        isNotice = LogStringHelper.getIntColumn(cursor, "is_notice")
    }
}
