/*
 * Turns system audio broadcasts into state changes on an AudioVolumeControllerImpl and into
 * notifications to its listeners. onReceive sorts each intent by action. A ringer-mode change only
 * updates the ringer mode and returns. Every other action may derive an output AudioMode
 * (bluetooth, wired headset or speaker) or a volume state, then refreshes the controller and
 * dispatches the mode to its listeners. The receiver reads and writes the controller's audioState
 * field, which is how mute transitions are detected between broadcasts.
 */
package com.oplus.aiunit.vision;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.hardware.audio.AudioVolumeControllerImpl;
import com.oplus.gallery.framework.abilities.hardware.audio.HardwareAudioVolumeImpl;
import com.oplus.gallery.framework.abilities.hardware.audio.IAudioVolumeController;

import java.util.Locale;

/**
 * Holds no state of its own; every branch reads or writes fields of the controller passed to the
 * constructor.
 */
public final class AudioBroadcastReceiver implements HardwareAudioVolumeImpl.AudioReceiverListener {
    public final AudioVolumeControllerImpl audioController;

    @Override
    public final void onReceive(Context context, Intent intent) {
        AudioVolumeControllerImpl controller = audioController;
        String action = intent.getAction();
        if ("android.media.RINGER_MODE_CHANGED".equals(action)) {
            // Ringer changes skip refreshState and listener dispatch; when the extra is missing,
            // the default 2 is passed on unchanged.
            controller.updateRingerMode(intent.getIntExtra("android.media.EXTRA_RINGER_MODE", 2));
        } else {
            // Starts as AUDIO_MODE_INVALID, so an unmatched action, a volume broadcast, or a
            // bluetooth state outside the four checked still reaches refreshState and the
            // listeners with the invalid mode.
            IAudioVolumeController.AudioMode mode = IAudioVolumeController.AudioMode.AUDIO_MODE_INVALID;
            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // Profile 2: A2DP
                int profileConnectionState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(2);
                // The adapter's current profile state is queried instead of the intent's extras;
                // any value other than 0 to 3 leaves the mode invalid and skips the log.
                if (profileConnectionState == 1 || profileConnectionState == 2 || profileConnectionState == 3
                        || profileConnectionState == 0) {
                    GLog.v("AudioVolumeControllerImpl",
                            StringHelper.newBuilder("[getAudioModeWhenBluetoothA2dp] android.bluetooth.a2dp.profile.action.CONNkECTION_STATE_CHANGED: ")
                            .append(AudioVolumeControllerImpl.connectionStateToString(profileConnectionState))
                            .toString());
                    // Connecting or connected keeps the output on bluetooth
                    mode = profileConnectionState != 1 && profileConnectionState != 2
                            ? IAudioVolumeController.AudioMode.AUDIO_MODE_SPEAKER
                            : IAudioVolumeController.AudioMode.AUDIO_MODE_BLUETOOTH;
                }
            } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // Profile 1: headset
                int profileConnectionState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(1);
                if (profileConnectionState == 1 || profileConnectionState == 2 || profileConnectionState == 3
                        || profileConnectionState == 0) {
                    GLog.v("AudioVolumeControllerImpl",
                            StringHelper.newBuilder("[getAudiModeFromBluetoothHeadset] android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED: ")
                            .append(AudioVolumeControllerImpl.connectionStateToString(profileConnectionState))
                            .toString());
                    // Same mapping as the A2DP branch: states 1 and 2 give bluetooth, while 0 and
                    // 3 give speaker.
                    mode = profileConnectionState != 1 && profileConnectionState != 2
                            ? IAudioVolumeController.AudioMode.AUDIO_MODE_SPEAKER
                            : IAudioVolumeController.AudioMode.AUDIO_MODE_BLUETOOTH;
                }
            } else if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
                GLog.v("AudioVolumeControllerImpl", "[updateState] android.media.AUDIO_BECOMING_NOISY");
                // Marks the shared audioState as muted, so a later volume broadcast with a nonzero
                // value fires the unmute notification below.
                controller.audioState = IAudioVolumeController.AudioState.AUDIO_STATE_MUTE;
                mode = IAudioVolumeController.AudioMode.AUDIO_MODE_SPEAKER;
            } else if ("android.intent.action.HEADSET_PLUG".equals(action)) {
                // A value of -1 means the state extra is missing; the mode then stays invalid, but
                // the log below still runs and prints _UNKNOWN.
                int plugState = intent.getIntExtra("state", -1);
                if (plugState != -1) {
                    // Any state other than 0, for example 1, keeps the wired-headset mode.
                    mode = IAudioVolumeController.AudioMode.AUDIO_MODE_WIRED_HEADSET;
                    if (plugState == 0) {
                        // Headset unplugged: fall back to a connected bluetooth output (A2DP or SCO) if any
                        AudioDeviceInfo[] devices = controller.audioManager.getDevices(2);
                        // The 0/1 int compared with 0 reduces to a plain test. Outputs containing
                        // type 8 or type 7 give AUDIO_MODE_BLUETOOTH, and an empty array gives
                        // AUDIO_MODE_SPEAKER.
                        mode = (!controller.hasDeviceType(8, devices) && !controller.hasDeviceType(7, devices) ? 0 : 1) != 0
                                ? IAudioVolumeController.AudioMode.AUDIO_MODE_BLUETOOTH
                                : IAudioVolumeController.AudioMode.AUDIO_MODE_SPEAKER;
                    }
                }
                GLog.v("AudioVolumeControllerImpl",
                        String.format(Locale.ENGLISH,
                        "[getAudioModeFromAudioManagerHeadsetPlug] android.intent.action.HEADSET_PLUG(%s)",
                        plugState == 1 ? "_IN" : plugState == 0 ? "_OUT" : "_UNKNOWN"));
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)
                    && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == 3) {
                // Only stream type 3 reaches here. A missing value extra reads as -1, which counts
                // as nonzero, so it stores NORMAL and, if the state was muted, fires
                // ActionConsumer(3).
                int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                IAudioVolumeController.AudioState currentState = controller.audioState;
                IAudioVolumeController.AudioState muteState = IAudioVolumeController.AudioState.AUDIO_STATE_MUTE;
                // Listeners hear only transitions: mute to a nonzero volume fires
                // ActionConsumer(3), and normal to zero fires ActionConsumer(4). Repeated values
                // within the same state fire neither.
                if (currentState == muteState && volume != 0) {
                    controller.listeners.forEach(new ActionConsumer(3));
                } else if (currentState == IAudioVolumeController.AudioState.AUDIO_STATE_NORMAL && volume == 0) {
                    controller.listeners.forEach(new ActionConsumer(4));
                }
                // Written after the comparisons so they see the previous state. For example, MUTE
                // followed by volume 5 fires ActionConsumer(3) and stores NORMAL.
                controller.audioState = volume != 0 ? IAudioVolumeController.AudioState.AUDIO_STATE_NORMAL : muteState;
                GLog.v("AudioVolumeControllerImpl",
                        String.format(Locale.ENGLISH, "[updateState] android.media.VOLUME_CHANGED_ACTION: vol(%d)",
                        volume));
            }
            // Runs for every non-ringer action, even when mode is still AUDIO_MODE_INVALID, as it
            // is after any volume broadcast.
            controller.refreshState();
            // Each listener receives the controller, the derived mode and the constant 3 through
            // ConsumerDispatch.
            controller.listeners.forEach(new ConsumerDispatch(controller, mode, 3));
        }
    }

    public AudioBroadcastReceiver(AudioVolumeControllerImpl controller) {
        audioController = controller;
    }
}
