/*
 * Player commands: pause, play, two seeks, stop, volume steps, start position.
 */
package com.oplus.gallery.framework.abilities.cast.action;

public enum PlayerOperation {
    PAUSE,
    PLAY,
    SEEK_FROM,
    SEEK_TO,
    STOP,
    VOLUME_UP,
    VOLUME_DOWN,
    SET_START_POSITION
}
