/*
 * Wraps a RemotePlayerStub query in a Callable: mode 0 returns the audio session id, and any other
 * mode returns the playback parameters, both through the stub's static internal methods.
 */
package com.oplus.aiunit.vision;

import com.oplus.tblplayer.remote.RemotePlayerStub;

import java.util.concurrent.Callable;

/**
 * Runs one of two queries on a RemotePlayerStub, chosen by mode.
 */
public final class RemotePlayerCallable implements Callable {
    public final int mode;
    public final RemotePlayerStub stub;

    public RemotePlayerCallable(RemotePlayerStub stub, int mode) {
        this.mode = mode;
        this.stub = stub;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return RemotePlayerStub.getAudioSessionIdInternal(stub);
            default:
                return RemotePlayerStub.getPlaybackParametersInternal(stub);
        }
    }
}
