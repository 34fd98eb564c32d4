// Stand-in for the video engine SDK's audio format of a timeline.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int sampleFormat;
}
