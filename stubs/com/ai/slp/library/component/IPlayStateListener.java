// Stand-in for the speech framework's playback listener: start, each block of audio handed to the player, end.
package com.ai.slp.library.component;

public interface IPlayStateListener {
    void onStart();

    void onReciveData(byte[] data, int offset, int length);

    void onEnd();
}
