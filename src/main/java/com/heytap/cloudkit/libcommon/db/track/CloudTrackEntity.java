/*
 * Describes one stored tracking record as a Room entity and converts between tracking events,
 * ContentValues and entities. parseTrackEvent puts a timestamp and an id into the event's
 * parameter map and serialises it to JSON content, stored with the type's ordinal.
 * parseContentValue turns such values back into an entity whose trackId stays 0, so an insert
 * generates the id.
 */
package com.heytap.cloudkit.libcommon.db.track;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudTimeSyncInterceptor;
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;

import java.util.Map;
import java.util.UUID;

@Keep
@Entity(tableName = CloudTrackEntity.TABLE_NAME)
public class CloudTrackEntity {

  public static final String TABLE_NAME = "CloudTrackEntity";
  /**
   * These column names double as ContentValues keys, so the output of parseTrackEvent matches the
   * input of parseContentValue.
   */
  private static final String KEY_TRACK_ID = "track_id";
  private static final String KEY_TRACK_CONTENT = "track_content";
  private static final String KEY_TRACK_TYPE = "track_type";

  @ColumnInfo(name = KEY_TRACK_ID)
  @PrimaryKey(autoGenerate = true)
  private long trackId;

  @ColumnInfo(name = KEY_TRACK_CONTENT)
  private String trackContent;

  @ColumnInfo(name = KEY_TRACK_TYPE)
  private int trackType;

  public String getTrackContent() {
    return trackContent;
  }

  public long getTrackId() {
    return trackId;
  }

  public int getTrackType() {
    return trackType;
  }

  public void setTrackContent(String trackContent) {
    this.trackContent = trackContent;
  }

  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }

  public void setTrackType(int trackType) {
    this.trackType = trackType;
  }

  public static CloudTrackEntity parseContentValue(ContentValues values) {
    CloudTrackEntity entity = new CloudTrackEntity();
    entity.setTrackContent(values.getAsString(KEY_TRACK_CONTENT));
    // getAsInteger returns an Integer that is unboxed here, so the values must contain track_type.
    entity.setTrackType(values.getAsInteger(KEY_TRACK_TYPE));
    return entity;
  }

  @Nullable
  public static ContentValues parseTrackEvent(CloudTrackEvent event) {
    ContentValues values = new ContentValues();
    Map<String, Object> trackParams = event.getTrackParams();
    //追加时间戳和uuid
    trackParams.put("timestamp", CloudTimeSyncInterceptor.getServerTime());
    // A random UUID string of 36 characters loses its 4 hyphens, leaving 32 hex digits.
    trackParams.put("uniqId", UUID.randomUUID().toString().replaceAll("[-]", ""));

    final String content = CloudGsonUtil.toJson(trackParams);
    // TextUtils.isEmpty is true for null as well as "", so either serialisation result makes the
    // method return null.
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    CloudKitLogUtil.d("CloudTrackUtils", "insert = " + content);
    values.put(KEY_TRACK_CONTENT, content);
    // The type is stored as the enum's ordinal, so reordering that enum's constants changes what
    // already stored rows mean.
    values.put(KEY_TRACK_TYPE, event.getTrackType().ordinal());
    return values;
  }
}
