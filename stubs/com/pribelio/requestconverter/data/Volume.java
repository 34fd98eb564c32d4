// Stand-in for the video request converter's clip volume: left and right channel levels (1 is full volume).
package com.pribelio.requestconverter.data;

public class Volume {
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    public float getLeftVolume() {
        return mLeftVolume;
    }

    public void setLeftVolume(float leftVolume) {
        mLeftVolume = leftVolume;
    }

    public float getRightVolume() {
        return mRightVolume;
    }

    public void setRightVolume(float rightVolume) {
        mRightVolume = rightVolume;
    }

    @Override
    public String toString() {
        return "Volume{mLeftVolume=" + mLeftVolume + ", mRightVolume=" + mRightVolume + '}';
    }
}
