/*
 * Holds a mutable snapshot of playback status: player name, a unique play id, position and
 * duration, volume, mute flag, speed, a play state and a free-form extra string. Fields are public
 * and also reachable through plain getters and setters, so both paths read and write the same
 * values. The play state lives in a PlayState object created with each instance, and the setter
 * updates it in place instead of replacing it. toString renders every field on one line with each
 * value in single quotes.
 */
package com.oplus.cast.service.sdk.config;

public class PlayInfo {
    public String mCurrentPlayUniqueId = null;
    public String mCurrentPlayer = null;
    public int mDuration = 0;
    public int mPosition = 0;
    /**
     * Speed starts at 1.0, while the other numeric fields start at 0.
     */
    public double mPlaySpeed = 1.0;
    /**
     * Created once per PlayInfo and shared with callers, because getPlayState returns this same
     * object.
     */
    public PlayState mPlayState = new PlayState();
    public int mVolume = 0;
    /**
     * Mute is kept as an int, not a boolean, and the setter stores any value it is given without
     * checking it.
     */
    public int mMuted = 0;
    public String mCustomExtra = null;
    public PlayInfo() {
    }

    public String getCurrentPlayUniqueId() {
        return this.mCurrentPlayUniqueId;
    }

    public String getCustomExtra() {
        return this.mCustomExtra;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public int getMute() {
        return this.mMuted;
    }

    public double getPlaySpeed() {
        return this.mPlaySpeed;
    }

    /**
     * Returns the live PlayState, not a copy, so a caller that changes it also changes this
     * PlayInfo.
     */
    public PlayState getPlayState() {
        return this.mPlayState;
    }

    public String getPlayerName() {
        return this.mCurrentPlayer;
    }

    public int getPosition() {
        return this.mPosition;
    }

    public int getVolume() {
        return this.mVolume;
    }

    public void setCurrentPlayUniqueId(String str) {
        this.mCurrentPlayUniqueId = str;
    }

    public void setCustomExtra(String str) {
        this.mCustomExtra = str;
    }

    public void setDuration(int i) {
        this.mDuration = i;
    }

    public void setMute(int i) {
        this.mMuted = i;
    }

    public void setPlaySpeed(double d) {
        this.mPlaySpeed = d;
    }

    /**
     * Writes the int into the existing PlayState. There is no range check, so a value outside
     * PlayState's constants is stored as given.
     */
    public void setPlayState(int i) {
        this.mPlayState.setPlayState(i);
    }

    public void setPlayerName(String str) {
        this.mCurrentPlayer = str;
    }

    public void setPosition(int i) {
        this.mPosition = i;
    }

    public void setVolume(int i) {
        this.mVolume = i;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PlayInfo {mCurrentPlayer='");
        builder.append(this.mCurrentPlayer);
        builder.append('\'');
        builder.append(", mPlayState='");
        // Appends the int state code, not the PlayState object, so the output shows a number such
        // as 2.
        builder.append(this.mPlayState.getPlayState());
        builder.append('\'');
        builder.append(", mCurrentPlayUniqueId='");
        builder.append(this.mCurrentPlayUniqueId);
        builder.append('\'');
        builder.append(", mPosition='");
        builder.append(this.mPosition);
        builder.append('\'');
        builder.append(", mDuration='");
        builder.append(this.mDuration);
        builder.append('\'');
        builder.append(", mVolume='");
        builder.append(this.mVolume);
        builder.append('\'');
        builder.append(", mMuted='");
        builder.append(this.mMuted);
        builder.append('\'');
        builder.append(", mPlaySpeed='");
        builder.append(this.mPlaySpeed);
        builder.append('\'');
        builder.append(", mCustomExtra='");
        builder.append(this.mCustomExtra);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
