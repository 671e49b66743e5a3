// Stand-in for Nokia's sound API (com.nokia.mid.sound): the phone's sound
// device, served by no registry. It keeps just the members SoundManager
// calls, plays nothing, and counts the tunes started.
package com.nokia.mid.sound;

public class Sound {

    public static int played;   // tunes started since the program began

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        played++;
    }

    public void stop() {
    }
}
