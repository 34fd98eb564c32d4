// Stand-in for the video classification SDK (outside code that no registry serves): only what the app calls.
package com.sensetime.classifyapi.model;

import java.util.ArrayList;
import java.util.List;

/** A video label: its score and its names. */
public class VideoLabel {
    private final float score;
    private final ArrayList<String> names;

    public VideoLabel(float score, List<String> names) {
        this.score = score;
        this.names = names == null ? new ArrayList<>() : new ArrayList<>(names);
    }

    public float getScore() { return score; }

    public ArrayList<String> getNames() { return names; }

    @Override
    public String toString() {
        return "VideoLabel{score=" + score + ", names=" + names + "}";
    }
}
