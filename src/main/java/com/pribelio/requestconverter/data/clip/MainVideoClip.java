/*
 * Adds a playback speed and a transition to a video clip, and carries a class_type string that
 * Gson writes under that key.
 */
package com.pribelio.requestconverter.data.clip;

import com.google.gson.annotations.SerializedName;
import com.pribelio.requestconverter.data.Transition;

/**
 * MainClip
 *
 */
public class MainVideoClip extends VideoClip {
    /**
     * Holds this class's fully qualified name.
     */
    public static final String JSON_TYPE_NAME =
            "com.pribelio.requestconverter.data.clip.MainVideoClip";
    @SerializedName("class_type") // 这里定义之后就必须把它的值固定为JSON_TYPE_NAME的值
    private String mClassTypeForSave = JSON_TYPE_NAME;
    private Transition mTransition;
    /**
     * Defaults to 1; setSpeed stores any value without checking it.
     */
    public double mSpeed = 1;

    public double getSpeed() {
        return mSpeed;
    }

    public Transition getTransition() {
        return mTransition;
    }

    /**
     * set  mSpeed
     *
     * @param speed Input param
     */
    public void setSpeed(double speed) {
        this.mSpeed = speed;
    }

    public void setTransition(Transition pTransition) {
        mTransition = pTransition;
    }
}
