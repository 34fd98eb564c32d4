/*
 * Holds one memories album's metadata and its media entries, and turns a database cursor into a
 * list of such records. buildMemoriesInfoList fills only the set-level columns, so mMediaInfos,
 * mCover, mSubName and mDuration are left for other code to fill. getCover and getNextCover pick a
 * cover out of a media list. obtain makes a deep copy whose cover is picked again from the copied
 * list. equals, hashCode, toString and dump compare or print the whole record.
 */
package com.oplus.gallery.videoeditorpage.memories.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.MediaInfo;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class MemoriesInfo {

    private static final String TAG = "MemoriesInfo";

    public static final String THEME_MUSIC = "theme";

    public List<MediaInfo> mMediaInfos = new ArrayList<>();
    /**
     * The cover entry; obtain sets it to the first entry of the copied mMediaInfos flagged
     * mIsCover, so after a copy it is an element of that list.
     */
    public MediaInfo mCover;
    /**
     * Item count as read from the num_of_meta column; it is not recomputed from mMediaInfos, whose
     * size dump and toString print separately as imgSize.
     */
    public int mCount;
    public int mSetId;
    public int mType;
    public long mTaken;
    public long mDuration;
    public long mStartTime;
    public long mEndTime;
    public String mName;
    public String mSubName;
    public String mTheme;
    public String mMusic;

    /**
     * Reads every remaining row with moveToNext, so a fresh cursor, positioned before the first
     * row, yields one record per row; a null cursor gives an empty list. The cursor is neither
     * closed nor rewound here, so the caller keeps ownership of it.
     */
    public static List<MemoriesInfo> buildMemoriesInfoList(Cursor cursor) {
        List<MemoriesInfo> infoList = new ArrayList<>();
        if (cursor == null) {
            return infoList;
        }

        // Column indexes are looked up once, before the loop; only the id uses a MemoriesStore
        // constant, and the other names are literal column names the cursor must carry.
        int indexOfId = cursor.getColumnIndex(MemoriesStore.Set.MEMORIES_ID);
        int indexOfMemoriesName = cursor.getColumnIndex("name");
        int indexOfMemoriesType = cursor.getColumnIndex("type");
        int indexOfMemoriesTaken = cursor.getColumnIndex("taken");
        int indexOfMemoriesStartTime = cursor.getColumnIndex("start_time");
        int indexOfMemoriesEndTime = cursor.getColumnIndex("end_time");
        int indexOfMemoriesTheme = cursor.getColumnIndex("theme");
        int indexOfMemoriesMusic = cursor.getColumnIndex("music");
        int indexOfMemoriesNumberOfMeta = cursor.getColumnIndex("num_of_meta");

        while (cursor.moveToNext()) {
            MemoriesInfo info = new MemoriesInfo();
            info.mSetId = cursor.getInt(indexOfId);
            info.mName = cursor.getString(indexOfMemoriesName);
            info.mType = cursor.getInt(indexOfMemoriesType);
            info.mTaken = cursor.getLong(indexOfMemoriesTaken);
            info.mStartTime = cursor.getLong(indexOfMemoriesStartTime);
            info.mEndTime = cursor.getLong(indexOfMemoriesEndTime);
            info.mTheme = cursor.getString(indexOfMemoriesTheme);
            info.mMusic = cursor.getString(indexOfMemoriesMusic);
            info.mCount = cursor.getInt(indexOfMemoriesNumberOfMeta);
            infoList.add(info);
            // Logs each record together with the running list size.
            GLog.d(TAG, "buildMemoriesInfoList size = " + infoList.size() + ", info = " + info);
        }
        return infoList;
    }

    /**
     * Returns the first non-null entry whose mIsCover flag is set, or null when there is none;
     * null entries are skipped, but the list itself must not be null.
     */
    public static MediaInfo getCover(List<MediaInfo> mediaInfos) {
        for (MediaInfo info : mediaInfos) {
            if (info != null && info.mIsCover) {
                GLog.d(TAG, LogMessageBuilder.builder("getCover size = ").append(mediaInfos.size())
                        .append(", info = ").append(info).toString());
                return info;
            }
        }
        return null;
    }

    /**
     * Picks a new cover: the first non-null entry with mInVideo set, and marks it mIsCover as a
     * side effect. For [null, A (not in video), B (in video)] it returns B, with B.mIsCover now
     * true; flags on other entries are left as they are, and an empty list or one with no in-video
     * entry returns null.
     */
    public static MediaInfo getNextCover(List<MediaInfo> mediaInfos) {
        if (mediaInfos.isEmpty()) {
            return null;
        }

        for (int i = 0; i < mediaInfos.size(); i++) {
            MediaInfo info = mediaInfos.get(i);
            if (info != null && info.mInVideo) {
                info.mIsCover = true;
                ListJoiner.logDebug("getNextCover info = ", info, TAG);
                return info;
            }
        }

        return null;
    }

    /**
     * Like getCover, this skips null entries.
     * toString calls this too.
     */
    public final int getInVideoCount() {
        int count = 0;
        for (MediaInfo info : mMediaInfos) {
            if (info != null && info.mInVideo) {
                count++;
            }
        }

        return count;
    }

    public void dump(PrintWriter writer) {
        writer.println("----------------------- Dump MemoriesInfo start -----------------------");
        writer.println("setId = " + mSetId);
        writer.println("name = " + mName);
        writer.println("subName = " + mSubName);
        writer.println("type = " + mType);
        writer.println("count = " + mCount);
        writer.println("createTime = " + VideoEditorHelper.getDateString(mTaken));
        writer.println("startTime = " + VideoEditorHelper.getDateString(mStartTime));
        writer.println("endTime = " + VideoEditorHelper.getDateString(mEndTime));
        writer.println("imgSize = " + mMediaInfos.size());
        writer.println("inVideoSize = " + getInVideoCount());
        writer.println("----------------------------------------");
        writer.println("theme = " + mTheme);
        writer.println("music = " + mMusic);
        writer.println("cover = " + mCover);
        if (mMediaInfos.size() > 0) {
            writer.println("-------- dump mMediaInfos --------");
            writer.println("dump mMediaInfos.size = " + mMediaInfos.size());
            for (int i = 0; i < mMediaInfos.size(); i++) {
                if (mMediaInfos.get(i) != null) {
                    writer.println(LogMessageBuilder.builderWithIndex("dump mMediaInfos i ", i, ", info = ")
                            .append(mMediaInfos.get(i)).toString());
                }
            }
        }
        writer.println("----------------------- Dump MemoriesInfo end -----------------------");
        writer.println("");
    }

    /**
     * Compares all set-level fields, the cover, the music and the full media lists element by
     * element through List.equals; mDuration takes no part. Strings compare with TextUtils.equals,
     * so two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MemoriesInfo) {
            MemoriesInfo other = (MemoriesInfo) obj;
            return other.mSetId == mSetId &&
                    other.mType == mType &&
                    other.mCount == mCount &&
                    other.mTaken == mTaken &&
                    other.mCount == mCount &&
                    other.mStartTime == mStartTime && other.mEndTime == mEndTime &&
                    TextUtils.equals(other.mName, mName) &&
                    TextUtils.equals(other.mSubName, mSubName) && TextUtils.equals(other.mTheme, mTheme) &&
                    isSameCover(other.mCover) && isSameMusic(other.mMusic) &&
                    other.mMediaInfos.equals(mMediaInfos);
        }
        return false;
    }

    /**
     * True when both covers are null, or when this record's cover is non-null and equals the other
     * one; a null cover here against a non-null other cover gives false.
     */
    private boolean isSameCover(MediaInfo curCover) {
        MediaInfo prevCover = mCover;
        GLog.d(TAG, "isSameCover prevCover = " + prevCover + ", curCover = " + curCover);
        return prevCover == null && curCover == null || prevCover != null && prevCover.equals(curCover);
    }

    private boolean isSameMusic(String curMusic) {
        String prevMusic = mMusic;
        boolean result = TextUtils.equals(prevMusic, curMusic);
        ListJoiner.appendAndLogDebug(new StringBuilder().append("isSameMusic result = ").append(result)
                .append(", prevMusic = ").append(prevMusic).append(", curMusic = "), curMusic, TAG);
        return result;
    }

    /* Get memories time text.*/
    public String getTimeText() {
        // Uses mSubName when it is non-empty; otherwise it builds "start - end" from the two
        // formatted timestamps.
        String text;
        if (!TextUtils.isEmpty(mSubName)) {
            text = mSubName;
        } else {
            String startTimeText = VideoEditorHelper.getDateString(mStartTime);
            String endTimeText = VideoEditorHelper.getDateString(mEndTime);
            text = startTimeText + " - " + endTimeText;
        }
        return text;
    }

    @Override
    public int hashCode() {
        // Uses only mSetId and mName, and equals requires both to match, so equal records hash
        // alike; a null or empty name adds 0, so id 5 with no name hashes to 5.
        return mSetId + (TextUtils.isEmpty(mName) ? 0 : mName.hashCode());
    }

    /**
     * Deep-copies the record: scalar and string fields are copied, and each media entry is copied
     * through its own obtain. The cover is then looked up in the copied list, so it points into
     * the copy. mDuration is carried over too, although buildMemoriesInfoList never sets it.
     */
    public MemoriesInfo obtain() {
        MemoriesInfo obtain = new MemoriesInfo();
        obtain.mSetId = mSetId;
        obtain.mType = mType;
        obtain.mCount = mCount;
        obtain.mTaken = mTaken;
        obtain.mStartTime = mStartTime;
        obtain.mEndTime = mEndTime;
        obtain.mDuration = mDuration;
        obtain.mName = mName;
        obtain.mSubName = mSubName;
        obtain.mTheme = mTheme;
        obtain.mMusic = mMusic;
        for (MediaInfo info : mMediaInfos) {
            obtain.mMediaInfos.add(info.obtain());
        }
        MediaInfo cover = getCover(obtain.mMediaInfos);
        obtain.mCover = cover;
        return obtain;
    }

    @Override
    public String toString() {
        // Appends the whole media list as well, so the text grows with the number of entries.
        return LogMessageBuilder.builder("Id:").append(mSetId).append(", title:").append(mName)
                .append(", subTitle:").append(mSubName).append(", type:").append(mType).append(", count:").append(mCount)
                .append(", createTime:").append(VideoEditorHelper.getDateString(mTaken))
                .append(", startTime:").append(VideoEditorHelper.getDateString(mStartTime))
                .append(", endTime:").append(VideoEditorHelper.getDateString(mEndTime))
                .append(", theme:").append(mTheme).append(", music:").append(mMusic)
                .append(", cover:").append(mCover).append(", imgSize:").append(mMediaInfos.size())
                .append(", inVideoSize:").append(getInVideoCount()).append(", mediaInfos:").append(mMediaInfos)
                .toString();
    }
}
