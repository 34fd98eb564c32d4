/*
 * Consumer that tells each audio-state listener it is given about the volume controller's current
 * state, always paired with the invalid audio mode; being a Consumer lets it be passed straight to
 * a forEach over the registered listeners.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.abilities.hardware.audio.AudioVolumeControllerImpl;
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController;

import java.util.function.Consumer;

public final class AudioStateNotifier implements java.util.function.Consumer {
    /**
     * Both branches of accept run the same call, so this value does not change behaviour.
     */
    public final int kind;
    public final AudioVolumeControllerImpl source;

    public AudioStateNotifier(AudioVolumeControllerImpl audioVolumeControllerImpl, int kind) {
        this.kind = kind;
        this.source = audioVolumeControllerImpl;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The state is read from the controller on every accept rather than captured at
        // construction, so listeners see whatever it holds at that moment; an argument that is not
        // a listener fails the cast with ClassCastException.
        switch (this.kind) {
            case 0:
                ((IAudioVolumeController.AudioStateChangedListener) obj)
                        .onStateChanged(this.source.currentState, IAudioVolumeController.AudioMode.AUDIO_MODE_INVALID);
                return;
            default:
                ((IAudioVolumeController.AudioStateChangedListener) obj)
                        .onStateChanged(this.source.currentState, IAudioVolumeController.AudioMode.AUDIO_MODE_INVALID);
                return;
        }
    }
}
