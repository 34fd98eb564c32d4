/*
 * Carries a snapshot of playback state between processes as a Parcelable. The snapshot holds the
 * player name, play state, a unique id for the current item, position, duration, volume, mute
 * flag, speed and a free-form extra string. writeToParcel and the Parcel constructor move the nine
 * fields in one fixed order, and CREATOR uses that constructor. equals and hashCode look at only
 * five of the fields, so two snapshots that differ only in volume, mute, speed or the extra string
 * count as equal. clear restores the initializer defaults, including a speed of 1.0.
 */
package com.oplus.cast.service.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.VisionLogHelper;

import java.util.Objects;

public class PlayContentInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray returns an array of nulls of the
     * given length.
     */
    public static final Parcelable.Creator<PlayContentInfo> CREATOR = new Parcelable.Creator<PlayContentInfo>() {

        @Override // android.os.Parcelable.Creator
        public PlayContentInfo createFromParcel(Parcel parcel) {
            return new PlayContentInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PlayContentInfo[] newArray(int i) {
            return new PlayContentInfo[i];
        }
    };
    private String mCurrentPlayUniqueId = null;
    private String mCurrentPlayer = null;
    private String mCustomExtra = null;
    private int mDuration = 0;
    private int mMuted = 0;
    /**
     * Speed starts at 1.0 and clear restores it, while every int field starts at 0 and each string
     * at null.
     */
    private double mPlaySpeed = 1.0d;
    private int mPlayState = 0;
    private int mPosition = 0;
    private int mVolume = 0;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public PlayContentInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: string, int, string, four ints, double,
     * string. Reordering one side without the other would, for example, read the double speed from
     * bytes written as ints.
     */
    public PlayContentInfo(Parcel parcel) {
        this.mCurrentPlayer = parcel.readString();
        this.mPlayState = parcel.readInt();
        this.mCurrentPlayUniqueId = parcel.readString();
        this.mPosition = parcel.readInt();
        this.mDuration = parcel.readInt();
        this.mVolume = parcel.readInt();
        this.mMuted = parcel.readInt();
        this.mPlaySpeed = parcel.readDouble();
        this.mCustomExtra = parcel.readString();
    }

    public String getPlayerName() {
        return this.mCurrentPlayer;
    }

    public void setPlayerName(String str) {
        this.mCurrentPlayer = str;
    }

    public int getPlayState() {
        return this.mPlayState;
    }

    public void setPlayState(int i) {
        this.mPlayState = i;
    }

    public String getCurrentPlayUniqueId() {
        return this.mCurrentPlayUniqueId;
    }

    public void setCurrentPlayUniqueId(String str) {
        this.mCurrentPlayUniqueId = str;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public void setPosition(int i) {
        this.mPosition = i;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public void setDuration(int i) {
        this.mDuration = i;
    }

    public int getVolume() {
        return this.mVolume;
    }

    public void setVolume(int i) {
        this.mVolume = i;
    }

    public double getPlaySpeed() {
        return this.mPlaySpeed;
    }

    public void setPlaySpeed(double d) {
        this.mPlaySpeed = d;
    }

    /**
     * Mute is stored as an int rather than a boolean, and this class places no limit on its value.
     */
    public int getMute() {
        return this.mMuted;
    }

    public void setMute(int i) {
        this.mMuted = i;
    }

    public String getmCustomExtra() {
        return this.mCustomExtra;
    }

    public void setCustomExtra(String str) {
        this.mCustomExtra = str;
    }

    /**
     * Mirrors the field initializers, so a cleared object equals a freshly built one and hashes
     * the same.
     */
    public void clear() {
        this.mCurrentPlayer = null;
        this.mPlayState = 0;
        this.mCurrentPlayUniqueId = null;
        this.mPosition = 0;
        this.mDuration = 0;
        this.mVolume = 0;
        this.mMuted = 0;
        this.mPlaySpeed = 1.0d;
        this.mCustomExtra = null;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the five fields that equals compares, so equal objects get equal hash
        // codes. The other four fields can change without affecting the hash. For example, calling
        // setVolume(5) on an object held in a HashSet leaves it findable.
        return Objects.hash(this.mCurrentPlayer, Integer.valueOf(this.mPlayState), this.mCurrentPlayUniqueId, Integer.valueOf(this.mPosition), Integer.valueOf(this.mDuration));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a PlayContentInfo
        // even when every field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PlayContentInfo playContentInfo = (PlayContentInfo) obj;
        String str = this.mCurrentPlayer;
        // Objects.equals compares the strings safely when either side is null; two null player
        // names count as equal.
        if (!Objects.equals(str, playContentInfo.mCurrentPlayer)) {
            return false;
        }
        if (this.mPlayState != playContentInfo.mPlayState) {
            return false;
        }
        String str2 = this.mCurrentPlayUniqueId;
        if (!Objects.equals(str2, playContentInfo.mCurrentPlayUniqueId)) {
            return false;
        }
        if (this.mPosition != playContentInfo.mPosition) {
            return false;
        }
        if (this.mDuration != playContentInfo.mDuration) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The output begins with "PlayInfo{". Each helper call receives the quote character and
        // the label that introduces the next field, so the labels appear in field order up to
        // mCustomExtra, and the final call is given the closing brace.
        StringBuilder sb = new StringBuilder();
        sb.append("PlayInfo{mCurrentPlayer='");
        LogStringHelper.appendDelimited(sb, this.mCurrentPlayer, '\'', ", mPlayState='");
        CommonUtils2.appendIntCharString(sb, this.mPlayState, '\'', ", mCurrentPlayUniqueId='");
        LogStringHelper.appendDelimited(sb, this.mCurrentPlayUniqueId, '\'', ", mPosition=");
        sb.append(this.mPosition);
        sb.append(", mDuration='");
        CommonUtils2.appendIntCharString(sb, this.mDuration, '\'', ", mVolume='");
        CommonUtils2.appendIntCharString(sb, this.mVolume, '\'', ", mMuted='");
        CommonUtils2.appendIntCharString(sb, this.mMuted, '\'', ", mPlaySpeed='");
        sb.append(this.mPlaySpeed);
        sb.append('\'');
        sb.append(", mCustomExtra='");
        return VisionLogHelper.appendStringChars(sb, this.mCustomExtra, '\'', '}');
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor exactly, because values are read back
        // by position and carry no names.
        parcel.writeString(this.mCurrentPlayer);
        parcel.writeInt(this.mPlayState);
        parcel.writeString(this.mCurrentPlayUniqueId);
        parcel.writeInt(this.mPosition);
        parcel.writeInt(this.mDuration);
        parcel.writeInt(this.mVolume);
        parcel.writeInt(this.mMuted);
        parcel.writeDouble(this.mPlaySpeed);
        parcel.writeString(this.mCustomExtra);
    }
}
