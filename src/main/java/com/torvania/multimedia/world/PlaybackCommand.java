/*
 * Playback commands, sent over the network by their ordinal.
 */
package com.torvania.multimedia.world;

public enum PlaybackCommand {
    PLAY_PAUSE,
    STOP,
    RESTART,
    NEXT,
    PREVIOUS,
    TOGGLE_LOOP,
    TOGGLE_SHUFFLE
}
