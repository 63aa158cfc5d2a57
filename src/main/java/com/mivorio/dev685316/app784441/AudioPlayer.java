/*
 * Holds only the State enum, whose constant names are what state broadcasts carry as strings.
 */
package com.mivorio.dev685316.app784441;

public class AudioPlayer {
    /** The states the player broadcasts, by name. */
    public enum State {
        Preparing, Stopped, Paused, Playing
    }
}
